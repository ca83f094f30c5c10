package com.norrorio.licensetool.security;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.SecureRandom;

/**
 * The plain form of a customer or licence file: 4096 random bytes with each record stored at its
 * own offset, as a two-byte length followed by the text (RandomAccessFile's UTF form).
 */
public class MyRandomFile {

	public static final int FILE_SIZE = 4096;

	private RandomAccessFile file;

	/**
	 * create opens a new file of FILE_SIZE random bytes for writing; otherwise an existing file is
	 * opened for reading. fileType is 1 for a customer file and 2 for a licence file; the layout
	 * is the same for both.
	 */
	public MyRandomFile(String path, boolean create, int fileType) throws FileNotFoundException, IOException {
		if (create) {
			file = new RandomAccessFile(path, "rw");
			byte[] fill = new byte[FILE_SIZE];
			new SecureRandom().nextBytes(fill);
			// Truncate first so that an existing longer file keeps no old bytes past FILE_SIZE.
			file.setLength(0);
			// The random fill hides every byte that no record covers.
			file.write(fill);
		} else {
			file = new RandomAccessFile(path, "r");
		}
	}

	public void writeSpecifiedRecord(long offset, String record) throws IOException {
		file.seek(offset);
		// Writes a two-byte length and then modified UTF-8. A record over 65535 bytes throws, and
		// records at nearby offsets must not overlap.
		file.writeUTF(record);
	}

	public void readSpecifiedRecord(long offset, String[] record) throws IOException {
		file.seek(offset);
		// record is an out parameter and needs at least one element.
		record[0] = file.readUTF();
	}

	public long getSize() throws IOException {
		return file.length();
	}

	public void closeRandomFile() throws IOException {
		file.close();
	}
}
