package com.norrorio.nms.preferences;

import static com.norrorio.nms.it.Gui.field;
import static com.norrorio.nms.it.TestEnv.query;
import static com.norrorio.nms.it.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norrorio.nms.NMSMainFrame;
import com.norrorio.nms.daemon.NMSService;
import com.norrorio.nms.it.ClientSession;
import com.norrorio.nms.it.Gui;
import com.norrorio.nms.it.TestEnv;
import com.norrorio.nms.snmp.browser.SnmpAgentProfileEditor;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The preferences dialog opened from the client: each page, saving and reopening, the service's
 * reload, the SMTP test mail and the licence code check.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PreferencesTest {

	/**
	 * Shared by all tests, which run in name order, so later tests see what earlier ones saved.
	 */
	private static NMSMainFrame frame;
	private PreferencesFrame dialog;

	/**
	 * Logs in to edit mode once for the class. The admin password is accepted when
	 * remoteAccessMode becomes 2 within 10 s.
	 */
	@BeforeClass
	public static void start() throws Exception {
		frame = ClientSession.start();
		Gui.edt(() -> frame.doEditMode());
		com.norrorio.nms.RemoteAccessAuthFrame edit = Gui.window(com.norrorio.nms.RemoteAccessAuthFrame.class, 5000);
		Gui.edt(() -> edit.jPasswordFieldPassword.setText("admin"));
		Gui.press(edit.jButtonOK);
		assertTrue(waitFor(10000, () -> NMSMainFrame.remoteAccessMode == 2));
	}

	/**
	 * Each test opens its own dialog. dialog is not cleared after dispose, so a dialog a test
	 * already disposed is disposed again here.
	 */
	@After
	public void close() throws Exception {
		if (dialog != null)
			Gui.edt(() -> dialog.dispose());
	}

	/**
	 * Stores the window in dialog, where page, ok and close find it.
	 */
	private PreferencesFrame open() throws Exception {
		Gui.press(Gui.button(frame, "Preferences"));
		dialog = Gui.window(PreferencesFrame.class, 5000);
		assertNotNull(dialog);
		return dialog;
	}

	/** Clicks the page's node in the dialog's tree and returns the page shown. */
	private Component page(String node) throws Exception {
		JTree tree = field(dialog, "jTreeMenuPerferences");
		JScrollPane right = field(dialog, "jScrollPaneTopRight");
		return Gui.edt(() -> {
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
			for (Enumeration<?> e = root.depthFirstEnumeration(); e.hasMoreElements();) {
				DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
				if (n.toString().equals(node) && n.isLeaf()) {
					TreePath path = new TreePath(n.getPath());
					tree.setSelectionPath(path);
					java.awt.Rectangle r = tree.getPathBounds(path);
					// Besides the selection, a press is sent 5 pixels in and halfway down the row,
					// so listeners on mouse presses see the node as well.
					tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 5, r.y + r.height / 2, 1, false,
							MouseEvent.BUTTON1));
					// The view is read in the same EDT task, so this relies on the page being
					// swapped while the press is handled.
					return right.getViewport().getView();
				}
			}
			throw new AssertionError("no page " + node);
		});
	}

	private void ok() throws Exception {
		AbstractButton ok = field(dialog, "JButtonOk");
		Gui.edt(() -> ok.doClick());
	}

	/**
	 * The service runs in this JVM, so its live Preferences are read from the device pool's master
	 * rather than from the database.
	 */
	private static Preferences servicePreferences() throws Exception {
		Object pool = NMSService.devicePool;
		NMSService master = field(pool, "master");
		return master.systemPreferences;
	}

	@Test
	public void a_everyPageOpens() throws Exception {
		open();
		String[][] pages = { { "Event", "PrefEventPanel" }, { "Event Action", "PrefEventActionsPanel" },
				{ "Status Colors", "PrefEventStatusColorsPanel" }, { "SMTP Configuration", "PrefSmtpConfigurationPanel" },
				{ "SNMP Configuration", "PrefSnmpConfigurationPanel" }, { "SNMP Trap Receiver", "PrefSnmpTrapReceiverPanel" },
				{ "Remote Access", "PrefRemoteAccessPanel" }, { "Applications", "PrefApplicationsPanel" },
				{ "Background Image", "PrefDesktopBgPanel" }, { "Device Icon", "PrefDeviceIconPanel" },
				{ "Select Language", "PrefSelectLanguagePanel" }, { "License", "PrefLicensePanel" } };
		// The page text is the assertion message, so a failure names the node.
		for (String[] p : pages)
			assertEquals(p[0], p[1], page(p[0]).getClass().getSimpleName());
	}

	@Test
	public void b_changedValuesSurviveReopeningAndReachTheService() throws Exception {
		open();
		Object events = page("Event");
		JComboBox<?> max = field(events, "jComboBoxEventNumber");
		Object trap = page("SNMP Trap Receiver");
		JTextField trapPort = field(trap, "jTextFieldTrapDeamonListenPort");
		Object remote = page("Remote Access");
		Object apps = page("Applications");
		JTextField telnet = field(apps, "jTextFieldTelnet");
		// These pages are edited after the view has moved on to Applications. OK must therefore
		// take values from every page, not only the shown one.
		Gui.edt(() -> {
			max.setSelectedItem("500");
			trapPort.setText("10162");
			// Password and retype get the same value.
			for (String f : new String[] { "jPasswordFieldMonitor", "jPasswordFieldMonitorRT" })
				((JTextField) field(remote, f)).setText("monitor2");
			((AbstractButton) field(apps, "jCheckBoxTelnetDefault")).setSelected(false);
			telnet.setText("/usr/bin/telnet");
			((AbstractButton) field(apps, "jCheckBoxPdfViewerDefault")).setSelected(false);
			((JTextField) field(apps, "jTextFieldPdfViewer")).setText("/usr/bin/evince");
			return null;
		});
		ok();
		// The service takes the saved values asynchronously. Only the port is waited for, and the
		// other values are then checked once, so they must arrive together with it.
		assertTrue(waitFor(5000, () -> servicePreferences().trapListenPort == 10162));
		Preferences service = servicePreferences();
		assertEquals("monitor2", service.monitorClientPassword);
		assertEquals(500, service.maxNumOfEvents);
		assertEquals("/usr/bin/telnet", query("select TELNET_AP from PREF_EXTERNAL_APPLICATIONS_TABLE").get(0)[0]);
		// the PDF viewer goes to its own column, not to the SMS program's
		assertEquals("/usr/bin/evince", query("select PDF_VIWER_AP from PREF_EXTERNAL_APPLICATIONS_TABLE").get(0)[0]);

		// Reopening shows the values are loaded again, not kept by the old dialog.
		Gui.edt(() -> dialog.dispose());
		open();
		assertEquals("10162", ((JTextField) field(page("SNMP Trap Receiver"), "jTextFieldTrapDeamonListenPort")).getText());
		assertEquals("500", ((JComboBox<?>) field(page("Event"), "jComboBoxEventNumber")).getSelectedItem().toString());
		assertEquals("/usr/bin/telnet", ((JTextField) field(page("Applications"), "jTextFieldTelnet")).getText());
	}

	/**
	 * Login and password match the ones the sink is started with for the auth round. Password and
	 * confirmation agree. Returns the text of the message box closed within 15 s.
	 */
	private String testMail(String server, boolean auth) throws Exception {
		Object smtp = page("SMTP Configuration");
		Gui.edt(() -> {
			((JTextField) field(smtp, "jTextFieldSMTPServer")).setText(server);
			((JTextField) field(smtp, "jTextFieldAccount")).setText("nms@example.test");
			((AbstractButton) field(smtp, "jCheckBoxMailAuthentication")).setSelected(auth);
			((JTextField) field(smtp, "jTextFieldUserName")).setText("nms");
			((JTextField) field(smtp, "jPasswordFieldPassword")).setText("secret");
			((JTextField) field(smtp, "jPasswordFieldConfirmPassword")).setText("secret");
			return null;
		});
		Gui.press(field(smtp, "jButtonSMTPTest"));
		return Gui.dismissMessage(15000);
	}

	@Test
	public void c_smtpTestMailWithAndWithoutLogin() throws Exception {
		open();
		File mails = new File(TestEnv.HOME, "mails");
		mails.mkdirs();
		// A relative path, so the tests must run from the project root.
		String sink = new File("src/test/resources/smtp_sink.py").getAbsolutePath();
		for (boolean auth : new boolean[] { false, true }) {
			ProcessBuilder pb = auth
					? new ProcessBuilder("/usr/bin/python3", sink, "25", mails.getAbsolutePath(), "nms", "secret")
					: new ProcessBuilder("/usr/bin/python3", sink, "25", mails.getAbsolutePath());
			Process p = pb.redirectErrorStream(true).start();
			try {
				// Waits for the sink to print "r" before sending. Earlier bytes are skipped,
				// stderr included, since both streams are merged.
				while (!new String(p.getInputStream().readNBytes(1), StandardCharsets.UTF_8).equals("r"))
					;
				String message = testMail("127.0.0.1", auth);
				assertTrue(message, message.startsWith("Send e-mail success."));
				// Both rounds write mail1.eml, so it is deleted below, so that the second round's
				// file is new.
				File mail = new File(mails, "mail1.eml");
				assertTrue(waitFor(3000, () -> mail.isFile()));
				assertTrue(new String(Files.readAllBytes(mail.toPath()), StandardCharsets.UTF_8).contains("This test mail is from NetMaster"));
				mail.delete();
			} finally {
				// The sink is stopped and reaped before the next round and before the check that
				// nothing listens.
				p.destroy();
				p.waitFor();
			}
		}
		// nothing listens now
		assertTrue(testMail("127.0.0.1", false).startsWith("Connecting to the server failed"));
	}

	@Test
	public void d_licencePanelRejectsAnyCode() throws Exception {
		open();
		Object licence = page("License");
		Gui.edt(() -> {
			((JTextField) field(licence, "jTextFieldUser")).setText("Some User");
			((JTextField) field(licence, "jTextFieldCompany")).setText("Some Company");
			((JTextField) field(licence, "jTextFieldDistributor")).setText("Some Distributor");
			((JTextField) field(licence, "jTextFieldAuthorizationCode")).setText("ABCDEFGH12IJKLMNOPQ34RSTUVWXYZ56ab78cdefgh");
			return null;
		});
		Gui.press(field(licence, "jButtonRegister"));
		// The message box text is also shown on the status label with a "Status: " prefix.
		assertEquals("Invalid serial number!!", Gui.dismissMessage(5000));
		JLabel status = field(licence, "jLabelStatus");
		assertEquals("Status: Invalid serial number!!", Gui.edt(() -> status.getText()));
		ok();
		// A fixed sleep, since a value that does not change cannot be waited for.
		Thread.sleep(1000);
		assertEquals(20, servicePreferences().discoveryNodes);
	}

	@Test
	public void e_languageChoiceIsSavedAndTakenByTheService() throws Exception {
		open();
		Object language = page("Select Language");
		JComboBox<?> combo = field(language, "jComboBoxSelectLanguage");
		Gui.edt(() -> combo.setSelectedItem("Fran\u00e7ais"));
		ok();
		assertTrue(waitFor(5000, () -> "Fran\u00e7ais".equals(servicePreferences().Language)));
		Gui.edt(() -> dialog.dispose());
		open();
		JComboBox<?> again = field(page("Select Language"), "jComboBoxSelectLanguage");
		// Switches back to English so the choice does not carry into later tests. This change is
		// not waited for.
		Gui.edt(() -> again.setSelectedItem("English"));
		ok();
	}

	@Test
	public void f_agentProfileEditorSavesAProfile() throws Exception {
		open();
		Object snmp = page("SNMP Configuration");
		Gui.press(field(snmp, "jButtonNew"));
		SnmpAgentProfileEditor editor = Gui.window(SnmpAgentProfileEditor.class, 5000);
		Gui.edt(() -> {
			((JTextField) field(editor, "jTextFieldAgentIP")).setText("127.0.0.44");
			((JTextField) field(editor, "jTextFieldROCommunity")).setText("public");
			((JTextField) field(editor, "jTextFieldRWCommunity")).setText("private");
			((JTextField) field(editor, "jTextFieldRequestTimeout")).setText("3");
			return null;
		});
		Gui.press(field(editor, "JButtonOk"));
		// Exactly one row is required, so this address must have no profile before the test.
		assertTrue(waitFor(5000, () -> query("select REQUEST_TIMEOUT from SNMP_AGENT_PROFILE_TABLE where AGENT_IP = '127.0.0.44'")
				.size() == 1));
		// The column comes back as an Integer, so it is compared with 3, not "3".
		assertEquals(3, query("select REQUEST_TIMEOUT from SNMP_AGENT_PROFILE_TABLE where AGENT_IP = '127.0.0.44'").get(0)[0]);
	}

	@Test
	public void g_eventAlarmWithAPopupActionShowsThePopupAtTheClient() throws Exception {
		open();
		Object actions = page("Event Action");
		Gui.press(field(actions, "jButtonActionNew"));
		PreEventActionEditor action = Gui.window(PreEventActionEditor.class, 5000);
		JTextField actionName = field(action, "jTextFieldActionName");
		Gui.edt(() -> actionName.setText("show it"));
		Gui.press(field(action, "JButtonOk"));
		assertTrue(waitFor(5000, () -> !action.isShowing()));

		Gui.press(field(actions, "jButtonAlarmNew"));
		PreEventAlarmEditor alarm = Gui.window(PreEventAlarmEditor.class, 5000);
		Gui.edt(() -> {
			((JTextField) field(alarm, "jTextFieldAlarmName")).setText("on error");
			((AbstractButton) field(alarm, "jCheckBoxActive")).setSelected(true);
			((JComboBox<?>) field(alarm, "jComboBoxFilterType")).setSelectedIndex(3);
			((JTextField) field(alarm, "jTextFieldFilterSource")).setText("*");
			// The array may hold null entries. The action is found by the name given above.
			for (AbstractButton b : (AbstractButton[]) field(alarm, "jCheckBoxActions"))
				if (b != null && b.getText().equals("show it"))
					b.setSelected(true);
			return null;
		});
		Gui.press(field(alarm, "JButtonOk"));
		assertTrue(waitFor(5000, () -> !alarm.isShowing()));
		ok();
		// A fixed sleep for the service to take the new alarm, since there is nothing to poll.
		Thread.sleep(1000);

		// an error event: an address that does not answer is added
		try (com.norrorio.nms.it.TlvClient scanner = new com.norrorio.nms.it.TlvClient("127.0.0.22")) {
			// Read from the service, since an earlier test changed the monitor password.
			scanner.loginAccepted(servicePreferences().monitorClientPassword);
			scanner.send(2011, 0, 2013, "10.99.0.78");
			// Up to 30 s for the popup. It must name the added address.
			String popup = Gui.dismissMessage(30000);
			assertNotNull(popup);
			assertTrue(popup, popup.contains("10.99.0.78"));
		}
	}
}
