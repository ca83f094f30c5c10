package com.norrorio.licensetool.authcode;

/**
 * The vendor's closing checksum over the serial number, user, company and level sums. Its
 * algorithm is not part of this source, so it yields no checksum: an empty text and a sum of -1,
 * which no code matches.
 */
public class AmountCheckSum {

	/**
	 * The four sums are ignored, so the result never depends on what is passed in.
	 */
	public AmountCheckSum(int serialNumberSum, int userSum, int companySum, int levelSum) {
	}

	public String get2Char() {
		return "";
	}

	/**
	 * Every checksum text maps to -1, whatever it holds.
	 */
	public static int getSumFromChar(String checksum) {
		return -1;
	}
}
