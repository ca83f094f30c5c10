/*
 * Broadcasts a TLV discovery request over a UDP socket about once per second and turns each reply
 * into a row of the DiscoveryFrame's device table until the search window runs out. run drives
 * everything: it sets OSName, loops on a receive with a 100 ms timeout, calls sendCmd whenever
 * another whole second has passed, and parses each reply with TLVChain2 before handing the fields
 * to add_to_table. The frame's time, device_count, device_count_pre, labels and thread_vector are
 * state shared with run. The search ends when the window closes with no new devices, or when a
 * receive fails while the thread is interrupted, and the thread then removes itself from
 * thread_vector and closes the socket.
 */
package com.norrorio.nms.viewmaster;

import com.norrorio.nms.viewmaster.TLV2.TLV2;
import com.norrorio.nms.viewmaster.TLV2.TLVChain2;
import com.norrorio.nms.viewmaster.TLV2.TLVType2;
import com.norrorio.nms.viewmaster.Utility.KByteArrayOutputStream;
import com.norrorio.nms.viewmaster.Utility.Utility;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Date;

public class DiscoveryThread implements Runnable,TLVType2 {
  /**
   * Destination of the last request, kept between sends, so in layer-2 mode on systems other than
   * Linux the first address chosen is reused.
   */
  InetAddress dst_addr;
  private Date now;
  DiscoveryFrame df;
  /**
   * Upper bound for search_count; the loop in run stops as soon as an extension pushes
   * search_count above it.
   */
  private int DISCOVERY_COUNT_LIMIT = 30;
  /**
   * Length of the search window in units of 900 ms, also the starting value of the countdown in
   * jLabel2.
   */
  private int search_count;
  private DatagramSocket bcast_skt;
  /**
   * 0 for layer-2 broadcast, 1 for layer-3 multicast, 6 for IPv6 multicast; sendCmd sends nothing
   * for any other value.
   */
  private int discovery_mode;
  /**
   * Assigned at the start of run and read by sendMsg, so requests can only be sent once run has
   * begun.
   */
  private String OSName;

/**
 * Destination UDP port for modes 0 and 1; bcast_port6 is used only for mode 6.
 */
private final int bcast_port = 54032; 
private final int bcast_port6 = 5012;
private final boolean DEBUG = false ;  //for debug
    
  boolean hasDiscoveried = false;

  public DiscoveryThread(DatagramSocket skt, DiscoveryFrame f) {
    this.bcast_skt = skt;
    this.df = f;
    // Starting at the limit gives the full search window, with no room left to extend it.
    this.search_count = DISCOVERY_COUNT_LIMIT;
    this.discovery_mode = 0;       // default to layer2 mode
    // Start of the search; both the once-per-second sends and the end of the window are measured
    // from this time.
    this.now = new Date();
  }

  /**
   * With count 20 the window can be extended to 23, 26 and 29, and the next extension, to 32, ends
   * the loop.
   */
  public DiscoveryThread(DatagramSocket skt, DiscoveryFrame f, int count, int mode) {
    this.bcast_skt = skt;
    this.df = f;
    this.search_count = count;
    this.discovery_mode = mode;
    this.now = new Date();
  }

  /**
   * Builds a one-TLV chain of type 1007 whose value is 0 when os.name contains Linux and 1
   * otherwise (always 1 for IPv6), picks the destination by mode and sends it once; an IOException
   * is printed, and nothing more goes out until the next second.
   */
  void sendMsg(int mode) {
    TLV2 tlv2 = new TLV2();
    TLVChain2 tlvChain = new TLVChain2();
    try {
      DatagramPacket packet2 = null;
      tlv2.setType(1007);
      if (mode == 0) { // layer 2
    	  
    	
        if (OSName.indexOf("Linux") != -1){
    		dst_addr = InetAddress.getByName("0.0.0.0");
          tlv2.setValueInt(0);
        }
        else {
        	  if(dst_addr == null){
        		  dst_addr = InetAddress.getByName("255.255.255.255");        		  
        	  }
          tlv2.setValueInt(1);
        }
      }
      else if (mode == 1) { // layer 3
      	
        if (OSName.indexOf("Linux") != -1){        	
          tlv2.setValueInt(0);
        }
        else{        	
          tlv2.setValueInt(1);
        }
    	  dst_addr = InetAddress.getByName("239.255.10.25");
      }
      else if (mode == 6) { // ipv6
          tlv2.setValueInt(1);
      		dst_addr = InetAddress.getByName("ff03::1277:1277:1277");	// ipv6 multicast address
      }
      tlvChain.addTLV(tlv2);

      KByteArrayOutputStream o = new KByteArrayOutputStream();
      tlvChain.writeTLVChain(o, tlvChain);
  	  // o.size() limits the packet to the bytes written by writeTLVChain.
  	  if (mode == 6)
          packet2 = new DatagramPacket(o.toByteArray(), o.size(), dst_addr, bcast_port6);
  	  else 
          packet2 = new DatagramPacket(o.toByteArray(), o.size(), dst_addr, bcast_port);
      
 		bcast_skt.send(packet2);      
    }
    catch (IOException ioe) {
      ioe.printStackTrace();
    }

  }

  /**
   * From here sendMsg only ever receives mode 0, 1 or 6.
   */
  void sendCmd() {
    switch (discovery_mode) {
      case 0: //layer 2
        sendMsg(0);
        break;
      case 1: //layer 3
      case 6: //ipv6
        sendMsg(discovery_mode);
        break;
      default: //unknown
        break;
    }
  }

