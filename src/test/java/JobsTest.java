/*
 * Runs the snippet application end to end through M.main, with a temporary home directory, and
 * checks its Swing window from the event thread. The static initializer sets user.home before any
 * test method can touch M. Each test clears the snippet folder first and disposes the window
 * afterwards. Snippet files hold the title, language, tags and then content lines, and tests check
 * listed titles, editor fields, files on disk and the clipboard. Helpers locate components by
 * walking the content pane and route every Swing access through onEdt, while waitFor polls for
 * changes that appear later.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * One test a job, each through M.main as a user starts it, with user.home pointed at a folder
 * under target before M loads.
 */
class JobsTest {
	/**
	 * The snippet folder the application is expected to create under the temporary home, shared by
	 * every test.
	 */
	static final File folder;
	static {
		try {
			// The temporary home is created relative to the working directory, so a target folder
			// must exist there.
			File home = Files.createTempDirectory(Path.of("target"), "home").toFile();
			System.setProperty("user.home", home.getAbsolutePath());
			folder = new File(home, "Acme_snipets");
		} catch (IOException e) {
			// Wrapping the error fails class initialization, so no test runs with the real
			// user.home.
			throw new ExceptionInInitializerError(e);
		}
	}

	@BeforeEach
	void removeFolder() {
		// listFiles returns null when the folder is absent, as before the first test, so the loop
		// is then skipped. Files go first because File.delete removes only empty directories.
		File[] files = folder.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
		folder.delete();
	}

	@AfterEach
	void closeWindow() throws Exception {
		// There is no window to dispose when M.mainUI was never set.
		if (M.mainUI != null) {
			onEdt(() -> { M.mainUI.dispose(); return null; });
		}
	}

	@Test
	void startShowsWindowAndMakesFolder() throws Exception {
		M.main(new String[0]);
		assertTrue(onEdt(() -> M.mainUI.isShowing() && M.mainUI.getTitle().equals("Acme Snipet Manager")));
		assertTrue(folder.isDirectory());
	}

	@Test
	void libraryListsEveryFileByTitle() throws Exception {
		startWithTwoSnippets();
		assertEquals(List.of("Hello", "Sort list"), onEdt(this::titles));
	}

	@Test
	void searchFiltersByTagIgnoringCaseAndEmptyFieldRereadsDisk() throws Exception {
		startWithTwoSnippets();
		type(searchField(), "GREET");
		// The uppercase query matches the lowercase tag greet, and polling allows filtering to
		// land after the text change.
		waitFor(() -> titles().equals(List.of("Hello")));
		// This file appears only after the field is emptied, showing that an empty search rereads
		// the folder.
		write("JAVA_Swap", "Swap", "JAVA", "swap", "int t = a;");
		type(searchField(), "");
		waitFor(() -> titles().equals(List.of("Hello", "Sort list", "Swap")));
	}

	@Test
	void openShowsSnippetInEditor() throws Exception {
		startWithTwoSnippets();
		click("Sort list");
		SnipetPanel editor = onEdt(this::editor);
		assertEquals("Sort list", onEdt(editor.textFieldtitle::getText));
		assertEquals("sort,list", onEdt(editor.textFieldtags::getText));
		assertEquals("JAVA", onEdt(editor.comboBoxlanguage::getSelectedItem));
		// The four stored lines each come back followed by a newline, so the blank lines yield the
		// doubled line breaks.
		assertEquals("Collections.sort(list);\n\nreturn list;\n\n", onEdt(editor.snipetEditorPane::getText));
	}

	@Test
	void saveWritesFileAndListsItButNotWithEmptyTitle() throws Exception {
		M.main(new String[0]);
		SnipetPanel editor = onEdt(this::editor);
		type(editor.textFieldtitle, "Swap");
		type(editor.textFieldtags, "swap,array");
		type(editor.snipetEditorPane, "int t = a;");
		click("Save");
		// The file is named language, underscore, title. JAVA is the language the combo box
		// selects without user input.
		assertEquals(List.of("Swap", "JAVA", "swap,array", "int t = a;"), Files.readAllLines(new File(folder, "JAVA_Swap").toPath()));
		assertEquals(List.of("Swap"), onEdt(this::titles));

		type(editor.textFieldtitle, "");
		click("Save");
		// Only the earlier file exists, so saving with an empty title wrote nothing.
		assertEquals(List.of("JAVA_Swap"), Arrays.asList(folder.list()));
	}

