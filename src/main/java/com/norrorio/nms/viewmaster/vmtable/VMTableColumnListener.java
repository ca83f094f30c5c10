package com.norrorio.nms.viewmaster.vmtable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumnModel;

/**
 * Sorts the device table by the column whose header is clicked; a second click on the same column
 * reverses the order.
 */
public class VMTableColumnListener extends MouseAdapter {

	private VMTable table;
	private VMTableModel model;

	public VMTableColumnListener(VMTable table, VMTableModel model) {
		this.table = table;
		this.model = model;
	}

	public void mouseClicked(MouseEvent e) {
		TableColumnModel colModel = table.getColumnModel();
		// -1 when the click lies past the last column.
		int columnModelIndex = colModel.getColumnIndexAtX(e.getX());
		if (columnModelIndex < 0)
			return;
		// Sorting is by model column, so it stays correct after columns are moved.
		int modelIndex = colModel.getColumn(columnModelIndex).getModelIndex();
		if (model.m_sortCol == modelIndex)
			model.m_sortAsc = !model.m_sortAsc;
		else
			model.m_sortCol = modelIndex;
		model.sortData();
		// A whole-table change event makes the view reread every row after the sort.
		table.tableChanged(new TableModelEvent(model));
		table.getTableHeader().repaint();
	}
}
