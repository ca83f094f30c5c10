/*
 * Sends one command datagram to port 54032 of a device from a socket bound in the constructor,
 * then waits for a reply made of TLV records and acts on the type of the reply's third record.
 * Each constructor stores the target, timeout and command bytes and binds the socket. The one
 * taking an AllDevicePanel supplies the device table and command queue used by the upgrade,
 * backup, restore and SFP replies. The one taking a TLVServer supplies the server used by the
 * reboot, auth and IP-change replies. run() handles one reply, except that file data chunks keep
 * it receiving and, when an ack is needed, timeouts re-send the command up to three times. It
 * closes the socket when it leaves, except when noReceive makes it return right after sending.
 */
package com.norrorio.nms.viewmaster;

import com.norrorio.nms.daemon.TLVServer;
import com.norrorio.nms.map.AllDevicePanel;
import com.norrorio.nms.viewmaster.TLV2.TLV2;
import com.norrorio.nms.viewmaster.TLV2.TLVChain2;
import com.norrorio.nms.viewmaster.TLV2.TLVType2;
import com.norrorio.nms.viewmaster.Utility.Utility;
import com.norrorio.nms.viewmaster.vmtable.VMTable;
import com.norrorio.nms.viewmaster.vmtable.VMTableModel;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Random;
import java.util.Vector;

/**
 * Runnable, so run() does the whole send-and-receive exchange on whatever thread is given this
 * object.
 */
public class UDPThread implements Runnable, TLVType2 {

	    /**
	     * Destination port for every command that run() sends; the source port is chosen in the
	     * constructors.
	     */
	    int udp_port = 54032;
	    DatagramSocket UDPskt;
	    Vector ip_list = new Vector();

	    InetAddress dst_addr ;
	    InetAddress src_add;
	    InetAddress target_addr;
	    int timeout;
	    byte[] cmd_buff;
	    AllDevicePanel mf = null;
	    TLVServer tlvServ = null;
	    /**
	     * Counts receive timeouts for this instance; when it reaches 3, run() closes the socket,
	     * sets it back to 0 and returns.
	     */
	    int resend = 0;
	    /**
	     * When true, run() sends the command once and returns at once, without waiting for a reply
	     * and without closing the socket.
	     */
	    public boolean noReceive = false;
	    /**
	     * A receive timeout re-sends the command only when this is true; otherwise the first
	     * timeout ends run().
	     */
	    boolean needAck = false;

	    /**
	     * Index of the last file data chunk accepted, so that a chunk the device sends twice is
	     * dropped instead of appended twice; starts at -1.
	     */
	    int last_index = -1;
	    /**
	     * Old IP passed to the TLV server after an IP-change reply; only the TLVServer constructor
	     * sets it.
	     */
	    String origIP = ""; 
	    
	    /**
	     * Sent as the integer value of the first record in the reboot notices to clients.
	     */
	    public int device_idx = 0; 


	    /**
	     * The table and its model are set only by the panel constructor. The reply cases that find
	     * a row by MAC in column 2 and write a status into column 6 need them.
	     */
	    VMTableModel	table_model;
	    VMTable			dev_table;

	    /**
	     * Collects the string value of each accepted file data chunk, in order of arrival.
	     */
	    StringBuffer diagBuffer = new StringBuffer();


