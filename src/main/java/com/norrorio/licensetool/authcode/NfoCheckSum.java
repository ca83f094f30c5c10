package com.norrorio.licensetool.authcode;

/**
 * The vendor's checksum over the authorized level, keyed by the company checksum's high byte. Its
 * algorithm is not part of this source, so it yields no checksum: an empty text and a sum of -1,
 * which no code matches.
 */
public class NfoCheckSum {

	/**
	 * The level is ignored, as is hiByte in the methods below.
	 */
	public NfoCheckSum(String level) {
	}

	public String get2Char(int hiByte) {
		return "";
	}

	public int getSum(int hiByte) {
		return -1;
	}

	public static int getSumFromChar(String checksum) {
		return -1;
	}
}
