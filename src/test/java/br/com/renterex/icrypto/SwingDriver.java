/*
 * Test helper that runs lookups and actions on the Swing event thread and polls until windows or
 * states appear. onEdt underlies the rest: await checks its condition through it, waitWindow and
 * findAll walk the component tree through it, and choose combines them to answer a file chooser.
 * Clicks are queued with invokeLater instead, so the test thread never waits for them.
 */
package br.com.renterex.icrypto;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Drives the real Swing windows of a test, as a person would, on the event thread.
 */
public final class SwingDriver {

	private SwingDriver() {
	}

	/**
	 * On the event thread the callable runs directly, because invokeAndWait would throw there.
	 * Elsewhere the caller blocks until it finishes, and a failure inside it comes back from get
	 * wrapped in ExecutionException.
	 */
	public static <T> T onEdt(Callable<T> callable) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) {
			return callable.call();
		}
		FutureTask<T> task = new FutureTask<>(callable);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	public static void onEdt(Runnable runnable) throws Exception {
		onEdt(() -> {
			runnable.run();
			return null;
		});
	}

	/**
	 * Waits until the condition holds, checked on the event thread.
	 */
	public static void await(Callable<Boolean> condition) throws Exception {
		// The deadline is 60000 ms and the condition is checked every 100 ms, so it is tried about
		// 600 times before the AssertionError.
		long end = System.currentTimeMillis() + 60000;
		while (!onEdt(condition)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Condition not met in time");
			}
			Thread.sleep(100);
		}
	}

	/**
	 * The showing window whose title contains the text.
	 */
	public static Window waitWindow(String title) throws Exception {
		Window[] found = new Window[1];
		await(() -> {
			for (Window window : Window.getWindows()) {
				// Only Dialog and Frame have titles; other windows get null and are skipped.
				String text = window instanceof Dialog ? ((Dialog) window).getTitle() : window instanceof Frame ? ((Frame) window).getTitle() : null;
				if (window.isShowing() && text != null && text.contains(title)) {
					// The one-element array carries the result out of the lambda, which can
					// capture only effectively final locals.
					found[0] = window;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	public static <T extends Component> T find(Container root, Class<T> type) throws Exception {
		return find(root, type, c -> true);
	}

	public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> predicate) throws Exception {
		List<T> found = findAll(root, type, predicate);
		if (found.isEmpty()) {
			throw new AssertionError("No " + type.getSimpleName() + " in " + root.getName());
		}
		return found.get(0);
	}

	/**
	 * The matching components in layout order, depth first.
	 */
	public static <T extends Component> List<T> findAll(Container root, Class<T> type, Predicate<T> predicate) throws Exception {
		List<T> found = new ArrayList<>();
		onEdt(() -> search(root, type, predicate, found));
		return found;
	}

	private static <T extends Component> void search(Container root, Class<T> type, Predicate<T> predicate, List<T> found) {
		for (Component component : root.getComponents()) {
			// A matching container is still searched below, so nested matches follow their parent
			// in the list.
			if (type.isInstance(component) && predicate.test(type.cast(component))) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				search((Container) component, type, predicate, found);
			}
		}
	}

	/**
	 * Clicks the button with the text later on the event thread, since it may open a modal dialog.
	 */
	public static void click(Container root, String text) throws Exception {
		click(find(root, AbstractButton.class, b -> text.equals(b.getText())));
	}

	public static void click(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	/**
	 * Answers the file chooser that the program opens with these files.
	 */
	public static void choose(File... files) throws Exception {
		// The chooser's window is found by the text "arquivo" in its title and must be showing.
		JFileChooser chooser = find(waitWindow("arquivo"), JFileChooser.class);
		onEdt(() -> {
			if (chooser.isMultiSelectionEnabled()) {
				chooser.setSelectedFiles(files);
			} else {
				// With single selection only the first file is used, so files must not be empty.
				chooser.setSelectedFile(files[0]);
			}
			// approveSelection acts as the approve button does, closing the chooser with the
			// selection set.
			chooser.approveSelection();
		});
	}

}
