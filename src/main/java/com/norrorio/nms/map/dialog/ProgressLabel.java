package com.norrorio.nms.map.dialog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * A small busy indicator: a ring of dots whose bright dot turns while the animation runs.
 */
public class ProgressLabel extends JComponent implements ActionListener {

	private static final long serialVersionUID = 1L;
	private static final int DOTS = 8;

	/**
	 * Each step lasts 100 ms, so one turn of 8 dots takes 0.8 s.
	 */
	private final Timer timer = new Timer(100, this);
	/**
	 * -1 means stopped, and paintComponent then draws nothing.
	 */
	private int step = -1;

	public ProgressLabel() {
		Dimension d = new Dimension(20, 20);
		setPreferredSize(d);
		setMinimumSize(d);
		setMaximumSize(d);
	}

	public void startAnimation() {
		step = 0;
		timer.start();
	}

	public void stopAnimation() {
		timer.stop();
		step = -1;
		repaint();
	}

	public void actionPerformed(ActionEvent e) {
		// After DOTS - 1 the step wraps back to 0.
		step = (step + 1) % DOTS;
		repaint();
	}

	protected void paintComponent(Graphics g) {
		if (step < 0)
			return;
		// Works on a copy so the hints and stroke set here do not reach the caller's Graphics. The
		// copy is disposed at the end.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setStroke(new BasicStroke(2));
		// At the 20 x 20 size the centre is (10, 10) and the radius 7, so the 4-pixel dots stay
		// inside the edge.
		int cx = getWidth() / 2, cy = getHeight() / 2, r = Math.min(cx, cy) - 3;
		for (int i = 0; i < DOTS; i++) {
			double a = 2 * Math.PI * i / DOTS;
			g2.setColor(i == step ? Color.DARK_GRAY : Color.LIGHT_GRAY);
			int x = cx + (int) Math.round(r * Math.cos(a)), y = cy + (int) Math.round(r * Math.sin(a));
			g2.fillOval(x - 2, y - 2, 4, 4);
		}
		g2.dispose();
	}
}
