package com.norrorio.nms.snmp.mib;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Reads MIB files and joins their definitions into one tree: a hidden root, the "root" node
 * holding the ASN.1 roots ccitt(0), iso(1) and joint-iso-ccitt(2), and under them every node
 * whose parent chain resolves across the files read. Each tree node holds its SnmpMibRecord.
 */
public class SnmpMibTreeBuilder {

	/** Set by buildTree. */
	public SnmpMibOidSupport oidSupport;

	private SnmpMibOutputHandler output;
	private List<SnmpMibModule> modules = new ArrayList<SnmpMibModule>();

	private Map<String, SnmpMibModule.Definition> definitions;
	private Map<String, String> types;
	private Map<String, DefaultMutableTreeNode> nodes;

	public void setOutput(SnmpMibOutputHandler output) {
		this.output = output;
	}

	/** Reads one MIB file; false when it is missing or is no MIB module. */
	public boolean addFile(String path) {
		File f = new File(path);
		if (!f.isFile())
			return false;
		SnmpMibModule module = new SnmpMibModule(path);
		if (module.getMibModuleName() == null) {
			printError("Can't parse MIB file " + path);
			return false;
		}
		modules.add(module);
		println("Loaded MIB module " + module.getMibModuleName() + " from " + path);
		return true;
	}

	/** Reads every file of a folder; false when the folder is missing or holds no MIB. */
	public boolean addDirectory(String dir) {
		File[] files = new File(dir).listFiles();
		if (files == null)
			return false;
		boolean any = false;
		for (File f : files) {
			if (f.isFile() && addFile(f.getPath()))
				any = true;
		}
		return any;
	}

	public JTree buildTree() {
		definitions = new HashMap<String, SnmpMibModule.Definition>();
		types = new HashMap<String, String>();
		nodes = new HashMap<String, DefaultMutableTreeNode>();
		// Later modules overwrite same-named definitions and types of earlier ones.
		for (SnmpMibModule m : modules) {
			types.putAll(m.types);
			for (SnmpMibModule.Definition d : m.definitions)
				definitions.put(d.name, d);
		}

		DefaultMutableTreeNode treeRoot = new DefaultMutableTreeNode(new SnmpMibRecord("MIB", -1));
		DefaultMutableTreeNode top = new DefaultMutableTreeNode(new SnmpMibRecord("root", -1));
		treeRoot.add(top);
		// Registered by name so that definitions whose parent is one of these resolve at once.
		nodes.put("root", top);
		nodes.put("ccitt", child(top, 0, "ccitt"));
		nodes.put("iso", child(top, 1, "iso"));
		nodes.put("joint-iso-ccitt", child(top, 2, "joint-iso-ccitt"));

		for (SnmpMibModule m : modules) {
			for (SnmpMibModule.Definition d : m.definitions) {
				// A fresh visiting set for each definition; those already placed as parents return
				// straight from nodes.
				if (resolve(d.name, new HashSet<String>()) == null)
					printError(m.getMibModuleName() + ": can't place " + d.name);
			}
		}
		// Runs only after every node is placed, because a child's kind depends on its parent's.
		setKinds(top);

		JTree tree = new JTree(new DefaultTreeModel(treeRoot));
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		// The hidden root is not shown, so row 0 is "root"; expanding it shows ccitt, iso and
		// joint-iso-ccitt.
		tree.expandRow(0);
		oidSupport = new SnmpMibOidSupport(top);
		return tree;
	}

	/** The tree node of a definition, placing its parents first. */
	private DefaultMutableTreeNode resolve(String name, Set<String> visiting) {
		DefaultMutableTreeNode known = nodes.get(name);
		if (known != null)
			return known;
		SnmpMibModule.Definition d = definitions.get(name);
		// An unknown name, or one met again in its own parent chain, gives null rather than
		// looping.
		if (d == null || !visiting.add(name))
			return null;

		DefaultMutableTreeNode node;
		if (d.trapNumber >= 0) {
			// an SNMPv1 trap is enterprise.0.number
			DefaultMutableTreeNode enterprise = resolve(d.enterprise, visiting);
			if (enterprise == null)
				return null;
			// Trap number 3 under enterprise E becomes E.0.3; all traps of one enterprise share
			// the 0 node.
			node = child(child(enterprise, 0, "0"), d.trapNumber, d.name);
		} else {
			if (d.elementNames.isEmpty())
				return null;
			String first = d.elementNames.get(0);
			int firstNumber = d.elementNumbers.get(0);
			// A bare number as the first element hangs straight under "root".
			if (first == null) {
				node = child(nodes.get("root"), firstNumber, String.valueOf(firstNumber));
			} else {
				node = resolve(first, visiting);
				// An unknown first name that has a number, such as iso(1), is placed under "root"
				// and remembered.
				if (node == null && firstNumber >= 0) {
					node = child(nodes.get("root"), firstNumber, first);
					nodes.put(first, node);
				}
				if (node == null)
					return null;
			}
			for (int i = 1; i < d.elementNames.size(); i++) {
				// The last element is the definition itself, so it always takes the definition's
				// name.
				String elementName = i == d.elementNames.size() - 1 ? d.name : d.elementNames.get(i);
				int number = d.elementNumbers.get(i);
				node = child(node, number, elementName == null ? String.valueOf(number) : elementName);
				// Named elements between the first and the last are remembered so later
				// definitions can use them as parents.
				if (d.elementNames.get(i) != null && i < d.elementNames.size() - 1)
					nodes.put(d.elementNames.get(i), node);
			}
		}
		// Also runs for a node made earlier as a placeholder or an element, giving it this
		// definition's data.
		fill((SnmpMibRecord) node.getUserObject(), d);
		nodes.put(name, node);
		return node;
	}

