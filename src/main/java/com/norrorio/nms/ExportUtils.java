package com.norrorio.nms;

import java.io.File;

/**
 * Helpers for the export, print and database file choosers.
 */
public class ExportUtils {

	/**
	 * The text after the last '.' of the file name, or null when there is none.
	 */
	public static String getExtension(File f) {
		String name = f.getName();
		int i = name.lastIndexOf('.');
		// i > 0 rules out a leading dot and the other bound a trailing one, so ".png" and "a."
		// give null.
		if (i > 0 && i < name.length() - 1) {
			return name.substring(i + 1);
		}
		return null;
	}
}
