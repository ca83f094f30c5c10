package com.norrorio.nms.map.dialog.layout;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Grid helper for SpringLayout panels.
 */
public class SpringUtilities {

	/**
	 * Lays out the first rows*cols components of parent (which must use SpringLayout) in a grid
	 * whose columns are as wide as their widest cell and rows as tall as their tallest cell,
	 * starting at (initialX, initialY) with xPad and yPad between cells.
	 */
	public static void makeCompactGrid(Container parent, int rows, int cols,
			int initialX, int initialY, int xPad, int yPad) {
		// Throws ClassCastException unless parent uses SpringLayout. Parent needs at least rows *
		// cols components.
		SpringLayout layout = (SpringLayout) parent.getLayout();

		Spring x = Spring.constant(initialX);
		for (int c = 0; c < cols; c++) {
			// Each column is as wide as its widest cell, and every cell in the column is set to
			// that width.
			Spring width = Spring.constant(0);
			for (int r = 0; r < rows; r++)
				width = Spring.max(width, layout.getConstraints(cell(parent, r, c, cols)).getWidth());
			for (int r = 0; r < rows; r++) {
				SpringLayout.Constraints cons = layout.getConstraints(cell(parent, r, c, cols));
				cons.setX(x);
				cons.setWidth(width);
			}
			// After the last column, x also holds one trailing xPad. Two 50-pixel columns with
			// initialX 6 and xPad 6 end at 118.
			x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
		}

		Spring y = Spring.constant(initialY);
		for (int r = 0; r < rows; r++) {
			Spring height = Spring.constant(0);
			for (int c = 0; c < cols; c++)
				height = Spring.max(height, layout.getConstraints(cell(parent, r, c, cols)).getHeight());
			for (int c = 0; c < cols; c++) {
				SpringLayout.Constraints cons = layout.getConstraints(cell(parent, r, c, cols));
				cons.setY(y);
				cons.setHeight(height);
			}
			y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
		}

		SpringLayout.Constraints pCons = layout.getConstraints(parent);
		// The parent's size follows the grid, trailing pads included.
		pCons.setConstraint(SpringLayout.SOUTH, y);
		pCons.setConstraint(SpringLayout.EAST, x);
	}

	private static Component cell(Container parent, int row, int col, int cols) {
		// Components are read row by row. With 3 columns, row 1 column 2 is component 5.
		return parent.getComponent(row * cols + col);
	}
}
