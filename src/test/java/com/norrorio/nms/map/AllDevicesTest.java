package com.norrorio.nms.map;

import static com.norrorio.nms.it.Gui.field;
import static com.norrorio.nms.it.TestEnv.DEVICE1;
import static com.norrorio.nms.it.TestEnv.DEVICE2;
import static com.norrorio.nms.it.TestEnv.query;
import static com.norrorio.nms.it.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norrorio.nms.NMSMainFrame;
import com.norrorio.nms.RemoteAccessAuthFrame;
import com.norrorio.nms.it.ClientSession;
import com.norrorio.nms.it.Gui;
import com.norrorio.nms.it.TestEnv;
import com.norrorio.nms.it.TlvClient;
import com.norrorio.nms.viewmaster.BootLoaderFrame;
import com.norrorio.nms.viewmaster.ConfigBackupFrame;
import com.norrorio.nms.viewmaster.ConfigRestoreFrame;
import com.norrorio.nms.viewmaster.FWFrame;
import com.norrorio.nms.viewmaster.UnlockFrame;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.table.TableModel;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.Device;

/**
 * The All Devices tab in edit mode: its table and the popup's device commands and TFTP transfers,
 * against the stand-in devices.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AllDevicesTest {

	private static NMSMainFrame frame;
	private static AllDevicePanel panel;
	private static JTable table;
	private static Device d1, d2;

	/**
	 * Methods run in name order and share the devices' state. d runs before e whatever the
	 * declaration order, and z runs last because it moves DEVICE2.
	 */
	@BeforeClass
	public static void start() throws Exception {
		TestEnv.startService();
		// devices() also starts the devices on first call, after the service.
		d1 = TestEnv.devices().devices.get(0);
		d2 = TestEnv.devices().devices.get(1);
		try (TlvClient scanner = new TlvClient("127.0.0.20")) {
			scanner.loginAccepted("admin");
			scanner.send(2131, "all");
			// The 2132 reply must come within 20 s, before the client starts.
			assertNotNull(scanner.expect(2132, 20000));
		}
		frame = ClientSession.start();
		Gui.edt(() -> frame.doEditMode());
		RemoteAccessAuthFrame edit = Gui.window(RemoteAccessAuthFrame.class, 5000);
		Gui.edt(() -> edit.jPasswordFieldPassword.setText("admin"));
		// Pressed with invokeLater, so a dialog opened by OK does not block this thread.
		Gui.press(edit.jButtonOK);
		// Edit mode counts as granted only when the static mode reaches 2.
		assertTrue(waitFor(10000, () -> NMSMainFrame.remoteAccessMode == 2));
		panel = field(frame, "jAllDevicePanel");
		table = panel.jAllDeviceTable;
		JTabbedPane tabs = field(frame, "jTabbedPaneMap");
		Gui.edt(() -> tabs.setSelectedIndex(1));
		// Exactly two rows, one per device, once tab 1 is selected.
		assertTrue(waitFor(5000, () -> Gui.edt(() -> table.getRowCount()) == 2));
	}

	/**
	 * Rows are matched by the MAC in column 2, since sorting and the IP change reorder them.
	 */
	private static int row(Device d) throws Exception {
		return Gui.edt(() -> {
			for (int r = 0; r < table.getRowCount(); r++)
				if (table.getValueAt(r, 2).toString().trim().equals(d.macString()))
					return r;
			throw new AssertionError("no row for " + d.macString());
		});
	}

	/** Selects the device's row and chooses the popup item the panel keeps in that field. */
	private static void popup(Device d, String item) throws Exception {
		int r = row(d);
		Gui.edt(() -> {
			// The row is selected first so the popup's commands act on this device.
			table.setRowSelectionInterval(r, r);
			java.awt.Rectangle cell = table.getCellRect(r, 1, true);
			// A right press with popupTrigger true, 5 pixels inside the row's column 1 cell.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
					cell.x + 5, cell.y + 5, 1, true, MouseEvent.BUTTON3));
		});
		AbstractButton menuItem = field(panel, item);
		JPopupMenu menu = field(panel, "jPopupMenuAllDevice");
		assertTrue(item, Gui.edt(() -> menu.isVisible() && menuItem.isEnabled()));
		// Closes the popup before the item is pressed. The press is queued, so a dialog it opens
		// does not block.
		Gui.edt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
		Gui.press(menuItem);
	}

	private static String status(Device d) throws Exception {
		int r = row(d);
		// Column 6 is the status column.
		return Gui.edt(() -> String.valueOf(table.getValueAt(r, 6)));
	}

	@Test
	public void a_tableListsTheDevicesAndSortsByTheClickedHeader() throws Exception {
		int r2 = row(d2);
		assertEquals("RS428", Gui.edt(() -> table.getValueAt(r2, 1).toString().trim()));
		// Clicking the IP header once sorts DEVICE1 first; clicking it again puts DEVICE2 first.
		java.awt.Rectangle ipHeader = table.getTableHeader().getHeaderRect(3);
		for (String first : new String[] { DEVICE1, DEVICE2 }) {
			Gui.edt(() -> table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(),
					MouseEvent.MOUSE_CLICKED, 0, 0, ipHeader.x + 5, ipHeader.y + 5, 1, false, MouseEvent.BUTTON1)));
			assertEquals(first, Gui.edt(() -> table.getValueAt(0, 3).toString().trim()));
		}
	}

	@Test
	public void b_unlockWithTheDevicesPasswordThenLock() throws Exception {
		// The test relies on DEVICE2 starting locked.
		assertTrue(d2.locked);
		popup(d2, "jMenuItemUnlock_P");
		UnlockFrame unlock = Gui.window(UnlockFrame.class, 5000);
		Gui.edt(() -> {
			((JTextField) field(unlock, "jTextFieldUsername")).setText("admin");
			((JTextField) field(unlock, "jPasswordFieldPassword")).setText("admin");
			return null;
		});
		Gui.press(field(unlock, "jButtonOK"));
		assertTrue(waitFor(10000, () -> !d2.locked));
		// AUTH_STRING must read "2" after unlocking and "1" after locking again.
		assertTrue(waitFor(5000, () -> "2".equals(query("select AUTH_STRING from VIEWMASTERDEVICETABLE where DEVICE_IP = ?",
				DEVICE2).get(0)[0])));

		popup(d2, "jMenuItemLock_P");
		assertTrue(waitFor(5000, () -> "1".equals(query("select AUTH_STRING from VIEWMASTERDEVICETABLE where DEVICE_IP = ?",
				DEVICE2).get(0)[0])));
	}

	@Test
	public void c_ledSignalBlinksUntilSwitchedOff() throws Exception {
		long before = System.currentTimeMillis();
		popup(d1, "jCheckBoxMenuItemLEDSignal_P");
		// ledSignal holds the time in ms of the last blink, so any value from before counts as a
		// new one.
		assertTrue(waitFor(5000, () -> d1.ledSignal >= before));
		popup(d1, "jCheckBoxMenuItemLEDSignal_P");
		// Lets a blink already in flight land. The next 3 s must then bring no new one.
		Thread.sleep(2500);
		long last = d1.ledSignal;
		Thread.sleep(3000);
		assertEquals(last, d1.ledSignal);
	}

	@Test
	public void e_rebootAsksThenReachesTheDevice() throws Exception {
		// The count must rise by exactly one after the confirmation is answered.
		int reboots = d1.reboots;
		List<String> seen = watchStatus(d1);
		popup(d1, "jMenuItemReboot_P");
		assertNotNull(Gui.dismissMessage(5000));
		assertTrue(waitFor(10000, () -> d1.reboots == reboots + 1));
		waitForRebootCountdown(seen, 0);
	}

	@Test
	public void d_loadFactoryDefaultAsksThenResetsTheDevice() throws Exception {
		// Renamed first so the reset to model + "-1" is observable.
		d1.setHostname("renamed");
		popup(d1, "jMenuItemLoadFactory_P");
		assertNotNull(Gui.dismissMessage(5000));
		assertTrue(waitFor(10000, () -> d1.getHostname().equals(d1.model + "-1")));
	}

	/** Collects what the table's status column shows while a job runs. */
	private static List<String> watchStatus(Device d) throws Exception {
		// The listener adds on the event thread while the test thread reads, so the list is
		// copy-on-write.
		List<String> seen = new CopyOnWriteArrayList<String>();
		TableModel model = table.getModel();
		// the device's row is looked up at each change, as a refresh of the table may reorder it
		model.addTableModelListener(e -> {
			for (int r = 0; r < model.getRowCount(); r++)
				if (model.getValueAt(r, 2).toString().trim().equals(d.macString()))
					seen.add(String.valueOf(model.getValueAt(r, 6)));
		});
		return seen;
	}

	/** Waits until the job is handled at the client and the row's reboot countdown, down to last, is over. */
	private static void waitForRebootCountdown(List<String> seen, int last) throws Exception {
		// Both must hold: the countdown text ending at last was seen, and the status cell is now
		// empty.
		assertTrue(seen.toString(), waitFor(20000, () -> seen.contains("reboot " + last + " seconds later") && status(d1).isEmpty()));
	}

	@Test
	public void f_firmwareUpgradeSendsTheImageAndRebootsIntoIt() throws Exception {
		File image = new File(TestEnv.HOME, "firmware.bin");
		// 200000 bytes: "2.5.0\n" followed by zeros. The device must report 2.5.0 and store all
		// 200000 bytes under home.
		byte[] body = new byte[200000];
		System.arraycopy("2.5.0\n".getBytes(StandardCharsets.US_ASCII), 0, body, 0, 6);
		Files.write(image.toPath(), body);
		List<String> seen = watchStatus(d1);
		popup(d1, "jMenuItemFW_P");
		FWFrame fw = Gui.window(FWFrame.class, 5000);
		JTextField fwField = field(fw, "jTextField_FWfile");
		Gui.edt(() -> fwField.setText(image.getPath()));
		Gui.press(field(fw, "jButton1"));
		assertTrue(waitFor(60000, () -> "2.5.0".equals(d1.firmware)));
		assertTrue(Files.readAllBytes(new File((File) field(d1, "root"), "home/firmware.bin").toPath()).length == body.length);
		assertTrue(seen.toString(), seen.stream().anyMatch(s -> s.startsWith("FW uploading")));
		// A firmware reboot counts down to 1, where a plain reboot ends at 0.
		waitForRebootCountdown(seen, 1);
		// Disposed so a leftover progress dialog is not found by later window lookups.
		for (Window w : Window.getWindows())
			if (w instanceof com.norrorio.nms.map.dialog.FwProgressDialog)
				Gui.edt(() -> w.dispose());
	}

	@Test
	public void g_bootloaderUpgradeSendsTheImage() throws Exception {
		File image = new File(TestEnv.HOME, "bootloader.bin");
		Files.write(image.toPath(), "1.4.2\nloader".getBytes(StandardCharsets.US_ASCII));
		List<String> seen = watchStatus(d1);
		popup(d1, "jMenuItemBootLoader_P");
		BootLoaderFrame boot = Gui.window(BootLoaderFrame.class, 5000);
		JTextField bootField = field(boot, "jTextField_FWfile");
		Gui.edt(() -> bootField.setText(image.getPath()));
		Gui.press(field(boot, "jButton1"));
		assertTrue(waitFor(60000, () -> "1.4.2".equals(d1.bootloader)));
		waitForRebootCountdown(seen, 1);
	}

	@Test
	public void h_configurationBackupToAFileAndRestoreFromIt() throws Exception {
		d1.setHostname("backed-up");
		File prefix = new File(TestEnv.HOME, "cfg");
		popup(d1, "jMenuItemConfBak_P");
		ConfigBackupFrame backup = Gui.window(ConfigBackupFrame.class, 5000);
		JTextField backupField = field(backup, "jTextField_ConfBak1");
		Gui.edt(() -> backupField.setText(prefix.getPath()));
		Gui.press(field(backup, "jButton1"));
		// The backup file is the prefix plus "." plus the device IP, e.g. cfg.127.0.0.2.
		File saved = new File(prefix.getPath() + "." + DEVICE1);
		assertTrue(waitFor(30000, () -> saved.length() > 0 && status(d1).contains("OK")));
		// ISO-8859-1 decodes every byte, so binary content cannot break the contains check.
		assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.ISO_8859_1).contains("hostname backed-up"));

		d1.setHostname("changed");
		List<String> seen = watchStatus(d1);
		popup(d1, "jMenuItemConfRes_P");
		ConfigRestoreFrame restore = Gui.window(ConfigRestoreFrame.class, 5000);
		JTextField restoreField = field(restore, "jTextField_ConfRes1");
		Gui.edt(() -> restoreField.setText(saved.getPath()));
		Gui.press(field(restore, "jButton1"));
		assertTrue(waitFor(30000, () -> d1.getHostname().equals("backed-up")));
		assertTrue(Gui.dismissMessage(10000).startsWith("Configuration file operation done: 1"));
		// the switch reboots into it and its row counts down
		waitForRebootCountdown(seen, 1);
	}

	@Test
	public void z_changeIpEditedInTheTableMovesTheDevice() throws Exception {
		int r = row(d2);
		// Editing the IP cell only marks the row until Change IP is chosen.
		Gui.edt(() -> table.setValueAt("127.0.0.13", r, 3));
		assertEquals("Click Change IP to apply", status(d2));
		popup(d2, "jMenuItemIP_P");
		assertNotNull(Gui.dismissMessage(5000));
		assertTrue(waitFor(20000, () -> "127.0.0.13".equals(d2.ip)));
		// The device must show up under its new IP once, and its old row must be gone.
		assertTrue(waitFor(10000, () -> query("select * from VIEWMASTERDEVICETABLE where DEVICE_IP = '127.0.0.13'").size() == 1));
		assertTrue(query("select * from VIEWMASTERDEVICETABLE where DEVICE_IP = ?", DEVICE2).isEmpty());
	}
}
