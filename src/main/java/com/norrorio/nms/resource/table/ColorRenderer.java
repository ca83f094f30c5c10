/*
 * Paints a table cell as an opaque label whose background is the cell's Color value, with a raised
 * bevel border that follows the selection state. The border fields are static, shared by all
 * instances, and the no-focus one is rebuilt on every call.
 */
package com.norrorio.nms.resource.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

//===============================================================================
//
// Public class ColorRenderer
//
/** Is a class for rendering the cell as JLabel and bg with the color value.
 */
//===============================================================================
public class ColorRenderer extends JLabel implements TableCellRenderer 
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
	public ColorRenderer( ) 
	{
		super( );
		setOpaque( true );
		setBorder( m_noFocusBorder );
	}
	//---------------------------------------------------------------------
	// Method
	//---------------------------------------------------------------------
	public Component getTableCellRendererComponent( JTable table, 
	                                                Object color, 
	                                                boolean isSelected, 
	                                                boolean hasFocus, 
	                                                int row, 
	                                                int column ) 
	{
		// The test (isSelected && !hasFocus) || isSelected is true exactly when isSelected is, so
		// focus does not affect the colors chosen here.
		setBackground( (isSelected&&!hasFocus)||(isSelected) ? 
			table.getSelectionBackground( ) : table.getBackground( )) ;
		setForeground( (isSelected&&!hasFocus)||(isSelected) ? 
			table.getSelectionForeground( ) : table.getForeground( )) ;
		// A selected cell gets a bevel in the table's selection background; an unselected one gets
		// a bevel in its own color, so the border blends with the cell.
		m_noFocusBorder = 
			BorderFactory.createBevelBorder(
				BevelBorder.RAISED, 
				(isSelected&&!hasFocus)||(isSelected) ? 
					table.getSelectionBackground( ) : (Color)color, 
				(isSelected&&!hasFocus)||(isSelected) ? 
					table.getSelectionBackground( ) : (Color)color, 
				Color.lightGray,
				(isSelected&&!hasFocus)||(isSelected) ? 
					table.getSelectionBackground( ) : (Color)color);

		// This replaces the background set above, so the cell always shows its Color value and
		// selection changes only the text color and the bevel; a value that is not a Color throws
		// ClassCastException here, and for unselected cells already in the border above.
		super.setBackground( (Color)color );

		setFont( table.getFont( ) );
		setBorder( hasFocus ? m_focusBorder : m_noFocusBorder );
		return this; 
	}
//===============================================================================
}
