/*
 * Renders an event table cell as a label carrying the icon from the cell's JLabel value and colors
 * the cell by the state of its row. The state comes from other columns of the same row: column 0
 * holds the acknowledged flag and column 2 holds a JLabel whose icon text names the event type.
 * The table must be an EventTable, whose preferences supply every color pair.
 */
package com.norrorio.nms.resource.table;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

//===============================================================================
//
// Public class EventLabelRenderer
//
/** Is a class for rendering the cell as JLabel
 */
//===============================================================================
public class EventLabelRenderer extends JLabel implements TableCellRenderer 
{
	/** The no-focus border.
	 */
	protected static Border m_noFocusBorder = UIManager.getBorder("Table.cellBorder"); 
	/** The focus border.
	 */
	protected static Border m_focusBorder = 
		UIManager.getBorder("Table.focusCellHighlightBorder"); 
	//---------------------------------------------------------------------
	// constructor
	//---------------------------------------------------------------------
	public EventLabelRenderer( ) 
	{
		super( );
		setOpaque( true );
		setBorder( m_noFocusBorder );
		setHorizontalAlignment( SwingConstants.LEFT );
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
		// The value must be a JLabel, and only its icon is copied; a null value clears the text
		// and does not touch the icon.
		if ( value != null )
			setIcon( ((JLabel)value).getIcon( ));
		else
			setText( "" );
		// This has to be used with EventTable; column 0 holds the ack status.
		boolean ack = ((Boolean)table.getValueAt( row, 0 )).booleanValue( );
		// Alarm acked. 
		if ( ack )
		{
			// The acknowledged colors take precedence over any event type, so the type column is
			// not read for an acknowledged row.
			setBackground( ((EventTable)table).getPreferences().eventAckedStatusBG );
			setForeground( ((EventTable)table).getPreferences().eventAckedStatusFG );
		}
		else if ( table.getValueAt( row, 2 ) != null )
		{
			// The type is found by searching the icon's string form for marker substrings; if
			// column 2 is null or no marker matches, no colors are set in this call.
			String typeString = 
				((JLabel)table.getValueAt( row, 2 )).getIcon( ).toString( );
			// The markers are checked in this order and the first match wins; for example a string
			// containing both type_ok and type_error gets the OK colors.
			if      ( typeString.indexOf("type_ok") >= 0 ) 
			{
				setBackground( ((EventTable)table).getPreferences().eventOkStatusBG );
				setForeground( ((EventTable)table).getPreferences().eventOkStatusFG );
			}
			else if ( typeString.indexOf("type_warning") >= 0 ) 
			{
				setBackground( ((EventTable)table).getPreferences().eventWarningStatusBG );
				setForeground( ((EventTable)table).getPreferences().eventWarningStatusFG );
			}
			else if ( typeString.indexOf("type_error") >= 0 ) 
			{
				setBackground( ((EventTable)table).getPreferences().eventErrorStatusBG );
				setForeground( ((EventTable)table).getPreferences().eventErrorStatusFG );
			}
			else if ( typeString.indexOf("type_nostatus") >= 0 ) 
			{
				setBackground( ((EventTable)table).getPreferences().eventNormalStatusBG );
				setForeground( ((EventTable)table).getPreferences().eventNormalStatusFG );
			}
		}

		setFont( table.getFont( ));
		// Focus changes only the border, not the colors chosen above.
		setBorder( hasFocus ? m_focusBorder : m_noFocusBorder );
		return this;
	}
//===============================================================================
}
