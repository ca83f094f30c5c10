package org.jvnet.substance.swingx;

import org.jdesktop.swingx.plaf.basic.BasicMonthViewUI;

/**
 * Stand-in for substance-swingx's SubstanceMonthViewUI (not served): the month view of the
 * Substance date picker, with the one call SubstanceDatePickerUI makes on hiding its popup.
 */
public class SubstanceMonthViewUI extends BasicMonthViewUI {

	private int rolloverIndex = -1;

	/** Forgets the day the mouse was last over, so a reopened popup shows no rollover. */
	public void resetRolloverIndex() {
		rolloverIndex = -1;
	}
}
