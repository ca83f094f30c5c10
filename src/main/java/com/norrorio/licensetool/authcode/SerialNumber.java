package com.norrorio.licensetool.authcode;

import com.norrorio.nms.Common;

/**
 * The serial number inside an authorization code. The vendor's serial-number algorithm is not
 * part of this source: nothing is generated and no serial number verifies, so every code is
 * refused.
 */
public class SerialNumber {

	/**
	 * Taken from Common so that an authorization code stays ten characters longer than its serial
	 * number.
	 */
	public static final int LENGTH = Common.SERIAL_NUMBER_LENGTH;

	public SerialNumber(String company, String user) {
	}

	/**
	 * Empty, never LENGTH characters long, so no generated code can pass verifySN.
	 */
	public String generateSerialNumberString() {
		return "";
	}

	/** -1 means the serial number is not valid. */
	public static int verifySN(String serialNumber) {
		return -1;
	}

	public static int getSerialNumberLen() {
		return LENGTH;
	}

	/** The serial number's part of the amount checksum; -1, as no serial number is valid. */
	public static int calCheckSum(String serialNumber) {
		return -1;
	}
}
