package com.norrorio.nms.map.dialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JProgressBar;

/**
 * Moves a progress bar with a SwingWorker's "progress" property; the first value ends the bar's
 * indeterminate state.
 */
public class ProgressListener implements PropertyChangeListener {

	private final JProgressBar progressBar;

	public ProgressListener(JProgressBar progressBar) {
		this.progressBar = progressBar;
		// The bar starts empty until the first progress value arrives.
		this.progressBar.setValue(0);
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if ("progress".equals(evt.getPropertyName())) {
			// Any progress value, 0 to 100 from SwingWorker, makes the bar determinate.
			progressBar.setIndeterminate(false);
			progressBar.setValue((Integer) evt.getNewValue());
		}
	}
}
