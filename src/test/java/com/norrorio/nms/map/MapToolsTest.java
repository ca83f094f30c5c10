/*
 * Drives the client's topology map through its Swing components on the event thread, using
 * synthetic mouse and key events and presses of the map's own menu items, then checks the map, the
 * database and the simulated devices. The class set-up opens one client session, enters edit mode
 * with the password admin and waits for remoteAccessMode to reach 2. The tests run in name order
 * and share that frame and map, each starting from what the one before left. DEVICE1 is deleted in
 * a and added back in b and c; d draws the LLDP link, f removes it and g adds a port 5–6 link that
 * h opens. Methods are declared out of order, so the letter prefix, not the position, sets the run
 * order.
 */
package com.norrorio.nms.map;

import static com.norrorio.nms.it.Gui.field;
import static com.norrorio.nms.it.TestEnv.DEVICE1;
import static com.norrorio.nms.it.TestEnv.DEVICE2;
import static com.norrorio.nms.it.TestEnv.query;
import static com.norrorio.nms.it.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norrorio.nms.NMSMainFrame;
import com.norrorio.nms.RemoteAccessAuthFrame;
import com.norrorio.nms.it.ClientSession;
import com.norrorio.nms.it.Gui;
import com.norrorio.nms.it.TestEnv;
import com.norrorio.nms.map.chart.linechart.LineChartPanel;
import com.norrorio.nms.map.dialog.AutoTopologyDialog;
import com.norrorio.nms.map.dialog.AutoTopologyProgress;
import com.norrorio.nms.map.dialog.ErpsGroupSetupDialog;
import com.norrorio.nms.map.dialog.FastScanDialog;
import com.norrorio.nms.map.dialog.ManualAddConnectionDialog;
import com.norrorio.nms.map.dialog.ManualTopologyProgress;
import com.norrorio.nms.map.dialog.NetworScanDialog;
import com.norrorio.nms.nmsdb.DbDevice;
import com.norrorio.nms.snmp.browser.SnmpBrowserFrame;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.Device;

