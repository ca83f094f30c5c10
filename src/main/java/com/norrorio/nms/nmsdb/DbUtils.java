package com.norrorio.nms.nmsdb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zips and unzips database backups, and removes their temporary folders.
 */
public class DbUtils {

	/**
	 * Zips every file under srcDir into zipFile, with names relative to srcDir.
	 */
	public void makeZip(File srcDir, File zipFile) throws IOException {
		// Closing writes the zip's directory. The finally closes the file even when copying a file
		// fails.
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			addToZip(out, srcDir, "");
		} finally {
			out.close();
		}
	}

	private void addToZip(ZipOutputStream out, File dir, String prefix) throws IOException {
		// Null when dir is not a readable folder. An empty srcDir gives a zip with no entries.
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			String name = prefix + f.getName();
			if (f.isDirectory()) {
				// The trailing "/" marks a folder entry, so empty folders survive a round trip
				// through unzipFile.
				out.putNextEntry(new ZipEntry(name + "/"));
				out.closeEntry();
				addToZip(out, f, name + "/");
			} else {
				out.putNextEntry(new ZipEntry(name));
				InputStream in = new FileInputStream(f);
				try {
					copy(in, out);
				} finally {
					in.close();
				}
				out.closeEntry();
			}
		}
	}

	/**
	 * Unzips zipFile into destDir, creating the folders it names.
	 */
	public void unzipFile(File zipFile, File destDir) throws IOException {
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
		try {
			// The trailing separator keeps a sibling such as "backup2" from passing the check for
			// "backup".
			String root = destDir.getCanonicalPath() + File.separator;
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File f = new File(destDir, entry.getName());
				// An entry whose path leaves destDir, such as "../x", stops the unzip with an
				// IOException. Files written before it stay.
				if (!f.getCanonicalPath().startsWith(root))
					throw new IOException("Bad entry in " + zipFile + ": " + entry.getName());
				if (entry.isDirectory()) {
					f.mkdirs();
				} else {
					// Parents are made here because a file's entry may come before, or without,
					// its folder's entry.
					f.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(f);
					try {
						// Reads only to the end of the current entry.
						copy(in, out);
					} finally {
						out.close();
					}
				}
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Deletes dir and everything under it.
	 */
	public void deleteDir(File dir) {
		// Children go first, since a folder can only be deleted once it is empty.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files)
				deleteDir(f);
		}
		dir.delete();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		// Stops when read returns -1 at the end of the stream.
		while ((n = in.read(buffer)) > 0)
			out.write(buffer, 0, n);
	}
}
