/*
 * A point exposing X and Y coordinates as doubles.
 */
package com.core.carp.ui;

public interface GraphViewDataInterface {
	public double getX();	
	public double getY();
}
