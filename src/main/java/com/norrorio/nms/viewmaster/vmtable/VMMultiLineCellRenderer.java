package com.norrorio.nms.viewmaster.vmtable;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * Shows the status column's text on as many lines as it holds (SFP results take three).
 */
public class VMMultiLineCellRenderer extends JTextArea implements TableCellRenderer {

	private static final long serialVersionUID = 1L;

	/**
	 * Read once at class load from the look and feel in use then; a later look-and-feel change
	 * does not update them.
	 */
	protected static Border m_noFocusBorder = UIManager.getBorder("Table.cellBorder");
	protected static Border m_focusBorder = UIManager.getBorder("Table.focusCellHighlightBorder");

	public VMMultiLineCellRenderer() {
		super();
		// Opaque, so the background set for each cell is painted.
		setOpaque(true);
		// No wrapping: only line breaks in the text start new lines.
		setLineWrap(false);
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		setText(value == null ? "" : value.toString());
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		setFont(table.getFont());
		setBorder(hasFocus ? m_focusBorder : m_noFocusBorder);
		// One shared component is set up and returned for every cell.
		return this;
	}
}