	    public void run() {
	        // Holds 1024 bytes; by DatagramPacket rules, a longer reply is cut to this size.
	        byte[] rcv_buff = new byte[1024];
	        DatagramPacket packet;
	        DatagramPacket send_packet;
	        TLVChain2 newTLVChain;
	        TLV2 tlv;
	        String cmd_header = "";

	        String dev_model = "";
	        String dev_mac = "";
	        String dev_ip = "";
	        String dev_mask = "";
	        int dev_opmode = 0;
	        int dhcp_enable = 0;

	        // Replaced by the result of parseTLVFromByte on every reply, so the starting argument
	        // 10 only matters if no reply is parsed.
	        newTLVChain = new TLVChain2(10);

	        // While true, each pass of the inner loop sends the command before receiving; the file
	        // data case sets it false so later chunks are received without asking again.
	        boolean continuing = true;

	        while (true) {
	            try {
	                // one reply is handled; file data chunks keep the receive loop going
	                while (true) {
	                    if (continuing) {
	                        send_packet = new DatagramPacket(cmd_buff, cmd_buff.length, dst_addr, udp_port);
	                        UDPskt.send(send_packet);
	                        send_packet.setLength(cmd_buff.length);
	                    }

	                    if (noReceive) {
	                        return;
	                    }

	                    // create UDP packet for receiving
	                    packet = new DatagramPacket(rcv_buff, rcv_buff.length);
	                    // setSoTimeout is in milliseconds, and 0 means wait without limit, so with
	                    // timeout 0 the receive never ends in a timeout.
	                    UDPskt.setSoTimeout(timeout);
	                    UDPskt.receive(packet);
	                    // Only the first getLength() bytes are parsed, so bytes left in rcv_buff
	                    // by an earlier, longer reply are ignored.
	                    newTLVChain = newTLVChain.parseTLVFromByte(rcv_buff, packet.getLength());
	                    // The record at index 2 names the reply type; in most cases the record at
	                    // index 3 holds the device MAC, which Utility.getMACString turns into
	                    // text.
	                    tlv = (TLV2) newTLVChain.get(2);

	                    switch (tlv.getType()) {

	                    // Reboot ack: tells every client of the TLV server with a chain of a 2102
	                    // record holding device_idx and a 2013 record holding the MAC, then adds a
	                    // reboot task for that MAC. Errors there are printed, not thrown, so the
	                    // reply still ends the run normally.
	                    case 1042:
	                        System.out.println("TLV_REBOOT_ACK");
	                        tlv = (TLV2) newTLVChain.get(3);
	                        String s = Utility.getMACString(tlv.getValue());
	                        System.out.println("mac= " + s);
	                        dev_mac = new String(s);

	                        try {
	                            TLV2 tlv2 = new TLV2();
	                            TLVChain2 tlvChain = new TLVChain2();
	                            tlv2.setType(2102);
	                            tlv2.setValueInt(device_idx);
	                            tlvChain.add(tlv2);
	                            tlv2 = new TLV2();
	                            tlv2.setType(2013);
	                            tlv2.setValueString(dev_mac);
	                            tlvChain.add(tlv2);
	                            tlvServ.notifyAllClient(tlvChain);
	                            tlvServ.addRebootTask(dev_mac);
	                        }
	                        catch (Exception e9) {
	                            e9.printStackTrace();
	                        }

	                        continuing = false;
	                        break;
	                    // Reboot failed: the same notice as 1042, but the first record has type
	                    // 2104 and no reboot task is added.
	                    case 1046:
	                        System.out.println("TLV_REBOOT_FAILED!");
	                        tlv = (TLV2) newTLVChain.get(3);
	                        s = Utility.getMACString(tlv.getValue());
	                        System.out.println("mac= " + s);
	                        dev_mac = new String(s);

	                        try {
	                            TLV2 tlv2 = new TLV2();
	                            TLVChain2 tlvChain = new TLVChain2();
	                            tlv2.setType(2104);
	                            tlv2.setValueInt(device_idx);
	                            tlvChain.add(tlv2);
	                            tlv2 = new TLV2();
	                            tlv2.setType(2013);
	                            tlv2.setValueString(dev_mac);
	                            tlvChain.add(tlv2);
	                            tlvServ.notifyAllClient(tlvChain);
	                        }
	                        catch (Exception e9) {
	                            e9.printStackTrace();
	                        }
	                        break;

	                    // File data: record 0 holds the chunk index, record 1 a MAC, record 2 the
	                    // text. Example: chunks with indexes 3, 3, 0 arrive. The first 3 is
	                    // appended and stops re-sends, the repeated 3 is dropped, and 0 is
	                    // appended and ends the run. A repeated chunk arriving while continuing is
	                    // still true makes the command go out again.
	                    case 1201:
	                        System.err.println("TLV_FILE_DATA");

	                        tlv = (TLV2) newTLVChain.get(0);
	                        if (tlv.getValueInt() == last_index)
	                            continue;
	                        else
	                            last_index = tlv.getValueInt();

	                        tlv = (TLV2) newTLVChain.get(1);
	                        s = Utility.getMACString(tlv.getValue());

	                        tlv = (TLV2) newTLVChain.get(2);
	                        diagBuffer.append(tlv.getValueString());

	                        // an index of 0 marks the last chunk
	                        tlv = (TLV2) newTLVChain.get(0);
	                        if (tlv.getValueInt() == 0)
	                            break;
	                        continuing = false;
	                        continue;

	                    // SFP OK: the text of record 2 has its spaces turned into line breaks and
	                    // ",SFP OK !" added. Column 6 grows to 6 px per character only when it is
	                    // narrower (25 characters gives 150 px). The first row whose trimmed
	                    // column 2 equals the MAC gets the text and three times the table row
	                    // height, so the lines show.
	                    case 1095:
	                        dev_table.showHorScroll(true);

	                        tlv = (TLV2) newTLVChain.get(3);
	                        s = Utility.getMACString(tlv.getValue());
	                        dev_mac = new String(s);

	                        tlv = (TLV2) newTLVChain.get(2);
	                        String SFPOkResult = tlv.getValueString();
	                        SFPOkResult = SFPOkResult.replace(' ', '\n');
	                        SFPOkResult = new String(SFPOkResult + ",SFP OK !");
	                        if(dev_table.getColumnWidth(6) < SFPOkResult.length() * 6){
	                            dev_table.setColumnWidth(6, SFPOkResult.length() * 6);
	                        }

	                        for (int i = 0; i < table_model.getRowCount(); ++i) {
	                            if (table_model.getValueAt(i, 2).toString().trim().equals(dev_mac)) {
	                                table_model.setValueAt(SFPOkResult, i, 6);
	                                dev_table.setRowHeight(i, dev_table.getRowHeight()*3);

	                                break;
	                            }
	                        }

	                        break;
	                    // SFP failed: like 1095 but without the suffix, and the horizontal scroll
	                    // bar is shown only above 200 px, that is from 34 characters (34 × 6 =
	                    // 204).
	                    case 1096:
	                        tlv = (TLV2) newTLVChain.get(3);


	                        s = Utility.getMACString(tlv.getValue());
	                        dev_mac = new String(s);

	                        tlv = (TLV2) newTLVChain.get(2);
	                        String SFPFailResult = tlv.getValueString();
	                        SFPFailResult = SFPFailResult.replace(' ', '\n');
	                        if(SFPFailResult.length() * 6 > 200){
	                            dev_table.showHorScroll(true);
	                        }
	                        if(dev_table.getColumnWidth(6) < SFPFailResult.length() * 6){
	                            dev_table.setColumnWidth(6, SFPFailResult.length() * 6);
	                        }

	                        for (int i = 0; i < table_model.getRowCount(); ++i) {
	                            if (table_model.getValueAt(i, 2).toString().trim().equals(dev_mac)) {
	                                table_model.setValueAt(SFPFailResult, i, 6);
	                                dev_table.setRowHeight(i, dev_table.getRowHeight()*3);
	                                break;
	                            }
	                        }
	                        break;
	                    // The first row with this MAC shows "waiting for reboot". The MAC's queued
	                    // command is acked with 1, the panel fetches from the queue, and
	                    // doFwAckReboot is called with 1.
	                    case 1032:
	                        tlv = (TLV2) newTLVChain.get(3);
	                        s = Utility.getMACString(tlv.getValue());
	                        dev_mac = new String(s);

	                        for (int i = 0; i < table_model.getRowCount(); ++i) {
	                            if (table_model.getValueAt(i, 2).toString().trim().equals(dev_mac)) {
	                                table_model.setValueAt("waiting for reboot", i, 6);
	                                break;
	                            }
	                        }

	                        AllDevicePanel.cmd_queue.CmdQueue_Ack(dev_mac, 1);
	                        mf.fetchFromCmdQueue();

	                        mf.doFwAckReboot(1);

	                        break;

	                    // Types 1027, 1112 and 1113 do nothing more, yet still count as the
	                    // handled reply that ends the run.
	                    case 1027:
	                        break;

	                    // Auth OK and auth failed pass the MAC to doViewMasterUpdateLockStatus,
	                    // with 2 for OK and -1 for failed.
	                    case 1223:
	                        System.out.println("TLV_AHTH_CHECK_OK!");
	                        tlv = (TLV2) newTLVChain.get(3);
	                        s = Utility.getMACString(tlv.getValue());
	                        System.out.println("mac= " + s);
	                        dev_mac = new String(s);

	                        tlvServ.doViewMasterUpdateLockStatus(dev_mac, 2); 

	                        break;	  
	                    case 1224:
	                        System.out.println("TLV_AUTH_CHECK_FAILED!");
	                        tlv = (TLV2) newTLVChain.get(3);
	                        s = Utility.getMACString(tlv.getValue());
	                        System.out.println("mac= " + s);
	                        dev_mac = new String(s);

	                        tlvServ.doViewMasterUpdateLockStatus(dev_mac, -1); 

	                        break;	  

	                    // IP change: MAC from record 3, IP from record 4, mask from record 5.
	                    // Records 6 and 7 are read only when the chain is long enough, so a
	                    // six-record reply does not index past the end. The server receives the
	                    // trimmed MAC, IP and mask plus origIP. The call is skipped when tlvServ
	                    // is null, as it is under the panel constructor.
	                    case 1012:
	                        tlv = (TLV2) newTLVChain.get(3);
	                        s = Utility.getMACString(tlv.getValue());
	                        dev_mac = new String(s);

	                        // ip
	                        tlv = (TLV2) newTLVChain.get(4);
	                        s = Utility.getIPString(tlv.getValue());
	                        dev_ip = new String(s);

	                        // netmask
	                        tlv = (TLV2) newTLVChain.get(5);
	                        s = Utility.getIPString(tlv.getValue());
	                        dev_mask = new String(s);

	                        if (newTLVChain.size() >= 7) {
	                            // default router IP
	                            tlv = (TLV2) newTLVChain.get(6);
	                            s = Utility.getIPString(tlv.getValue());
	                        }

	                        if (newTLVChain.size() >= 8) {
	                            // default IP flag
	                            tlv = (TLV2) newTLVChain.get(7);
	                            if (tlv.getType() == 1014)
	                                dhcp_enable = 1;
	                        }

	                        // TLVServer do update after change ip
	                        if (tlvServ != null)
	                            tlvServ.doUpdateAfterChangeIP(dev_mac.trim(), dev_ip.trim(), origIP, dev_mask.trim());

	                        break;

	                    // Clears column 6 of the first row whose column 2 equals the MAC without
	                    // trimming, so a cell with spaces around the MAC is not matched. It then
	                    // sets the MAC's queued command to 1021 and fetches from the queue.
	                    case 1029:
	                        tlv = (TLV2) newTLVChain.get(3);
	                        s = Utility.getMACString(tlv.getValue());
	                        dev_mac = new String(s);

	                        for (int i = 0; i < table_model.getRowCount(); ++i) {
	                            if (table_model.getValueAt(i, 2).toString().equals(dev_mac)) {
	                                table_model.setValueAt("", i, 6);
	                                break;
	                            }
	                        }

	                        AllDevicePanel.cmd_queue.CmdQueue_Update_Cmd(dev_mac, 1021);
	                        mf.fetchFromCmdQueue();

	                        break;

	                    // Handled like 1032: "waiting for reboot", ack 1, fetch, doFwAckReboot(1).
	                    case 1036:
	                        tlv = (TLV2) newTLVChain.get(3);
	                        s = Utility.getMACString(tlv.getValue());
	                        dev_mac = new String(s);

	                        for (int i = 0; i < table_model.getRowCount(); ++i) {
	                            if (table_model.getValueAt(i, 2).toString().trim().equals(dev_mac)) {
	                                table_model.setValueAt("waiting for reboot", i, 6);
	                                break;
	                            }
	                        }

	                        AllDevicePanel.cmd_queue.CmdQueue_Ack(dev_mac,1);
	                        mf.fetchFromCmdQueue();

	                        mf.doFwAckReboot(1);
	                        break;

	                    // Having no break, this loop writes "upgrade failed" into every row with
	                    // this MAC, not just the first. It then acks with 2, fetches and calls
	                    // doFwAckReboot(1).
	                    case 1033:
	                        tlv = (TLV2) newTLVChain.get(3);
	                        s = Utility.getMACString(tlv.getValue());
	                        dev_mac = new String(s);

	                        for (int i = 0; i < table_model.getRowCount(); ++i) {
	                            if (table_model.getValueAt(i, 2).toString().trim().equals(dev_mac)) {
	                                table_model.setValueAt("upgrade failed", i, 6);
	                            }
	                        }

	                        AllDevicePanel.cmd_queue.CmdQueue_Ack(dev_mac,2);
	                        mf.fetchFromCmdQueue();

	                        mf.doFwAckReboot(1);
	                        break; 

	                    // Same as 1033, except that only the first matching row is updated.
	                    case 1037:
	                        tlv = (TLV2) newTLVChain.get(3);
	                        s = Utility.getMACString(tlv.getValue());
	                        dev_mac = new String(s);

	                        for (int i = 0; i < table_model.getRowCount(); ++i) {
	                            if (table_model.getValueAt(i, 2).toString().trim().equals(dev_mac)) {
	                                table_model.setValueAt("upgrade failed", i, 6);
	                                break;
	                            }
	                        }

	                        AllDevicePanel.cmd_queue.CmdQueue_Ack(dev_mac, 2);
	                        mf.fetchFromCmdQueue();
	                        mf.doFwAckReboot(1);
	                        break;

	                    // Backup OK: record 2 is the printed message. Record 3 is either a 4-byte
	                    // IP or a 6-byte MAC; whichever of dev_ip and dev_mac is not read keeps
	                    // its earlier value, "" at the start of a run. A row matches on MAC in
	                    // column 2 or on IP in column 3. The ack uses that row's own MAC, so a
	                    // reply that gives only an IP still acks by MAC. No fetch from the queue
	                    // follows.
	                    case 1022:
	                        tlv = (TLV2) newTLVChain.get(2);
	                        s = tlv.getValueString();

	                        System.out.println("TLV_CFG_FILE_BACKUP_OK: " + s);

	                        // the device is identified either by IP (4 bytes) or by MAC (6 bytes)
	                        tlv = (TLV2) newTLVChain.get(3);

	                        if(tlv.getValue().length == 4 ) {
	                            s = Utility.getIPString(tlv.getValue());
	                            System.out.println("(TLV_CFG_FILE_BACKUP_OK) ip= " + s);
	                            dev_ip  = new String(s);
	                        }

	                        if(tlv.getValue().length == 6 ) {
	                            s = Utility.getMACString(tlv.getValue());
	                            System.out.println("(TLV_CFG_FILE_BACKUP_OK) mac= " + s);
	                            dev_mac = new String(s);
	                        }

	                        for(int i = 0; i < table_model.getRowCount(); i++) {
	                            if(table_model.getValueAt(i, 2).toString().trim().equals(dev_mac) || table_model.getValueAt(i, 3).toString().trim().equals(dev_ip)) {
	                                AllDevicePanel.cmd_queue.CmdQueue_Ack(table_model.getValueAt(i, 2).toString().trim(), 1);
	                                table_model.setValueAt("backup OK", i, 6);
	                                break;
	                            }
	                        } 
	                        break;

	                    // Restore failed: marks the first matching row and passes the type to
	                    // doConfigAckCheckHandler; the queue is not acked.
	                    case 1026:
	                        tlv = (TLV2) newTLVChain.get(3);
	                        s = Utility.getMACString(tlv.getValue());
	                        dev_mac = new String(s);

	                        for (int i = 0; i < table_model.getRowCount(); ++i) {

	                            if (table_model.getValueAt(i, 2).toString().trim().equals(dev_mac)) {
	                                table_model.setValueAt("restore failed", i, 6);
	                                break;
	                            }
	                        }

	                        mf.doConfigAckCheckHandler(1026);

	                        break;

	                    // Restore OK: marks the row, acks with 1, fetches, passes the type to
	                    // doConfigAckCheckHandler, then calls doFwAckReboot with 0 rather than the
	                    // 1 used by the upgrade replies.
	                    case 1025:
	                        tlv = (TLV2) newTLVChain.get(3);
	                        s = Utility.getMACString(tlv.getValue());
	                        System.out.println("TLV_CFG_FILE_RESTORE_OK mac= " + s);
	                        dev_mac = new String(s);

	                        for (int i = 0; i < table_model.getRowCount(); ++i) {

	                            if (table_model.getValueAt(i, 2).toString().trim().equals(dev_mac)) {
	                                table_model.setValueAt("restore OK", i, 6);
	                                break;
	                            }
	                        }

	                        AllDevicePanel.cmd_queue.CmdQueue_Ack(dev_mac,1);
	                        mf.fetchFromCmdQueue();

	                        mf.doConfigAckCheckHandler(1025);

	                        mf.doFwAckReboot(0);
	                        break;

	                    case 1200:
	                        System.err.println("TLV_FILE_DOWNLOAD");
	                        break;

	                    case 1114:
	                        System.err.println("TLV_SELF_TEST_NOT_SUPPORT");

	                        break;

	                    case 1112:
	                        break;

	                    case 1113:
	                        break;

	                    // Any other type is printed with its sender's address and ends the run
	                    // like a handled reply.
	                    default:
	                        System.err.println("Unknown command (" + tlv.getType()
	                                + ")" + " form "
	                                + packet.getAddress().toString());
	                        break;
	                    }		// switch
	                    // After a handled reply, the break leaves the inner loop; the code after
	                    // the try then closes the socket and returns.
	                    packet.setLength(rcv_buff.length);
	                    break;
	                }
	            } catch (InterruptedIOException e3) {
	                // Example with needAck: send, timeout (resend 1), send, timeout (resend 2),
	                // send, timeout (resend 3), then close and return. The command goes out at
	                // most three times.
	                if (needAck) {
	                    System.out.println("no response, re-send command");

	                    resend++;

	                    // give up after three attempts
	                    if (resend >= 3) {

	                        System.out.println("scoket receive timeout...");
	                        resend = 0;
	                        UDPskt.close();
	                        return;
	                    }
	                    // re-send the command
	                    if (timeout != 0) {
	                        // Disconnects, then re-enters the loop, which sends again only while
	                        // continuing is true; during a file transfer it only waits again.
	                        UDPskt.disconnect();
	                        continue;
	                    }
	                }
	                // Without needAck, or with timeout 0, a timeout is printed and the run ends
	                // below.
	                e3.printStackTrace();
	            } catch (IOException e) {
	                // Any other I/O failure on send or receive ends the run after closing the
	                // socket.
	                e.printStackTrace();
	                UDPskt.close();
	            } // catch

	            UDPskt.close();
	            return;
	        }

	    }   // run

