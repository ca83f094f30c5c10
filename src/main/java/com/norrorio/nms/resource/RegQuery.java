package com.norrorio.nms.resource;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Reads the installer's values from the Windows registry with "reg query". Where there is no
 * registry (any other system) or no such value, the install path and version are null and the
 * callers fall back; the language falls back to English.
 */
public class RegQuery {

	private static final String KEY = "HKEY_LOCAL_MACHINE\\SOFTWARE\\NetMaster";

	public RegQuery() {
	}

	/** The install folder, ending with a separator, or null. */
	public static String getInstallPath() {
		String path = query("INSTALLDIR");
		// Lets callers append a file name directly: "C:\App" becomes "C:\App\".
		if (path != null && !path.endsWith("\\") && !path.endsWith("/")) {
			path += "\\";
		}
		return path;
	}

	public static String getInstallVersion() {
		return query("VERSION");
	}

	/** The language chosen at install, as the display name NMSResource.setCurrentLocale takes. */
	public static String getLocale() {
		String language = query("LANGUAGE");
		return language == null ? "English" : language;
	}

	private static String query(String value) {
		// On other systems no process is started and every value is null.
		if (!System.getProperty("os.name", "").startsWith("Windows")) {
			return null;
		}
		try {
			Process p = new ProcessBuilder("reg", "query", KEY, "/v", value).start();
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			String result = null;
			while ((line = in.readLine()) != null) {
				// "    INSTALLDIR    REG_SZ    C:\Program Files\NetMaster\"
				String[] parts = line.trim().split("\\s{2,}|\\t", 3);
				// The last line naming the value wins. Key headers and blank lines are skipped.
				if (parts.length == 3 && parts[0].equalsIgnoreCase(value)) {
					result = parts[2].trim();
				}
			}
			// Output is read to the end before waitFor, so the process never waits on a full pipe.
			in.close();
			p.waitFor();
			return result;
		} catch (Exception e) {
			return null;
		}
	}
}
