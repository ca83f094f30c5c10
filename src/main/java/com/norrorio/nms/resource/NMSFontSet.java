package com.norrorio.nms.resource;

import javax.swing.plaf.FontUIResource;

import org.jvnet.substance.fonts.FontSet;

/**
 * The core font set's fonts in the given family (for example a Unicode font for Chinese and
 * Russian texts), each enlarged by extraSize points.
 */
public class NMSFontSet implements FontSet {

	private final FontSet coreFontSet;
	private final String fontFamilyName;
	private final int extraSize;

	public NMSFontSet(FontSet coreFontSet, String fontFamilyName, int extraSize) {
		this.coreFontSet = coreFontSet;
		this.fontFamilyName = fontFamilyName;
		this.extraSize = extraSize;
	}

	private FontUIResource getWrappedFont(FontUIResource coreFont) {
		// Null keeps the core font's own name.
		String family = fontFamilyName == null ? coreFont.getFontName() : fontFamilyName;
		// Style is kept and size grown: an 11-point core font with extraSize 2 becomes 13 points.
		// A negative extraSize shrinks it.
		return new FontUIResource(family, coreFont.getStyle(), coreFont.getSize() + extraSize);
	}

	/**
	 * Every getter builds a new font from the core font on each call.
	 */
	public FontUIResource getControlFont() {
		return getWrappedFont(coreFontSet.getControlFont());
	}

	public FontUIResource getMenuFont() {
		return getWrappedFont(coreFontSet.getMenuFont());
	}

	public FontUIResource getTitleFont() {
		return getWrappedFont(coreFontSet.getTitleFont());
	}

	public FontUIResource getWindowTitleFont() {
		return getWrappedFont(coreFontSet.getWindowTitleFont());
	}

	public FontUIResource getSmallFont() {
		return getWrappedFont(coreFontSet.getSmallFont());
	}

	public FontUIResource getMessageFont() {
		return getWrappedFont(coreFontSet.getMessageFont());
	}
}
