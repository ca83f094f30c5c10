/*
 * Renders a JLabel cell value by showing only its icon, with colours and a raised bevel border
 * that depend on whether the model says the cell is editable. Editable cells take the table's
 * normal or selection colours; non-editable cells rebuild the static border fields on each paint,
 * so the border set at the end reflects the cell being painted.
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

public class LabelRenderer extends JLabel 
    implements TableCellRenderer
{
 
    /**
     * Static and reassigned while painting, so all LabelRenderer instances share whatever border
     * was built last.
     */
    protected static Border m_noFocusBorder = UIManager.getBorder("Table.cellBorder");
    protected static Border m_focusBorder = UIManager.getBorder("Table.focusCellHighlightBorder");


    public LabelRenderer()
    {
        super();
        setOpaque(true);
        setBorder(m_noFocusBorder);
        setHorizontalAlignment(JLabel.LEFT);
    }

    // table셀의 편집 유무에 따라 바탕색을 처리하게 함
    public Component getTableCellRendererComponent(JTable table, Object value,
                       boolean isSelected, boolean hasFocus, int row, int column)
    {

        // 값이 널이면 텍스트를 비우고, 아니면 라벨의 아이콘을 꺼내 넣어준다.
 		if (value != null) {    
 		        
 		        // The value must be a JLabel; only its icon is copied, its text is never shown.
 		        setIcon( ((JLabel)value).getIcon() );
 		} else {
 		        	// Clears the text and the icon, since one
 		        	// instance paints every cell.
 		        	setText("");
 		        	setIcon(null);
 		}  
 		
 		// Editability comes from the model with the same row and column indices the table passed
 		// in.
 		boolean iscellEditable = table.getModel().isCellEditable( row,column);
 		
 		if(iscellEditable){
             // A selected cell uses selection colours only while it lacks focus; a focused
             // selected cell is drawn in normal colours.
             setBackground(isSelected && !hasFocus ? 
                 table.getSelectionBackground() : table.getBackground());
             setForeground(isSelected && !hasFocus ? 
                 table.getSelectionForeground() : table.getForeground());  
 		}
 		
 	
 		if(!iscellEditable){
 			
 			m_focusBorder = UIManager.getBorder("Table.focusCellHighlightBorder");
			// Editability is already false here, so this reduces to isSelected: a selected cell
			// gets a bevel in the selection colour with a light grey outer shadow, others use the
			// table background.
			if((isSelected && !hasFocus ) || (!iscellEditable && isSelected)){
			    m_noFocusBorder = BorderFactory.createBevelBorder(BevelBorder.RAISED,table.getSelectionBackground(),table.getSelectionBackground(),Color.lightGray,table.getSelectionBackground());
			}else{
			    m_noFocusBorder = BorderFactory.createBevelBorder(BevelBorder.RAISED,table.getBackground(), table.getBackground(), Color.lightGray, table.getBackground());
			}	
 		}	
 		
 		if(iscellEditable){
 			setToolTipText("Click for label");
 		}  		
        setFont(table.getFont());
        // The focus border is used only for the focused cell; every other cell gets the no-focus
        // border just rebuilt for non-editable cells.
        setBorder( (hasFocus) ? m_focusBorder : m_noFocusBorder);
        return this;
    }
}
