/*
 * Holds two global, mutable max/min pairs, each starting at 7 and 3.
 */
package com.core.carp.ui;

public class Overall {
	
	public static double Graph_Max = 7,Graph_Min = 3;
	public static double Graph_Max1 = 7,Graph_Min1 = 3;
	
}
