/*
 * Adds big-endian writers to an in-memory byte stream. writeInt emits four bytes, most significant
 * first, so writeInt(0x01020304) appends 01 02 03 04.
 */
package com.norrorio.nms.viewmaster.Utility;

import java.io.ByteArrayOutputStream;

public class KByteArrayOutputStream extends ByteArrayOutputStream {

	public KByteArrayOutputStream() {
	}

	public synchronized void writeShort(int b) {
		// Only the low 16 bits are kept: writeShort(0x12345) writes 23 45.
		short s = (short) b;
		super.write((s >>> 8) & 0xFF);
		super.write((s >>> 0) & 0xFF);
	}

	public synchronized void writeInt(int b) {
		super.write((b >>> 24) & 0xFF);
		super.write((b >>> 16) & 0xFF);
		super.write((b >>> 8) & 0xFF);
		super.write((b >>> 0) & 0xFF);
	}

}
