/*
 * Stops and restarts the NetMasterService Windows service and launches NetMasterViewer.exe, or
 * only launches the viewer in client or reconnect form, depending on the mode given to main. main
 * parses the mode, sets the static server address and password, and calls restartNMS or
 * reconnectNMS on a new instance. Both methods read the install path from RegQuery and only print
 * an error when it is null. Each command is a string for Runtime.exec, wrapped in cmd /c when
 * os.version contains "6.". Fixed sleeps separate the steps.
 */
package com.norrorio.nms;

import com.norrorio.nms.resource.RegQuery;

import java.io.IOException;

public class RestartNMS extends Thread {
	private int nmsMainFrameMode;
	/**
	 * Server address passed to the viewer; main replaces it with args[1] before reconnectNMS reads
	 * it.
	 */
	private static String serverAddress = "localhost";
	private static String password = "";

	public RestartNMS(int mode) {
		nmsMainFrameMode = mode;
	}

	/**
	 * Returns the exit code from waitFor, or -1 when exec throws or the wait is interrupted; a
	 * helper thread clears flags[0] after timeOut ms, and the loop below tests that flag together
	 * with returnValue.
	 */
	public static int executeCommandWithSleep(String command, final long timeOut) {
		Runtime runtime = Runtime.getRuntime();
		int returnValue = -1;

		try {
			Process process = runtime.exec(command);
			// One-element array so the anonymous thread can change a value this method reads.
			final boolean[] flags = new boolean[1];
			flags[0] = true;

			// Timeout thread that clears the flag once the timeout period has elapsed
			Thread thread = new Thread() {
				public void run() {
					try {
						// Sleep for a period of time equal to the timeout
						// period ...
						Thread.sleep(timeOut);
					}
					catch (InterruptedException x) {
						System.err.println("Timeout loop thread unexpectedly interrupted.");
					}

					flags[0] = false;
				}
			};

			// Start the timeout loop thread executing in parallel with this
			// one ...
			thread.start();

			// Synchronous call to get the return value ...
			while (flags[0] && returnValue < 0) {
				returnValue = process.waitFor();
			}

			// See what happened !
			if (returnValue < 0)
				System.err.println("The command [" + command + "] did not " + "complete before the timeout( " + timeOut
						+ " ms" + ")");
		}
		catch (InterruptedException x) {
			System.err.println("The command [" + command + "] did not complete.");
		}
		catch (IOException iox) {
			System.err.println("The command [" + command + "] did not complete.");
		}

		return returnValue;
	}

	/**
	 * Order is: wait 5 s, stop the service, wait 5 s, start it, wait 25 s, launch the viewer, wait
	 * 5 s. It is synchronized so two calls on one instance cannot interleave these steps.
	 */
	public synchronized void restartNMS() {
		String installPath = RegQuery.getInstallPath();
		String installBinDir = null;

		try {
			Thread.sleep(5000);
		}
		catch (InterruptedException iox) {
			System.err.println("Timeout loop thread unexpectedly interrupted.");
		}

		if (installPath != null) {
			// Example: an install path of C:\NMS\ gives C:\NMS\bin\; no separator is added before
			// "bin", so the registry path must already end with one.
			installBinDir = installPath + "bin" + System.getProperty("file.separator");

			String OSName = System.getProperty("os.name").toLowerCase();
			String OSVersion = System.getProperty("os.version");
			String execPath = "";

			// Stop NMS Service
			if (OSName.indexOf("windows") >= 0) {
				// On a 6.x version the command runs through the elevate program, e.g. cmd /c
				// ""C:\NMS\bin\elevate" net stop "NetMasterService""; the extra outer quotes keep
				// cmd from stripping the quotes around the program path.
				if (OSVersion.indexOf("6.") >= 0) {
					execPath = "cmd /c ";
					execPath += "\"\"" + installBinDir + "elevate\" ";
					execPath += "net stop " + "\"" + "NetMasterService" + "\"\"";
				}
				else {
					execPath = "net stop \"NetMasterService\"";
				}
				System.out.println("net stop NetMasterService");
				executeCommandWithSleep(execPath, 10000);
			}

			try {
				Thread.sleep(5000);
			}
			catch (InterruptedException iox) {
				System.err.println("Timeout loop thread unexpectedly interrupted.");
			}

			// Start NMS Service
			if (OSName.indexOf("windows") >= 0) {
				if (OSVersion.indexOf("6.") >= 0) {
					execPath = "cmd /c ";
					execPath += "\"\"" + installBinDir + "elevate\" ";
					execPath += "net start " + "\"" + "NetMasterService" + "\"\"";
				}
				else {
					execPath = "net start \"NetMasterService\"";
				}
				System.out.println("net start NetMasterService");
				executeCommandWithSleep(execPath, 10000);
			}

			try {
				Thread.sleep(25000);
			}
			catch (InterruptedException iox) {
				System.err.println("Timeout loop thread unexpectedly interrupted.");
			}

			boolean doStart = true;

			// Execute process NetMasterViewer.exe
			if (doStart) {
				if (installBinDir != null) {
					if (OSName.indexOf("windows") >= 0) {
						try {
							if (OSVersion.indexOf("6.") >= 0) {
								execPath = "cmd /c ";
								// Mode 1 adds the client argument; any other mode launches the
								// viewer with no argument.
								if (nmsMainFrameMode == 1)
									execPath += "\"" + "\"" + installBinDir + "NetMasterViewer.exe" + "\" client\"";
								else
									execPath += "\"" + installBinDir + "NetMasterViewer.exe" + "\"";
							}
							else {
								execPath = "\"" + installBinDir + "NetMasterViewer.exe" + "\"";
								if (nmsMainFrameMode == 1)
									execPath += " client";
							}
							// exec does not wait for the viewer, so the method goes on to its last
							// sleep while the viewer runs.
							Runtime.getRuntime().exec(execPath);
						}
						catch (IOException e) {
							e.printStackTrace();
						}
					}
					else
						System.err.println("OS " + OSName + " is not supported restartNMS()");
				}
			}
			try {
				Thread.sleep(5000);
			}
			catch (InterruptedException iox) {
				System.err.println("Timeout loop thread unexpectedly interrupted.");
			}
		}
		else {
			System.err.println("INSTALLDIR in registry is not exist!!");
		}
	}

