/*
 * Test helpers: run on the event thread, wait for a condition, and answer the program's message
 * boxes as a user would.
 */
import java.awt.EventQueue;
import java.awt.Window;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

final class Swing {

	static <T> T onEdt(Callable<T> action) throws Exception {
		Object[] result = new Object[1];
		EventQueue.invokeAndWait(() -> {
			try {
				result[0] = action.call();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		@SuppressWarnings("unchecked")
		T value = (T) result[0];
		return value;
	}

	static void run(Runnable action) throws Exception {
		EventQueue.invokeAndWait(action);
	}

	/** Waits up to 30 s for a value that is neither null nor false. */
	static <T> T waitFor(Callable<T> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			T value = onEdt(condition);
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	static <W extends Window> W window(Class<W> type) throws Exception {
		return waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					return type.cast(w);
				}
			}
			return null;
		});
	}

	/** Waits for a showing dialog whose content is a component of the type, such as a message box. */
	static <C> C dialogContent(Class<C> type) throws Exception {
		return waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()
						&& type.isInstance(((JDialog) w).getContentPane().getComponent(0))) {
					return type.cast(((JDialog) w).getContentPane().getComponent(0));
				}
			}
			return null;
		});
	}

	/** Waits for a message box, answers it with the given option and returns its message. */
	static String answer(int option) throws Exception {
		JOptionPane pane = dialogContent(JOptionPane.class);
		String message = String.valueOf(pane.getMessage());
		run(() -> pane.setValue(option));
		waitFor(() -> !pane.isShowing());
		return message;
	}

	/** Waits until the browser stand-in has recorded the address in STUB_LOG. */
	static void browsed(String address) throws Exception {
		Path log = Path.of(System.getenv("STUB_LOG"));
		waitFor(() -> Files.exists(log) && Files.readString(log).contains("browser: " + address + "\n"));
	}

	static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private Swing() {
	}
}
