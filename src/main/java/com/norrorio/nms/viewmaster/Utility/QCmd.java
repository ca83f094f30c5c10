/*
 * A command batch aimed at several devices, with one QCmdElement per device in q_cmd_list.
 * Elements are added with q_cmd_put. Ack, update and remove find them by MAC, and running state
 * finds them by IP. q_cmd_timeout marks sent elements that are still unacked after a deadline as
 * failed. cmd_count follows the list size through put and remove.
 */
package com.norrorio.nms.viewmaster.Utility;

import java.io.File;
import java.util.Date;
import java.util.Timer;
import java.util.Vector;

public class QCmd {
	 
	 public Vector q_cmd_list = new Vector();
	 public int cmdType;
	 public File tmpFile;
	 public int cmd_count = 0;
	 /**
	  * A cancelled java.util.Timer cannot schedule again; q_cmd_ack and CmdQueue_remove_first both
	  * cancel it.
	  */
	 public Timer timeout  = new Timer(); 
	    
	public void q_cmd_put(int model,int cmdType, String mac, String ip, String mask, File tmpFile) {
	
		QCmdElement q_cmd_element = new QCmdElement();
		q_cmd_element.model = model;
		q_cmd_element.ack = 0;
        // Switch and both wifi models start unsent; any other model counts as sent from creation
        // for q_cmd_all_sent and q_cmd_timeout.
        switch(model) {
        case WModelType.MODEL_SWITCH:
        case WModelType.MODEL_WIFI1:
        case WModelType.MODEL_WIFI2:
            q_cmd_element.sent = false;
            break;
        default:
        	q_cmd_element.sent = true;
        }
        q_cmd_element.running = false;
		// new String throws NullPointerException if mac, ip or mask is null.
		q_cmd_element.device_mac = new String(mac);
		q_cmd_element.device_ip = new String(ip);
		q_cmd_element.device_mask = new String(mask);
		q_cmd_element.cmd_type = cmdType;
		q_cmd_element.model = model;
		q_cmd_element.localFile = tmpFile;
		q_cmd_list.addElement(q_cmd_element);
		cmd_count++;
	}
	
	public void q_cmd_remove(String mac) {
		
		// Only the first element whose trimmed MAC equals mac is removed, and the break right
		// after removeElementAt stops the loop from running on shifted indexes.
		for(int i=0;i< q_cmd_list.size();i++) {
			QCmdElement q_cmd = (QCmdElement)q_cmd_list.get(i);
			if(q_cmd.device_mac.trim().compareTo(mac)== 0)
			{
				q_cmd_list.removeElementAt(i);
				cmd_count--;
				break;
			}
		}
				
		}
	
	/**
	 * Returns true for an empty list.
	 */
	public boolean q_cmd_all_sent() {
		for(int i=0;i< q_cmd_list.size();i++) {
			QCmdElement q_cmd = (QCmdElement)q_cmd_list.get(i);
			if(q_cmd.sent == true)
			  continue;
			else
			 return false;
		}
	  return true;		
	}
	
	public void q_cmd_ack(String mac,int state) {
		for(int i=0;i< q_cmd_list.size();i++) {
			QCmdElement q_cmd = (QCmdElement)q_cmd_list.get(i);
		   	 // The element MAC is trimmed but the argument is not, so mac must come without
		   	 // surrounding spaces; only the first match is updated.
		   	 if(q_cmd.device_mac.trim().compareTo(mac) == 0)
		   	{
		    	 q_cmd.ack = state;
		    	 break;
			}
		}
		// The timer stops once no element is left at QCmdNonACK, so success and failure both count
		// as answered.
		if(non_ack() == 0)
			timeout.cancel();
	}
   
	public void q_cmd_update(String mac, int cmd) {
		
		System.err.println("q_cmd_update: cmd "+cmd + " mac " + mac);
		
		for(int i=0;i< q_cmd_list.size();i++) {
			QCmdElement q_cmd = (QCmdElement)q_cmd_list.get(i);
		   	 // Unlike ack and remove, this compares the MAC without trimming.
		   	 if(q_cmd.device_mac.compareTo(mac) == 0)
		   	{
		    	 q_cmd.cmd_type = cmd;
		    	 return;
			}
		}
		
		System.err.println("q_cmd_update: Cannot find cmd "+cmd + " to update");
		
	}
    
	public void q_cmd_running_done(String ip, boolean running){
		for(int i=0;i< q_cmd_list.size();i++) {
			QCmdElement q_cmd = (QCmdElement)q_cmd_list.get(i);
		   	 // Every element with this IP is updated, not only the first one.
		   	 if(q_cmd.device_ip.trim().compareTo(ip) == 0)
		   	{
		    	 q_cmd.running = running;
			}
		}	
	}
	
	/**
	 * Returns true for an empty list.
	 */
	public boolean all_running(){
		for(int i=0;i< q_cmd_list.size();i++) {
			QCmdElement q_cmd = (QCmdElement)q_cmd_list.get(i);
		   	 if(q_cmd.running == false)
		   	{
				return false;
			}
		}
		return true;
	}	
	
	/**
	 * For example, ack values 0, 1, 0 give 2.
	 */
	public int non_ack() {
		QCmdElement q_cmd_element;
	    int count =0;
	    for(int i=0;i<q_cmd_list.size();i++) {
	         q_cmd_element = (QCmdElement)q_cmd_list.get(i);
	    	if(q_cmd_element.ack == QCmdElement.QCmdNonACK)
	    		  count++;
	    }
	    return count; 	    	  
		}	
	 
	 /**
	  * Only elements that are sent and still unacked are checked, and each needs a non-null time.
	  * All are measured against one currentTime snapshot: an element stamped 1000 ms ago with
	  * timeout_msecs 500 becomes QCmdFailed.
	  */
	 public void q_cmd_timeout(int timeout_msecs) {
		 Date currentTime = new Date();
		 for(int i=0;i<q_cmd_list.size();i++){
			 QCmdElement elem =(QCmdElement)q_cmd_list.get(i);
			 if(elem.sent == false)
				 continue;
			 if(elem != null && elem.sent == true) {
				if(elem.ack != QCmdElement.QCmdNonACK)
					continue;
				if(currentTime.getTime() - elem.time.getTime() >timeout_msecs) {
					System.out.println("Timeout QCmdElement...\n");
		             elem.ack = QCmdElement.QCmdFailed;
				}
			}
		 }
		 
	 }
	 
	 public void show_q_cmd_list() {
		QCmdElement q_cmd ;
		for(int i=0; i< q_cmd_list.size();i++) {
			q_cmd = (QCmdElement)q_cmd_list.get(i);
			System.out.println("---------------------------------");
			System.out.println("QCmdElement  " + i);
			System.out.println("mac = " + q_cmd.device_mac);
			System.out.println("ip = " + q_cmd.device_ip);
			System.out.println("ack = " + q_cmd.ack);
			System.out.println("sent = " + q_cmd.sent);
			// Prints null if an element has no local file.
			System.out.println("file = " + (q_cmd.localFile == null ? null : q_cmd.localFile.getName()));
			System.out.println("---------------------------------");
		}
	}
}