	    /**
	     * 
	     * @param t
	     *                int
	     * @param src
	     *                InetAddress
	     * @param dst
	     *                InetAddress
	     * @param buff
	     *                byte[]
	     * @param allDevicePanel
	     *                AllDevicePanel
	     * @param target
	     *                InetAddress
	     * @param seed
	     *                int
	     * @param need_ack
	     *                boolean
	     */
	    public UDPThread(int t, InetAddress src, InetAddress dst, byte buff[], AllDevicePanel allDevicePanel,
		    InetAddress target, int seed, boolean need_ack) {
			// Stores the arguments and binds the socket. With a null allDevicePanel, mf and both
			// table fields stay null, so only replies that need neither can be handled.
			int i = 0;
			int scck_cnt = 0;
			int socket_no = 0;
			Random r;
			
			timeout = t;
			target_addr = target;
			src_add = src;
			dst_addr = dst;
			cmd_buff = buff;
			
			if (allDevicePanel != null){
				mf = allDevicePanel;
				table_model = allDevicePanel.jAllDeviceTableModel;
				dev_table = allDevicePanel.jAllDeviceTable;
			}
			needAck = need_ack;
			// With no source address, the socket takes any free local port. Otherwise the first
			// try is 2000 + seed (seed 7 gives 2007), or 3000 to 3499 from system_random when seed
			// is 0.
			while (true) {
			    try {
					if (src_add == null)
					    UDPskt = new DatagramSocket();
					else {
					    // after a failed bind, derive the next port from the previous one
					    if (scck_cnt != 0) {
							// A Random seeded with the port that just failed gives a port from
							// 4000 to 4999; because a seeded Random repeats its sequence, the same
							// failed port always leads to the same next port.
							r = new Random(scck_cnt);
							socket_no = 4000 + r.nextInt(1000);
							scck_cnt = 0;
					    } else {
							if (seed != 0)
							    socket_no = 2000 + seed;
							else
							    socket_no = 3000 + AllDevicePanel.system_random.nextInt(500);
					    }
	
					    UDPskt = new DatagramSocket(socket_no, src_add);
					}
					break;
			    } catch (IOException ioe) {
					ioe.printStackTrace();
	
					// Stops when the exception text begins with "Address already in use"; other
					// I/O errors retry, up to 10000 tries in all.
					if (ioe.toString().indexOf("Address already in use") == 0)
					    break;
	
					scck_cnt = socket_no;
					if (++i >= 10000)
					    break;
			    } catch (Exception e) {
					e.printStackTrace();
					break;
			    } // catch
			}	// while
			return;
	
	    }
	    
	    
	    /**
	     * 
	     * @param t
	     *                int
	     * @param src
	     *                InetAddress
	     * @param dst
	     *                InetAddress
	     * @param buff
	     *                byte[]
	     * @param tServ
	     *                TLVServer
	     * @param target
	     *                InetAddress
	     * @param oldIP
	     *                String
	     * @param need_ack
	     *                boolean
	     */
	    public UDPThread(int t, InetAddress src, InetAddress dst, byte buff[], TLVServer tServ,
		    InetAddress target, String oldIP, boolean need_ack) {
			// Stores the arguments and origIP, sets tlvServ and leaves the panel and table fields
			// null, so run() can handle only replies that use the server or no state.
			int i = 0;
			int scck_cnt = 0;
			int socket_no = 0;
			// Fixed at 100, so the first bind on a source address is always port 2100; later tries
			// follow the 4000 to 4999 rule.
			int r_seed = 100;
			Random r;
			
			timeout = t;
			target_addr = target;
			src_add = src;
			dst_addr = dst;
			cmd_buff = buff;
			mf = null;
			table_model = null;
			
			dev_table = null;
			tlvServ = tServ;
			origIP = oldIP;
			
			needAck = need_ack;
			while (true) {
			    try {
					if (src_add == null)
					    UDPskt = new DatagramSocket();
					else {
					    // after a failed bind, derive the next port from the previous one
					    if (scck_cnt != 0) {
							r = new Random(scck_cnt);
							socket_no = 4000 + r.nextInt(1000);
							scck_cnt = 0;
					    } else {
							if (r_seed != 0)
							    socket_no = 2000 + r_seed;
							else
							    socket_no = 3000 + AllDevicePanel.system_random.nextInt(500);
					    }
	
					    UDPskt = new DatagramSocket(socket_no, src_add);
					}
					
					break;
			    } catch (IOException ioe) {
					ioe.printStackTrace();
					if (ioe.toString().indexOf("Address already in use") == 0){
					    break;
					}
	
					scck_cnt = socket_no;
					if (++i >= 10000)
					    break;
			    } catch (Exception e) {
					e.printStackTrace();
					break;
			    } // catch
			}	// while
			return;
	
	    }
}

// class UDPThread
