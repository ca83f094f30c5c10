package com.norrorio.nms;

/**
 * Debug switches, set as system properties (for example -Dtlv.Debug=true).
 */
public class NMSDebugManager {

	public static boolean getSystemDebug(String key) {
		// True only when the property is set to "true" in any case; an unset property gives false.
		return Boolean.getBoolean(key);
	}
}
