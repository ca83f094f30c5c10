package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for JBuilder's XYLayout (not served): places each component at the position and size
 * of its XYConstraints. The layout's own size, when set, is the container's preferred size.
 */
public class XYLayout implements LayoutManager2 {

	private int width, height;
	private Map<Component, XYConstraints> constraints = new HashMap<Component, XYConstraints>();

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void addLayoutComponent(Component comp, Object constraint) {
		if (constraint instanceof XYConstraints)
			constraints.put(comp, (XYConstraints) constraint);
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		for (Component c : parent.getComponents()) {
			XYConstraints xy = constraints.get(c);
			if (xy == null)
				continue;
			Dimension pref = c.getPreferredSize();
			c.setBounds(in.left + xy.x, in.top + xy.y, xy.width > 0 ? xy.width : pref.width,
					xy.height > 0 ? xy.height : pref.height);
		}
	}

	public Dimension preferredLayoutSize(Container parent) {
		Insets in = parent.getInsets();
		int w = width, h = height;
		if (w <= 0 || h <= 0) {
			for (Component c : parent.getComponents()) {
				XYConstraints xy = constraints.get(c);
				if (xy == null)
					continue;
				Dimension pref = c.getPreferredSize();
				if (width <= 0)
					w = Math.max(w, xy.x + (xy.width > 0 ? xy.width : pref.width));
				if (height <= 0)
					h = Math.max(h, xy.y + (xy.height > 0 ? xy.height : pref.height));
			}
		}
		return new Dimension(in.left + w + in.right, in.top + h + in.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public Dimension maximumLayoutSize(Container parent) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container parent) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container parent) {
		return 0.5f;
	}

	public void invalidateLayout(Container parent) {
	}
}
