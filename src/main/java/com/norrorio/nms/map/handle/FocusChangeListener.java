package com.norrorio.nms.map.handle;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Hides the device details window of the map when the keyboard focus or the active window
 * changes, so it does not stay over another window.
 */
public class FocusChangeListener implements PropertyChangeListener {

	private DeviceInfoHandler handler;

	public FocusChangeListener(DeviceInfoHandler handler) {
		this.handler = handler;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		String name = evt.getPropertyName();
		// These are KeyboardFocusManager property names. Every other property change is ignored.
		if ("focusOwner".equals(name) || "activeWindow".equals(name) || "focusedWindow".equals(name)) {
			// A null or already hidden toolTip is left alone.
			if (handler.toolTip != null && handler.toolTip.isVisible()) {
				handler.toolTip.setVisible(false);
			}
		}
	}
}
