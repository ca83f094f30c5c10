package com.norrorio.nms.viewmaster;

import com.norrorio.nms.viewmaster.Utility.Utility;

import java.net.InetAddress;

/**
 * IPv4 interface address and dotted mask.
 */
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
