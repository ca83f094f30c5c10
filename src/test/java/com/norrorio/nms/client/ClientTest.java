package com.norrorio.nms.client;

import static com.norrorio.nms.it.TestEnv.DEVICE1;
import static com.norrorio.nms.it.TestEnv.DEVICE2;
import static com.norrorio.nms.it.TestEnv.query;
import static com.norrorio.nms.it.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norrorio.nms.NMSAboutBox;
import com.norrorio.nms.NMSMainFrame;
import com.norrorio.nms.RemoteAccessAuthFrame;
import com.norrorio.nms.it.ClientSession;
import com.norrorio.nms.it.Gui;
import com.norrorio.nms.it.TestEnv;
import com.norrorio.nms.it.TlvClient;
import com.norrorio.nms.map.DeviceFindFrame;
import com.norrorio.nms.map.NMSDevice;
import com.norrorio.nms.map.NMSTopology;
import com.norrorio.nms.resource.table.BasicTable;
import com.norrorio.nms.resource.table.EventTable;

import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.security.Permission;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The client's main window as a user works with it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ClientTest {

	/**
	 * Tests run in name order (a_ to z_) and share this one window; z_ closes it, so it must stay
	 * last.
	 */
	private static NMSMainFrame frame;
	private static NMSTopology map;

	@BeforeClass
	public static void start() throws Exception {
		TestEnv.startService();
		// the service's trap receiver runs before the client logs in
		try (TlvClient admin = new TlvClient("127.0.0.21")) {
			admin.loginAccepted("admin");
			// The client starts only after the 2055 reply has come, within 5 seconds.
			admin.send(2052, 0);
			assertNotNull(admin.expect(2055, 5000));
		}
		frame = ClientSession.start();
		map = frame.jTopology;
	}

	@Test
	public void a_loginRefusesWrongPasswordAndOpensMap() throws Exception {
		// The session must have met this refusal before it logged in.
		assertEquals("Please retry the monitor password.", ClientSession.refusal);
		assertNotNull(frame.getJMenuBar());
		// 1 is the mode without edit rights; enterEditMode waits for 2.
		assertEquals(1, NMSMainFrame.remoteAccessMode);
		assertEquals(1, map.dm.gets(DEVICE1).size());
		assertEquals(1, map.dm.gets(DEVICE2).size());
	}

	@Test
	public void b_editModeOnWithEditPasswordAndOffAgain() throws Exception {
		enterEditMode();
		assertEquals(2, NMSMainFrame.remoteAccessMode);
		// doEditMode toggles, so calling it in edit mode goes back to 1.
		Gui.edt(() -> frame.doEditMode());
		assertEquals(1, NMSMainFrame.remoteAccessMode);
	}

	@Test
	public void c_mapZoomsAndDeviceMovesInEditMode() throws Exception {
		enterEditMode();
		JSpinner zoom = Gui.find(frame, JSpinner.class, s -> "Zoom".equals(s.getToolTipText())).get(0);
		// The spinner takes a percent string; "100" means a zoom factor of 1.0.
		Gui.edt(() -> zoom.setValue("100"));
		assertEquals(1.0, map.zoomFactor, 0.001);

		NMSDevice d = (NMSDevice) map.dm.gets(DEVICE2).get(0);
		// 20 pixels in from the device's corner, so the press lands on the device.
		int x = d.getX() + 20, y = d.getY() + 20;
		Gui.edt(() -> {
			// Press, drag and release run in one event-thread step, as in a real drag.
			map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
			map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, x + 150, y + 100, 0, false));
			map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_RELEASED, 0, 0, x + 150, y + 100, 1, false, MouseEvent.BUTTON1));
		});
		int index = d.getDeviceIndex();
		// At least 100 of the 150 pixels dragged, so small differences in the stored position
		// still pass.
		assertTrue(waitFor(3000, () -> ((Integer) query("select DEVICE_MAP_X from VIEWMASTERDEVICETABLE where DEVICE_INDEX = ?",
				index).get(0)[0]) >= x + 100));
		Gui.edt(() -> frame.doEditMode());
	}

	@Test
	public void d_findSelectsTheDeviceByAddress() throws Exception {
		Gui.edt(() -> frame.doFindDevice());
		DeviceFindFrame find = Gui.window(DeviceFindFrame.class, 5000);
		Gui.edt(() -> {
			Gui.find(find, JTextField.class, t -> true).get(0).setText(DEVICE2);
			Gui.button(find, "Find").doClick();
		});
		assertEquals(DEVICE2, ((NMSDevice) map.getSelectedVector().get(0)).getIPAddress().trim());
		Gui.edt(() -> find.dispose());
	}

	@Test
	public void e_eventListFiltersAndAcknowledges() throws Exception {
		EventTable table = Gui.find(frame, EventTable.class, t -> true).get(0);
		int all = Gui.edt(() -> table.getRowCount());
		assertTrue(all > 0);
		// "Unacknowledged Events"
		javax.swing.JComboBox<?> filter = Gui.find(frame, javax.swing.JComboBox.class,
				c -> c.getItemCount() == 7).get(0);
		// Edit mode comes first, since acknowledging is done in it.
		enterEditMode();
		Gui.edt(() -> filter.setSelectedIndex(1));
		// one event-thread step, so no new event shifts the rows in between
		int id = Gui.edt(() -> {
			int first = (Integer) table.getValueAt(0, 1);
			table.changeSelection(0, 0, false, false);
			// Ticking column 0 and then clicking the table acknowledges the selected row.
			table.setValueAt(true, 0, 0);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
			return first;
		});
		// EVENT_ACK is read back as the string "1".
		assertEquals("1", query("select EVENT_ACK from VIEWMASTEREVENTTABLE where EVENT_INDEX = ?", id).get(0)[0]);
		// Under the unacknowledged filter, the acknowledged event must have left the list.
		assertTrue(Gui.edt(() -> {
			for (int r = 0; r < table.getRowCount(); r++)
				if (table.getValueAt(r, 1).equals(id))
					return false;
			return true;
		}));
		// "user defined = " followed by a source lists only that source's events
		Gui.edt(() -> filter.setSelectedItem(filter.getItemAt(6) + DEVICE2));
		Gui.press(Gui.field(NMSMainFrame.eventManagement, "jButtonFilter"));
		assertTrue(Gui.edt(() -> {
			for (int r = 0; r < table.getRowCount(); r++)
				if (!table.getValueAt(r, 5).toString().contains(DEVICE2))
					return false;
			return table.getRowCount() > 0;
		}));
		// events that come in while the filter hides the newest ones are each listed once
		for (int i = 0; i < 2; i++) {
			String newest = "select max(EVENT_INDEX) from VIEWMASTEREVENTTABLE";
			int before = (Integer) query(newest).get(0)[0];
			// Opening and closing a connection is expected to add an event; the wait below checks
			// that it did.
			new TlvClient("127.0.0.22").close();
			assertTrue(waitFor(5000, () -> (Integer) query(newest).get(0)[0] > before));
			Gui.edt(() -> NMSMainFrame.eventManagement.updateEventTable());
		}
		Gui.edt(() -> filter.setSelectedIndex(0));
		// Once all events are shown again, no event index may appear twice.
		assertTrue(Gui.edt(() -> {
			java.util.Set<Object> ids = new java.util.HashSet<Object>();
			for (int r = 0; r < table.getRowCount(); r++)
				if (!ids.add(table.getValueAt(r, 1)))
					return false;
			return true;
		}));
		Gui.edt(() -> frame.doEditMode());
	}

	@Test
	public void f_trapPanelStartsTheReceiverAndListsTraps() throws Exception {
		enterEditMode();
		Object panel = NMSMainFrame.snmpTrapReceiver;
		AbstractButton start = Gui.field(panel, "jButtonStart"), stop = Gui.field(panel, "jButtonStop");
		// started before this client logged in, the receiver shows as running
		assertTrue(waitFor(5000, () -> Gui.edt(() -> stop.isEnabled() && !start.isEnabled())));
		Gui.press(stop);
		// The port must be free and Start enabled before Start is pressed.
		assertTrue(waitFor(5000, () -> portFree(162) && Gui.edt(() -> start.isEnabled())));
		Gui.press(start);
		assertTrue(waitFor(5000, () -> !portFree(162)));
		// The empty uptime argument lets snmptrap fill in its own; the trap is linkDown with
		// binding ifIndex.4 = 4.
		ProcessBuilder trap = new ProcessBuilder("snmptrap", "-v", "2c", "-c", "public", "127.0.0.1:162", "",
				"1.3.6.1.6.3.1.1.5.3", "1.3.6.1.2.1.2.2.1.1.4", "i", "4").inheritIO();
		// snmptrap must be on the PATH; exit code 0 means it sent the trap.
		assertEquals(0, trap.start().waitFor());
		JTable traps = Gui.find(NMSMainFrame.snmpTrapReceiver.getReceiverPanel(), BasicTable.class, t -> true).get(0);
		assertTrue(waitFor(10000, () -> Gui.edt(() -> traps.getRowCount()) == 1));
		String bindings = Gui.edt(() -> traps.getValueAt(0, traps.getColumnCount() - 1).toString());
		// the binding's OID is named from the MIB tree
		assertTrue(bindings, bindings.contains("ifIndex.4"));
		// a trap that comes in while the agent filter hides the others is listed once
		javax.swing.JComboBox<?> agents = Gui.field(panel, "jComboBoxIPHost");
		Gui.edt(() -> agents.setSelectedItem(DEVICE2));
		// The same ProcessBuilder starts the identical trap a second time.
		assertEquals(0, trap.start().waitFor());
		// Derby returns count(*) as an Integer, hence equals(2).
		assertTrue(waitFor(5000, () -> query("select count(*) from SNMPTRAPTABLE").get(0)[0].equals(2)));
		Gui.edt(() -> NMSMainFrame.snmpTrapReceiver.updateTrapTable());
		Gui.edt(() -> agents.setSelectedIndex(0));
		assertEquals(2, (int) Gui.edt(() -> traps.getRowCount()));
		Gui.press(stop);
		assertTrue(waitFor(5000, () -> portFree(162)));
		Gui.edt(() -> frame.doEditMode());
	}

	private static boolean portFree(int port) {
		// Binding succeeds only if nothing holds the port; the socket is closed again at once.
		try (java.net.DatagramSocket s = new java.net.DatagramSocket(port)) {
			return true;
		} catch (java.net.SocketException e) {
			return false;
		}
	}

	@Test
	public void g_aboutBoxOpensFromHelpMenu() throws Exception {
		// Help is the last menu and About its first item.
		JMenuItem about = frame.getJMenuBar().getMenu(frame.getJMenuBar().getMenuCount() - 1).getItem(0);
		assertEquals("About", about.getText());
		Gui.press(about);
		NMSAboutBox box = Gui.window(NMSAboutBox.class, 5000);
		assertNotNull(box);
		Gui.press(Gui.button(box, "OK"));
		assertTrue(waitFor(3000, () -> !box.isShowing()));
	}

	@Test
	public void z_closingTheWindowLogsOut() throws Exception {
		// only the exit is stopped: the service's Derby, in this JVM too, checks its own permissions
		java.security.Policy.setPolicy(new java.security.Policy() {
			public boolean implies(java.security.ProtectionDomain domain, Permission permission) {
				return true;
			}
		});
		System.setSecurityManager(new SecurityManager() {
			// Empty, so every permission other than exit is allowed.
			public void checkPermission(Permission p) {
			}

			public void checkExit(int status) {
				// Turns the program's exit into an exception, so the test JVM keeps running.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			Gui.edt(() -> {
				try {
					frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
				} catch (SecurityException e) {
					// the program would exit here
				}
				// Removed within the same step; finally removes it again if the step throws.
				System.setSecurityManager(null);
			});
			// The logout must be logged exactly once, with the client's address 127.0.0.1.
			assertTrue(waitFor(5000, () -> query("select count(*) from VIEWMASTEREVENTTABLE where EVENT_MESSAGE like "
					+ "'A monitor client logged out%127.0.0.1%'").get(0)[0].equals(1)));
		} finally {
			System.setSecurityManager(null);
		}
	}

	private static void enterEditMode() throws Exception {
		// Already in edit mode: calling doEditMode again would leave it.
		if (NMSMainFrame.remoteAccessMode == 2)
			return;
		Gui.edt(() -> frame.doEditMode());
		RemoteAccessAuthFrame edit = Gui.window(RemoteAccessAuthFrame.class, 5000);
		Gui.edt(() -> edit.jPasswordFieldPassword.setText("admin"));
		Gui.press(edit.jButtonOK);
		// Allows up to 10 seconds for the service to accept the password.
		assertTrue(waitFor(10000, () -> NMSMainFrame.remoteAccessMode == 2));
	}
}
