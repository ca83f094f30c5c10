package com.norrorio.nms.snmp.mib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The MIB reader's rules: what it parses, where nodes hang, the OIDs the browser's buttons follow,
 * and the value checks of a Set.
 */
public class SnmpMibReaderTest {

	private static SnmpMibTreeBuilder builder;
	private static DefaultMutableTreeNode root;

	@BeforeClass
	public static void build() throws Exception {
		// The MIB has a leading comment, IMPORTS, a textual convention, a chain of named arcs, a
		// v1 trap and a node under an unknown parent.
		File mib = File.createTempFile("test", ".my");
		Files.write(mib.toPath(), ("-- a comment\nTEST-MIB DEFINITIONS ::= BEGIN\n"
				+ "IMPORTS enterprises FROM SNMPv2-SMI DisplayString FROM SNMPv2-TC;\n"
				+ "Level ::= TEXTUAL-CONVENTION STATUS current DESCRIPTION \"x\" SYNTAX INTEGER { low(1), high(2) }\n"
				+ "vendor OBJECT IDENTIFIER ::= { iso org(3) dod(6) internet(1) private(4) enterprises(1) 9999 }\n"
				+ "level OBJECT-TYPE SYNTAX Level MAX-ACCESS read-write STATUS current DESCRIPTION \"lvl\" ::= { vendor 1 }\n"
				+ "counter OBJECT-TYPE SYNTAX Counter32 MAX-ACCESS read-only STATUS current DESCRIPTION \"c\" ::= { vendor 2 }\n"
				+ "range OBJECT-TYPE SYNTAX Integer32 (1..10 | 20) ACCESS read-write STATUS mandatory ::= { vendor 3 }\n"
				+ "coldTrap TRAP-TYPE ENTERPRISE vendor VARIABLES { level } DESCRIPTION \"t\" ::= 4\n"
				+ "orphan OBJECT IDENTIFIER ::= { nowhere 1 }\n"
				+ "END\n").getBytes());
		builder = new SnmpMibTreeBuilder();
		assertTrue(builder.addFile(new File("mibs/root_mib.txt").getPath()));
		assertTrue(builder.addFile(new File("mibs/mib_core.txt").getPath()));
		assertTrue(builder.addFile(mib.getPath()));
		// A missing file gives false rather than an exception.
		assertFalse(builder.addFile("/no/such/file.my"));
		JTree tree = builder.buildTree();
		root = (DefaultMutableTreeNode) tree.getModel().getRoot();
	}

	/**
	 * First match in depth-first order, or null when absent, which the orphan check relies on.
	 */
	private static DefaultMutableTreeNode node(String name) {
		for (Enumeration<?> e = root.depthFirstEnumeration(); e.hasMoreElements();) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
			if (n.toString().equals(name))
				return n;
		}
		return null;
	}

	private static SnmpMibRecord record(String name) {
		return (SnmpMibRecord) node(name).getUserObject();
	}

	@Test
	public void moduleNameOrNullForAFileThatIsNoMib() throws Exception {
		assertEquals("CORE-MIB", new SnmpMibModule("mibs/mib_core.txt").getMibModuleName());
		File junk = File.createTempFile("junk", ".txt");
		Files.write(junk.toPath(), "not a mib".getBytes());
		assertNull(new SnmpMibModule(junk.getPath()).getMibModuleName());
	}

	@Test
	public void oidsCarryWhatTheBrowserMayAsk() {
		SnmpMibOidSupport oids = builder.oidSupport;
		assertEquals("1.3.6.1.2.1.1.1.0", oids.getNodeOid(node("sysDescr")));
		// Groups and tables end in ".*", an entry shows its column range, and a column shows
		// "(1-n)" for its instances.
		assertEquals("1.3.6.1.2.1.1.*", oids.getNodeOid(node("system")));
		assertEquals("1.3.6.1.2.1.2.2.*", oids.getNodeOid(node("ifTable")));
		assertEquals("1.3.6.1.2.1.2.2.1 (1-22)", oids.getNodeOid(node("ifEntry")));
		assertEquals("1.3.6.1.2.1.2.2.1.2 (1-n)", oids.getNodeOid(node("ifDescr")));
		assertEquals("1.3.6.1.6.3.1.1.5.3", oids.getNodeOid(node("linkDown")));
		// names inside an OID value make their nodes; a v1 trap hangs under enterprise.0
		assertEquals("1.3.6.1.4.1.9999.1.0", oids.getNodeOid(node("level")));
		// The trap's ::= 4 hangs under vendor.0, giving 9999.0.4.
		assertEquals("1.3.6.1.4.1.9999.0.4", oids.getNodeOid(node("coldTrap")));
		// A parent that is not known drops the node.
		assertNull(node("orphan"));
	}

	@Test
	public void namesResolveToTheDeepestKnownNode() {
		// The deepest known name is followed by the remaining arcs. 47114 is not in these MIBs, so
		// its arcs stay numbers.
		assertEquals("ifDescr.3", builder.oidSupport.resolveOidName("1.3.6.1.2.1.2.2.1.2.3"));
		assertEquals("sysName.0", builder.oidSupport.resolveOidName("1.3.6.1.2.1.1.5.0"));
		assertEquals("enterprises.47114.1", builder.oidSupport.resolveOidName("1.3.6.1.4.1.47114.1"));
	}

	@Test
	public void setValuesAreCheckedAgainstTheSyntax() {
		SnmpMibRecord level = record("level");
		assertEquals(2, level.getSyntaxID());
		assertTrue(level.isWritable());
		// The textual convention's enumeration applies. Only listed numbers pass, not labels.
		assertTrue(level.checkValidValue("2"));
		assertFalse(level.checkValidValue("3"));
		assertFalse(level.checkValidValue("high"));

		SnmpMibRecord range = record("range");
		// 20 passes through "| 20", while 11 lies between the ranges.
		assertTrue(range.checkValidValue("20"));
		assertFalse(range.checkValidValue("11"));

		SnmpMibRecord counter = record("counter");
		assertEquals(3, counter.getSyntaxID());
		assertFalse(counter.isWritable());
		assertFalse(counter.checkValidValue("-1"));

		SnmpMibRecord sysName = record("sysName");
		assertEquals(4, sysName.getSyntaxID());
		// 256 characters exceed DisplayString's limit of 255.
		assertFalse(sysName.checkValidValue(new String(new char[256]).replace('\0', 'x')));
		assertEquals(5, record("sysObjectID").getSyntaxID());
		assertEquals(6, record("sysUpTime").getSyntaxID());
	}
}
