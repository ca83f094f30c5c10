package com.borland.jbcl.layout;

/**
 * Stand-in for JBuilder's XYConstraints (not served): a component's position and size in an
 * XYLayout. A width or height of 0 or less means the component's preferred size.
 */
public class XYConstraints {

	int x, y, width, height;

	public XYConstraints(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