	/**
	 * Waits about 5 s, then launches the viewer with client (mode 1) or reconnect (mode 2) and
	 * serverAddress. In mode 2 the password is appended when it is not empty.
	 */
	public synchronized void reconnectNMS() {
		String installPath = RegQuery.getInstallPath();
		String installBinDir = null;

		// Wait about five seconds before launching the viewer
		final boolean[] flags = new boolean[1];
		flags[0] = true;
		Thread thread = new Thread() {
			public void run() {
				try {
					Thread.sleep(5000);
				}
				catch (InterruptedException x) {
					System.err.println("Timeout loop thread unexpectedly interrupted.");
				}
				flags[0] = false;
			}
		};

		thread.start();
		// join returns once the helper has finished, which is after it clears flags[0]; if join is
		// interrupted, the loop joins again while the flag is still set.
		while (flags[0]) {
			try {
				thread.join();
			}
			catch (InterruptedException x) {
				System.err.println("Timeout loop thread unexpectedly interrupted.");
			}
		}

		if (installPath != null) {
			installBinDir = installPath + "bin" + System.getProperty("file.separator");
			// The viewer is taken from the working directory plus a backslash; installPath only
			// decides whether a launch is attempted.
			installBinDir = System.getProperty("user.dir") + "\\";

			String OSName = System.getProperty("os.name").toLowerCase();
			String OSVersion = System.getProperty("os.version");
			String execPath = "";

			// Execute process NetMasterViewer.exe
			if (installBinDir != null) {
				if (OSName.indexOf("windows") >= 0) {
					try {
						if (OSVersion.indexOf("6.") >= 0) {
							if (nmsMainFrameMode == 1) {
								execPath = "cmd /c " + "\"\"" + installBinDir + "NetMasterViewer.exe" + "\" " + " client "
										+ serverAddress;
							}
							else if (nmsMainFrameMode == 2) {
								execPath = "cmd /c " + "\"\"" + installBinDir + "NetMasterViewer.exe" + "\" "
										+ " reconnect " + serverAddress;
								if (!password.isEmpty()) {
									execPath += " " + password;
								}
							}
							execPath += " \"";
						}
						else {
							if (nmsMainFrameMode == 1) {
								execPath = "\"" + installBinDir + "NetMasterViewer.exe" + "\"" + " client " + serverAddress;
							}
							else if (nmsMainFrameMode == 2) {
								execPath = "\"" + installBinDir + "NetMasterViewer.exe" + "\"" + " reconnect "
										+ serverAddress;
								if (!password.isEmpty()) {
									execPath += " " + password;
								}
							}
							execPath += " \"";
						}
						Runtime.getRuntime().exec(execPath);
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				}
				else
					System.err.println("OS " + OSName + " is not supported reconnectNMS()");
			}

			try {
				Thread.sleep(5000);
			}
			catch (InterruptedException iox) {
				System.err.println("Timeout loop thread unexpectedly interrupted.");
			}
		}
		else {
			System.err.println("INSTALLDIR in registry is not exist!!");
		}
	}

	/**
	 * args[0] selects the mode (default 0; non-numeric text throws NumberFormatException). 0
	 * restarts. 1 alone restarts and launches the viewer as a client. 1 with an address reconnects
	 * as a client. 2 reconnects with an optional address and password. Other modes, and mode 1
	 * with three or more arguments, do nothing.
	 */
	public static void main(String args[]) {
		int mode = 0;
		if (args.length > 0) {
			mode = Integer.valueOf(args[0]).intValue();
		}

		if (mode == 0) {
			RestartNMS reNMS = new RestartNMS(mode);
			reNMS.restartNMS();
		}
		else if (mode == 1) {
			if (args.length == 1) {
				RestartNMS reNMS = new RestartNMS(mode);
				reNMS.restartNMS();
			}
			else if (args.length == 2) {
				serverAddress = args[1];
				RestartNMS reNMS = new RestartNMS(mode);
				reNMS.reconnectNMS();
			}
		}
		else if (mode == 2) {
			if (args.length == 2) {
				serverAddress = args[1];
			}
			else if (args.length == 3) {
				serverAddress = args[1];
				password = args[2];
			}
			RestartNMS reNMS = new RestartNMS(mode);
			reNMS.reconnectNMS();
		}
	}
}
