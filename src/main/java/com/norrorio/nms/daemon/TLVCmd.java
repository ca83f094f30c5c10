/*
 * Holds one TLV command: its chain, sender address and port.
 */
package com.norrorio.nms.daemon;

import com.norrorio.nms.viewmaster.TLV2.TLVChain2;

import java.net.InetAddress;

class TLVCmd{
	
	TLVChain2 tlvChain;
	 InetAddress source;
	int port;

	TLVCmd(){
		tlvChain = new TLVChain2(10);
	}
}
