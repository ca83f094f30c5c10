package com.norrorio.nms.resource;

import javax.swing.UIDefaults;

import org.jvnet.substance.SubstanceLookAndFeel;
import org.jvnet.substance.fonts.FontPolicy;
import org.jvnet.substance.fonts.FontSet;

public class NMSFontPolicy implements FontPolicy {
	
	private final FontSet coreFontSet;
	// The name of the font family to use as the main UI font.
	private final String fontFamilyName;
	// additional size
	private final int extraSize;
	
	/**
	 * Clearing the policy first makes getFontPolicy return Substance's default, so its core set is
	 * the base rather than a previously installed NMS policy.
	 */
	public static NMSFontPolicy createPolicy(String unicodeFont) throws Exception {
		
		SubstanceLookAndFeel.setFontPolicy(null);
		// The "Substance" name and null table are passed to read the default core font set.
		FontSet substanceCoreFontSet = SubstanceLookAndFeel.getFontPolicy().getFontSet("Substance", null);
		return new NMSFontPolicy(substanceCoreFontSet, unicodeFont, 0);
	}
	
	public static NMSFontPolicy createPolicy(String baseFont, int extraSize) throws Exception {
		
		SubstanceLookAndFeel.setFontPolicy(null);
		FontSet substanceCoreFontSet = SubstanceLookAndFeel.getFontPolicy().getFontSet("Substance", null);
		return new NMSFontPolicy(substanceCoreFontSet, baseFont, extraSize);
	}
	
	/**
	 * Creates a new font policy with the specified font set.
	 * 
	 * @param coreFontSet Font set to be used as the core font.
	 */
	public NMSFontPolicy(FontSet coreFontSet, String fontFamilyName, int extraSize) {
		this.coreFontSet = coreFontSet;
		this.fontFamilyName = fontFamilyName;
		this.extraSize = extraSize;
	}

	/**
	 * Returns a font set built from the core font set, font family and extra size,
	 * regardless of the look and feel.
	 * 
	 * @param laf
	 *            Name of the look and feel.
	 * @return Font set for the specified look and feel.
	 */
	public FontSet getFontSet(String laf, UIDefaults table) {
		// A fresh font set is built on every call, and the look-and-feel name and table are
		// ignored.
		return new NMSFontSet(this.coreFontSet, this.fontFamilyName, this.extraSize);
	}
}
