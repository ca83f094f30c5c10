/*
 * Draws a combo box column's value as plain text in a left-aligned text field, so the cell looks
 * like text until the DefaultCellEditor's combo box takes over for editing. The border fields are
 * static and shared with every instance; only uneditable cells rebuild the no-focus bevel, and
 * editable cells reuse whatever is stored in it at that moment.
 */
package com.norrorio.nms.resource.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

//===============================================================================
//
// Public class ComboBoxRenderer
//
/** Is a class for rendering a combo box cell, using a JTextField.
 */
//===============================================================================
public class ComboBoxRenderer extends JTextField implements TableCellRenderer 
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
	public ComboBoxRenderer( ) 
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
		// A null value is shown as a single space; any other value by its toString.
		setText( (value == null) ? " " : value.toString( ));

		// Pick up cell editability
		boolean iscellEditable = table.getModel( ).isCellEditable(row, column);
		// Editable cells show selection colors only when selected without focus; uneditable cells
		// are given no colors in this method.
		if ( iscellEditable ) {

			setBackground( isSelected&&!hasFocus ? 
				table.getSelectionBackground( ) : table.getBackground( ) );
			setForeground( isSelected&&!hasFocus ? 
				table.getSelectionForeground( ) : table.getForeground( ) );
		}
		// Border of uneditable cell
		if ( !iscellEditable ) 
		{
			m_focusBorder = UIManager.getBorder("Table.focusCellHighlightBorder"); 
			// Within this branch the cell is uneditable, so the test reduces to isSelected: a
			// selected cell gets a bevel in the selection background, an unselected one in the
			// table background.
			if ( (isSelected&&!hasFocus) || (!iscellEditable&&isSelected) )
				m_noFocusBorder = BorderFactory.createBevelBorder(
					BevelBorder.RAISED, table.getSelectionBackground( ), 
					table.getSelectionBackground( ), Color.lightGray, 
					table.getSelectionBackground( ) );
			else
				m_noFocusBorder = BorderFactory.createBevelBorder(
					BevelBorder.RAISED, table.getBackground( ), 
					table.getBackground( ), Color.lightGray, 
					table.getBackground( ) );

		}
		if ( iscellEditable )
			this.setToolTipText("Click for combo box");
		this.setFont( table.getFont( ));
		// A focused cell uses the look-and-feel focus highlight border.
		this.setBorder( hasFocus ? m_focusBorder : m_noFocusBorder );
		return this;
	}
//===============================================================================
}
