package com.norrorio.nms.resource;

import com.norrorio.nms.map.ConnStatisticPanel;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * A tabbed pane whose closable tabs carry a close button beside the title. A closed tab's panel
 * is told it left the pane (ConnStatisticPanel.removedFromTabbedPanel), so it is built anew when
 * asked for again.
 */
public class JTabbedPaneWithCloseIcons extends JTabbedPane {

	private static final long serialVersionUID = 1L;

	/**
	 * closable must not be null, since it is unboxed.
	 */
	public void addTab(String title, Component component, Boolean closable) {
		addTab(title, component);
		if (closable.booleanValue()) {
			// Runs after addTab because CloseTab reads the new tab's title by index. Its label
			// replaces the title the pane would draw.
			setTabComponentAt(indexOfComponent(component), new CloseTab(component));
		}
	}

	/** Keeps the close button's label in step with setTitleAt. */
	public void setTitleAt(int index, String title) {
		super.setTitleAt(index, title);
		// Only closable tabs have a CloseTab. Other tabs need only the pane's own title.
		if (getTabComponentAt(index) instanceof CloseTab) {
			((CloseTab) getTabComponentAt(index)).title.setText(title);
		}
	}

	private void closeTab(Component component) {
		int index = indexOfComponent(component);
		// The tab may already be gone, for example after a second click; then nothing happens.
		if (index < 0)
			return;
		// Only a scroll pane showing a ConnStatisticPanel is told, and it is told before the tab
		// is removed.
		if (component instanceof JScrollPane) {
			Component view = ((JScrollPane) component).getViewport().getView();
			if (view instanceof ConnStatisticPanel) {
				((ConnStatisticPanel) view).removedFromTabbedPanel();
			}
		}
		remove(index);
	}

	private class CloseTab extends JPanel implements ActionListener {
		private static final long serialVersionUID = 1L;
		/**
		 * Kept as the component, not as an index, because indices shift as other tabs close.
		 */
		private final Component component;
		/**
		 * Package visible so that setTitleAt can update it.
		 */
		final JLabel title = new JLabel();

		CloseTab(Component component) {
			super(new FlowLayout(FlowLayout.LEFT, 0, 0));
			this.component = component;
			setOpaque(false);
			title.setText(getTitleAt(indexOfComponent(component)));
			title.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
			add(title);
			JButton close = new JButton("x");
			close.setMargin(new Insets(0, 2, 0, 2));
			close.setBorderPainted(false);
			close.setContentAreaFilled(false);
			// Not focusable, so a click on it does not take the focus.
			close.setFocusable(false);
			close.setToolTipText("Close");
			close.addActionListener(this);
			add(close);
		}

		public void actionPerformed(ActionEvent e) {
			closeTab(component);
		}
	}
}
