package com.norrorio.nms.resource.table;

import com.norrorio.nms.preferences.Preferences;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

//===============================================================================
//
// Public class BasicTableHeaderRenderer
//
/** Is a class for rendering a column header on top of a table.
 */
//===============================================================================
public class BasicTableHeaderRenderer extends JLabel implements TableCellRenderer
{
	//---------------------------------------------------------------------
	// constructor
	//---------------------------------------------------------------------
	public BasicTableHeaderRenderer( )
	{
		super( );
		// A JLabel paints no background unless it is opaque.
		setOpaque( true );
		// Styles are read from Preferences once, so renderers made before a preference change keep
		// the old look.
		setFont( Preferences.tableHeaderOnTopFont );
		setBackground( Preferences.tableHeaderOnTopBG );
		setForeground( Preferences.tableHeaderOnTopFG );
		setHorizontalAlignment( Preferences.tableHeaderOnTopAlignment );
		setBorder( Preferences.borderHeaderOnTop );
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
		// One label serves every header cell and is returned each time. Null shows as empty, and
		// selection and focus never change the look.
		setText( value == null ? "" : value.toString( ));
		return this;
	}
//===============================================================================
}
