/*
 * Callback that maps a GraphViewDataInterface data item to an int.
 */
package com.core.carp.ui;

public interface ValueDependentColor {
	public int get(GraphViewDataInterface data);
}
