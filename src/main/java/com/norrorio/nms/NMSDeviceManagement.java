package com.norrorio.nms;

import com.norrorio.nms.preferences.Preferences;
import com.norrorio.nms.snmp.browser.SnmpBrowserFrame;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Runs the external applications of the preferences (ping, web browser, telnet, SSH) on the
 * selected devices, one process per device, and opens the SNMP browser on them.
 */
public class NMSDeviceManagement {

	private static SnmpBrowserFrame snmpBrowserFrame;

	public static void doPing(NMSMainFrame mf, Vector ips) {
		run(mf, NMSMainFrame.systemPreferences.pingAP, ips, "");
	}

	public static void openWebBrowser(NMSMainFrame mf, Vector ips) {
		run(mf, NMSMainFrame.systemPreferences.webBrowserAP, ips, "http://");
	}

	public static void openTelnet(NMSMainFrame mf, Vector ips) {
		run(mf, NMSMainFrame.systemPreferences.telnetAP, ips, "");
	}

	public static void openSSH(NMSMainFrame mf, Vector ips) {
		run(mf, NMSMainFrame.systemPreferences.sshAP, ips, "");
	}

	/** One browser window for all devices: each address is added to its host list. */
	public static void openSnmpBrowser(NMSMainFrame mf, Vector ips) {
		// A closed frame is no longer displayable, so a new one is made instead of reusing it.
		if (snmpBrowserFrame == null || !snmpBrowserFrame.isDisplayable()) {
			snmpBrowserFrame = new SnmpBrowserFrame(mf, NMSMainFrame.dbConnDaemon);
		}
		for (Object ip : ips) {
			snmpBrowserFrame.setSnmpDeviceIPAddress(ip.toString().trim());
		}
		snmpBrowserFrame.setVisible(true);
		snmpBrowserFrame.toFront();
	}

	/**
	 * Starts "program prefix+ip" for each address. A program path that names an existing file is
	 * taken whole (it may hold spaces); otherwise the setting is split into a program and its own
	 * arguments.
	 */
	private static void run(NMSMainFrame mf, String program, Vector ips, String prefix) {
		// A blank setting only warns, and no process is started.
		if (program == null || program.trim().isEmpty()) {
			Preferences.showMessage(mf, 2, "No program is set for this in Preferences > Applications.");
			return;
		}
		List<String> command = new ArrayList<String>();
		// A path such as one under "Program Files" stays whole, while "ping -n 4" becomes ping, -n
		// and 4.
		if (new File(program.trim()).exists()) {
			command.add(program.trim());
		} else {
			StringTokenizer st = new StringTokenizer(program);
			while (st.hasMoreTokens())
				command.add(st.nextToken());
		}
		for (Object ip : ips) {
			// A fresh copy for each device, so every process gets only its own address.
			List<String> line = new ArrayList<String>(command);
			line.add(prefix + ip.toString().trim());
			try {
				new ProcessBuilder(line).inheritIO().start();
			} catch (Exception e) {
				e.printStackTrace();
				Preferences.showMessage(mf, 1, program + ": " + e.getMessage());
				// The first failure skips the remaining devices, so a single error message is
				// shown.
				return;
			}
		}
	}
}
