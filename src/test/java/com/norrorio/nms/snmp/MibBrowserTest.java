package com.norrorio.nms.snmp;

import static com.norrorio.nms.it.Gui.field;
import static com.norrorio.nms.it.TestEnv.DEVICE1;
import static com.norrorio.nms.it.TestEnv.query;
import static com.norrorio.nms.it.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norrorio.nms.NMSDeviceManagement;
import com.norrorio.nms.NMSMainFrame;
import com.norrorio.nms.it.ClientSession;
import com.norrorio.nms.it.Gui;
import com.norrorio.nms.it.TestEnv;
import com.norrorio.nms.snmp.browser.SnmpBrowserFrame;
import com.norrorio.nms.snmp.browser.SnmpMibFileManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.Device;

/**
 * The SNMP MIB browser opened from the client on a stand-in device.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MibBrowserTest {

	/**
	 * One window for all tests in name order. Later tests see the hostname set in c and the MIB
	 * added in d.
	 */
	private static SnmpBrowserFrame browser;
	private static Device device;

	@BeforeClass
	public static void start() throws Exception {
		NMSMainFrame frame = ClientSession.start();
		// device must be the one at DEVICE1, since its values are compared with what the browser
		// reads.
		device = TestEnv.devices().devices.get(0);
		Vector<String> ips = new Vector<String>();
		ips.add(DEVICE1);
		Gui.edt(() -> NMSDeviceManagement.openSnmpBrowser(frame, ips));
		browser = Gui.window(SnmpBrowserFrame.class, 10000);
		assertNotNull(browser);
	}

	private static JTree tree() throws Exception {
		return field(browser, "jTreeMIBTree");
	}

	/**
	 * Unlike page in the preferences test, branches match too. The first match in depth-first
	 * order is selected, children before their parent.
	 */
	private static void select(String name) throws Exception {
		JTree tree = tree();
		Gui.edt(() -> {
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
			for (Enumeration<?> e = root.depthFirstEnumeration(); e.hasMoreElements();) {
				DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
				if (n.toString().equals(name)) {
					tree.setSelectionPath(new TreePath(n.getPath()));
					return;
				}
			}
			throw new AssertionError("no node " + name);
		});
	}

	private static JTable results() throws Exception {
		return field(browser, "tableResultList");
	}

	private static String lastResult(int column) throws Exception {
		JTable t = results();
		// Gives "" for an empty table, so waitFor can poll before any answer.
		return Gui.edt(() -> t.getRowCount() == 0 ? "" : t.getValueAt(t.getRowCount() - 1, column).toString());
	}

	private static void press(String button) throws Exception {
		JButton b = field(browser, button);
		Gui.edt(() -> b.doClick());
	}

	/**
	 * Empties the table so the last row answers the next request.
	 */
	private static void clear() throws Exception {
		JTable t = results();
		Gui.edt(() -> ((javax.swing.table.DefaultTableModel) t.getModel()).setRowCount(0));
	}

	@Test
	public void a_treeFromMibsGetsAndGetNext() throws Exception {
		select("sysDescr");
		JTextField oid = field(browser, "jTextFieldOID");
		// A scalar gets its .0 instance.
		assertEquals("1.3.6.1.2.1.1.1.0", Gui.edt(() -> oid.getText()));
		clear();
		press("jButtonSnmpGet");
		assertTrue(waitFor(10000, () -> "sysDescr.0".equals(lastResult(0))));
		assertEquals(device.model, lastResult(2));
		press("jButtonSnmpGetNext");
		// In MIB-2 order sysObjectID.0 follows sysDescr.0.
		assertTrue(waitFor(10000, () -> "sysObjectID.0".equals(lastResult(0))));
	}

	@Test
	public void b_walkAndTableView() throws Exception {
		select("system");
		clear();
		press("jButtonSnmpWalk");
		// The MIB-2 system group has 7 scalars, so the walk gives 7 rows.
		assertTrue(waitFor(10000, () -> results().getRowCount() == 7));
		select("ifEntry");
		JTextField oid = field(browser, "jTextFieldOID");
		assertEquals("1.3.6.1.2.1.2.2.1 (1-22)", Gui.edt(() -> oid.getText()));
		clear();
		press("jButtonSnmpTableView");
		// An array so the lambda can set it. The field is read again on each poll, since the table
		// may not exist yet.
		JTable[] table = new JTable[1];
		assertTrue(waitFor(15000, () -> {
			table[0] = field(browser, "tableResultTable");
			return table[0] != null && Gui.edt(() -> table[0].getRowCount()) == Device.PORTS;
		}));
		assertEquals("ifDescr", Gui.edt(() -> table[0].getColumnName(1)));
		// Row index 2 is the third port.
		assertEquals("Port 3", Gui.edt(() -> table[0].getValueAt(2, 1)));
	}

	@Test
	public void c_setWritesTheDeviceAndRefusesAWrongValue() throws Exception {
		select("sysName");
		JTextField value = field(browser, "jTextFieldSetValue");
		Gui.edt(() -> value.setText("renamed-by-browser"));
		press("jButtonSnmpSet");
		assertTrue(waitFor(10000, () -> "renamed-by-browser".equals(device.getHostname())));

		select("ifAdminStatus");
		JTextField oid = field(browser, "jTextFieldOID");
		JTextArea messages = field(browser, "jTextAreaMessage");
		Gui.edt(() -> {
			// The OID is set by hand to port 3's instance. 7 is outside ifAdminStatus's
			// enumeration up(1), down(2), testing(3).
			oid.setText("1.3.6.1.2.1.2.2.1.7.3");
			value.setText("7");
		});
		press("jButtonSnmpSet");
		assertTrue(waitFor(3000, () -> Gui.edt(() -> messages.getText()).contains("Set value error")));
		// adminStatus is indexed by ifIndex, so port 3 still reads 1.
		assertEquals(1, device.adminStatus[3]);
	}

	@Test
	public void d_mibManagerAddsAFileThatShowsInTheTree() throws Exception {
		File mib = new File(TestEnv.HOME, "TEST-MIB.my");
		Files.write(mib.toPath(), ("TEST-MIB DEFINITIONS ::= BEGIN\n testVendor OBJECT IDENTIFIER ::= { enterprises 47114 }\n"
				+ " testScalar OBJECT-TYPE SYNTAX Integer32 MAX-ACCESS read-only STATUS current\n"
				+ "  DESCRIPTION \"A test object.\" ::= { testVendor 99 }\nEND\n").getBytes());
		JMenuItem manager = field(browser, "jMenuItemMIBManager");
		Gui.edt(() -> manager.doClick());
		SnmpMibFileManager dialog = Gui.window(SnmpMibFileManager.class, 5000);
		Gui.press(Gui.button(dialog, "Add MIB from File"));
		JFileChooser chooser = null;
		// Every showing window is searched for the chooser, for up to 50 × 100 ms = 5 s.
		for (int i = 0; i < 50 && chooser == null; i++) {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w.isShowing() && !Gui.find(w, JFileChooser.class, c -> true).isEmpty())
					chooser = Gui.find(w, JFileChooser.class, c -> true).get(0);
			Thread.sleep(100);
		}
		JFileChooser fc = chooser;
		Gui.edt(() -> {
			fc.setSelectedFiles(new File[] { mib });
			fc.approveSelection();
		});
		// count(*) comes back as an Integer, so it is compared with 1.
		assertTrue(waitFor(5000, () -> query("select count(*) from SNMP_MIB_FILE_TABLE where MIB_NAME = 'TEST-MIB'")
				.get(0)[0].equals(1)));
		JTable available = field(dialog, "tableAvailableMibs");
		Gui.edt(() -> {
			for (int r = 0; r < available.getRowCount(); r++)
				if ("TEST-MIB".equals(available.getValueAt(r, 0)))
					available.setRowSelectionInterval(r, r);
			available.dispatchEvent(new java.awt.event.MouseEvent(available, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0,
					5, 5, 1, false, java.awt.event.MouseEvent.BUTTON1));
			((JButton) field(dialog, "jButtonLoad")).doClick();
			((JButton) field(dialog, "jButtonRebuildMibTree")).doClick();
			return null;
		});
		select("testScalar");
		JTextField oid = field(browser, "jTextFieldOID");
		// enterprises 47114, object 99, then the .0 instance.
		assertEquals("1.3.6.1.4.1.47114.99.0", Gui.edt(() -> oid.getText()));
	}
}
