package com.norrorio.nms.it;

import static org.junit.Assert.assertNotNull;

import com.norrorio.nms.NMSMainFrame;
import com.norrorio.nms.RemoteAccessAuthFrame;

/**
 * Starts the client as a user does (no arguments: the service on this machine), logs in through
 * its login dialog and returns the main window. The service, with the two stand-in devices added,
 * runs in this JVM.
 */
public final class ClientSession {

	/** The message a wrong password got, before the right one was typed. */
	public static String refusal;

	/**
	 * Returns the logged-in main window. The refusal message is stored in refusal along the way.
	 */
	public static NMSMainFrame start() throws Exception {
		TestEnv.startService();
		// The devices are added through a separate session on its own address, which is closed
		// before the client logs in.
		try (TlvClient scanner = new TlvClient("127.0.0.20")) {
			scanner.loginAccepted("admin");
			TestEnv.addDevices(scanner);
		}
		// The client runs on a daemon thread so it does not keep the JVM alive.
		Thread main = new Thread(() -> NMSMainFrame.main(new String[0]), "client main");
		main.setDaemon(true);
		main.start();
		RemoteAccessAuthFrame login = Gui.window(RemoteAccessAuthFrame.class, 20000);
		assertNotNull("login dialog", login);
		// A wrong password is sent first to capture the refusal message. The message is dismissed
		// before the right password is typed.
		Gui.edt(() -> login.jPasswordFieldPassword.setText("not-the-password"));
		Gui.press(login.jButtonOK);
		refusal = Gui.dismissMessage(10000);
		Gui.edt(() -> login.jPasswordFieldPassword.setText("admin"));
		Gui.press(login.jButtonOK);
		NMSMainFrame frame = Gui.window(NMSMainFrame.class, 60000);
		assertNotNull("main window", frame);
		// the frame finishes building on the event thread
		Gui.edt(() -> {
		});
		return frame;
	}
}
