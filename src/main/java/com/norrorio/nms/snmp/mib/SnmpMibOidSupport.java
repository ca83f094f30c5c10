package com.norrorio.nms.snmp.mib;

import java.util.StringTokenizer;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * OIDs and names of the MIB tree's nodes.
 */
public class SnmpMibOidSupport {

	private DefaultMutableTreeNode top;

	SnmpMibOidSupport(DefaultMutableTreeNode top) {
		this.top = top;
	}

	/**
	 * The node's OID with what the browser may ask of it: "x.0" for a scalar (Get), "x.*" for a
	 * group or table (Walk), "x (1-22)" for a table entry, its columns' first and last arcs (Walk and
	 * Table View), "x (1-n)" for a column. A notification is its bare OID; the top nodes have none.
	 */
	public String getNodeOid(DefaultMutableTreeNode node) {
		String oid = "";
		for (Object o : node.getUserObjectPath()) {
			SnmpMibRecord rec = (SnmpMibRecord) o;
			// Top nodes carry -1 and add no arc, so the OID starts at the first real arc, such as
			// iso's 1.
			if (rec.number >= 0)
				oid += (oid.length() == 0 ? "" : ".") + rec.number;
		}
		// Only the hidden root and "root" have no arcs in their path, so they get no OID.
		if (oid.length() == 0)
			return "";
		SnmpMibRecord rec = (SnmpMibRecord) node.getUserObject();
		switch (rec.kind) {
		case SnmpMibRecord.KIND_SCALAR:
			return oid + ".0";
		case SnmpMibRecord.KIND_NOTIFICATION:
			return oid;
		case SnmpMibRecord.KIND_ENTRY:
			// The builder keeps children in arc order, so the first and last child give the
			// columns' range, e.g. "1.3.6.1.2.1.2.2.1 (1-22)".
			if (node.getChildCount() > 0) {
				int first = ((SnmpMibRecord) ((DefaultMutableTreeNode) node.getFirstChild()).getUserObject()).number;
				int last = ((SnmpMibRecord) ((DefaultMutableTreeNode) node.getLastChild()).getUserObject()).number;
				return oid + " (" + first + "-" + last + ")";
			}
			return oid + ".*";
		case SnmpMibRecord.KIND_COLUMN:
			return oid + " (1-n)";
		default:
			return oid + ".*";
		}
	}

	/**
	 * The name of the deepest known node of a dotted OID and the arcs below it, such as
	 * "ifDescr.3" for 1.3.6.1.2.1.2.2.1.2.3; the OID itself when not even its first arc is known.
	 */
	public String resolveOidName(String dottedOid) {
		DefaultMutableTreeNode node = top;
		String name = null;
		String rest = "";
		StringTokenizer st = new StringTokenizer(dottedOid.trim(), ".");
		while (st.hasMoreTokens()) {
			String arc = st.nextToken();
			DefaultMutableTreeNode child = null;
			// Once one arc is unmatched, every later arc goes to the tail, even if a child would
			// match it.
			if (rest.length() == 0 && node != null) {
				for (int i = 0; i < node.getChildCount(); i++) {
					DefaultMutableTreeNode c = (DefaultMutableTreeNode) node.getChildAt(i);
					if (String.valueOf(((SnmpMibRecord) c.getUserObject()).number).equals(arc)) {
						child = c;
						break;
					}
				}
			}
			if (child != null) {
				node = child;
				name = ((SnmpMibRecord) child.getUserObject()).name;
			} else {
				rest += "." + arc;
			}
		}
		// name is null only when the first arc matched no child of "root".
		return name == null ? dottedOid : name + rest;
	}
}
