package com.core.carp.ui;

/**
 * A message dialog; MainActivity only declares a field of it.
 */
public class CustomDialog2 {
}
