/*
 * Static helpers that convert IPv4, IPv6 and MAC addresses between strings and int or byte arrays.
 * It also holds hex dumps, an IPv4 format check and network-address masking. Parsers find fields
 * by indexOf positions. The IPv4 parsers catch only StringIndexOutOfBoundsException, so a
 * NumberFormatException still propagates.
 */
package com.norrorio.nms.viewmaster.Utility;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.StringTokenizer;

public class Utility {
	/**
	 * Compares the four octets in order and returns the difference at the first one that differs,
	 * e.g. {10,0,0,5} against {10,0,1,1} gives -1.
	 */
	public static int ipCompare(int[] a, int[] b) {
		int ret = 0;
		for (int i = 0; i < 4; i++) {
			ret = a[i] - b[i];
			if (ret != 0) {
				break;
			}
		}
		return ret;
	}

	public static String byteArrayGetName(byte[] b) {
		StringBuffer sb = new StringBuffer(b.length * 2);

		// A leading zero byte is skipped, and only index 0 is left unpadded: {0x00,0x0a,0x05}
		// gives "0a05" but {0x0a,0x05} gives "a05". An empty array throws here.
		int start = 0;
		if ((b[0] & 0xff) == 0) {
			start = 1;
		}
		for (int i = start; i < b.length; i++) {
			int j = b[i] & 0xff;
			if (j < 0x10 && i > 0) {
				sb.append('0');
			}
			sb.append(Integer.toHexString(j));
		}
		return sb.toString();
	}

	public static String byteArrayToHexString(byte[] b) {
		StringBuffer sb = new StringBuffer(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			int j = b[i] & 0xff;
			if (j < 0x10) {
				sb.append('0');
			}
			sb.append(Integer.toHexString(j));
		}
		return sb.toString();
	}

	public static byte[] netStringToByte(String ip_string) {
		byte[] ip = new byte[4];
		int[] ip_i = new int[4];
		int s = 0, e = 0;

		ip[0] = (byte) 0;
		ip[1] = (byte) 0;
		ip[2] = (byte) 0;
		ip[3] = (byte) 0;

		// null yields 0.0.0.0.
		if (ip_string == null)
			return ip;
		try {

			s = ip_string.indexOf(".");
			ip_i[0] = Integer.parseInt(ip_string.substring(0, s));

			e = s + 1;
			s = ip_string.indexOf(".", e);
			ip_i[1] = Integer.parseInt(ip_string.substring(e, s));

			e = s + 1;
			s = ip_string.indexOf(".", e);
			ip_i[2] = Integer.parseInt(ip_string.substring(e, s));

			ip_i[3] = Integer.parseInt(ip_string.substring(s + 1, ip_string.length()).trim());
			// Bytes are set only after all four octets parse, so a string with fewer than three
			// dots makes substring throw and the result stays all zero. Values wrap when cast,
			// e.g. 256 becomes 0.
			ip[0] = (byte) ip_i[0];
			ip[1] = (byte) ip_i[1];
			ip[2] = (byte) ip_i[2];
			ip[3] = (byte) ip_i[3];

		} catch (StringIndexOutOfBoundsException eee) {
		}
		return ip;
	}

	public static int[] netStringToInt(String ip_string) {
		int[] ip = new int[4];
		int s = 0, e = 0;

		ip[0] = 0;
		ip[1] = 0;
		ip[2] = 0;
		ip[3] = 0;

		// There is no null check here. A malformed string keeps the octets parsed before the
		// failure, so "10.1.2" gives {10,1,0,0}.
		try {

			s = ip_string.indexOf(".");
			ip[0] = Integer.parseInt(ip_string.substring(0, s));

			e = s + 1;
			s = ip_string.indexOf(".", e);
			ip[1] = Integer.parseInt(ip_string.substring(e, s));

			e = s + 1;
			s = ip_string.indexOf(".", e);
			ip[2] = Integer.parseInt(ip_string.substring(e, s));

			ip[3] = Integer.parseInt(ip_string.substring(s + 1, ip_string.length()).trim());

		} catch (StringIndexOutOfBoundsException eee) {
		}
		return ip;
	}

