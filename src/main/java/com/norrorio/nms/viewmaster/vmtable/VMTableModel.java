/*
 * Holds a list of DeviceData rows in m_vector and exposes them to a Swing table through eight
 * fixed columns whose indices are the MT_COLUMN_* constants. Reads go through getValueAt, and
 * writes go through setValueAt. setValueAt applies edit rules to the IP and netmask columns and
 * fires cell-update events for the edited column and the status column. The updateEntryValue and
 * resumeEntryValue variants find a row by its trimmed MAC text and then reuse setColorAt and
 * setValueAt, so their events come from those calls. Row indices outside 0..getRowCount()-1 are
 * ignored or answered with a default value.
 */
package com.norrorio.nms.viewmaster.vmtable;

import com.norrorio.nms.resource.NMSResource;

import java.awt.Color;
import java.util.Collections;
import java.util.Vector;

import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

public class VMTableModel extends AbstractTableModel {
	public static final int MT_COLUMN_NO     = 0;
	public static final int MT_COLUMN_MODEL  = 1;
	public static final int MT_COLUMN_MAC    = 2;
	public static final int MT_COLUMN_IP     = 3;
	public static final int MT_COLUMN_NETMASK    =   4;
	public static final int MT_COLUMN_VERSION   = 5;
	public static final int MT_COLUMN_STATUS  = 6;
	public static final int MT_COLUMN_LOCK  = 7;

	  /**
	   * Entry order must match the MT_COLUMN_* indices, because getColumnName and getValueAt both
	   * use the column index directly; each title is looked up through NMSResource.getUIString.
	   */
	  public final ColumnData m_columns[] = {
				   new ColumnData(NMSResource.getUIString("No_num"), 5,  SwingConstants.CENTER),
	               new ColumnData(NMSResource.getUIString("model"), 80,  SwingConstants.CENTER),
	               new ColumnData(NMSResource.getUIString("mac_address"), 120, SwingConstants.LEFT),
	               new ColumnData(NMSResource.getUIString("ip_adderss"), 100, SwingConstants.LEFT),
	               new ColumnData(NMSResource.getUIString("netmask"), 100, SwingConstants.LEFT),
	               new ColumnData(NMSResource.getUIString("firmware_version"), 110, SwingConstants.LEFT),
	               new ColumnData(NMSResource.getUIString("status"), 100, SwingConstants.LEFT),
	               new ColumnData(NMSResource.getUIString("lock"), 30, SwingConstants.LEFT)
	    };

	  /**
	   * Holds DeviceData instances; the accessors cast elements to DeviceData, so any other type
	   * added here fails with ClassCastException when it is read.
	   */
	  public Vector m_vector;
	  /**
	   * One editable flag per column, read by isCellEditable; the constructor fills it with false,
	   * so no cell is editable until setCellEditable is called.
	   */
	  Boolean[] m_columnEditable;
      /**
       * Sort column index and direction that sortData hands to VMTableComparator.
       */
      public int m_sortCol = 0;
      public boolean m_sortAsc = true;


	  public VMTableModel(){
	    m_vector = new Vector();
	    m_columnEditable = new Boolean[getColumnCount()];
	    for(int i=0;i<getColumnCount();i++) 
	        m_columnEditable[i] = new Boolean(false);
	  }


	  /**
	   * Sorts m_vector in place using the current m_sortCol and m_sortAsc; no table event is fired
	   * here.
	   */
	  public void sortData()
	  {
	     Collections.sort(m_vector,new VMTableComparator(m_sortCol, m_sortAsc));
	  }


