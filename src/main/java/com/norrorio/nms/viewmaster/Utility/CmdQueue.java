/*
 * Holds a first-in, first-out list of QCmd batches in a Vector. Callers append with CmdQueue_put,
 * read the head with CmdQueue_get_first and drop it with CmdQueue_remove_first. Timeout, ack and
 * update calls are passed on to every queued QCmd. element_number is kept alongside the Vector and
 * only put and remove_first change it. Only the ack and update methods are synchronized.
 */
package com.norrorio.nms.viewmaster.Utility;

import com.norrorio.nms.viewmaster.TLV2.TLVType2;

import java.util.Vector;

public class CmdQueue implements TLVType2 {
	 
	public CmdQueue() {
		cmd_queue = new Vector();
	}

	public void CmdQueue_put(QCmd cmd) {
		cmd_queue.addElement(cmd);
		element_number++;
		
	}
	
	public QCmd CmdQueue_get_first() {
		// Checking the counter returns null on an empty queue instead of letting get(0) throw.
		if(element_number == 0 )
			return null;
		QCmd q_cmd = (QCmd)cmd_queue.get(0);
		return q_cmd;
	}
	
	/**
	 * Passes the deadline to every queued batch, not only the head.
	 */
	public void CmdQueue_timeout(int msec) {
	    	QCmd q_cmd;
	    	for(int k=0;k< cmd_queue.size();k++) {
	    		q_cmd = (QCmd)cmd_queue.get(k);
	    		q_cmd.q_cmd_timeout(msec);
	    	}
	}
	
	public void CmdQueue_remove_first() {
		try {
		   QCmd q_cmd = (QCmd)cmd_queue.get(0);
		   // The head's timer is cancelled only when it has an existing temp file, which is
		   // deleted first.
		   if ((q_cmd.tmpFile != null) && (q_cmd.tmpFile.exists())) {
				  q_cmd.tmpFile.delete();
				  q_cmd.timeout.cancel();
		   }
		   cmd_queue.removeElementAt(0);
		   element_number--;
		   
		} catch(Exception ex) {
			// On an empty queue get(0) throws before the decrement, so the exception is printed
			// and element_number is left as it was.
			ex.printStackTrace();
			return;
		}
	}
	
	public synchronized void CmdQueue_Ack(String mac,int ack)
	{
		QCmd q_cmd;
    	// Each queued QCmd matches the MAC against its own elements, so one ack can reach several
    	// batches.
    	for(int k=0;k< cmd_queue.size();k++) {
    		    q_cmd = (QCmd)cmd_queue.get(k);
    			q_cmd.q_cmd_ack(mac,ack);
    		}
	}
	
	public synchronized void CmdQueue_Update_Cmd(String mac, int cmd){
		
		QCmd q_cmd;
    	for(int k=0;k< cmd_queue.size();k++) {
    		    q_cmd = (QCmd)cmd_queue.get(k);
    			q_cmd.q_cmd_update(mac,cmd);
    		}
    	
	}
	
	
	public void CmdQueue_show() {
    	QCmd q_cmd;
    	for(int k=0;k< cmd_queue.size();k++) {
    		q_cmd = (QCmd)cmd_queue.get(k);
    		System.out.println("-------------------------------------------------");
    		System.out.println("QCmd " + k);
    		q_cmd.show_q_cmd_list();
    		System.out.println("-------------------------------------------------");
    	}
		
	}
	
	
	public Vector cmd_queue;
	public int element_number = 0;
}
