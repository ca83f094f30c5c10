package com.norrorio.nms.resource.table;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

//===============================================================================
//
// Public class EventBooleanRenderer
//
/** Is a class for rendering the ack cell of an EventTable as JCheckBox, in the
 *  colours of the event's status like the other event cells.
 */
//===============================================================================
public class EventBooleanRenderer extends JCheckBox implements TableCellRenderer
{
	/** The no-focus border.
	 */
	protected static Border m_noFocusBorder = UIManager.getBorder("Table.cellBorder");
	/** The focus border.
	 */
	protected static Border m_focusBorder =
		UIManager.getBorder("Table.focusCellHighlightBorder");
	/** Picks the colours of the row's event status.
	 */
	private final EventLabelRenderer colours = new EventLabelRenderer( );
	//---------------------------------------------------------------------
	// constructor
	//---------------------------------------------------------------------
	public EventBooleanRenderer( )
	{
		// The borders were read from UIManager when the class loaded, so a later look and feel
		// change does not reach them.
		super( );
		setOpaque( true );
		setBorderPainted( true );
		setBorder( m_noFocusBorder );
	}
	//---------------------------------------------------------------------
	// Method
	//---------------------------------------------------------------------
	public Component getTableCellRendererComponent( JTable table,
	                                                Object value,
	                                                boolean isSelected,
	                                                boolean hasFocus,
	                                                int row,
	                                                int column )
	{
		if ( value instanceof Boolean )
			setSelected( ((Boolean)value).booleanValue( ));
		// The colours of the event's status, as the event table's label cells pick them.
		colours.getTableCellRendererComponent( table, null, isSelected, hasFocus, row, column );
		// Read only after the call above has set the colours for this row.
		setBackground( colours.getBackground( ));
		setForeground( colours.getForeground( ));
		// Set on every call because one component paints every ack cell.
		setBorder( hasFocus ? m_focusBorder : m_noFocusBorder );
		return this;
	}
//===============================================================================
}