/**
 * The topology map's tools as a user in edit mode works them: the scan dialogs, topology, manual
 * links, delete, refresh, the traffic chart, ERPS set-up, the device programs, export and the
 * database backup.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MapToolsTest {

	/**
	 * Shared by every test and set once in start.
	 */
	private static NMSMainFrame frame;
	private static NMSTopology map;

	@BeforeClass
	public static void start() throws Exception {
		frame = ClientSession.start();
		map = frame.jTopology;
		Gui.edt(() -> frame.doEditMode());
		RemoteAccessAuthFrame edit = Gui.window(RemoteAccessAuthFrame.class, 5000);
		Gui.edt(() -> edit.jPasswordFieldPassword.setText("admin"));
		Gui.press(edit.jButtonOK);
		assertTrue(waitFor(10000, () -> NMSMainFrame.remoteAccessMode == 2));
		// Fixes the zoom at 100 before any test, so the coordinates the helpers take from device
		// positions are used at one known scale.
		JSpinner zoom = Gui.find(frame, JSpinner.class, s -> "Zoom".equals(s.getToolTipText())).get(0);
		Gui.edt(() -> zoom.setValue("100"));
	}

	/**
	 * Looks the device up by IP in the map's device manager; the result is null once the device is
	 * gone, which delete waits for.
	 */
	private static NMSDevice device(String ip) {
		return map.dm.get(ip);
	}

	/**
	 * The first connection on the map, or null when there is none; the tests that call it run
	 * while the map holds a single link.
	 */
	private static NMSConnection link() {
		return map.cm.getAll().isEmpty() ? null : (NMSConnection) map.cm.getAll().get(0);
	}

	private static void mouse(int id, int x, int y, int modifiers, int button, boolean popup) throws Exception {
		// Dispatches straight to the map on the event thread with a click count of 1; popup marks
		// the press as a popup trigger.
		Gui.edt(() -> map.dispatchEvent(new MouseEvent(map, id, 0, modifiers, x, y, 1, popup, button)));
	}

	/** A left click on the device, adding it to the selection with Ctrl. */
	private static void click(NMSDevice d, boolean ctrl) throws Exception {
		// The press carries the button-down mask, but the release carries only Ctrl because by
		// then the button is up; both land 20 pixels in from the device's top-left corner.
		int mods = InputEvent.BUTTON1_DOWN_MASK | (ctrl ? InputEvent.CTRL_DOWN_MASK : 0);
		mouse(MouseEvent.MOUSE_PRESSED, d.getX() + 20, d.getY() + 20, mods, MouseEvent.BUTTON1, false);
		mouse(MouseEvent.MOUSE_RELEASED, d.getX() + 20, d.getY() + 20, ctrl ? InputEvent.CTRL_DOWN_MASK : 0,
				MouseEvent.BUTTON1, false);
	}

	/** Right-clicks at the point and chooses the popup item the map keeps in that field. */
	private static void popup(int x, int y, String item) throws Exception {
		// A right press with the popup-trigger flag opens the map's context menu at that point.
		mouse(MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON3_DOWN_MASK, MouseEvent.BUTTON3, true);
		// The map keeps each menu item in a field; the assertion message names that field if the
		// item is hidden or disabled.
		JMenuItem menuItem = field(map, item);
		assertTrue(item, Gui.edt(() -> menuItem.isShowing() && menuItem.isEnabled()));
		Gui.edt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
		Gui.press(menuItem);
	}

	private static void popup(NMSDevice d, String item) throws Exception {
		popup(d.getX() + 20, d.getY() + 20, item);
	}

	private static int linkX(NMSConnection c) throws Exception {
		NMSDevice[] ends = field(c, "devices");
		// Midpoint of the two end devices' centres, where the line is drawn; for example, centres
		// at x 100 and 300 give 200.
		return (int) ((ends[0].getBounds2D().getCenterX() + ends[1].getBounds2D().getCenterX()) / 2);
	}

	private static int linkY(NMSConnection c) throws Exception {
		NMSDevice[] ends = field(c, "devices");
		return (int) ((ends[0].getBounds2D().getCenterY() + ends[1].getBounds2D().getCenterY()) / 2);
	}

	private static boolean down(NMSConnection c) throws Exception {
		// False for null, so a wait on down(link()) keeps polling while the map has no link.
		return c != null && (Integer) field(c, "linkStatus") == NMSConnection.LinkDown;
	}

	private static long links(String ip1, int port1, String ip2, int port2) throws Exception {
		// Counts the link in either direction: links(A, 1, B, 2) also matches a row stored with B,
		// port 2 as the first end and A, port 1 as the second.
		return ((Number) query("select count(*) from VIEWMASTERCONNTABLE where (DEVICE_IP1 = ? and DEVICE_PORT1 = ? "
				+ "and DEVICE_IP2 = ? and DEVICE_PORT2 = ?) or (DEVICE_IP1 = ? and DEVICE_PORT1 = ? and DEVICE_IP2 = ? "
				+ "and DEVICE_PORT2 = ?)", ip1, port1, ip2, port2, ip2, port2, ip1, port1).get(0)[0]).longValue();
	}

	/** Saves through the program's file chooser, choosing the filter with that description. */
	private static void chooseFile(File file, String filter) throws Exception {
		assertTrue(waitFor(5000, () -> chooser() != null));
		JFileChooser fc = chooser();
		Gui.edt(() -> {
			// The last filter whose description contains the text, such as "*.png", wins; null
			// keeps the chooser's current filter.
			if (filter != null)
				for (javax.swing.filechooser.FileFilter f : fc.getChoosableFileFilters())
					if (f.getDescription().contains(filter))
						fc.setFileFilter(f);
			fc.setSelectedFile(file);
			fc.approveSelection();
		});
		// the program writes the file on the event thread once the chooser has closed
		Gui.edt(() -> {
		});
	}

	private static JFileChooser chooser() {
		// First JFileChooser inside any showing dialog, or null; l_ uses null to check that the
		// chooser closed after saving.
		for (Window w : Window.getWindows())
			if (w.isShowing() && w instanceof java.awt.Dialog)
				for (JFileChooser fc : Gui.find((java.awt.Dialog) w, JFileChooser.class, f -> true))
					return fc;
		return null;
	}

	/** Deletes the device through its popup menu. */
	private static void delete(String ip) throws Exception {
		NMSDevice d = device(ip);
		click(d, false);
		popup(d, "jMenuItemDelete");
		// Waits for the map, then the database, then the map's deleteInProgress flag, so the next
		// step does not start while the deletion is still running.
		assertTrue(waitFor(10000, () -> device(ip) == null));
		assertTrue(waitFor(10000, () -> query("select * from VIEWMASTERDEVICETABLE where DEVICE_IP = ?", ip).isEmpty()));
		assertTrue(waitFor(10000, () -> !(Boolean) field(map, "deleteInProgress")));
	}

	@Test
	public void a_deleteDeviceRemovesItFromMapAndService() throws Exception {
		delete(DEVICE1);
	}

	@Test
	public void b_fastScanDialogAddsTheDeviceWithItsFirmware() throws Exception {
		// Sets the simulated device's firmware first, so the stored value shows that the scan read
		// it from the device.
		Device d1 = TestEnv.devices().byIp(DEVICE1);
		d1.firmware = "3.2.1";
		Gui.press(field(frame, "jButtonFastScan"));
		FastScanDialog scan = Gui.window(FastScanDialog.class, 5000);
		JComboBox<?> list = field(scan, "jComboBoxInterface");
		// Polls up to 5 s until the interface list holds more than one entry, opening and closing
		// the popup on each try.
		assertTrue(waitFor(5000, () -> Gui.edt(() -> {
			list.setPopupVisible(true);
			list.setPopupVisible(false);
			return list.getItemCount() > 1;
		})));
		Gui.edt(() -> {
			list.setSelectedItem("All interfaces");
			((AbstractButton) field(scan, "jButtonOK")).doClick();
			return null;
		});
		JLabel status = field(scan, "jLabelStatus");
		assertTrue(waitFor(30000, () -> Gui.edt(() -> status.getText()).endsWith("Completed")));
		assertTrue(waitFor(10000, () -> device(DEVICE1) != null));
		assertEquals("3.2.1", query("select FIRMWARE_VER from VIEWMASTERDEVICETABLE where DEVICE_IP = ?", DEVICE1).get(0)[0]);
		assertEquals(d1.macString(), query("select DEVICE_MAC from VIEWMASTERDEVICETABLE where DEVICE_IP = ?", DEVICE1).get(0)[0]);
		Gui.edt(() -> scan.dispose());
	}

	@Test
	public void c_networkScanDialogAddsTheRange() throws Exception {
		// Deletes DEVICE1 again, so the range scan must add it back by itself.
		delete(DEVICE1);
		Gui.press(field(frame, "jButtonNetworkScan"));
		NetworScanDialog scan = Gui.window(NetworScanDialog.class, 5000);
		JTextField[] start = field(scan, "jTextStartAddress"), end = field(scan, "jTextEndAddress");
		String[] octets = DEVICE1.split("\\.");
		Gui.edt(() -> {
			for (int i = 0; i < 4; i++) {
				start[i].setText(octets[i]);
				end[i].setText(octets[i]);
			}
			((AbstractButton) field(scan, "jButtonOK")).doClick();
			return null;
		});
		assertTrue(waitFor(30000, () -> device(DEVICE1) != null));
		// Exactly one row: the rescan must not add the device twice.
		assertEquals(1, query("select * from VIEWMASTERDEVICETABLE where DEVICE_IP = ?", DEVICE1).size());
		Gui.press(field(scan, "jButtonCancel"));
		Gui.edt(() -> scan.dispose());
	}

	@Test
	public void e_refreshShowsALinkTakenDownOnTheDevice() throws Exception {
		Device d1 = TestEnv.devices().byIp(DEVICE1);
		// Admin status 2 on entry 1 of the simulated DEVICE1 takes its link down, as the test name
		// says; the finally block puts 1 back even if the wait fails, and the second refresh must
		// then show the link up again.
		d1.adminStatus[1] = 2;
		try {
			click(device(DEVICE1), false);
			popup(device(DEVICE1), "jMenuItemRefresh");
			assertTrue(waitFor(10000, () -> down(link())));
		} finally {
			d1.adminStatus[1] = 1;
		}
		popup(device(DEVICE1), "jMenuItemRefresh");
		assertTrue(waitFor(10000, () -> link() != null && !down(link())));
	}

	@Test
	public void f_deleteLinkFromItsPopup() throws Exception {
		NMSConnection c = link();
		// A press and release at the link's midpoint select the line before its popup is opened at
		// the same point.
		mouse(MouseEvent.MOUSE_PRESSED, linkX(c), linkY(c), InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, false);
		mouse(MouseEvent.MOUSE_RELEASED, linkX(c), linkY(c), 0, MouseEvent.BUTTON1, false);
		popup(linkX(c), linkY(c), "jMenuItemLineDelete");
		assertTrue(waitFor(5000, () -> link() == null));
		// The LLDP link drawn in d joined DEVICE1 port 1 and DEVICE2 port 2, and its row must be
		// gone too.
		assertEquals(0, links(DEVICE1, 1, DEVICE2, 2));
	}

	@Test
	public void d_topologyDrawsTheLinksAndArrangesTheDevices() throws Exception {
		// Waits up to 40 s for LLDP neighbour rows from both devices before the topology runs
		// below.
		assertTrue(waitFor(40000, () -> query("select distinct DEVICE_IP from LLDPREMPORTTABLE where DEVICE_IP in (?, ?)",
				DEVICE1, DEVICE2).size() == 2));
		// a neighbour entry naming DEVICE2's chassis and port ID 2 pairs with that port only, not
		// with DEVICE1's port of the same ID
		String other = "127.0.0.9";
		// A third address, registered only for this check, whose neighbour entry names DEVICE2's
		// chassis.
		Object chassis = query("select CHASSIS_ID from SNMPDEVICETABLE where DEVICE_IP = ?", DEVICE2).get(0)[0];
		query("insert into SNMPDEVICETABLE (DEVICE_IP) values (?)", other);
		try {
			query("insert into LLDPREMPORTTABLE (DEVICE_IP, LOCAL_PORT_NUM, CHASSIS_ID, PORT_ID) values (?, 1, ?, '2')",
					other, chassis);
			// getPeerAddress must resolve the entry to exactly one pair, pointing at DEVICE2.
			Vector<?> pairs = DbDevice.lldpTable.getPeerAddress(other);
			assertEquals(1, pairs.size());
			assertEquals(DEVICE2, ((LldpPortPair) pairs.get(0)).getPeerAddr());
		} finally {
			// Removes the extra rows even on failure, so the topology runs and the later tests see
			// only the two test devices.
			query("delete from LLDPREMPORTTABLE where DEVICE_IP = ?", other);
			query("delete from SNMPDEVICETABLE where DEVICE_IP = ?", other);
		}
		// keep the positions, draw the links from LLDP
		int x1 = device(DEVICE1).getX(), y1 = device(DEVICE1).getY();
		runTopology("jRadioManual", ManualTopologyProgress.class);
		assertNotNull(link());
		assertEquals(x1, device(DEVICE1).getX());
		assertEquals(y1, device(DEVICE1).getY());
		assertEquals(1, links(DEVICE1, 1, DEVICE2, 2));

		// the whole layout: the two linked devices stand in one tree, one under the other
		Gui.edt(() -> map.dm.move(map, device(DEVICE2).getDeviceIndex(), 900, 40));
		runTopology("jRadioAuto", AutoTopologyProgress.class);
		assertEquals(device(DEVICE1).getX(), device(DEVICE2).getX());
		assertTrue(device(DEVICE1).getY() != device(DEVICE2).getY());
		// The new X must also be saved to the device table, looked up by device index.
		int index = device(DEVICE2).getDeviceIndex();
		assertEquals(device(DEVICE2).getX(), query("select DEVICE_MAP_X from VIEWMASTERDEVICETABLE where DEVICE_INDEX = ?",
				index).get(0)[0]);
	}

	private void runTopology(String choice, Class<? extends Window> progressType) throws Exception {
		// Right-clicks near the map's top-left corner to reach the topology item; choice names the
		// radio field to select in the dialog.
		popup(5, 5, "jMenuItemAutoTopology");
		AutoTopologyDialog dialog = Gui.window(AutoTopologyDialog.class, 5000);
		JRadioButton radio = field(dialog, choice);
		Gui.edt(() -> radio.setSelected(true));
		Gui.press(field(dialog, "jButtonOK"));
		Window progress = Gui.window(progressType, 5000);
		// Runs the chosen mode in its progress window and waits up to 60 s for "Done" in its log
		// before closing the window.
		Gui.press(field(progress, "runButton"));
		JTextArea log = field(progress, "area");
		assertTrue(waitFor(60000, () -> Gui.edt(() -> log.getText()).contains("Done")));
		Gui.edt(() -> progress.dispose());
	}

	@Test
	public void g_addConnectionByHand() throws Exception {
		// Ctrl on the second click keeps DEVICE1 selected, so the dialog joins the two devices.
		click(device(DEVICE1), false);
		click(device(DEVICE2), true);
		popup(device(DEVICE2), "jMenuItemManualAddConn");
		ManualAddConnectionDialog dialog = Gui.window(ManualAddConnectionDialog.class, 5000);
		Gui.edt(() -> {
			((JSpinner) field(dialog, "jSpinnerPort1")).setValue(5);
			((JSpinner) field(dialog, "jSpinnerPort2")).setValue(6);
			((AbstractButton) field(dialog, "jButtonOK")).doClick();
			return null;
		});
		// The link is looked up by DEVICE1's index and port 5; the stored row has ports 5 and 6.
		assertTrue(waitFor(5000, () -> map.cm.get(device(DEVICE1).getDeviceIndex(), 5) != null));
		assertEquals(1, links(DEVICE1, 5, DEVICE2, 6));
	}

	@Test
	public void h_doubleClickOnALinkOpensItsTrafficChart() throws Exception {
		NMSConnection c = map.cm.get(device(DEVICE1).getDeviceIndex(), 5);
		int x = linkX(c), y = linkY(c);
		Gui.edt(() -> {
			// Two rounds of press, release and click with click counts 1 and then 2; the second
			// round makes the double click.
			for (int n = 1; n <= 2; n++) {
				map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, n, false,
						MouseEvent.BUTTON1));
				map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, n, false, MouseEvent.BUTTON1));
				map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, n, false, MouseEvent.BUTTON1));
			}
		});
		JTabbedPane tabs = field(frame, "jTabbedPaneMap");
		// The chart opens in a new selected tab whose title contains " <> ", and that tab must
		// hold two line charts.
		assertTrue(waitFor(5000, () -> Gui.edt(() -> tabs.getTitleAt(tabs.getSelectedIndex())).contains(" <> ")));
		Component chart = Gui.edt(() -> tabs.getSelectedComponent());
		assertEquals(2, Gui.find((java.awt.Container) chart, LineChartPanel.class, p -> true).size());
		// Returns to the first tab, so the later tests start there.
		Gui.edt(() -> tabs.setSelectedIndex(0));
	}

	@Test
	public void i_erpsSetupConfiguresTheRingOnTheSelectedDevices() throws Exception {
		// Ctrl+A on the map selects every device, so the dialog's device table has a row for each
		// test device.
		Gui.edt(() -> map.dispatchEvent(new KeyEvent(map, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_A, 'a')));
		popup(device(DEVICE2), "jMenuItemErpsGroupSetup");
		ErpsGroupSetupDialog dialog = Gui.window(ErpsGroupSetupDialog.class, 5000);
		Gui.edt(() -> {
			((JSpinner) field(dialog, "jSpinnerRingId")).setValue(7);
			((JSpinner) field(dialog, "jSpinnerControlChannel")).setValue(20);
			((AbstractButton) field(dialog, "jButtonOK")).doClick();
			return null;
		});
		javax.swing.table.DefaultTableModel rows = field(dialog, "deviceModel");
		// Waits up to 60 s for both rows to show "Ring enabled"; every simulated device must then
		// hold ring 7 with 20 at index 4 of its entry.
		assertTrue(waitFor(60000, () -> Gui.edt(() -> "Ring enabled".equals(rows.getValueAt(0, 1))
				&& "Ring enabled".equals(rows.getValueAt(1, 1)))));
		for (Device d : TestEnv.devices().devices)
			assertEquals(20, d.rings.get(7)[4]);
		Gui.edt(() -> dialog.dispose());
	}

	@Test
	public void j_deviceProgramsRunOnTheSelectedDevice() throws Exception {
		File log = new File(TestEnv.HOME, "programs.log");
		File script = new File(TestEnv.HOME, "program.sh");
		// The script appends its arguments as one line to programs.log, so each program launch
		// leaves one line.
		Files.write(script.toPath(), ("echo \"$@\" >> " + log.getAbsolutePath() + "\n").getBytes(StandardCharsets.UTF_8));
		NMSMainFrame.systemPreferences.pingAP = "/bin/sh " + script + " ping";
		NMSMainFrame.systemPreferences.webBrowserAP = "/bin/sh " + script + " web";
		NMSMainFrame.systemPreferences.telnetAP = "/bin/sh " + script + " telnet";
		NMSMainFrame.systemPreferences.sshAP = "/bin/sh " + script + " ssh";
		click(device(DEVICE2), false);
		for (String item : new String[] { "jMenuItemPing", "jMenuItemWeb", "jMenuItemTelnet", "jMenuItemSsh" })
			popup(device(DEVICE2), item);
		// Waits for all four lines, then checks that they come in the order the items were chosen.
		assertTrue(waitFor(5000, () -> log.isFile() && Files.readAllLines(log.toPath()).size() == 4));
		assertEquals(java.util.Arrays.asList("ping " + DEVICE2, "web http://" + DEVICE2, "telnet " + DEVICE2,
				"ssh " + DEVICE2), Files.readAllLines(log.toPath()));

		// The SNMP item opens the browser window instead of running a program.
		popup(device(DEVICE2), "jMenuItemSnmp");
		SnmpBrowserFrame browser = Gui.window(SnmpBrowserFrame.class, 10000);
		assertNotNull(browser);
		Gui.edt(() -> browser.dispose());
	}

	@Test
	public void k_mapExportsToImagesAndPdf() throws Exception {
		for (String type : new String[] { "png", "jpg", "bmp" }) {
			File file = new File(TestEnv.HOME, "map-" + type);
			Gui.press(field(frame, "jButtonExport"));
			// The program appends the type's extension to the chosen name, so "map-png" is written
			// as "map-png.png".
			chooseFile(file, "*." + type);
			File written = new File(file.getPath() + "." + type);
			assertTrue(type, written.isFile());
			// ImageIO.read returns null for data it cannot decode, so a non-null result shows that
			// the file is a readable image.
			assertNotNull(type, ImageIO.read(written));
		}
		File pdf = new File(TestEnv.HOME, "map.pdf");
		Gui.press(field(frame, "jButtonPrint"));
		chooseFile(pdf, null);
		assertTrue(pdf.length() > 0);
		// Read as ISO-8859-1 so that each byte maps to one character; a PDF file begins with
		// "%PDF".
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
	}

	@Test
	public void l_saveWritesTheDatabaseBackup() throws Exception {
		File backup = new File(TestEnv.HOME, "map-backup");
		Gui.press(field(frame, "jButtonSaveDb"));
		chooseFile(backup, null);
		// Saved as "map-backup.ndb", a ZIP archive that must contain an entry ending in
		// service.properties.
		File ndb = new File(backup.getPath() + ".ndb");
		assertTrue(ndb.isFile());
		try (ZipFile zip = new ZipFile(ndb)) {
			assertTrue(zip.stream().anyMatch(e -> e.getName().endsWith("service.properties")));
		}
		// The chooser must be closed once the backup is written.
		assertNull(chooser());
	}
}