  public void run() {
    // These fields live outside the receive loop, so a reply that lacks a TLV keeps the value from
    // the previous reply.
    String dev_model = "";
    String dev_mac = "";
    String dev_ip = "";
    String dev_mask = "";
    String dev_version = "";
    String dev_gateway = "";
    int op_mode = 0;
    // Number of requests sent so far; comparing it with the whole seconds elapsed gives one send
    // per second.
    int count = 0;
    int device_auth_state = 0;
    int auth = 0;
    
    boolean added=false;
    TLVChain2 newTLVChain = new TLVChain2();
    // Must be set before the first sendCmd below, because sendMsg tests it for Linux.
    OSName = new String(System.getProperty("os.name"));

    Thread thisThread = Thread.currentThread();

    do {
      df.time = new Date();
      try {
        byte[] rcv_buff = new byte[512];
        DatagramPacket packet = new DatagramPacket(rcv_buff, rcv_buff.length);
        // The timeout makes receive end with a SocketTimeoutException, an IOException, so the
        // countdown and end test keep running when no replies arrive.
        bcast_skt.setSoTimeout(100);
        bcast_skt.setReceiveBufferSize(10 * 1024);
        bcast_skt.setBroadcast(true);

        //get the time lag in Second
        long delta = (df.time.getTime() - now.getTime()) / 1000;

        // At start delta 0 equals count 0, so the first request goes out at once, count becomes 1
        // and the label shows search_count, e.g. "timeout 30 sec".
        if (delta == count) {
          // once per second: update the countdown and resend the discovery request
          ++count;
          df.jLabel2.setText("timeout " + (search_count-count+1) + " sec");
          df.jLabel3.setVisible(!df.jLabel3.isVisible()); //flashing the twinkling star
          sendCmd();
          // Snapshot for the end-of-window test: only devices added after the latest send count as
          // new.
          df.device_count_pre = df.device_count;
        }

        bcast_skt.setBroadcast(true);
        // A reply longer than the 512-byte buffer is truncated; packet.getLength gives the bytes
        // actually received.
        bcast_skt.receive(packet);
        newTLVChain = newTLVChain.parseTLVFromByte(rcv_buff, packet.getLength());
        // Required because the do-while below fetches element 0 before any size test.
        if (newTLVChain.length() == 0)
        	return;

        // Reset for each reply, like auth below; a reply without TLV 1010 is passed on as 255.
        int model_type = 255; //default to unknown
        int i=0;
        auth = 0;
        do {
        	TLV2 tlv;
          tlv = (TLV2) newTLVChain.get(i);
          
          // Unknown types are ignored; if both 1009 and 1014 appear, the later one in the chain
          // sets op_mode.
          switch (tlv.getType()) {
            case 1001:
              String dev_hostname = new String(tlv.getValueString());
              break;

            case 1002:
              dev_model = new String(tlv.getValueString());
              break;

            case 1003:
              dev_mac = new String(Utility.getMACString(tlv.getValue()));
              dev_mac.trim();
              break;

            case 1004:
              dev_ip = new String(Utility.getIPString(tlv.getValue()));
              dev_ip.trim();
              break;

            case 1005:
              dev_mask = new String(Utility.getIPString(tlv.getValue()));
              dev_mask.trim();
              break;

            case 1006:
              dev_gateway = new String(Utility.getIPString(tlv.getValue()));
              dev_gateway.trim();
              break;

            case 1009:
              op_mode = tlv.getValueInt();
              break;

            case 1010:
              model_type = tlv.getValueInt();
              break;

            case 1034:
              dev_version = new String(tlv.getValueString());
              break;
              
            case 1014:
              op_mode = tlv.getValueInt();
              break;
              
            case 1211: // IPv6 addresses: the remaining TLVs of the chain are consumed here
             // Advances i in step with v, so i equals the chain size afterwards and the outer loop
             // ends after its own i++.
             int c = newTLVChain.size();
             int v = i;
           	 while (v < c){
                 tlv = (TLV2) newTLVChain.get(v);
                 Utility.getIPV6String(tlv.getValue());
                 v++;
                 i++;
             }
              break;
              
              
            case 1110:
            	System.out.println("System Error: JFFS2 ERROR!");
            	break;
            	
            case 1222:
            	device_auth_state = tlv.getValueInt();
System.out.println("TLV_AUTH_CHECK = "+device_auth_state);
            	auth = device_auth_state;
            	break;            	    
          } //end of switch
          i++;
        } while (i < newTLVChain.size());
        // add_to_table reports whether a new row was added, and only then is device_count raised.
        added = df.add_to_table(dev_model, dev_mac, dev_ip, dev_mask, dev_gateway, dev_version,"",op_mode,auth,model_type);
        if(added){
            df.device_count++;
        }
            
      } //end of try
      catch (java.io.IOException e2) {
        // Receive timeouts land here too and are ignored; only an interrupted thread closes the
        // socket and leaves, without closing the frame.
        if (thisThread.isInterrupted()) {
          bcast_skt.close();
          df.thread_vector.removeElement(thisThread);
          return ;  //important to terminate the thread
        }
      }

      // The window is search_count times 900 ms, e.g. 30 gives 27000 ms.
      if ((df.time.getTime() - now.getTime()) >= (search_count*900)) { //ms
        // new devices found in the last round: extend the search, otherwise stop
        if (df.device_count > df.device_count_pre) {
          // From the default 30 this gives 33, which fails the loop test, so with the default
          // window a late find still ends the search.
          search_count += 3;
        }
        else //no more new device has been discovered, then break
          break;
      }
    } //end of do
    while (search_count <= DISCOVERY_COUNT_LIMIT);
    
    // Normal end: leave the frame's thread list, close the socket, then close the frame.
    df.thread_vector.removeElement(thisThread);
    bcast_skt.close();
    System.out.println(this.getClass().toString()+" Discovery Finished!!");
    df.close();
  }  
}
