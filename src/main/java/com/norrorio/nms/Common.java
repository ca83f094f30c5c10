package com.norrorio.nms;

/**
 * Names and settings shared by the service, the client and the licence panel.
 */
public class Common {

	/** Derby database name and its users, for the service's Network Server and every client. */
	public static final String DBNAME = "nmsdb";
	/**
	 * These fixed names and passwords become Derby users in NMSDb, and clients log in with them.
	 */
	public static final String DB_RO_USER = "nmsro";
	public static final String DB_RO_PASS = "nmsro";
	public static final String DB_RW_USER = "nmsrw";
	public static final String DB_RW_PASS = "nmsrw";

	/** Length of the serial number inside an authorization code (the code is 10 characters longer). */
	public static final int SERIAL_NUMBER_LENGTH = 32;

	/** Where the licence panel's "Get Authorization Code" link points. */
	public static final String authUrl = "https://www.example.com/nms/authcode";
}
