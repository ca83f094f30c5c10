package com.norrorio.nms.snmp.mib;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One MIB file, read with a small SMI reader: the module name, OBJECT IDENTIFIER assignments,
 * the OBJECT-TYPE, MODULE-IDENTITY, OBJECT-IDENTITY, NOTIFICATION-TYPE, TRAP-TYPE and group macros,
 * and the type assignments and TEXTUAL-CONVENTIONs their SYNTAX clauses name. IMPORTS, EXPORTS,
 * MACRO bodies and SEQUENCE types are skipped. A file that does not parse has no module name.
 */
public class SnmpMibModule {

	/** One named value: where it hangs in the tree and what its macro said. */
	static class Definition {
		String name;
		/**
		 * The macro word, such as OBJECT-TYPE, or "OBJECT IDENTIFIER" for a plain assignment.
		 */
		String macro;
		/** The OID value's elements: a name, a number, or both as in org(3). */
		List<String> elementNames = new ArrayList<String>();
		/**
		 * Runs parallel to elementNames. A bare number has a null name and a bare name has number
		 * -1. "{ iso org(3) 6 }" gives names [iso, org, null] and numbers [-1, 3, 6].
		 */
		List<Integer> elementNumbers = new ArrayList<Integer>();
		String syntax = "";
		String access = "";
		String status = "";
		String description = "";
		/**
		 * True when INDEX or AUGMENTS was given.
		 */
		boolean indexed;
		String enterprise;
		/**
		 * Holds a numeric value given after ::=, and stays -1 for an OID value.
		 */
		int trapNumber = -1;
	}

	/**
	 * These words never start a new definition in parseMacroValue. In a TEXTUAL-CONVENTION they
	 * are passed over up to SYNTAX.
	 */
	private static final Set<String> CLAUSES = new HashSet<String>(Arrays.asList("SYNTAX", "UNITS", "ACCESS",
			"MAX-ACCESS", "MIN-ACCESS", "STATUS", "DESCRIPTION", "REFERENCE", "INDEX", "AUGMENTS", "DEFVAL",
			"OBJECTS", "NOTIFICATIONS", "ENTERPRISE", "VARIABLES", "LAST-UPDATED", "ORGANIZATION",
			"CONTACT-INFO", "REVISION", "DISPLAY-HINT", "MODULE", "MANDATORY-GROUPS", "GROUP", "OBJECT",
			"WRITE-SYNTAX", "PRODUCT-RELEASE", "SUPPORTS", "INCLUDES", "VARIATION", "CREATION-REQUIRES"));

	private String path;
	private String moduleName;
	List<Definition> definitions = new ArrayList<Definition>();
	/** Type name to its SYNTAX text, from type assignments and TEXTUAL-CONVENTIONs. */
	Map<String, String> types = new HashMap<String, String>();

	private String text;
	/**
	 * Start and end offsets into text. tok cuts the string only when asked.
	 */
	private List<int[]> tokens = new ArrayList<int[]>();
	private int pos;