	  /**
	   * Stores an editable flag for a column; negative indices are ignored.
	   */
	  public void setCellEditable(int column, boolean bEditable){
	    if(column<0||column>getColumnCount()) return;
	    // When the index is at or beyond the end of the flag array, the array is rebuilt with
	    // getColumnCount() entries, copying the existing flags and filling new slots with
	    // bEditable at the requested index and false elsewhere.
	    if(column>=m_columnEditable.length){
	      Boolean[] tempBoolean = m_columnEditable;
	      m_columnEditable = new Boolean[getColumnCount()];
	      for(int i=0;i<getColumnCount();i++){
	        if(i<tempBoolean.length) m_columnEditable[i] = tempBoolean[i];
	        else if(i==column) m_columnEditable[i] = new Boolean(bEditable);
	        else m_columnEditable[i] = new Boolean(false);
	      }
	      return;
	    }
	    m_columnEditable[column] = new Boolean(bEditable);
	  }
	  public int getRowCount(){
	    // A null m_vector counts as an empty table rather than failing.
	    return m_vector==null ? 0 : m_vector.size();
	  }
	  public int getColumnCount(){
	     return m_columns.length;
	  }
	  public boolean isCellEditable(int nRow, int nCol){
	    // The row is never consulted; editability is decided per column from m_columnEditable, and
	    // a column with no flag reports false.
	    if(nCol<0||nCol>getColumnCount()) return false;
	    if(nCol<m_columnEditable.length) return m_columnEditable[nCol].booleanValue();
	    return false;
	  }
	  
	  /**
	   * Out-of-range rows are ignored; otherwise the row is removed and a rows-deleted event for
	   * that single index lets the view drop it, with later rows moving up by one.
	   */
	  public void removeRow (int row) 
	  {
		  if (row < 0 || row >= getRowCount ())
		  {
			  return;
		  }
		  m_vector.removeElementAt (row);
		  fireTableRowsDeleted (row, row);
	  }
	  
	  public String getColumnName(int column){
	     return m_columns[column].m_title;
	  }
	  /**
	   * Out-of-range rows and unknown columns yield an empty string instead of throwing, so
	   * FindTableIndex with an unknown column matches only an empty target.
	   */
	  public Object getValueAt(int nRow, int nCol){
	    if(nRow<0||nRow>=getRowCount())
	      return "";
	    DeviceData row = (DeviceData)m_vector.elementAt(nRow);
	    switch (nCol){
	      case MT_COLUMN_NO:     return row.number;
	      case MT_COLUMN_MODEL:  return row.model;
	      case MT_COLUMN_MAC:    return row.mac;
	      case MT_COLUMN_IP:     return row.ip;
	      case MT_COLUMN_NETMASK:    return row.netmask;
	      case MT_COLUMN_VERSION:   return row.version;
	      case MT_COLUMN_STATUS:  return row.status;
	      case MT_COLUMN_LOCK:  return row.auth_lock;
	    }
	    return "";
	  }

	  /**
	   * Only the IP and netmask columns carry a color; for other columns nothing changes, but
	   * update events still fire for the given column and for the status column.
	   */
	  public void setColorAt(Color color, int row, int column){
	    if(row<0||row>=getRowCount()) return;
	    DeviceData rowData = (DeviceData)m_vector.elementAt(row);
	    switch (column){
	      case MT_COLUMN_IP:    rowData.ip.color = color; break;
	      case MT_COLUMN_NETMASK:   rowData.netmask.color = color; break;
	    }
	    super.fireTableCellUpdated(row,column);
	    super.fireTableCellUpdated(row,MT_COLUMN_STATUS);
	  }

