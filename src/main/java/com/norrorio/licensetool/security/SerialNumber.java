package com.norrorio.licensetool.security;

/**
 * The serial number stored in a licence file. The vendor's serial-number algorithm is not part of
 * this source: nothing is generated and no serial number verifies.
 */
public class SerialNumber {

	/**
	 * The same value as Common.SERIAL_NUMBER_LENGTH, but held separately here.
	 */
	private static final int LENGTH = 32;

	public SerialNumber(String company, String user) {
	}

	/**
	 * Empty, so no licence file gets a usable serial number.
	 */
	public String generateSerialNo() {
		return "";
	}

	/** A negative result means the serial number is not valid. */
	public static int verifySN(String serialNumber) {
		return -1;
	}

	public static int getSerialNumberLen() {
		return LENGTH;
	}
}
