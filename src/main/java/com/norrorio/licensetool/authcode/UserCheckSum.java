package com.norrorio.licensetool.authcode;

/**
 * The vendor's checksum over a text of an authorization code. Its algorithm is not part of this
 * source, so it yields no checksum: an empty text and a sum of -1, which no code matches.
 */
public class UserCheckSum {

	/**
	 * The text is ignored; getSum and the two-character text are constants.
	 */
	public UserCheckSum(String text) {
	}

	public String get2Char() {
		return "";
	}

	public int getSum() {
		return -1;
	}

	public static int getSumFromChar(String checksum) {
		return -1;
	}
}