	  /**
	   * Converts aValue with toString, so a null value throws NullPointerException; for the lock
	   * column aValue must itself be an Integer, because it is cast rather than parsed.
	   */
	  public void setValueAt(Object aValue, int row, int column){
	    // Set to 1 by every branch that changes the row except the number column, and update
	    // events fire only then; the MAC column has no branch, so MAC edits do nothing.
	    int modify = 0;
	    if(row<0||   row>=getRowCount()) 
	    	return;
	    DeviceData rowData = (DeviceData)m_vector.elementAt(row);
	    String value = aValue.toString();
	    switch (column)
	    {
	      case MT_COLUMN_NO:   	rowData.number = value; break;
	      case MT_COLUMN_MODEL: rowData.model = value; 
	      												modify = 1; break;
	      // An IP edit is accepted only when the status text contains none of "Firmware",
	      // "Scheduling" or "locked" and the new text differs from the current IP. The old address
	      // is saved in origIP first, so getOrigIP can return the address from before the pending
	      // change. The red color and the hint status mark the change as not yet applied.
	      case MT_COLUMN_IP:{if(rowData.status.indexOf("Firmware")==-1 &&
	                            rowData.status.indexOf("Scheduling")==-1 && rowData.status.indexOf("locked")==-1 &&
	                            !rowData.ip.ip.equals(value)){
	                           rowData.origIP = new NetAddData(rowData.ip.ip);
	                           rowData.ip.ip = value;
	                           rowData.ip.color = Color.RED;	                           
	                           rowData.status = "Click Change IP to apply";
	                           modify = 1;	                           
	                       }
	      }break;
	      // Same gate as the IP column, but no original netmask is kept.
	      case MT_COLUMN_NETMASK: {if(rowData.status.indexOf("Firmware")==-1 &&
	                                rowData.status.indexOf("Scheduling")==-1 && rowData.status.indexOf("locked")==-1 &&
	                                !rowData.netmask.ip.equals(value)){
	                                rowData.netmask.ip = value;
	                                rowData.netmask.color = Color.RED;
	                                rowData.status = "Click Change IP to apply";
	                                modify = 1;
	                            }
	                          }break;
	      case MT_COLUMN_VERSION:   
	    	                  rowData.version = value;	
			                  modify = 1;
			                  break;	    	                  
	      case MT_COLUMN_STATUS:   
	    	                  rowData.status = value; 
			                  modify = 1;
			                  break;
	      case MT_COLUMN_LOCK:   
	    	                  rowData.auth_lock= (Integer)aValue; 
			                  modify = 1;
			                  break;
	    }
	    // The status column is refreshed too, because the IP and netmask branches rewrite the
	    // status text.
	    if(modify==1){
	       super.fireTableCellUpdated(row,column);
	       super.fireTableCellUpdated(row,MT_COLUMN_STATUS);
	    }
	  }		  
	  
	  /**
	   * Writes the netmask directly, bypassing the status gate in setValueAt, resets its color to
	   * black and fires no table event.
	   */
	  public void setValueAtMask(String mask, int row){
		  if(row<0||row>=getRowCount()) 
			  return;
		  DeviceData rowData = (DeviceData)m_vector.elementAt(row);
		  String value = mask.toString();
		  rowData.netmask.ip = value;
		  rowData.netmask.color = Color.BLACK;
	  }	  
	  
      /**
       * Returns the row's origIP, which setValueAt records on an accepted IP edit, or an empty
       * string for an out-of-range row.
       */
      public Object getOrigIP(int nRow) {
		    if(nRow<0||nRow>=getRowCount())
		        return "";
		    DeviceData row = (DeviceData)m_vector.elementAt(nRow);	    
		    return row.origIP;
      }	  
      
      public Object getGateway(int nRow) {
		    if(nRow<0||nRow>=getRowCount())
		    	 return "";
		    DeviceData row = (DeviceData)m_vector.elementAt(nRow);	    
		    return row.gateway;
      }
      
      /**
       * Like setValueAtMask, this updates the gateway address and color without firing an event.
       */
      public void setGateway(String dGateway,int nRow){
	        if(nRow<0||   nRow>=getRowCount()) 
	        	return;
	        String value = dGateway.toString();
	        DeviceData row = (DeviceData)m_vector.elementAt(nRow);
	        row.gateway.ip = value;
	        row.gateway.color = Color.BLACK;  	      	
	      }	  
     
      /**
       * Stores auth on the row without any table event; it is a separate field from auth_lock,
       * which the lock column shows.
       */
      public void setAuth(int auth,int nRow){
	        if(nRow<0||   nRow>=getRowCount()) 
	        	return;
	        DeviceData row = (DeviceData)m_vector.elementAt(nRow);	        
	        row.auth = auth;
	      }	      
      
      /**
       * Finds the first row whose trimmed MAC text exactly equals mac, with case mattering and mac
       * itself not trimmed. It then recolors the row's IP and netmask, sets its status and returns
       * the row index, or -1 when no row matches.
       */
      public int updateEntryValue (String mac, String newip, Color c, String value) 
      {
    	    for (int i = 0; i < getRowCount (); i++) 
    	    {
                if (getValueAt (i, MT_COLUMN_MAC).toString ().trim ().equals (mac)) {
                    setColorAt(c, i, MT_COLUMN_IP);
                    setColorAt(c, i, MT_COLUMN_NETMASK);
                    setValueAt (value, i, MT_COLUMN_STATUS);
                    return i;
                }
    	    }       
    	    return - 1;
      }
      
