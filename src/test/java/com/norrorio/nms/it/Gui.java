package com.norrorio.nms.it;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the Swing windows of the program the way a user does: finds them, presses their buttons,
 * answers their message boxes; everything that touches a component runs on the event thread.
 */
public final class Gui {

	/**
	 * Blocks until r has run on the event thread. invokeAndWait refuses to run from the event
	 * thread itself, so only test threads call this.
	 */
	public static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Returns what c returns on the event thread. Any Exception from c is rethrown here as it is.
	 * An Error such as AssertionError reaches the caller wrapped by invokeAndWait instead.
	 */
	public static <T> T edt(Callable<T> c) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(c.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null)
			throw error.get();
		return result.get();
	}

	/** Presses a button later on the event thread, for buttons whose action opens a modal dialog. */
	public static void press(AbstractButton b) {
		// Queued with invokeLater so the test thread goes on while the modal dialog the action
		// opens is still showing.
		SwingUtilities.invokeLater(b::doClick);
	}

	/** A showing window of this class, waiting up to ms. */
	public static <T extends Window> T window(Class<T> type, long ms) throws Exception {
		// Polls every 100 ms. The body runs once even when ms is zero or negative. The first match
		// in getWindows order wins.
		long end = System.currentTimeMillis() + ms;
		do {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			Thread.sleep(100);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	/** Answers a showing message box by its first button; returns its message, or null if none came. */
	public static String dismissMessage(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		do {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					// Any showing JDialog that holds a JOptionPane counts as a message box.
					List<JOptionPane> panes = find((JDialog) w, JOptionPane.class, p -> true);
					if (!panes.isEmpty()) {
						// String.valueOf turns a null message into "null", so the method returns
						// null only when no box came.
						String message = String.valueOf(panes.get(0).getMessage());
						// The first button in depth-first order is taken as the answer.
						AbstractButton ok = find(panes.get(0), AbstractButton.class, b -> true).get(0);
						press(ok);
						// The click is only queued, so this pause lets the box close before the
						// caller looks for the next window.
						Thread.sleep(300);
						return message;
					}
				}
			}
			Thread.sleep(100);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	/**
	 * Depth-first: each component is tested before its children. The root itself is never tested.
	 * Callers taking get(0) rely on this order.
	 */
	public static <T extends Component> List<T> find(Container root, Class<T> type, Predicate<T> which) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && which.test(type.cast(c)))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(find((Container) c, type, which));
		}
		return found;
	}

	/** A field of the program's object (or one its class inherits) that the user sees on screen but the class keeps private. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) throws Exception {
		// Walks from the runtime class up to Object. The first declaration found wins, so a field
		// hides one of the same name further up.
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				// Needed to read private fields. A wrong T shows up as a ClassCastException at the
				// caller's assignment, not here.
				f.setAccessible(true);
				return (T) f.get(owner);
			} catch (NoSuchFieldException e) {
				// declared further up
			}
		}
		throw new NoSuchFieldException(name);
	}

	public static AbstractButton button(Container root, String text) {
		// Exact, untrimmed match on the button text. Returns null when no button has it.
		List<AbstractButton> b = find(root, AbstractButton.class, x -> text.equals(x.getText()));
		return b.isEmpty() ? null : b.get(0);
	}
}
