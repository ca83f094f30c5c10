package com.norrorio.nms.map.dialog;

import com.norrorio.nms.NMSMainFrame;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * Shown while the queued firmware upgrades run: a bar that fills over the upgrade's time limit,
 * after which the dialog closes. The devices' own states are in the All Devices table.
 */
public class FwProgressDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private JProgressBar progressBar;
	private JButton jButtonClose = new JButton("Close");
	private Timer timer;
	private long start;
	/**
	 * In milliseconds. It is both the bar's maximum and the limit that the elapsed milliseconds
	 * are compared with.
	 */
	private int timeout;

	public FwProgressDialog(NMSMainFrame mf, int timeout, int deviceCount) {
		super(mf, "Firmware Upgrade");
		this.timeout = timeout;
		JPanel panel = new JPanel(new BorderLayout(10, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(new JLabel("Upgrading the firmware of " + deviceCount
				+ " device(s); each device reboots when done. Please wait..."), BorderLayout.NORTH);
		// The bar counts milliseconds, so with a timeout of 120000 the bar is half full after one
		// minute.
		progressBar = new JProgressBar(0, timeout);
		progressBar.setStringPainted(true);
		panel.add(progressBar, BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		jButtonClose.addActionListener(this);
		buttons.add(jButtonClose);
		panel.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(panel);

		start = System.currentTimeMillis();
		// Ticks once a second. The timer and the Close button share actionPerformed, which tells
		// them apart by the event's source.
		timer = new Timer(1000, this);
		timer.start();
	}

	public void actionPerformed(ActionEvent e) {
		int elapsed = (int) (System.currentTimeMillis() - start);
		// The timer is stopped before dispose so that no later tick calls back into the closed
		// dialog.
		if (e.getSource() == jButtonClose || elapsed >= timeout) {
			timer.stop();
			dispose();
			return;
		}
		progressBar.setValue(elapsed);
	}
}
