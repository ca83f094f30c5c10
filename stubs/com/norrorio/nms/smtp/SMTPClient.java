package com.norrorio.nms.smtp;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.apache.commons.net.smtp.AuthenticatingSMTPClient;

/**
 * Stand-in for the vendor-patched commons-net SMTPClient, with the three calls the event mailer
 * and the SMTP preferences add to it, on top of the served commons-net ESMTP client.
 */
public class SMTPClient extends AuthenticatingSMTPClient {

	/** AUTH methods the server offers, as getSMTPAuthType's bits. */
	public static final int AUTH_PLAIN = 0x01;
	public static final int AUTH_LOGIN = 0x02;
	public static final int AUTH_CRAM_MD5 = 0x04;

	/** EHLO with this host's name; the server's multi-line reply stays in getReplyString(). */
	public boolean loginE() throws IOException {
		return elogin();
	}

	/** The AUTH methods an EHLO reply offers, as a bit mask. */
	public int getSMTPAuthType(String ehloReply) {
		int type = 0;
		for (String line : ehloReply.split("\r?\n")) {
			String text = line.length() > 4 ? line.substring(4).toUpperCase() : "";
			if (text.startsWith("AUTH ") || text.startsWith("AUTH=")) {
				for (String method : text.substring(5).trim().split("\\s+")) {
					if (method.equals("PLAIN"))
						type |= AUTH_PLAIN;
					else if (method.equals("LOGIN"))
						type |= AUTH_LOGIN;
					else if (method.equals("CRAM-MD5"))
						type |= AUTH_CRAM_MD5;
				}
			}
		}
		return type;
	}

	/** AUTH LOGIN: the user name and then the password, each in Base64. */
	public boolean authLogin(String user, String password) throws IOException {
		try {
			return auth(AUTH_METHOD.LOGIN, user, password);
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}
}
