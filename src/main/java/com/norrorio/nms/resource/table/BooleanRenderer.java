/*
 * Renders a table cell as a check box that is ticked only for a Boolean true value, with colors
 * taken from the table's selection colors for editable cells and from Preferences for uneditable
 * ones. One instance returns itself for every cell it paints, so each call resets the selection
 * state, colors, font and border. The two border fields are static, shared by all instances and
 * overwritten on every call with a raised bevel built from the current table colors.
 */
package com.norrorio.nms.resource.table;

import com.norrorio.nms.preferences.Preferences;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

//===============================================================================
//
// Public class BooleanRenderer
//
/** Is a class for rendering the cell as JCheckBox.
 */
//===============================================================================
public class BooleanRenderer extends JCheckBox implements TableCellRenderer 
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
	public BooleanRenderer( ) 
	{
		super( );
		setOpaque( true );
		setBorderPainted( true );
		// Starts from the look-and-feel cell border; the first render replaces the shared field.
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
		// A value that is not a Boolean, including null, is shown unchecked.
		if ( value instanceof Boolean ) 
		{
			Boolean b = (Boolean) value;
			this.setSelected( b.booleanValue());
		}
		else
			this.setSelected( false );
		// Pick up cell editability
		boolean iscellEditable = table.getModel( ).isCellEditable(row, column);
		// An editable cell shows selection colors only when selected without focus; a selected
		// cell that has focus is drawn in the plain table colors.
		if ( iscellEditable ) {

			setBackground( isSelected&&!hasFocus ? 
				table.getSelectionBackground( ) : table.getBackground( ) );
			setForeground( isSelected&&!hasFocus ? 
				table.getSelectionForeground( ) : table.getForeground( ) );
		}
		// This sets colors for uneditable cell.
		else
		{
			// Uneditable cells take their colors from Preferences, with a separate pair for the
			// selected state.
			setBackground( isSelected ? 
				Preferences.tableCellUneditableSelectionBG : 
				Preferences.tableCellUneditableBG );
			setForeground( isSelected ? 
				Preferences.tableCellUneditableSelectionFG : 
				Preferences.tableCellUneditableFG );
		}

		// Border of JCheckBox
		if ( iscellEditable ) 
		{
			m_focusBorder = UIManager.getBorder("Table.focusCellHighlightBorder"); 
			// Inside this branch the cell is editable, so the test reduces to selected and not
			// focused: the bevel uses the selection background only then, otherwise the table
			// background.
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
		else {
			m_focusBorder = 
				UIManager.getBorder("Table.focusCellHighlightBorder"); 
			// Here the cell is uneditable, so the test reduces to isSelected: any selected
			// uneditable cell, focused or not, gets a bevel in the selection background.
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
			this.setToolTipText("Click for check box");
		this.setFont( 
			new Font( "Times New Roman", Font.PLAIN, 10 ) );
		// A focused cell gets the look-and-feel focus border; all others get the bevel just built.
		this.setBorder( hasFocus ? m_focusBorder : m_noFocusBorder );
		return this;		
	}
//===============================================================================
}