	public SnmpMibModule(String path) {
		this.path = path;
		try {
			// ISO-8859-1 maps every byte to one char, so no file fails to decode.
			text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1);
			tokenize();
			parse();
		} catch (Exception e) {
			// Any failure, a number too large for int included, clears the name. Definitions read
			// before the failure stay in the list.
			moduleName = null;
		}
	}

	/** The name before DEFINITIONS ::= BEGIN, or null when the file could not be read. */
	public String getMibModuleName() {
		return moduleName;
	}

	String getPath() {
		return path;
	}

	// ---------------------------------------------------------------- tokens

	/** Splits the text into tokens, as start and end offsets; comments are dropped. */
	private void tokenize() {
		int n = text.length(), i = 0;
		while (i < n) {
			char c = text.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '-' && i + 1 < n && text.charAt(i + 1) == '-') {
				// a comment ends at the line's end or at the next "--"
				i += 2;
				while (i < n && text.charAt(i) != '\n' && text.charAt(i) != '\r') {
					if (text.charAt(i) == '-' && i + 1 < n && text.charAt(i + 1) == '-') {
						i += 2;
						break;
					}
					i++;
				}
			} else if (c == '"') {
				// An unclosed string runs to the end of the text.
				int j = text.indexOf('"', i + 1);
				j = j < 0 ? n : j + 1;
				tokens.add(new int[] { i, j });
				i = j;
			} else if (text.startsWith("::=", i)) {
				tokens.add(new int[] { i, i + 3 });
				i += 3;
			} else if (text.startsWith("..", i)) {
				tokens.add(new int[] { i, i + 2 });
				i += 2;
			} else if (Character.isLetterOrDigit(c) || c == '\'') {
				int j = i + 1;
				while (j < n && (Character.isLetterOrDigit(text.charAt(j)) || text.charAt(j) == '_'
						|| text.charAt(j) == '\'' || (text.charAt(j) == '-' && j + 1 < n
								&& text.charAt(j + 1) != '-'))) {
					j++;
				}
				tokens.add(new int[] { i, j });
				i = j;
			} else {
				tokens.add(new int[] { i, i + 1 });
				i++;
			}
		}
	}

	private String tok(int i) {
		// Reads past the end as "", so lookahead never throws.
		return i < tokens.size() ? text.substring(tokens.get(i)[0], tokens.get(i)[1]) : "";
	}

	private boolean more() {
		return pos < tokens.size();
	}

	/** The source text of tokens [from, to), with runs of white space made one space. */
	private String source(int from, int to) {
		if (from >= to)
			return "";
		// Keeps the file's own spelling: "OCTET\n  STRING" becomes "OCTET STRING".
		return text.substring(tokens.get(from)[0], tokens.get(to - 1)[1]).replaceAll("\\s+", " ");
	}

	/** Skips a bracketed group starting at pos ("{", "(" or "["), nested ones included. */
	private void skipGroup() {
		// pos must be on the opening bracket. It ends just past the matching close, or at the end
		// of the tokens.
		String open = tok(pos);
		String close = open.equals("{") ? "}" : open.equals("(") ? ")" : "]";
		int depth = 0;
		do {
			String t = tok(pos);
			if (t.equals(open))
				depth++;
			else if (t.equals(close))
				depth--;
			pos++;
		} while (more() && depth > 0);
	}

	private static String unquote(String s) {
		if (s.startsWith("\"")) {
			// A lone or unclosed quote is handled too.
			s = s.substring(1, s.endsWith("\"") && s.length() > 1 ? s.length() - 1 : s.length());
		}
		return s.trim().replaceAll("\\s+", " ");
	}

	// ---------------------------------------------------------------- statements

	private void parse() {
		// The module name is the token before DEFINITIONS. With no DEFINITIONS nothing is read and
		// the name stays null.
		while (more() && !(tok(pos + 1).equals("DEFINITIONS")))
			pos++;
		if (!more())
			return;
		String name = tok(pos);
		while (more() && !tok(pos).equals("BEGIN"))
			pos++;
		pos++;
		moduleName = name;

		while (more()) {
			String t = tok(pos);
			String next = tok(pos + 1);
			// Only the first module of a file is read.
			if (t.equals("END")) {
				break;
			} else if (t.equals("IMPORTS") || t.equals("EXPORTS")) {
				while (more() && !tok(pos).equals(";"))
					pos++;
				pos++;
			} else if (next.equals("MACRO")) {
				while (more() && !tok(pos).equals("END"))
					pos++;
				pos++;
			} else if (next.equals("::=")) {
				pos += 2;
				parseTypeAssignment(t);
			} else if (next.equals("OBJECT") && tok(pos + 2).equals("IDENTIFIER") && tok(pos + 3).equals("::=")) {
				Definition d = new Definition();
				d.name = t;
				d.macro = "OBJECT IDENTIFIER";
				pos += 4;
				parseOidValue(d);
				definitions.add(d);
			} else if (Character.isLowerCase(t.charAt(0)) && next.length() > 0
					&& Character.isUpperCase(next.charAt(0))) {
				pos += 2;
				parseMacroValue(t, next);
			} else {
				pos++;
			}
		}
	}

	private void parseTypeAssignment(String name) {
		String t = tok(pos);
		if (t.equals("TEXTUAL-CONVENTION")) {
			pos++;
			// Each clause before SYNTAX is taken as one keyword and one value token, as
			// DISPLAY-HINT, STATUS and DESCRIPTION are. A TEXTUAL-CONVENTION with no SYNTAX
			// records no type.
			while (more() && CLAUSES.contains(tok(pos))) {
				String kw = tok(pos++);
				if (kw.equals("SYNTAX")) {
					types.put(name, parseType());
					break;
				}
				pos++;
			}
		} else if (t.equals("SEQUENCE") && tok(pos + 1).equals("{") || t.equals("CHOICE")) {
			pos++;
			if (tok(pos).equals("{"))
				skipGroup();
		} else {
			types.put(name, parseType());
		}
	}

	/** Reads a type (with its enumeration and constraint) and returns its source text. */
	private String parseType() {
		// Tags and IMPLICIT are dropped: "[APPLICATION 0] IMPLICIT OCTET STRING (SIZE (4))"
		// returns "OCTET STRING (SIZE (4))".
		while (tok(pos).equals("[")) {
			skipGroup();
		}
		if (tok(pos).equals("IMPLICIT") || tok(pos).equals("EXPLICIT"))
			pos++;
		int start = pos;
		String t = tok(pos);
		if (t.equals("OCTET") || t.equals("OBJECT")) {
			pos += 2;
		} else if (t.equals("SEQUENCE") && tok(pos + 1).equals("OF")) {
			pos += 3;
		} else {
			pos++;
		}
		// An enumeration and then a constraint, at most one of each, in that order.
		if (tok(pos).equals("{"))
			skipGroup();
		if (tok(pos).equals("("))
			skipGroup();
		return source(start, pos);
	}

	private void parseMacroValue(String name, String macro) {
		Definition d = new Definition();
		d.name = name;
		d.macro = macro;
		while (more() && !tok(pos).equals("::=")) {
			String kw = tok(pos);
			// Groups such as INDEX { ifIndex } or DEFVAL { 0 } are skipped whole. INDEX has
			// already set indexed by then.
			if (kw.equals("{") || kw.equals("(") || kw.equals("[")) {
				skipGroup();
				continue;
			}
			pos++;
			if (kw.equals("SYNTAX")) {
				d.syntax = parseType();
			} else if (kw.equals("ACCESS") || kw.equals("MAX-ACCESS")) {
				// The value is one token.
				d.access = tok(pos++);
			} else if (kw.equals("STATUS")) {
				d.status = tok(pos++);
			} else if (kw.equals("DESCRIPTION")) {
				d.description = unquote(tok(pos++));
			} else if (kw.equals("INDEX") || kw.equals("AUGMENTS")) {
				d.indexed = true;
			} else if (kw.equals("ENTERPRISE")) {
				d.enterprise = tok(pos++);
			} else if (!CLAUSES.contains(kw) && Character.isLowerCase(kw.charAt(0)) && tok(pos).length() > 0
					&& Character.isUpperCase(tok(pos).charAt(0)) && !CLAUSES.contains(tok(pos))) {
				// the next definition started: this one had no value
				pos--;
				return;
			}
		}
		// Moves past "::=".
		pos++;
		if (tok(pos).equals("{")) {
			parseOidValue(d);
		} else {
			try {
				d.trapNumber = Integer.parseInt(tok(pos));
			} catch (NumberFormatException e) {
				return;
			}
			pos++;
			if (d.enterprise == null)
				return;
		}
		definitions.add(d);
	}

	/** Reads "{ parent 1 }" or "{ iso org(3) dod(6) 1 }" into the definition's elements. */
	private void parseOidValue(Definition d) {
		// Without "{" the elements stay empty.
		if (!tok(pos).equals("{"))
			return;
		pos++;
		while (more() && !tok(pos).equals("}")) {
			String t = tok(pos++);
			String name = null;
			int number = -1;
			if (Character.isDigit(t.charAt(0))) {
				// A number too large for int throws and ends the whole read.
				number = Integer.parseInt(t);
			} else {
				name = t;
				if (tok(pos).equals("(")) {
					try {
						number = Integer.parseInt(tok(pos + 1));
					} catch (NumberFormatException e) {
						number = -1;
					}
					// Moves past "(", the number and ")". A non-number in the brackets gives -1.
					pos += 3;
				}
			}
			d.elementNames.add(name);
			d.elementNumbers.add(number);
		}
		// Moves past "}".
		pos++;
	}
}