	/** The child with this arc, added in arc order if there is none. */
	private DefaultMutableTreeNode child(DefaultMutableTreeNode parent, int number, String name) {
		int i = 0;
		for (; i < parent.getChildCount(); i++) {
			DefaultMutableTreeNode c = (DefaultMutableTreeNode) parent.getChildAt(i);
			SnmpMibRecord rec = (SnmpMibRecord) c.getUserObject();
			if (rec.number == number) {
				// A placeholder named after its arc takes the first real name given; a real name
				// is never replaced here.
				if (rec.name.equals(String.valueOf(number)))
					rec.name = name;
				return c;
			}
			// Children are sorted by arc, so the first larger arc marks where a new child goes.
			if (rec.number > number)
				break;
		}
		DefaultMutableTreeNode c = new DefaultMutableTreeNode(new SnmpMibRecord(name, number));
		parent.insert(c, i);
		return c;
	}

	private void fill(SnmpMibRecord rec, SnmpMibModule.Definition d) {
		rec.name = d.name;
		// A definition with no syntax keeps the status, access and description already set from
		// one that has a syntax.
		if (d.syntax.length() > 0 || rec.syntax.length() == 0) {
			rec.status = d.status;
			rec.access = d.access;
			rec.syntax = d.syntax;
			rec.description = d.description;
			rec.indexed = d.indexed;
		}
		if (d.macro.equals("OBJECT-TYPE")) {
			// Entries and columns are told apart later by setKinds; here every object that is not
			// a table is a scalar.
			rec.kind = d.syntax.startsWith("SEQUENCE OF") ? SnmpMibRecord.KIND_TABLE : SnmpMibRecord.KIND_SCALAR;
		} else if (d.macro.equals("NOTIFICATION-TYPE") || d.macro.equals("TRAP-TYPE")) {
			rec.kind = SnmpMibRecord.KIND_NOTIFICATION;
		}
		setSyntax(rec);
	}

	/** The value type and the limiting text, following type names to their base type. */
	private void setSyntax(SnmpMibRecord rec) {
		String s = rec.syntax;
		String constraint = s;
		// At most 10 steps, so a type defined through itself cannot loop forever.
		for (int depth = 0; depth < 10; depth++) {
			String base = baseName(s);
			int id = baseID(base);
			// Stops at a known base type, or at a name no module defines, which gives 0.
			if (id > 0 || !types.containsKey(base)) {
				rec.syntaxID = id;
				break;
			}
			s = types.get(base);
			// The first text in the chain with an enumeration or range is kept, so an object's own
			// limits win over its type's.
			if (constraint.indexOf('{') < 0 && constraint.indexOf('(') < 0)
				constraint = s;
		}
		rec.constraint = constraint;
	}

	private static String baseName(String syntax) {
		String s = syntax.trim();
		if (s.startsWith("OCTET STRING") || s.startsWith("OBJECT IDENTIFIER"))
			return s.substring(0, s.startsWith("OCTET") ? 12 : 17);
		int end = 0;
		// Other names end at the first char that is not a letter, digit or hyphen, so "Integer32
		// (0..5)" gives "Integer32".
		while (end < s.length() && (Character.isLetterOrDigit(s.charAt(end)) || s.charAt(end) == '-'))
			end++;
		return s.substring(0, end);
	}

	private static int baseID(String base) {
		if (base.equals("NULL"))
			return 1;
		if (base.equals("INTEGER") || base.equals("Integer32"))
			return 2;
		if (base.equals("Unsigned32") || base.equals("Gauge32") || base.equals("Gauge")
				|| base.equals("Counter32") || base.equals("Counter"))
			return 3;
		if (base.equals("OCTET STRING") || base.equals("Opaque"))
			return 4;
		if (base.equals("OBJECT IDENTIFIER"))
			return 5;
		if (base.equals("TimeTicks"))
			return 6;
		if (base.equals("IpAddress") || base.equals("NetworkAddress"))
			return 7;
		return 0;
	}

	/** Tables hold entries, entries hold columns; other objects are scalars. */
	private void setKinds(DefaultMutableTreeNode node) {
		SnmpMibRecord rec = (SnmpMibRecord) node.getUserObject();
		for (int i = 0; i < node.getChildCount(); i++) {
			DefaultMutableTreeNode c = (DefaultMutableTreeNode) node.getChildAt(i);
			SnmpMibRecord cr = (SnmpMibRecord) c.getUserObject();
			if (cr.kind == SnmpMibRecord.KIND_SCALAR) {
				// An object under a table, or one marked indexed, is an entry; an object under an
				// entry is a column.
				if (rec.kind == SnmpMibRecord.KIND_TABLE || cr.indexed)
					cr.kind = SnmpMibRecord.KIND_ENTRY;
				else if (rec.kind == SnmpMibRecord.KIND_ENTRY)
					cr.kind = SnmpMibRecord.KIND_COLUMN;
			}
			// The recursion comes after the child's kind is set, so the child's own children see
			// it.
			setKinds(c);
		}
	}

	private void println(String s) {
		if (output != null)
			output.println(s);
	}

	private void printError(String s) {
		if (output != null)
			output.printError(s);
	}
}
