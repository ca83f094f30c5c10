/*
 * One text field instance paints every cell it is installed on: it shows the value's text, then
 * colours the row from the owning EventTable's Preferences using column 0 as an acknowledged flag
 * and column 2 as a JLabel whose icon names the event type. It assumes the table is an EventTable
 * with preferences set and that column 0 always holds a non-null Boolean.
 */
package com.norrorio.nms.resource.table;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * This class is a renderer for JTextField. It renders the cell value in the
 * table, colored by the row's acknowledgement state and event type.
 * 
 */
public class EventTextFieldRenderer extends JTextField implements
		TableCellRenderer {

	/**
	 * Static, so every instance shares the same two borders.
	 */
	protected static Border m_noFocusBorder = BorderFactory
			.createEmptyBorder(1, 1, 1, 1);
	protected static Border m_focusBorder = UIManager
			.getBorder("Table.focusCellHighlightBorder");

	public EventTextFieldRenderer() {
		super();
		setOpaque(true);
		setBorder(m_noFocusBorder);
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// 널일 때는 스페이스를 넣어준다.
		setText((value == null) ? " " : value.toString());
		// An acknowledged row takes the acked colours before the event type is looked at; the
		// selection state is not used, so selection does not change these colours.
		boolean ack = (Boolean) table.getValueAt(row, 0);
		if (ack) {
			setBackground(((EventTable) table).getPreferences().eventAckedStatusBG);
			setForeground(((EventTable) table).getPreferences().eventAckedStatusFG);
		} else if (table.getValueAt(row, 2) != null) {
			// The type is found by substring in the icon's string form; for example, a string
			// containing "type_warning" selects the warning colours. If no pattern matches, or
			// column 2 is null, no colour is set and the reused instance keeps the last cell's
			// colours.
			String typeString = ((JLabel) table.getValueAt(row, 2)).getIcon()
					.toString();
			if (typeString.indexOf("type_ok") >= 0) {
				setBackground(((EventTable) table).getPreferences().eventOkStatusBG);
				setForeground(((EventTable) table).getPreferences().eventOkStatusFG);
			} else if (typeString.indexOf("type_warning") >= 0) {
				setBackground(((EventTable) table).getPreferences().eventWarningStatusBG);
				setForeground(((EventTable) table).getPreferences().eventWarningStatusFG);
			} else if (typeString.indexOf("type_error") >= 0) {
				setBackground(((EventTable) table).getPreferences().eventErrorStatusBG);
				setForeground(((EventTable) table).getPreferences().eventErrorStatusFG);
			} else if (typeString.indexOf("type_nostatus") >= 0) {
				setBackground(((EventTable) table).getPreferences().eventNormalStatusBG);
				setForeground(((EventTable) table).getPreferences().eventNormalStatusFG);
			}
		}
		setFont(table.getFont());
		// A focused cell gets the look-and-feel focus border; others get a one-pixel empty border
		// so text doesn't shift.
		setBorder((hasFocus) ? m_focusBorder : m_noFocusBorder);
		return this;
	}

}