	public static byte[] macStringToByte(String mac_string) {
		byte[] mac = new byte[6];
		int[] mac_i = new int[6];
		int s = 0, e = 0;

		// Expects six colon-separated hex fields, e.g. "00:1A:2B:3C:4D:5E". Fewer colons throw
		// StringIndexOutOfBoundsException, which is not caught here.
		s = mac_string.indexOf(":");
		mac_i[0] = Integer.parseInt(mac_string.substring(0, s), 16);
		mac[0] = (byte) mac_i[0];

		for (int i = 1; i < 5; i++) {
			e = s + 1;
			s = mac_string.indexOf(":", e);
			mac_i[i] = Integer.parseInt(mac_string.substring(e, s), 16);
			mac[i] = (byte) mac_i[i];
		}
		mac_i[5] = Integer.parseInt(mac_string.substring(s + 1, mac_string.length()).trim(), 16);
		mac[5] = (byte) mac_i[5];

		return mac;
	}

	public static byte[] copyMacFromBuffer(byte[] buffer) {
		byte[] mac = new byte[6];
		// Reads the MAC at offset 6, where CommanderMsg places it; the buffer needs at least 12
		// bytes.
		System.arraycopy(buffer, 6, mac, 0, 6);
		return mac;

	}

	public static byte[] readBytes(DataInputStream value, int len) throws IOException {
		byte[] b = new byte[len];
		// readFully blocks until len bytes arrive, or throws EOFException.
		value.readFully(b);
		return b;
	}

	public static String getIPString(byte[] buf) {
		StringBuffer b2 = new StringBuffer(18);
		Byte b;
		int i;
		String s2;
		String ip_string;

		for (i = 0; i < 4; i++) {
			b = new Byte(buf[i]);
			int ii = b.intValue();
			// Adding 256 maps signed bytes to 0 to 255, e.g. (byte)0xC0 becomes 192.
			if (ii < 0)
				ii += 256;
			s2 = Integer.toString(ii);
			b2.append(s2);
			if (i != 3)
				b2.append('.');
		}
		ip_string = new String(b2);
		return ip_string.trim();
	}

	public static String getMACString(byte[] buf) {
		StringBuffer b2 = new StringBuffer(18);
		String s2;
		String mac_string;
		for (int i = 0; i < 6; i++) {
			Byte b = new Byte(buf[i]);
			int ii = b.intValue();
			if (ii < 0)
				ii += 256;
			// Pads each byte to two uppercase hex digits, so {0x00,0x1a,...} gives "00:1A:...".
			if (ii <= 0x0f)
				b2.append('0');
			s2 = Integer.toHexString(ii);
			b2.append(s2.toUpperCase());
			if (i != 5)
				b2.append(':');
		}
		mac_string = new String(b2);
		return mac_string.trim();
	}

	public static String getIPV6String(byte[] buf) {
		StringBuffer b2 = new StringBuffer(40);
		for (int i = 0; i < 16; i++) {
			Byte b = new Byte(buf[i]);
			int ii = b.intValue();
			if (ii < 0)
				ii += 256;
			if (ii <= 0x0f)
				b2.append('0');
			String s2 = Integer.toHexString(ii);
			b2.append(s2);
			// A colon after each odd index except the last gives eight lowercase four-digit
			// groups, with no zero compression.
			if (i % 2 == 1 && i != 15)
				b2.append(':');
		}
		return new String(b2);
	}

	public static boolean checkIPAddrFormat(String addr) {
		int subnet;
		try {
			StringTokenizer st = new StringTokenizer(addr, ".");

			// StringTokenizer skips empty tokens, so "1..2.3.4" counts as four. A null or
			// non-numeric input throws, which is caught and gives false.
			if (st.countTokens() != 4)
				return false;

			for (int i = 0; i < 4; i++) {
				subnet = Integer.parseInt(st.nextToken().trim());
				if (subnet < 0 || subnet > 255)
					return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public static String ipApplyNetmask(String addr, String mask) {
		byte[] subAddr = Utility.netStringToByte(addr);
		byte[] subMask = Utility.netStringToByte(mask);
		byte[] ipSubAddr = new byte[4];

		for (int i = 0; i < 4; i++) {
			ipSubAddr[i] = (byte) (subMask[i] & subAddr[i]);
		}
		String ip_net = Utility.getIPString(ipSubAddr);
		return ip_net;
	}
}
