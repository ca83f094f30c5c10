package com.norrorio.nms.resource.table;

import com.norrorio.nms.preferences.Preferences;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

//===============================================================================
//
// Public class BasicTableHeaderOnLeftRenderer
//
/** Is a class for rendering a row header on the left of a table.
 */
//===============================================================================
public class BasicTableHeaderOnLeftRenderer extends JLabel implements TableCellRenderer
{
	//---------------------------------------------------------------------
	// constructor
	//---------------------------------------------------------------------
	public BasicTableHeaderOnLeftRenderer( )
	{
		super( );
		setOpaque( true );
		setFont( Preferences.tableHeaderOnLeftFont );
		setBackground( Preferences.tableHeaderOnLeftBG );
		setForeground( Preferences.tableHeaderOnLeftFG );
		setHorizontalAlignment( Preferences.tableHeaderOnLeftAlignment );
		setBorder( Preferences.borderHeaderOnLeft );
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
		setText( value == null ? "" : value.toString( ));
		return this;
	}
//===============================================================================
}
