package com.norrorio.licensetool.security;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

/**
 * Encrypts and decrypts a whole stream with the given key, parameters and algorithm. Both streams
 * are closed when done.
 */
public class CryptoFileHandler {

	private Key key;
	private AlgorithmParameterSpec params;
	private String algorithm;

	public CryptoFileHandler(Key key, AlgorithmParameterSpec params, String algorithm) {
		this.key = key;
		this.params = params;
		this.algorithm = algorithm;
	}

	public void encryptFile(InputStream in, OutputStream out) throws IOException, GeneralSecurityException {
		crypt(Cipher.ENCRYPT_MODE, in, out);
	}

	public void decryptFile(InputStream in, OutputStream out) throws IOException, GeneralSecurityException {
		crypt(Cipher.DECRYPT_MODE, in, out);
	}

	/**
	 * A new Cipher per call, so one handler can encrypt and decrypt in turn.
	 */
	private void crypt(int mode, InputStream in, OutputStream out) throws IOException, GeneralSecurityException {
		try {
			Cipher cipher = Cipher.getInstance(algorithm);
			cipher.init(mode, key, params);
			OutputStream cout = new CipherOutputStream(out, cipher);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				cout.write(buffer, 0, n);
			}
			// Closing the cipher stream writes the final padded block; without it the last bytes
			// are lost. It also closes out.
			cout.close();
		} finally {
			// Closes both streams even when init or a write fails. On success out is closed twice,
			// which has no effect the second time.
			in.close();
			out.close();
		}
	}
}
