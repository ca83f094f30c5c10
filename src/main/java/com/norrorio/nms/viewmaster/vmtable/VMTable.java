package com.norrorio.nms.viewmaster.vmtable;

import javax.swing.JTable;

/**
 * The device table: a JTable whose columns are sized by model index and whose horizontal scroll
 * bar can be switched on when a column grows wider than the view.
 */
public class VMTable extends JTable {

	private static final long serialVersionUID = 1L;

	public VMTable() {
		super();
	}

	public int getColumnWidth(int column) {
		// column is a model index and is converted to the view index, so widths follow a column
		// the user has moved.
		return getColumnModel().getColumn(convertColumnIndexToView(column)).getWidth();
	}

	public void setColumnWidth(int column, int width) {
		// Only the preferred width is set; the width shown also depends on the resize mode.
		getColumnModel().getColumn(convertColumnIndexToView(column)).setPreferredWidth(width);
	}

	/** true: columns keep their widths and the table scrolls; false: columns fit the view. */
	public void showHorScroll(boolean show) {
		setAutoResizeMode(show ? JTable.AUTO_RESIZE_OFF : JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
	}
}