	@Test
	void deleteRemovesFileEntryAndEmptiesEditor() throws Exception {
		startWithTwoSnippets();
		click("Sort list");
		click("X");
		assertFalse(new File(folder, "JAVA_Sort list").exists());
		assertEquals(List.of("Hello"), onEdt(this::titles));
		SnipetPanel editor = onEdt(this::editor);
		assertEquals("", onEdt(editor.textFieldtitle::getText));
		// After deletion the content pane shows the text CONTENT rather than being empty.
		assertEquals("CONTENT", onEdt(editor.snipetEditorPane::getText));
	}

	@Test
	void copyPutsContentOnClipboard() throws Exception {
		M.main(new String[0]);
		SnipetPanel editor = onEdt(this::editor);
		type(editor.snipetEditorPane, "copied = true;");
		click("Copy");
		waitFor(() -> "copied = true;".equals(Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor)));
	}

	void startWithTwoSnippets() throws IOException {
		write("JAVA_Sort list", "Sort list", "JAVA", "sort,list", "Collections.sort(list);", "", "return list;", "");
		write("JAVA_Hello", "Hello", "JAVA", "greet,print", "System.out.println(\"hi\");");
		M.main(new String[0]);
	}

	static void write(String name, String... lines) throws IOException {
		folder.mkdirs();
		Files.write(new File(folder, name).toPath(), List.of(lines));
	}

	/** Every component of the window of the given type, in the frame's order. */
	<T> List<T> find(Class<T> type) {
		// Breadth-first walk: taking from the head and appending children lists components level
		// by level. It reads Swing state, so callers run it on the event thread.
		List<T> found = new ArrayList<>();
		List<Component> todo = new ArrayList<>(List.of(M.mainUI.getContentPane()));
		while (!todo.isEmpty()) {
			Component c = todo.remove(0);
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				todo.addAll(Arrays.asList(((Container) c).getComponents()));
			}
		}
		return found;
	}

	List<String> titles() {
		// Sorting makes the assertions independent of the order the list shows.
		return find(searchItem.class).stream().map(searchItem::getText).sorted().toList();
	}

	SnipetPanel editor() {
		return find(SnipetPanel.class).get(0);
	}

	JTextField searchField() throws Exception {
		// The search field is the first text field outside the editor panel, which excludes the
		// editor's title and tags fields.
		return onEdt(() -> find(JTextField.class).stream()
				.filter(f -> SwingUtilities.getAncestorOfClass(SnipetPanel.class, f) == null).findFirst().get());
	}

	void click(String text) throws Exception {
		onEdt(() -> {
			// get throws if no button carries the text. doClick runs the listeners before onEdt
			// returns.
			find(JButton.class).stream().filter(b -> b.getText().equals(text)).findFirst().get().doClick();
			return null;
		});
	}

	static void type(JTextComponent field, String text) throws Exception {
		onEdt(() -> { field.setText(text); return null; });
	}

	static <T> T onEdt(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<>(call);
		SwingUtilities.invokeLater(task);
		// Exceptions from the call surface as ExecutionException, and an event thread busy past
		// ten seconds as TimeoutException.
		return task.get(10, TimeUnit.SECONDS);
	}

	/** Polls on the event thread until the condition holds, for at most five seconds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// The condition is checked on the event thread, with 20 ms sleeps between checks on the
		// test thread.
		long end = System.currentTimeMillis() + 5000;
		while (!onEdt(condition)) {
			if (System.currentTimeMillis() > end) {
				fail("condition not met within five seconds");
			}
			Thread.sleep(20);
		}
	}
}