      /**
       * Same lookup as above; resets both colors to black and clears the status, then returns the
       * row index or -1.
       */
      public int updateEntryValue (String mac) 
      {
    	    for (int i = 0; i < getRowCount (); i++) 
    	    {
                if (getValueAt (i, MT_COLUMN_MAC).toString ().trim ().equals (mac)) {
                    setColorAt(Color.BLACK, i, MT_COLUMN_IP);
                    setColorAt(Color.BLACK, i, MT_COLUMN_NETMASK);
                    setValueAt ("", i, MT_COLUMN_STATUS);
                    return i;
                }
    	    }       
    	    return - 1;
      }
      
      /**
       * Same lookup; records the new firmware version, resets both colors and clears the status,
       * so any pending-change hint is dropped.
       */
      public int updateEntryValue(String mac, String fwVerison) {

          for (int i = 0; i < this.getRowCount(); i++) {
              if (this.getValueAt(i, MT_COLUMN_MAC).toString().trim().equals(mac)) {
                  setColorAt(Color.BLACK, i, MT_COLUMN_IP);
                  setColorAt(Color.BLACK, i, MT_COLUMN_NETMASK);
                  
                  setValueAt(fwVerison, i, MT_COLUMN_VERSION);                                             
                  setValueAt("", i, MT_COLUMN_STATUS);
                  
                  return i;
              }
          }

          return -1;
      }      
      
      /**
       * Colors are set before the values, and an accepted IP or netmask edit in setValueAt turns
       * that cell red and writes the hint status. For example, if the stored IP differs from ip
       * and the status is empty, the IP ends up red whatever c is, and origIP takes the stored
       * address. The final status write then replaces the hint with value.
       */
      public int resumeEntryValue (String mac, String ip, String mask, Color c, String value) 
      {
    	    for (int i = 0; i < getRowCount (); i++) 
    	    {
                if (getValueAt (i, MT_COLUMN_MAC).toString ().trim ().equals (mac)) {
                	setColorAt(c, i, MT_COLUMN_IP);
                	setValueAt (ip, i, MT_COLUMN_IP);
                    setColorAt(c, i, MT_COLUMN_NETMASK);
                    setValueAt (mask, i, MT_COLUMN_NETMASK);
                    setValueAt (value, i, MT_COLUMN_STATUS);
                    return i;
                }
    	    }       
    	    return - 1;
      }      
      
      /**
       * Linear scan that returns the first row whose trimmed text in column search_index_entry
       * equals target_str, or -1; passing MT_COLUMN_MAC, for example, searches by MAC.
       */
      public int FindTableIndex(int search_index_entry,String target_str) 
      {
    	    for (int i = 0; i < this.getRowCount (); i++) 
    	    {
                if (this.getValueAt (i, search_index_entry).toString ().trim ().equals (target_str)) {                	
                    return i;
                }
    	    }       
    	    return - 1;
      }

      /**
       * Synchronized on the model, so the lookup and status clear of one call cannot interleave
       * with another synchronized call that clears or removes rows.
       */
      public synchronized void clean_status(int search_index_entry,String target_str) 
      {
    	  int ret = 0;
    	  
    	  ret = FindTableIndex(search_index_entry,target_str);
    	  if(ret >=0 )
    	  {
    		  this.setValueAt ("", ret, MT_COLUMN_STATUS);     	      	  
    	  }    	      
      }      
      /**
       * Removes the first matching row, if there is one, under the same lock as clean_status.
       */
      public synchronized void remove_dev_table(int search_index_entry,String target_str)
      {
    	  int ret = 0;
    	  
    	  ret = FindTableIndex(search_index_entry,target_str);
    	  if(ret >=0 )
    	  {
    		  removeRow (ret);     	      	  
    	  }    	      
      }
      
      /**
       * Returns the row's auth_lock value, or 0 for an out-of-range row.
       */
      public int getLockStatus(int nRow) {
		    if(nRow<0||nRow>=getRowCount())
		        return 0;
		    DeviceData row = (DeviceData)m_vector.elementAt(nRow);	    
		    return row.auth_lock;
    }        	  

}
