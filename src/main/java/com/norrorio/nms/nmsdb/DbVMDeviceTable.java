package com.norrorio.nms.nmsdb;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class DbVMDeviceTable {
    
    public static final String Name = "VIEWMASTERDEVICETABLE";
    
	DbConnection nmsDbconnection;
	Connection sqlConnection;
	
	public DbVMDeviceTable(DbConnection nmsDbConn, Connection sqlConn) {
		nmsDbconnection = nmsDbConn;
		sqlConnection = sqlConn;
	}
	
	private static void closeResult(ResultSet rs) {
		if (rs == null) {
			return;
		}
		try {
			Statement st = rs.getStatement();
			rs.close();
			if (st != null) {
				st.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	/*--------------------------------------------------------------------------
		function: updateModelName
			update the Device model to the specific IP in the Viewmaster
		arguments: 
			ip, String type, represents the table device ip.
			name, String type, represents the DEVICE_MODEL of device.
		returns:
			-1 if ip is null or the database is not connected, otherwise 0.
		note:
			DEVICE_MODEL is only updated when it is empty or differs from name.
  --------------------------------------------------------------------------*/
	public int updateModelName(String ip, String name) {
		
		String sqlStatement;
        PreparedStatement prpst;
        ResultSet rs = null;
        int result = 0;
        
        if (ip == null) {
        	return -1;
        }
        
        if (nmsDbconnection.isConnected() == false) {
        	return -1;
        }

        try {
        	
        	String SelectSQL = "select DEVICE_MODEL from "+DbVMDeviceTable.Name+" where DEVICE_IP = ? ";
        	
        	prpst = sqlConnection.prepareStatement(
							SelectSQL,
							ResultSet.TYPE_SCROLL_INSENSITIVE, 
							ResultSet.CONCUR_UPDATABLE);
        	prpst.setString(1, ip);
        	
        	rs = prpst.executeQuery();
        	
        	while (rs.next() ) {
				// A row is rewritten when its stored model is blank or differs from name, ignoring
				// case and surrounding spaces in the stored value. name must not be null or this
				// throws, and the exception is only printed. Each matching row reissues the same
				// update, so duplicate IPs are all rewritten once per row.
				if ( (rs.getString(1).trim().length()==0) || (!rs.getString(1).trim().toUpperCase().equals(name.toUpperCase())) ) {
					sqlStatement = " update ";
		            sqlStatement = sqlStatement + Name;
		            sqlStatement = sqlStatement + " set ";
		            sqlStatement = sqlStatement + "DEVICE_MODEL = ? ";    
		            sqlStatement = sqlStatement + " where DEVICE_IP = ? ";
		            
		            // Execute the statement
		            prpst = sqlConnection.prepareStatement(sqlStatement);
		            prpst.setString(1, name);
		            prpst.setString(2, ip);
					
					prpst.executeUpdate();
					prpst.close();
				}
			}
        	
        } catch (Exception ex) {
        	ex.printStackTrace();
            result = 0;
        } finally {
        	closeResult(rs);
        }
        return result;
	}
	
	
	
	/*--------------------------------------------------------------------------
		function: updateModelMAC
			update the Device MAC address to the specific IP in the Viewmaster
		arguments: 
			ip, String type, represents the table device ip.
			macAddress, String type, represents the DEVICE_MAC of device.
		returns:
			-1 if ip is null or the database is not connected, otherwise 0.
		note:
			DEVICE_MAC is only updated when it is empty or differs from macAddress.
  --------------------------------------------------------------------------*/
	public int updateModelMAC(String ip, String macAddress) {
		
		String sqlStatement;
        PreparedStatement prpst;
        ResultSet rs = null;
        int result = 0;

        if (ip == null) {
        	return -1;
        }

        if (nmsDbconnection.isConnected() == false) {
        	return -1;
        }
        
        try {
        	
        	String SelectSQL = "select DEVICE_MAC from "+DbVMDeviceTable.Name+" where DEVICE_IP = ? ";
        	
        	prpst = sqlConnection.prepareStatement(
							SelectSQL,
							ResultSet.TYPE_SCROLL_INSENSITIVE, 
							ResultSet.CONCUR_UPDATABLE);
        	prpst.setString(1, ip);
        	
        	rs = prpst.executeQuery();
        	
        	while (rs.next() ) {
        		// Same rule as for the model: a case-insensitive compare against the trimmed
        		// stored MAC. macAddress is stored upper-cased, matching the MAC lookups elsewhere
        		// in this class, which upper-case the key.
        		if ( (rs.getString(1).trim().length()==0) || (!rs.getString(1).trim().toUpperCase().equals(macAddress.toUpperCase())) ) {
        			sqlStatement = " update ";
        	            sqlStatement = sqlStatement + Name;
        	            sqlStatement = sqlStatement + " set ";
        	            sqlStatement = sqlStatement + "DEVICE_MAC = ? ";
        	            sqlStatement = sqlStatement + " where DEVICE_IP = ? ";
        	            
        	            // Execute the statement
        	            prpst = sqlConnection.prepareStatement(sqlStatement);
        	            prpst.setString(1, macAddress.toUpperCase());
        	            prpst.setString(2, ip);
        				
        				prpst.executeUpdate();
        		}
        	}
        	
        	
        } catch (Exception ex) {
        	ex.printStackTrace();
            result = 0;
        } finally {
        	try {
            	if(rs != null) {
            		rs.close();
               	}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        }
        return result;
	}
	
	
	
	/*--------------------------------------------------------------------------
		function: updateViewmasterTableByIP
			update the viewmaster table to the specific IP
		arguments: 
			ip, String type, represents the table device ip.
			name, String type, represents the DEVICE_MODEL of device.
			mac, String type, represents the DEVICE_MAC of device.
			mask, String type, represents the DEVICE_MASK of device.
			gateway, String type, not used.
			version, String type, represents the FIRMWARE_VER of device.
		returns:
			-1 if ip is null or the database is not connected, otherwise 0.
		note:
			the four fields are only written when the stored DEVICE_MODEL
			of the first matching row is empty.
  --------------------------------------------------------------------------*/
	public int updateViewmasterTableByIP(String ip, String name, String mac, 
		String mask, String gateway, String version) {
		
		String sqlStatement;
        PreparedStatement prpst;
        ResultSet rs = null;
        int result = 0;

        if (ip == null) {
        	return -1;
        }

        if (nmsDbconnection.isConnected() == false) {
        	return -1;
        }
        
        try {
        	
        	String SelectSQL = "select DEVICE_MODEL, DEVICE_MASK, DEVICE_MAC, FIRMWARE_VER from "+DbVMDeviceTable.Name+" where DEVICE_IP = ? ";
        	
        	prpst = sqlConnection.prepareStatement(
							SelectSQL,
							ResultSet.TYPE_SCROLL_INSENSITIVE, 
							ResultSet.CONCUR_UPDATABLE);
        	prpst.setString(1, ip.trim());
        	
        	rs = prpst.executeQuery();
        	
        	// Only the first matching row is checked, and its model must be blank. Once a model is
        	// stored, later calls never overwrite mask, MAC or firmware through this method. The
        	// lookup trims ip, but the update matches the untrimmed ip.
        	if (rs.next() && rs.getString(1).trim().length()==0) {
    				sqlStatement = " update ";
    	            sqlStatement = sqlStatement + Name;
    	            sqlStatement = sqlStatement + " set ";
    	            sqlStatement = sqlStatement + "DEVICE_MODEL = ? ";
    	            sqlStatement = sqlStatement + ",DEVICE_MASK = ? ";
    	            sqlStatement = sqlStatement + ",DEVICE_MAC = ? ";
    	            sqlStatement = sqlStatement + ",FIRMWARE_VER = ? ";
    	            sqlStatement = sqlStatement + " where DEVICE_IP = ? ";
    	            
    	            // Execute the statement
    	            prpst = sqlConnection.prepareStatement(sqlStatement);
    	            prpst.setString(1, name);
    	            prpst.setString(2, mask);
    	            // The MAC is stored upper-cased because every lookup by DEVICE_MAC upper-cases
    	            // its argument. A null mac throws here and the update is skipped.
    	            prpst.setString(3, mac.toUpperCase());
    	            prpst.setString(4, version);
    	            prpst.setString(5, ip);
    				
    				prpst.executeUpdate();
        	}
        } catch (Exception ex) {
        	ex.printStackTrace();
            result = 0;
        } finally {
        	try {
            	if(rs != null) {
            		rs.close();
               	}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        }
        
        return result;
	}
	
	
	
	/*--------------------------------------------------------------------------
		function: updateLocationByIndex
			update the Device location to the specific index in the Viewmaster
		arguments: 
			index, int type, represents the table device index.
			x_axis_location, int type, the location of x-axis.
			y_axis_location, int type, the location of y-axis.
		returns:
			count of updated rows, 0 on error, -1 if the database is not connected.
  --------------------------------------------------------------------------*/
	public int updateLocationByIndex(int index, int x_axis_location, int y_axis_location) {
		
		String sqlStatement;
        PreparedStatement prpst;
        ResultSet rs = null;
        int result = 0;

        if (nmsDbconnection.isConnected() == false) {
        	return -1;
        }
        
        try {
			
			sqlStatement = " update ";
            sqlStatement = sqlStatement + Name;
            sqlStatement = sqlStatement + " set ";
            sqlStatement = sqlStatement + "DEVICE_MAP_X = ? ";
            sqlStatement = sqlStatement + ",DEVICE_MAP_Y = ? ";    
            sqlStatement = sqlStatement + " where DEVICE_INDEX = ? ";
            
            // Execute the statement
            prpst = sqlConnection.prepareStatement(sqlStatement);
            prpst.setInt(1, x_axis_location);
            prpst.setInt(2, y_axis_location);
            prpst.setInt(3, index);
			
			// Returns the number of rows updated, so 0 means no device has this index.
			result = prpst.executeUpdate();
        } catch (Exception ex) {
        	ex.printStackTrace();
            result = 0;
        } finally {
        	try {
            	if(rs != null) {
            		rs.close();
               	}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        }
        return result;
	}
	
	
	
	/*--------------------------------------------------------------------------
		function: updateStatusByIp
			update the Device status without MAC to the specific IP in the Viewmaster
		arguments: 
			ip, String type, represents the table device ip.
			ICMP_Status, SNMPStatus, LLDPStatus connection status of device
		returns:
			count of updated rows; 0 on error, if ip is null or not connected.
		note:
			rows are only updated when one of the statuses has changed.
  --------------------------------------------------------------------------*/
	public int updateStatusByIp(String ip, int ICMP_Status,
		int SNMPStatus, int LLDPStatus) {
		
		String sqlStatement;
        PreparedStatement prpst;
        ResultSet rs = null;
        int result = 0;

        // This method returns 0 rather than -1 for a null ip or a lost connection, the same value
        // as "no change".
        if (ip == null) {
        	return 0;
        }

        if (nmsDbconnection.isConnected() == false) {
        	return 0;
        }
        try {
				
			sqlStatement = " update ";
	        sqlStatement = sqlStatement + Name;
	        sqlStatement = sqlStatement + " set ";
	        sqlStatement = sqlStatement + "ICMP_STATUS = ? ";
	        sqlStatement = sqlStatement + ",SNMP_STATUS = ? ";
	        sqlStatement = sqlStatement + ",LLDP_STATUS = ? ";
	        sqlStatement = sqlStatement + " where DEVICE_IP = ? ";
	        // This condition makes the update a no-op when all three stored statuses already equal
	        // the new ones. The returned count is therefore 0 both for "unchanged" and for "no
	        // such IP", and callers cannot tell these apart.
	        sqlStatement = sqlStatement + " and (CAST(ICMP_STATUS as int) <> ?";
	        sqlStatement = sqlStatement + " or CAST(SNMP_STATUS as int) <> ?";
	        sqlStatement = sqlStatement + " or CAST(LLDP_STATUS as int) <> ?)";
	        
	        // Execute the statement
	        prpst = sqlConnection.prepareStatement(sqlStatement);
	        // Parameters 1-3 are the new values and 5-7 are the same values again for the change
	        // test. Both sets must be kept in step if a status column is added or reordered.
	        prpst.setInt(1, ICMP_Status);
	        prpst.setInt(2, SNMPStatus);
	        prpst.setInt(3, LLDPStatus);
	        prpst.setString(4, ip);
            prpst.setInt(5, ICMP_Status);
            prpst.setInt(6, SNMPStatus);
            prpst.setInt(7, LLDPStatus);
			
			result = prpst.executeUpdate();
        } catch (Exception ex) {
        	ex.printStackTrace();
            result = 0;
        } finally {
        	try {
            	if(rs != null) {
            		rs.close();
               	}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        }
        return result;
	}
	
    public int changeDeviceMask(String mac, String mask) {
		
		String sqlStatement;
        PreparedStatement prpst;
        ResultSet rs = null;
        int result = 0;

        if (mask == null) {
        	return -1;
        }

        if (nmsDbconnection.isConnected() == false) {
        	return -1;
        }
        try {
				
			sqlStatement = " update ";
	        sqlStatement = sqlStatement + Name;
	        sqlStatement = sqlStatement + " set ";
	        sqlStatement = sqlStatement + "DEVICE_MASK = ? ";
	        sqlStatement = sqlStatement + " where DEVICE_MAC = ? ";
	        
	        // Execute the statement
	        prpst = sqlConnection.prepareStatement(sqlStatement);
            // The parameters are bound out of order, but by index: 1 is the mask and 2 is the MAC
            // to match. The MAC is upper-cased to match the stored form.
            prpst.setString(2, mac.toUpperCase());
            prpst.setString(1, mask);
			
			result = prpst.executeUpdate();
        } catch (Exception ex) {
        	ex.printStackTrace();
            result = 0;
        } finally {
        	try {
            	if(rs != null) {
            		rs.close();
               	}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        }
        return result;
	}
	
	
	/*--------------------------------------------------------------------------
		function: updateRowByIp
			update the Device ICMP status to the specific IP in the Viewmaster
		arguments: 
			ip, String type, represents the table device ip.
			icmp_status, ICMP status of device
		returns:
			count of updated rows, 0 on error, -1 if ip is null or not connected.
  --------------------------------------------------------------------------*/
	public int updateRowByIp(String ip, int icmp_status) {
		
		String sqlStatement;
        PreparedStatement prpst;
        ResultSet rs = null;
        int result = 0;

        if (ip == null) {
        	return -1;
        }

        if (nmsDbconnection.isConnected() == false) {
        	return -1;
        }
        
        try {
				
			sqlStatement = " update ";
            sqlStatement = sqlStatement + Name;
            sqlStatement = sqlStatement + " set ";
            sqlStatement = sqlStatement + "ICMP_STATUS = ? ";
            sqlStatement = sqlStatement + " where DEVICE_IP = ? ";
            
            // Execute the statement
            prpst = sqlConnection.prepareStatement(sqlStatement);
            prpst.setInt(1, icmp_status);
            prpst.setString(2, ip);
			
			result = prpst.executeUpdate();
        } catch (Exception ex) {
        	ex.printStackTrace();
            result = 0;
        } finally {
        	try {
            	if(rs != null) {
            		rs.close();
               	}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        }
        return result;
	}
	
	public int updateFWVerByMac(String mac, String strFWVer) {
		
		String sqlStatement;
        PreparedStatement prpst;
        ResultSet rs = null;
        int result = 0;

        if (mac == null) {
        	return -1;
        }

        if (nmsDbconnection.isConnected() == false) {
        	return -1;
        }
        
        try {
				
			sqlStatement = " update ";
            sqlStatement = sqlStatement + Name;
            sqlStatement = sqlStatement + " set ";
            sqlStatement = sqlStatement + "FIRMWARE_VER = ? ";
            sqlStatement = sqlStatement + " where DEVICE_MAC = ? ";
            
            // Execute the statement
            prpst = sqlConnection.prepareStatement(sqlStatement);
            prpst.setString(1, strFWVer);
            prpst.setString(2, mac.toUpperCase());
			
			result = prpst.executeUpdate();
        } catch (Exception ex) {
        	ex.printStackTrace();
            result = 0;
        } finally {
        	try {
            	if(rs != null) {
            		rs.close();
               	}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        }
        return result;
	}
	
	/*--------------------------------------------------------------------------
        function: 
            isIPExist2
	    arguments: 
            ip - IP of device
	    returns:
            true  if a row with this IP and an empty MAC exists.
            false otherwise or on error.
  --------------------------------------------------------------------------*/
    public boolean isIPExist2(String ip) {
        ResultSet rs = null;
        PreparedStatement prpst;
        
        if (ip == null) {
            return false;
        }
        
        if (nmsDbconnection.isConnected() == false) {
            return false;
        }
        
        try {
            String sqlStatement = "select " + "DEVICE_IP" + " from " + Name + " where DEVICE_IP = ? and DEVICE_MAC = ?";
            
            prpst = sqlConnection.prepareStatement(sqlStatement);
            prpst.setString(1, ip);
            // An empty MAC means the device row has an IP but no MAC recorded yet. A NULL MAC does
            // not match this equality.
            prpst.setString(2, "");

            rs = prpst.executeQuery();

            if (rs.next()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
        	try {
            	if(rs != null) {
            		rs.close();
               	}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        }
    }
    
    public boolean isSNMPEnabled(String ip) {        
        ResultSet rs = null;
        PreparedStatement prpst;
        
        if (ip == null) {
            return false;
        }
        
        if (nmsDbconnection.isConnected() == false) {
            return false;
        }
        
        try {
            String sqlStatement = "select " + "SNMP_STATUS" + " from " + Name + " where DEVICE_IP = ? ";

            prpst = sqlConnection.prepareStatement(sqlStatement);
            prpst.setString(1, ip);

            rs = prpst.executeQuery();
            if (rs.next()) {
                int status = rs.getInt(1);
                // Only a stored status of exactly 1 counts as enabled. A missing row and any other
                // value both give false.
                if (status == 1) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
        	try {
            	if(rs != null) {
            		rs.close();
               	}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        }
    }
    
    /*--------------------------------------------------------------------------
        function: 
            getAllRow
	    arguments: 
	    returns:
              List of device rows, each a Vector of the 16 table columns
  --------------------------------------------------------------------------*/
    public Vector getAllRow() {
    		String    SQLString;
        ResultSet rs = null;
        PreparedStatement prpst;

        
        if (nmsDbconnection.isConnected() == false) {
          return null;
        }
        
        Vector list = new Vector();

        
        try {
        	
        	SQLString = "select * from "+DbVMDeviceTable.Name;

        	prpst = sqlConnection.prepareStatement( SQLString );

        	rs = prpst.executeQuery();
        	
        	// Columns are read by position, so the 16 entries follow the table's column order:
        	// column 1 is an int, columns 2-7 are strings, columns 8-15 are ints, and column 16 is
        	// a string. Reordering the table columns changes what each entry holds.
        	while ( rs.next() ) {
	          Vector entry = new Vector();
        		//get column data
        		entry.add(rs.getInt(1));
        		entry.add(rs.getString(2));
        		entry.add(rs.getString(3));
        		entry.add(rs.getString(4));
        		entry.add(rs.getString(5));
        		entry.add(rs.getString(6));
        		entry.add(rs.getString(7));
        		entry.add(rs.getInt(8));
        		entry.add(rs.getInt(9));
        		entry.add(rs.getInt(10));
        		entry.add(rs.getInt(11));
        		entry.add(rs.getInt(12));
        		entry.add(rs.getInt(13));
        		entry.add(rs.getInt(14));
        		entry.add(rs.getInt(15));
        		entry.add(rs.getString(16));
        		list.add(entry); 
        	}
	    } catch (SQLException e) {
	        e.printStackTrace();
	        return null;
	    } finally {
	        closeResult(rs);
	    }
        return list;
    }
  
	
	
	/*--------------------------------------------------------------------------
	function: countRowsFromViewmasterTable
		get the count of data from viewmaster table using IP.
	arguments: 
		ip, String type, represents the table device ip.
	returns:
		number of rows with this IP; 0 if none, on error or not connected.
  --------------------------------------------------------------------------*/
	public int countRowsFromViewmasterTable(String ip) {
		
		ResultSet rs = null;
		PreparedStatement prpst;
		
		if (nmsDbconnection.isConnected() == false) {
      return 0;
    }
		
		try {
				
			String SelectSQL = "select * from "+DbVMDeviceTable.Name+" where DEVICE_IP = ? ";
			prpst = sqlConnection.prepareStatement(SelectSQL,
							ResultSet.TYPE_SCROLL_INSENSITIVE, 
							ResultSet.CONCUR_READ_ONLY);
			prpst.setString(1, ip);
			rs = prpst.executeQuery();
			// executeQuery does not return null, so the else branch is not taken in practice; a
			// count of 0 comes from getRow().
			if (rs != null) {
				// Moving to the last row makes getRow() equal the row count. For example, 3
				// matching rows leave the cursor on row 3, so 3 is returned. With no rows, last()
				// fails to position and getRow() returns 0. This only works because the statement
				// is opened as scroll-insensitive.
				rs.first();
				rs.last();
				int rows = rs.getRow();
				return rows;
			} else {
				return 0;
			}
			
		} catch (SQLException e) {
	        e.printStackTrace();
	        return 0;
	    } finally {
	        closeResult(rs);
	    }
	}
	
	
	/*--------------------------------------------------------------------------
	function: removeIndex
		remove the row using Index.
	arguments: 
		index, int type, represents the device index.
	returns:
		none.
  --------------------------------------------------------------------------*/
	public void removeIndex(int index) {
		PreparedStatement prpst;
		
		try {
			// Runs without checking isConnected, and errors are only printed, so the caller gets
			// no sign of failure.
			String DeleteSQL = "delete from "+DbVMDeviceTable.Name+" where device_index = ? ";
			
			prpst = sqlConnection.prepareStatement(DeleteSQL);
			prpst.setInt(1, index);
			prpst.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/*--------------------------------------------------------------------------
	function: getDeviceIndex
		get the specific index using MAC address.
	arguments: 
		mac, String type, represents the device MAC address.
	returns:
		if return value >= 0, represents the device index for database.
		if return value < 0, represents some error or no such device.
  --------------------------------------------------------------------------*/
	public int getDeviceIndex(String mac) {
		
		ResultSet rs = null;
		PreparedStatement prpst;
		
		int deviceIndex = -1;
		
		if (nmsDbconnection.isConnected() == false) {
      return -1;
    }
		
		try {
			String SelectSQL = "select DEVICE_INDEX from "+DbVMDeviceTable.Name+" where DEVICE_MAC = ? ";
			prpst = sqlConnection.prepareStatement(SelectSQL);
			// Only the first row is used if several devices share the MAC. A null mac throws, the
			// exception is caught, and -1 is returned.
			prpst.setString(1, mac.toUpperCase());
			rs = prpst.executeQuery();
			if (rs.next()) {
				deviceIndex = rs.getInt(1);
			} else {
				deviceIndex = -1;
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
			deviceIndex = -1;
		} finally {
        	try {
            	if(rs != null) {
            		rs.close();
               	}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        }
		return deviceIndex;
	}
	
	/*--------------------------------------------------------------------------
	function: getDeviceAuth
		get the device auth status.
	arguments: 
		mac, String type, represents the device MAC address.
	returns:
		int, (device auth status from DB), -1-->get DB error
  --------------------------------------------------------------------------*/
	public int getDeviceAuth(String mac) {
		
		ResultSet rs = null;
		PreparedStatement prpst;
		
		int deviceAuth = -1;
		
		if (nmsDbconnection.isConnected() == false) {
      return -1;
    }
		
		try {
			String SelectSQL = "select AUTH_STATUS from "+DbVMDeviceTable.Name+" where DEVICE_MAC = ? ";
			prpst = sqlConnection.prepareStatement(SelectSQL);
			prpst.setString(1, mac.toUpperCase());
			rs = prpst.executeQuery();
			// When no row matches, the -1 initial value is returned, the same as for a database
			// error.
			if (rs.next()) {
				deviceAuth = rs.getInt(1);
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
        	try {
            	if(rs != null) {
            		rs.close();
               	}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        }
		return deviceAuth;
	}

	public String getDeviceAuthString(String mac) {
		
		ResultSet rs = null;
		PreparedStatement prpst;
		
		String deviceAuthString = "";
		
		if (nmsDbconnection.isConnected() == false) {
      		return "";
    	}
		
		try {
			String SelectSQL = "select AUTH_STRING from "+DbVMDeviceTable.Name+" where DEVICE_MAC = ? ";
			prpst = sqlConnection.prepareStatement(SelectSQL);
			prpst.setString(1, mac.toUpperCase());
			rs = prpst.executeQuery();
			// When no row matches or an error occurs, the result stays an empty string; the stored
			// value itself may also be null.
			if (rs.next()) {
				deviceAuthString = rs.getString(1);
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
        	try {
            	if(rs != null) {
            		rs.close();
               	}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        }
		return deviceAuthString;
	}


	public String getDeviceAddress(String mac) {
		ResultSet rs = null;
		PreparedStatement prpst;
		
		String address = null;
		
		if (nmsDbconnection.isConnected() == false) {
      return null;
    }
		
		try {
			String SelectSQL = "select DEVICE_IP from "+DbVMDeviceTable.Name+" where DEVICE_MAC = ? ";
			prpst = sqlConnection.prepareStatement(SelectSQL);
			prpst.setString(1, mac.toUpperCase());
			rs = prpst.executeQuery();
			if (rs.next()) {
				address = rs.getString(1);
			} else {
				address = null;
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
        	try {
            	if(rs != null) {
            		rs.close();
               	}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        }
		return address;
	}
	
	/*--------------------------------------------------------------------------
	function: getDeviceIndex
		get the specific index using IP and MAC address.
	arguments: 
			ip, String type, represents the device ip address.
			mac, String type, represents the device MAC address.
	returns:
		if return value >= 0, represents the device index for database.
		if return value < 0, represents some error or no such device.
  --------------------------------------------------------------------------*/
	public int getDeviceIndex(String ip, String mac) {
		  
		String    SQLString;
        ResultSet   rs = null;
        PreparedStatement selectCount;
    int deviceIndex = -1;
    
    // Check database server connect 
    if (nmsDbconnection.isConnected() == false) {
      return -1;
    }
    
    try {

      SQLString = "select DEVICE_INDEX from "+DbVMDeviceTable.Name+" where DEVICE_IP = ? and DEVICE_MAC = ? ";

      selectCount = sqlConnection.prepareStatement( SQLString );
			// The IP is trimmed and the MAC is trimmed and upper-cased, so padded or lower-case
			// input still matches stored rows.
			selectCount.setString(1, ip.trim());
			selectCount.setString(2, mac.toUpperCase().trim());

      rs = selectCount.executeQuery();
      
      if (rs.next()) {
        deviceIndex = rs.getInt(1);
      } 
       
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
    	try {
        	if(rs != null) {
        		rs.close();
           	}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }  
    
    return deviceIndex;	
	}
	

	/*--------------------------------------------------------------------------
		function: getByDeviceIndex
			get the device data using index id
		arguments: 
			idx, int type, represents the device index.
		returns:
			Vector of DEVICE_IP, DEVICE_MODEL and FIRMWARE_VER,
			null if not found, on error or not connected.
  --------------------------------------------------------------------------*/
	public Vector<String> getByDeviceIndex(int idx){
	
		Vector<String> v = new Vector<String>(); 
		String    SQLString;
        ResultSet rs = null;
        PreparedStatement prpst;
        

        if (nmsDbconnection.isConnected() == false) {
      return null;
    }
	
        try {

        	SQLString = "select DEVICE_IP, DEVICE_MODEL, FIRMWARE_VER from "+DbVMDeviceTable.Name+" where DEVICE_INDEX = ? ";
        	prpst = sqlConnection.prepareStatement(SQLString,
							ResultSet.TYPE_SCROLL_INSENSITIVE, 
							ResultSet.CONCUR_READ_ONLY);
	        prpst.setInt(1, idx);
        	rs = prpst.executeQuery();
        
        	// The order of the Vector's elements is fixed by the select list: IP, model, then
        	// firmware version.
        	if ( rs.next() ) {
	        	v.add(rs.getString(1)); // DEVICE_IP of DEVICE_INDEX
	        	v.add(rs.getString(2)); // DEVICE_MODEL of DEVICE_INDEX
	        	v.add(rs.getString(3)); // FIRMWARE_VER of DEVICE_INDEX
      		} else {
        		return null;
      		}

	    } catch (SQLException e) {
	        e.printStackTrace();
	        return null;
	    } finally {
	        closeResult(rs);
	    }

		return v;
	}
	
	
	/*--------------------------------------------------------------------------
	  function: getDeviceCount
	    Get device count.
	  arguments: 
		none
	  returns:
		integer, (count of devices), -1 on error or not connected
  --------------------------------------------------------------------------*/
	public int getDeviceCount(){
		  
		        ResultSet rs = null;
		        PreparedStatement ps2;
		        PreparedStatement selectCount;
		        
		        int deviceCount = 0;
		   
		   // Check database server connect 
		    if (nmsDbconnection.isConnected() == false) {
		      return -1;
		    }
		    
		    try {

		      // Takes an exclusive table lock before counting so that no other session can insert
		      // or delete rows while the count runs. The lock is released only when the
		      // connection's transaction ends, and no commit is issued in this method.
		      ps2 = sqlConnection.prepareStatement("LOCK table "+Name+" IN EXCLUSIVE MODE");
		      ps2.executeUpdate();
		      
		      String SelectSQL = "select COUNT(1) from "+DbVMDeviceTable.Name;
		      
		      selectCount = sqlConnection.prepareStatement( SelectSQL );

		        rs = selectCount.executeQuery();
		        
		        if (rs.next()) {
		          deviceCount = rs.getInt(1);
		        } else {
		        	deviceCount = -1;
		        }
		       
		    } catch (Exception ex) {
		      ex.printStackTrace();
		      deviceCount = -1;
		    } finally {
		    	try {
		        	if(rs != null) {
		        		rs.close();
		           	}
				} catch (Exception e) {
					e.printStackTrace();
				}
		    }
		    
		    return deviceCount;	
	}

	/*--------------------------------------------------------------------------
            function: getSnmpEnabledList
	    arguments: 
	    returns:
                Vector (of String), IPs of devices with SNMP enabled
  --------------------------------------------------------------------------*/
    public Vector getSnmpEnabledList() {
        ResultSet rs = null;
        PreparedStatement prpst;
        Vector devices = new Vector();

        // Unlike the other readers this does not check isConnected. On error the list gathered so
        // far is returned, possibly empty, never null.
        try {
            // The status column is cast to int so that a stored value such as '1' compares
            // numerically. The group by folds several rows that share an IP into one entry, so
            // each IP appears only once in the returned Vector.
            String SQLString = "select device_ip from "+DbVMDeviceTable.Name+" where CAST(snmp_status AS int) = 1 group by device_ip";
            
            prpst = sqlConnection.prepareStatement(SQLString);
            rs = prpst.executeQuery();
            
            while (rs.next()) {
                devices.addElement(rs.getString(1));
            }
            
        } catch (SQLException e) {
            e.printStackTrace();
        }finally {
	    	try {
	        	if(rs != null) {
	        		rs.close();
	           	}
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
        return devices;
    }
    
    public int updateAuthByMac(String mac, int auth, int auth_lock) {
		
		String sqlStatement;
        PreparedStatement prpst;
        ResultSet rs = null;
        int result = 0;

        if (mac == null) {
        	return -1;
        }

        if (nmsDbconnection.isConnected() == false) {
        	return -1;
        }
        
        try {
				
			sqlStatement = " update ";
            sqlStatement = sqlStatement + Name;
            sqlStatement = sqlStatement + " set ";
            sqlStatement = sqlStatement + "AUTH_STATUS = ?, AUTH_STRING = ? ";
            sqlStatement = sqlStatement + " where DEVICE_MAC = ? ";
            
            // Execute the statement
            prpst = sqlConnection.prepareStatement(sqlStatement);
            prpst.setInt(1, auth);
            // The lock flag is written into the AUTH_STRING column as its decimal text. For
            // example, auth_lock 1 is stored as "1".
            prpst.setString(2, String.valueOf(auth_lock));
            // The key is upper-cased and trimmed so that it matches how MACs are stored by
            // updateViewmasterTableByIP.
            prpst.setString(3, mac.toUpperCase().trim());
			
			result = prpst.executeUpdate();
        } catch (Exception ex) {
        	ex.printStackTrace();
            result = 0;
        } finally {
        	try {
            	if(rs != null) {
            		rs.close();
               	}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        }
        return result;
	}
	
}
