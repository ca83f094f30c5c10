/*
 * Renders a cell's text in a line-wrapping text area and, when the model reports the cell is not
 * editable, rebuilds the static bevel border fields shared by all instances. Editable cells get a
 * tooltip hint; colours are not set here, so the table's rendering does not change them per cell.
 */
package com.norrorio.nms.resource.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

public class TextAreaRenderer extends JTextArea 
    implements TableCellRenderer
{
 
    /**
     * Static, so reassignment while painting is seen by every TextAreaRenderer instance.
     */
    protected static Border m_noFocusBorder = UIManager.getBorder("Table.cellBorder");
    protected static Border m_focusBorder = UIManager.getBorder("Table.focusCellHighlightBorder");
 
    public TextAreaRenderer()
    {
        super();
        setOpaque(true);
        // Long text wraps at the column width instead of running past the cell edge.
        setLineWrap(true);
        setBorder(m_noFocusBorder);
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                       boolean isSelected, boolean hasFocus, int row, int column)
    {
        // A null value shows as a single space, not an empty string.
        setText( (value ==null) ? " " : value.toString());
        
        
 		boolean iscellEditable = table.getModel().isCellEditable( row,column);
 		
 	
 		if(!iscellEditable){

 			// Raised bevel with the selection colour as outer highlight, white inner highlight and
 			// shadow, and a light grey outer shadow.
 			m_focusBorder=BorderFactory.createBevelBorder(BevelBorder.RAISED,table.getSelectionBackground(),Color.white,Color.lightGray,Color.white);
 			
 			// Editability is false here, so this is just isSelected; selected cells get a bevel in
 			// the selection colour, others in the table background.
 			if((isSelected && !hasFocus ) || (!iscellEditable && isSelected)){
 			    m_noFocusBorder = BorderFactory.createBevelBorder(BevelBorder.RAISED,table.getSelectionBackground(),table.getSelectionBackground(),Color.lightGray,table.getSelectionBackground());
 			}else{
 			    m_noFocusBorder = BorderFactory.createBevelBorder(BevelBorder.RAISED,table.getBackground(), table.getBackground(), Color.lightGray, table.getBackground());
 			}	
 		}
 		
 		if(iscellEditable){
 			setToolTipText("Double Click for text field");
 		}  
         setFont(table.getFont());
        return this;
    }
}
