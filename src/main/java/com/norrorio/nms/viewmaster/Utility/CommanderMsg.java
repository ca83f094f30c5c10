/*
 * Builds byte frames for device commands. Each gen or build method allocates a fresh zeroed array
 * into mMsg and sets bytes at offsets 1 and 5. All but the discovery frames copy the six-byte
 * destination MAC to offsets 6 to 11. Each records the array length, so getCommanderMsg and
 * getMsgLength always describe only the most recent frame. Discovery frames carry no MAC and have
 * fixed bytes at 12 to 14 instead.
 */
package com.norrorio.nms.viewmaster.Utility;

public class CommanderMsg {

	public CommanderMsg(int type, int stype) {
		mType = (short) type;
		mSubType = (short) stype;
	}

	public CommanderMsg() {
	}

	public int getMsgLength() {
		return mMsgLength;
	}

	public void buildDiscoveryMsg() {
		mMsg = new byte[16];
		mMsg[5] = 0x04;
		mMsg[12] = (byte) 0xfc;
		mMsg[13] = (byte) 0x29;
		mMsg[14] = (byte) 0xa0;
		mMsgLength = mMsg.length;
	}
	public byte[] genDiscoveryMsg1() {
		mMsg = new byte[16];
		mMsg[5] = 0x04;
		mMsg[12] = 0x0c;
		mMsg[13] = 0x2a;
		mMsg[14] = (byte)0xa0;
		mMsgLength = mMsg.length;
		return mMsg;
	}
	public byte[] genDiscoveryMsg2() {
		mMsg = new byte[16];
		mMsg[5] = 0x04;
		mMsg[12] = 0x04;
		mMsg[13] = (byte)0xfc;
		mMsg[14] = 0x12;
		mMsgLength = mMsg.length;
		return mMsg;
	}

	public byte[] genSysMsg(byte[] destMac) {
		mMsg = new byte[16];
		mMsg[1] = 0x05;
		mMsg[5] = 0x04;
		mMsgLength = mMsg.length;
		// destMac must hold at least six bytes or arraycopy throws; bytes 12 to 15 stay zero.
		System.arraycopy(destMac, 0, mMsg, 6, 6);
		return mMsg;
	}

	public byte[] genNetMsg(byte[] destMac) {

		mMsg = new byte[16];
		mMsg[1] = 0x07;
		mMsg[5] = 0x04;
		mMsgLength = mMsg.length;
		System.arraycopy(destMac, 0, mMsg, 6, 6);
		return mMsg;
	}

	public byte[] genAuthMsg(byte[] destMac, String id, String pw) {
		mMsg = new byte[44];
		mMsg[1] = 0x09;
		mMsg[5] = 0x20;
		mMsgLength = mMsg.length;
		// getBytes uses the platform default charset. The id starts at offset 12 and the password
		// fills 28 to 43, so a password longer than 16 bytes makes arraycopy throw.
		byte[] bId = id.getBytes();
		byte[] bPasswd = pw.getBytes();
		System.arraycopy(destMac, 0, mMsg, 6, 6);
		System.arraycopy(bId, 0, mMsg, 12, bId.length);
		System.arraycopy(bPasswd, 0, mMsg, 28, bPasswd.length);
		return mMsg;
	}

	public byte[] genRebootMsg(byte[] destMac) {
		mMsg = new byte[16];
		mMsg[1] = 0x04;
		mMsg[5] = 0x04;
		mMsgLength = mMsg.length;
		System.arraycopy(destMac, 0, mMsg, 6, 6);
		return mMsg;
	}

	public byte[] genEditNetMsg(byte[] destMac, byte[] newIP, byte[] newNetmask, byte[] newGateway) {
		mMsg = new byte[33];
		mMsg[1] = 0x08;
		mMsg[5] = 0x15;
		mMsgLength = mMsg.length;
		System.arraycopy(destMac, 0, mMsg, 6, 6);
		// Offset 12 stays zero, the IP, netmask and gateway take exactly four bytes each at 13, 17
		// and 21, and 25 to 32 stay zero.
		System.arraycopy(newIP, 0, mMsg, 13, 4);
		System.arraycopy(newNetmask, 0, mMsg, 17, 4);
		System.arraycopy(newGateway, 0, mMsg, 21, 4);
		return mMsg;
	}

	public byte[] genFileUploadMsg(byte[] destMac, byte t) {
		// Offset 1 takes the caller's byte t, offsets 4 and 5 are both set, and bytes 12 to 525
		// stay zero.
		mMsg = new byte[526];
		mMsg[1] = t;
		mMsg[4] = 0x02;
		mMsg[5] = 0x02;
		mMsgLength = mMsg.length;
		System.arraycopy(destMac, 0, mMsg, 6, 6);
		return mMsg;
	}

	public byte[] genFileDownloadMsg(byte[] destMac) {
		mMsg = new byte[16];
		mMsg[1] = 0x02;
		mMsg[5] = 0x02;
		mMsgLength = mMsg.length;
		System.arraycopy(destMac, 0, mMsg, 6, 6);
		return mMsg;
	}

	public byte[] genCommit2FlashMsg(byte[] destMac) {
		// Two bytes longer than the other MAC-only frames; the tail stays zero.
		mMsg = new byte[18];
		mMsg[1] = 0x0a;
		mMsg[5] = 0x04;
		mMsgLength = mMsg.length;
		System.arraycopy(destMac, 0, mMsg, 6, 6);
		return mMsg;
	}

	public byte[] getCommanderMsg() {
		return mMsg;
	}

	private short mType;
	private short mSubType;
	private byte[] mMsg;
	private int mMsgLength;

	final int typeOffset = 1;
	final int subTypeOffset = 5;
	final int macOffset = 6;
	
	private byte[] m_mac;
	private short m_ret;
}
