package com.norrorio.nms.snmp.mib;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A node of the MIB tree: its name and arc, and what its definition says (status, access, syntax,
 * description). The syntax decides the value type of a Set and which values are valid.
 */
public class SnmpMibRecord {

	/** What the node is, for the browser's requests. */
	static final int KIND_NODE = 0;
	static final int KIND_SCALAR = 1;
	static final int KIND_TABLE = 2;
	static final int KIND_ENTRY = 3;
	static final int KIND_COLUMN = 4;
	static final int KIND_NOTIFICATION = 5;

	public String name = "";
	public String status = "";
	public String access = "";
	public String syntax = "";
	public String description = "";
	/** The arc under the parent; -1 for the top nodes, which have none. */
	public int number = -1;

	int kind = KIND_NODE;
	boolean indexed;
	/** SNMP value type of the syntax, as getSyntaxID gives it. */
	int syntaxID = 0;
	/** The syntax text whose enumeration or range limits the values (the node's own or its type's). */
	String constraint = "";

	SnmpMibRecord(String name, int number) {
		this.name = name;
		this.number = number;
	}

	/**
	 * Case is ignored, so read-write, write-only and read-create all count as writable.
	 */
	public boolean isWritable() {
		String a = access.toLowerCase();
		return a.indexOf("write") >= 0 || a.indexOf("create") >= 0;
	}

	/**
	 * 1 NULL, 2 INTEGER, 3 unsigned (Counter32, Gauge32, Unsigned32), 4 OCTET STRING, 5 OBJECT
	 * IDENTIFIER, 6 TimeTicks, 7 IpAddress; 0 for any other syntax.
	 */
	public int getSyntaxID() {
		return syntaxID;
	}

	/** Whether value fits the syntax: its type, its enumeration, its range or its size. */
	public boolean checkValidValue(String value) {
		try {
			switch (syntaxID) {
			case 1:
				return true;
			case 2: {
				long v = Long.parseLong(value.trim());
				List<Long> labels = enumeration();
				// An enumeration overrides any range: only its listed numbers are valid, e.g. 1 or
				// 2 for "{ up(1), down(2) }".
				if (!labels.isEmpty())
					return labels.contains(v);
				return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE && inRanges(v, false);
			}
			case 3:
			case 6: {
				long v = Long.parseLong(value.trim());
				// Unsigned types and TimeTicks are 32-bit unsigned values: 0 to 4294967295.
				return v >= 0 && v <= 4294967295L && inRanges(v, false);
			}
			case 4:
				// For strings the SIZE range limits the length in chars, not the value.
				return inRanges(value.length(), true);
			case 5:
				return value.trim().matches("\\d+(\\.\\d+)*");
			case 7: {
				// Limit -1 keeps empty parts, so "1.2.3." has four parts and fails in parseInt on
				// the empty one.
				String[] parts = value.trim().split("\\.", -1);
				if (parts.length != 4)
					return false;
				for (String p : parts) {
					int b = Integer.parseInt(p);
					if (b < 0 || b > 255)
						return false;
				}
				return true;
			}
			default:
				return false;
			}
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** The numbers of an enumeration such as "INTEGER { up(1), down(2) }". */
	private List<Long> enumeration() {
		List<Long> list = new ArrayList<Long>();
		int open = constraint.indexOf('{');
		if (open >= 0) {
			// Only numbers in parentheses after the brace count, so "{ up(1), down(2) }" gives 1
			// and 2.
			Matcher m = Pattern.compile("\\(\\s*(-?\\d+)\\s*\\)").matcher(constraint.substring(open));
			while (m.find())
				list.add(Long.parseLong(m.group(1)));
		}
		return list;
	}

	/**
	 * Whether v lies in the constraint's ranges, "(0..255 | 300)" for values or "(SIZE (0..255))"
	 * for lengths. No ranges means any value.
	 */
	private boolean inRanges(long v, boolean size) {
		int open = constraint.indexOf('(');
		// A value range is ignored for size checks and a SIZE range for value checks; with no
		// matching range everything passes.
		if (open < 0 || constraint.indexOf("SIZE", open) >= 0 != size)
			return true;
		// "(SIZE (0..255))" becomes "0..255" and "(0..255 | 300)" becomes "0..255|300".
		String ranges = constraint.substring(open).replaceAll("SIZE|[()\\s]", "");
		for (String r : ranges.split("\\|")) {
			String[] ends = r.split("\\.\\.");
			try {
				long low = Long.parseLong(ends[0]);
				long high = ends.length > 1 ? Long.parseLong(ends[1]) : low;
				if (v >= low && v <= high)
					return true;
			} catch (NumberFormatException e) {
				// A bound that is not a number lets any value pass.
				return true;
			}
		}
		return false;
	}

	public String toString() {
		return name;
	}
}
