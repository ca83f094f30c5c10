package com.norrorio.nms.viewmaster.vmtable;

/**
 * A column of the device tables: its title, initial width and text alignment.
 */
public class ColumnData {
	public String m_title;
	public int m_width;
	public int m_alignment;

	/**
	 * Title, width and alignment are stored as given; nothing is checked.
	 */
	public ColumnData(String title, int width, int alignment) {
		m_title = title;
		m_width = width;
		m_alignment = alignment;
	}
}
