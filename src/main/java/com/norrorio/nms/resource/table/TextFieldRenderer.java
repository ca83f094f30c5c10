/*
 * Renders cell text in a text field whose colours and borders follow the model's editability.
 * Editable cells use the table's colours, switching to selection colours when selected but not
 * focused. Non-editable cells use static uneditable colours from Preferences and rebuild the
 * shared bevel borders on each paint before one is applied.
 */
package com.norrorio.nms.resource.table;

import com.norrorio.nms.preferences.Preferences;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

public class TextFieldRenderer extends JTextField
    implements TableCellRenderer
{
 
    /**
     * Static and reassigned inside getTableCellRendererComponent, so every instance shares the
     * last border built.
     */
    protected static Border m_noFocusBorder = UIManager.getBorder("Table.cellBorder");
    protected static Border m_focusBorder = UIManager.getBorder("Table.focusCellHighlightBorder");
 
    public TextFieldRenderer()
    {
        super();
        setOpaque(true);
        setBorder(m_noFocusBorder);
    }

    // table셀의 편집 유무에 따라 바탕색을 처리하게 함
    public Component getTableCellRendererComponent(JTable table, Object value,
                       boolean isSelected, boolean hasFocus, int row, int column)
    {

        // A null value shows as a single space.
        setText( (value ==null) ? " " : value.toString());
       
		boolean iscellEditable = table.getModel().isCellEditable( row,column);
		
		if(iscellEditable){
            setBackground(isSelected && !hasFocus ? 
                table.getSelectionBackground() : table.getBackground());
            setForeground(isSelected && !hasFocus ? 
                table.getSelectionForeground() : table.getForeground());  
		}else{
		    // Non-editable cells read static colours from the Preferences class, not the table's
		    // instance; selection alone chooses them, so a focused selected cell still gets the
		    // selection colours.
		    setBackground(isSelected? Preferences.tableCellUneditableSelectionBG:Preferences.tableCellUneditableBG);
		    setForeground(isSelected? Preferences.tableCellUneditableSelectionFG:Preferences.tableCellUneditableFG);
		}
		
	
		if(!iscellEditable){
			
			m_focusBorder=BorderFactory.createBevelBorder(BevelBorder.RAISED,table.getSelectionBackground(),Color.white,Color.lightGray,Color.white);
			
			// Editability is false here, so this is just isSelected: a selected cell gets a bevel
			// in the selection colour, otherwise in the table background.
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
        // Focused cells take the rebuilt focus bevel; for editable cells the borders are whatever
        // an earlier non-editable paint left.
        setBorder( (hasFocus) ? m_focusBorder : m_noFocusBorder);
        return this;
    }
}
