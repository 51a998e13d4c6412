/*
 * Drives the program through its windows as a user would and prepares the files and database it
 * reads. reset copies config.ini and the icons from the project base directory into the working
 * directory and reloads the database before each start. Actions that may open modal dialogs are
 * queued with invokeLater so the test thread is never blocked; reads run on the event thread
 * through call or invokeAndWait. Anything that appears later is awaited by waitFor, which polls
 * every 50 ms for up to ten seconds.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.h2.tools.RunScript;

/** Drives the program's windows as a user does, in the scratch working directory that surefire sets. */
class Ui {
	/**
	 * A file database under ./data, relative to the working directory, used by both sql and reset.
	 */
	static final String URL = "jdbc:h2:file:./data/databases";

	/** The project's config.ini, empty tables, then the readings of patient P1 loaded as the README says. */
	static void reset() throws Exception {
		// Windows are closed before the files and tables under them are replaced.
		closeAll();
		Path root = Paths.get(System.getProperty("basedir"));
		Files.copy(root.resolve("config.ini"), Paths.get("config.ini"), StandardCopyOption.REPLACE_EXISTING);
		Files.createDirectories(Paths.get("icon"));
		try (DirectoryStream<Path> icons = Files.newDirectoryStream(root.resolve("icon"))) {
			for (Path icon : icons) {
				Files.copy(icon, Paths.get("icon", icon.getFileName().toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		new H2_DB().quit();
		// Records are cleared before patients, the order that JobsTest shows is needed, since a
		// patient with readings cannot be deleted.
		sql("DELETE FROM `record`");
		sql("DELETE FROM `patient`");
		RunScript.execute(URL, "root", "000000", new File(Ui.class.getResource("readings.sql").toURI()).getPath(),
				StandardCharsets.UTF_8, false);
	}

	/** Runs SQL with its values as parameters; returns the first column of the first row, or null. */
	static String sql(String sql, Object... values) throws Exception {
		try (Connection c = DriverManager.getConnection(URL, "root", "000000");
				PreparedStatement s = c.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				s.setObject(i + 1, values[i]);
			}
			// execute returns false for updates and deletes, so those return null.
			if (!s.execute()) {
				return null;
			}
			ResultSet r = s.getResultSet();
			return r.next() ? r.getString(1) : null;
		}
	}

	static MainFrame start() {
		MyApp.main(new String[0]);
		// Waits for the main frame by its title and casts it.
		return (MainFrame) window("示例动态血压");
	}

	static void closeAll() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	static <T> T call(Callable<T> c) throws Exception {
		AtomicReference<T> r = new AtomicReference<>();
		AtomicReference<Exception> e = new AtomicReference<>();
		// Runs the task on the event thread and waits; a thrown exception is carried back and
		// rethrown on the calling thread.
		SwingUtilities.invokeAndWait(() -> {
			try {
				r.set(c.call());
			} catch (Exception x) {
				e.set(x);
			}
		});
		if (e.get() != null) {
			throw e.get();
		}
		return r.get();
	}

	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		// The condition runs on the test thread; the ten-second deadline turns a hang into an
		// assertion failure.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static String title(Window w) {
		// Windows other than dialogs and frames get an empty title, so they never match a named
		// title.
		return w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : "";
	}

	static Window window(String title) {
		AtomicReference<Window> found = new AtomicReference<>();
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				// When several showing windows match, the last one in getWindows order is
				// returned.
				if (w.isShowing() && title.equals(title(w))) {
					found.set(w);
				}
			}
			return found.get() != null;
		});
		return found.get();
	}

	/** Waits for a message box, closes it and returns its text. */
	static String message() throws Exception {
		AtomicReference<JOptionPane> pane = new AtomicReference<>();
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				// Any showing window that contains an option pane counts as a message box.
				if (w.isShowing() && !all(w, JOptionPane.class).isEmpty()) {
					pane.set(all(w, JOptionPane.class).get(0));
				}
			}
			return pane.get() != null;
		});
		// Disposing the box's window closes it without pressing a button.
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(pane.get()).dispose());
		return String.valueOf(pane.get().getMessage());
	}

	static <T extends Component> List<T> all(Component c, Class<T> type) {
		List<T> found = new ArrayList<>();
		// Depth-first and preorder, including the start component, so toolbar indexes follow
		// component order.
		if (type.isInstance(c)) {
			found.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				found.addAll(all(child, type));
			}
		}
		// A menu's items are not its children, so they are walked separately; this is how press
		// finds menu items.
		if (c instanceof javax.swing.JMenu) {
			for (Component child : ((javax.swing.JMenu) c).getMenuComponents()) {
				found.addAll(all(child, type));
			}
		}
		return found;
	}

	/** Presses the button or menu item with this text (trimmed) or, for a number, the toolbar button counted from 1. */
	static void press(Container c, String text) {
		List<AbstractButton> buttons = all(c, AbstractButton.class);
		// Only a single digit picks a button by position, so "1" to "9" work and "10" would be
		// matched as text.
		AbstractButton b = text.matches("\\d") ? all(c, javax.swing.JButton.class).get(Integer.parseInt(text) - 1) : null;
		for (AbstractButton candidate : buttons) {
			// Button text is trimmed before comparing, and the first match wins.
			if (b == null && text.equals(candidate.getText().trim())) {
				b = candidate;
			}
		}
		AbstractButton pressed = b;
		// Queued rather than waited on, so a modal dialog opened by the click does not block the
		// test thread.
		SwingUtilities.invokeLater(pressed::doClick);
	}

	static void type(Container c, int field, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> all(c, JTextField.class).get(field).setText(text));
	}

	/** Types into the field as a key press, so that its key listeners run. */
	static void key(JTextField field, String text) {
		SwingUtilities.invokeLater(() -> {
			field.setText(text);
			// setText alone fires no key events, so a synthetic key release follows to run the
			// field's key listeners.
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
					KeyEvent.VK_A, 'a'));
		});
	}

	static void click(JTable table, int row, int column, int count) {
		SwingUtilities.invokeLater(() -> {
			// Selecting first lets handlers that read the selected row see the clicked one.
			table.changeSelection(row, column, false, false);
			// The click lands 2 pixels inside the cell; a count of 2 is read as a double click.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
					table.getCellRect(row, column, true).x + 2, table.getCellRect(row, column, true).y + 2, count, false));
		});
	}

	static JTable table(Container c) {
		return all(c, JTable.class).get(0);
	}

	static Object[] column(JTable table, int column) throws Exception {
		return call(() -> {
			// Sized from getRowCount, so with MyModel any trailing empty rows are left out.
			Object[] values = new Object[table.getRowCount()];
			for (int i = 0; i < values.length; i++) {
				values[i] = table.getValueAt(i, column);
			}
			return values;
		});
	}
}
