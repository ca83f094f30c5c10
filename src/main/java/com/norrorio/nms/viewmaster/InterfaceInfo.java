/*
 * Holds an interface's IPv4 address and dotted mask, and derives a dotted mask from a prefix
 * length or the broadcast address of the held address.
 */
package com.norrorio.nms.viewmaster;

import com.norrorio.nms.viewmaster.Utility.Utility;

import java.net.InetAddress;

public class InterfaceInfo {
  public InetAddress addr;
  public String mask;
  public String broadcastAddr;
  public InterfaceInfo() {
  }
  public InterfaceInfo(InetAddress _addr){
      addr = _addr;
  }
  public InterfaceInfo(InetAddress _addr,String _mask){
    this.addr = _addr;
    this.mask = _mask;
}

  /**
   * The dotted mask of an IPv4 prefix length, e.g. 23 gives 255.255.254.0; a length outside 0 to
   * 32 gives 255.255.255.0.
   */
  public static String maskOf(int prefixLength){
      long m = (prefixLength >= 0 && prefixLength <= 32) ? (0xFFFFFFFFL << (32 - prefixLength)) & 0xFFFFFFFFL : 0xFFFFFF00L;
      return (m >> 24) + "." + ((m >> 16) & 0xFF) + "." + ((m >> 8) & 0xFF) + "." + (m & 0xFF);
  }

  public String getBroadcastAddr(){
      byte[] bAddr = Utility.netStringToByte(addr.getHostAddress().toString());
      byte[] bMask = Utility.netStringToByte(mask);
      byte[] bInvMask = new byte[4];
      byte[] bcastAddr = new byte[4];
      for(int i = 0;i < 4; i++){
        bInvMask[i] = (byte)~bMask[i];
      }
      for(int i = 0;i < 4; i++){
          bcastAddr[i] = (byte)(bInvMask[i] | bAddr[i]);
      }
      
      broadcastAddr = Utility.getIPString(bcastAddr);
       
      return broadcastAddr;
  }

}
