package com.norrorio.nms.resource.table;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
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
	//---------------------------------------------------------------------
	// constructor
	//---------------------------------------------------------------------
	public EventBooleanRenderer( )
	{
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
		// This has to be used with EventTable; column 0 holds the ack status.
		boolean ack = ((Boolean)table.getValueAt( row, 0 )).booleanValue( );
		if ( ack )
		{
			setBackground( ((EventTable)table).getPreferences().eventAckedStatusBG );
			setForeground( ((EventTable)table).getPreferences().eventAckedStatusFG );
		}
		else if ( table.getValueAt( row, 2 ) != null )
		{
			String typeString =
				((JLabel)table.getValueAt( row, 2 )).getIcon( ).toString( );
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
		setBorder( hasFocus ? m_focusBorder : m_noFocusBorder );
		return this;
	}
//===============================================================================
}
