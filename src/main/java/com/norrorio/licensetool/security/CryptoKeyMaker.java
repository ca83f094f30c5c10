package com.norrorio.licensetool.security;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

/**
 * Chooses the cipher of the customer and licence files. The vendor's key material (password,
 * salt, iteration count) is not part of this source, so makeKey refuses: no licence file can be
 * made or read with these tools.
 */
public class CryptoKeyMaker {

	private static CryptoKeyMaker instance;

	private String algorithm;

	private CryptoKeyMaker() {
	}

	/**
	 * Creates the single shared instance on first use; synchronized so that two threads never make
	 * two instances.
	 */
	public static synchronized CryptoKeyMaker getInstance() {
		if (instance == null) {
			instance = new CryptoKeyMaker();
		}
		return instance;
	}

	/** Password-based encryption with SHA-1 and triple DES. */
	public void useSHA1AndDESede() {
		// Must be called before getAlgorithm, which returns null until then.
		algorithm = "PBEWithSHA1AndDESede";
	}

	/**
	 * Always throws, so no caller ever gets a key.
	 */
	public Key makeKey() throws GeneralSecurityException {
		throw new GeneralSecurityException("The vendor's licence file key is not part of this source");
	}

	/** The vendor's key parameters are not part of this source either. */
	public AlgorithmParameterSpec getKeyParams() {
		return null;
	}

	public String getAlgorithm() {
		return algorithm;
	}
}
