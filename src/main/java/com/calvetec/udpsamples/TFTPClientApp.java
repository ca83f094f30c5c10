/*
 * Drives a VMTFTPClient against one host, port and remote file name that are fixed at
 * construction. Each constructor resolves the address, opens the client and fills a 1000-byte
 * buffer, which sendFile uploads. receiveFile and receiveFileAndSave download into a shared
 * ByteArrayOutputStream, and sendBinaryFile streams data supplied by the caller. Exceptions are
 * printed, or turned into -1, rather than thrown.
 */
package com.calvetec.udpsamples;

import com.norrorio.nms.map.AllDevicePanel;
import com.norrorio.nms.viewmaster.Utility.VMTFTPClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;

public class TFTPClientApp {
/*=================================================================================================*/	
/*                                      CLASS VARIABLES                                            */
/*=================================================================================================*/
   private int             intPort;
   private InetAddress     inetAddr;
   private String          strFileName;
   private static final int SLEEP_MILLISECS = 1000;
   private static final int GENERATE_BUF_SIZE = 1000;
   
   private VMTFTPClient         tftp;
   private ByteArrayInputStream inputStream;
   private byte[]               inputBuf;
   private ByteArrayOutputStream outputStream;
/*=================================================================================================*/
/*                                          METHODS                                                */
/*=================================================================================================*/
   public TFTPClientApp(){
      // Delegates with a built-in host, port 2269 and file name; the host string is resolved by
      // getByName in the chained constructor.
      this("10.115.1.10", 2269, "dummySend.txt");
   }
   
   /**
    * Does the same setup as the three-argument constructor, except that the client is built with
    * the parent panel. Fields are assigned in order, so an exception partway through leaves the
    * remaining ones null.
    */
   public TFTPClientApp(AllDevicePanel parent, String addr, int port, String fName){
      int i;
   
      try{
         inetAddr    = InetAddress.getByName(addr);
         strFileName = fName;
         intPort     = port;
         
         tftp = new VMTFTPClient(parent);
         tftp.open();
         
         // test data: repeating a..z with a newline every 52 bytes, zero-terminated
         inputBuf = new byte[GENERATE_BUF_SIZE];
         // For example, index 27 gives 27 % 26 = 1, which is 'b'. The loop stops at 998 so that
         // the last byte stays free for the terminator.
         for(i=0; i < GENERATE_BUF_SIZE-1; i++){
            inputBuf[i] = (byte)((i%26) + 'a');
         }
         // Overwrites indices 52, 104, ..., 988 (19 positions), replacing the letters the first
         // loop put there.
         for(i=52; i <GENERATE_BUF_SIZE-1; i =i+52){
            inputBuf[i] = '\n';
         }
         inputBuf[GENERATE_BUF_SIZE-1] = 0x00;
         
         inputStream  = new ByteArrayInputStream(inputBuf);
         outputStream = new ByteArrayOutputStream();
      }catch(Exception e){
         System.out.println("Exception in opening TFTP connection: " + e.getMessage());
      }
   }
  
   
   /**
    * The address is resolved first, so an unknown host aborts the rest and leaves tftp and both
    * streams null.
    */
   public TFTPClientApp(String addr, int port, String fName){
      int i;
   
      try{
         inetAddr    = InetAddress.getByName(addr);
         strFileName = fName;
         intPort     = port;
         
         tftp = new VMTFTPClient();
         tftp.open();
         
         // test data: repeating a..z with a newline every 52 bytes, zero-terminated
         inputBuf = new byte[GENERATE_BUF_SIZE];
         for(i=0; i < GENERATE_BUF_SIZE-1; i++){
            inputBuf[i] = (byte)((i%26) + 'a');
         }
         for(i=52; i <GENERATE_BUF_SIZE-1; i =i+52){
            inputBuf[i] = '\n';
         }
         inputBuf[GENERATE_BUF_SIZE-1] = 0x00;
         
         inputStream  = new ByteArrayInputStream(inputBuf);
         outputStream = new ByteArrayOutputStream();
      }catch(Exception e){
         System.out.println("Exception in opening TFTP connection: " + e.getMessage());
      }
   }
   
   /**
    * Blocks the calling thread for one second; an interrupt ends the sleep early and is swallowed.
    */
   public void pause(){
      try{
         Thread.sleep(SLEEP_MILLISECS);
      }catch(Exception e){
      }
   }
   
   public void sendFile(){
      try{
         // The 0 here, against 1 in the other transfers, is passed straight through to
         // VMTFTPClient.
         tftp.sendFile(strFileName, 0, inputStream, inetAddr, intPort);
         System.out.println("File sent successfully");
         // Rewinds the ByteArrayInputStream to its start (its mark defaults to 0), so the next
         // sendFile uploads the same 1000 bytes again; this is skipped when the send throws.
         inputStream.reset();
      }catch(Exception e){
         System.out.println("Exception in sending file: " + e.getMessage());
      }
   }

   /**
    * Returns 0 on success and -1 on any exception, with no message printed. On success it closes
    * both the caller's stream and the shared client, so any later transfer on this instance goes
    * through a closed client.
    */
   public int sendBinaryFile(InputStream is, long size){
	   try{
		   	tftp.sendFile(strFileName, size, 1, is, inetAddr, intPort);
		   	is.close();
		   	tftp.close();
		   	return 0;
	   }catch(Exception e){
		   return -1;
	   }
	  
  }
   
   public void receiveFile(){
      try{
         tftp.receiveFile(strFileName, 0, outputStream, inetAddr, intPort);
         // Clears the buffer right after receiving, so the downloaded bytes are discarded and only
         // success or the printed failure can be observed.
         outputStream.reset();
      }catch(Exception e){
         System.out.println("Exception in receiving file: " + e.getMessage());
      }
   }
   public void receiveFileAndSave(FileOutputStream fos){
	      try{
	         tftp.receiveFile(strFileName, 1, outputStream, inetAddr, intPort);
	         // Writes everything held in outputStream to the file and closes the caller's stream.
	         // If an exception occurs, fos stays open and outputStream is not reset.
	         fos.write(outputStream.toByteArray());
	         fos.close();
	         outputStream.reset();
	      }catch(Exception e){
	         System.out.println("Exception in receiving file: " + e.getMessage());
	      }
	   }
}
