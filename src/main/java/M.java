/*
 * Runs a desktop snippet manager: a frame with a searchable library list on the left and an editor
 * for one snippet on the right. Each snippet is a text file in a folder under the user's default
 * directory. loadAllSnipetsFromFile reads those files into searchItem buttons, and save writes a
 * file from whichever SnipetPanel is current. Shared state lives in static fields, so SnipetPanel
 * and searchItem call back into this class to swap the editor, save and reload. Typing in the
 * search box restarts a 200 ms timer whose task filters the list on the Swing event thread.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class M extends JFrame {

	private JTextField textFieldsearch;
	/**
	 * Read by save, so the save button acts on whichever panel setSnipetPanel showed last.
	 */
	public static SnipetPanel currentSnipetPanel;
	public static JPanel splitRight;
	/**
	 * Built once at class load from the file chooser's default directory plus the folder name;
	 * every snippet file is read from and written to this folder.
	 */
	static File homeDir = new File(new JFileChooser().getFileSystemView().getDefaultDirectory().toString() + File.separator + "Acme_snipets");
	private static JPanel splitLeftScrollPanel;
	/**
	 * Replaced with a fresh list on each load; the search filter walks this list, not the panel's
	 * children.
	 */
	static ArrayList<searchItem> searchItems;
	static M mainUI;
	/**
	 * Replaced on every search edit, because a cancelled Timer cannot schedule new tasks.
	 */
	public static Timer timer;


	/**
	 * Builds the whole window, shows a blank editor, loads the library and only then makes the
	 * frame visible. mainUI is still null throughout, since main assigns it after this returns.
	 */
	public M() {
		timer = new Timer();
		homeDir.mkdirs();
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setSize(new Dimension(800, 800));
		setTitle("Acme Snipet Manager");

		JPanel headerPanel = new JPanel();
		headerPanel.setBackground(new Color(51, 153, 255));
		headerPanel.setPreferredSize(new Dimension(10, 65));
		getContentPane().add(headerPanel, BorderLayout.NORTH);
		SpringLayout sl_headerPanel = new SpringLayout();
		headerPanel.setLayout(sl_headerPanel);

		JLabel lblKapcodeSnipetManager = new JLabel("Acme Snipet Manager");
		lblKapcodeSnipetManager.setFont(new Font("Tahoma", Font.BOLD, 24));
		lblKapcodeSnipetManager.setHorizontalAlignment(SwingConstants.CENTER);
		sl_headerPanel.putConstraint(SpringLayout.SOUTH, lblKapcodeSnipetManager, 0, SpringLayout.SOUTH, headerPanel);
		sl_headerPanel.putConstraint(SpringLayout.EAST, lblKapcodeSnipetManager, 0, SpringLayout.EAST, headerPanel);
		lblKapcodeSnipetManager.setForeground(Color.WHITE);
		sl_headerPanel.putConstraint(SpringLayout.NORTH, lblKapcodeSnipetManager, 0, SpringLayout.NORTH, headerPanel);
		sl_headerPanel.putConstraint(SpringLayout.WEST, lblKapcodeSnipetManager, 0, SpringLayout.WEST, headerPanel);
		headerPanel.add(lblKapcodeSnipetManager);

		JPanel splitLeft = new JPanel();
		splitLeft.setMinimumSize(new Dimension(220, 10));
		splitLeft.setPreferredSize(new Dimension(200, 10));
		splitRight = new JPanel();
		splitRight.setMinimumSize(new Dimension(200, 10));
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,splitLeft, splitRight);
		splitRight.setLayout(new BorderLayout(0, 0));
		splitLeft.setLayout(new BorderLayout(0, 0));

		JPanel splitLeftHeader = new JPanel();
		splitLeftHeader.setBackground(Color.LIGHT_GRAY);
		splitLeftHeader.setPreferredSize(new Dimension(10, 70));
		splitLeft.add(splitLeftHeader, BorderLayout.NORTH);
		SpringLayout sl_splitLeftHeader = new SpringLayout();
		splitLeftHeader.setLayout(sl_splitLeftHeader);

		JLabel lblLibrary = new JLabel("Library");
		lblLibrary.setHorizontalAlignment(SwingConstants.CENTER);
		lblLibrary.setHorizontalTextPosition(SwingConstants.CENTER);
		sl_splitLeftHeader.putConstraint(SpringLayout.NORTH, lblLibrary, 10, SpringLayout.NORTH, splitLeftHeader);
		sl_splitLeftHeader.putConstraint(SpringLayout.WEST, lblLibrary, 10, SpringLayout.WEST, splitLeftHeader);
		sl_splitLeftHeader.putConstraint(SpringLayout.EAST, lblLibrary, 190, SpringLayout.WEST, splitLeftHeader);
		splitLeftHeader.add(lblLibrary);

		textFieldsearch = new JTextField();
		sl_splitLeftHeader.putConstraint(SpringLayout.NORTH, textFieldsearch, 6, SpringLayout.SOUTH, lblLibrary);
		sl_splitLeftHeader.putConstraint(SpringLayout.WEST, textFieldsearch, 10, SpringLayout.WEST, splitLeftHeader);
		sl_splitLeftHeader.putConstraint(SpringLayout.EAST, textFieldsearch, 190, SpringLayout.WEST, splitLeftHeader);
		splitLeftHeader.add(textFieldsearch);
		textFieldsearch.setColumns(10);

		JScrollPane splitLeftScrollPane = new JScrollPane();
		splitLeft.add(splitLeftScrollPane, BorderLayout.CENTER);
		splitLeftScrollPanel = new JPanel();
		splitLeftScrollPanel.setBackground(Color.LIGHT_GRAY);
		splitLeftScrollPane.setViewportView(splitLeftScrollPanel);
		splitLeftScrollPanel.setLayout(new BoxLayout(splitLeftScrollPanel, BoxLayout.Y_AXIS));

		getContentPane().add(splitPane, BorderLayout.CENTER);
		// The placeholder panel's tags show in its field as "TAG,TAG,TAG".
		setSnipetPanel(new SnipetPanel("","LANGUAGE", new String[] {"TAG","TAG","TAG"},"CONTENT") );

		// each edit restarts a short delay before the list is filtered
		textFieldsearch.getDocument().addDocumentListener(new DocumentListener() {

			// Plain text fields report only insert and remove for text changes, so nothing is
			// filtered here.
			@Override
			public void changedUpdate(DocumentEvent e) {
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				// A cancelled Timer throws IllegalStateException on schedule, so a new one is
				// made. Typing three letters within 200 ms thus runs the filter once.
				timer.cancel();
				timer = new Timer();
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						// Swing is not thread-safe, so the list is filtered on the event thread.
						SwingUtilities.invokeLater(() -> update());
					}
				}, 200);
				
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				timer.cancel();
				timer = new Timer();
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						// Swing is not thread-safe, so the list is filtered on the event thread.
						SwingUtilities.invokeLater(() -> update());
					}
				}, 200);
			}

			public void update(){
				// An empty box reloads from disk first. The filter below then keeps every item,
				// because any title contains "".
				if(textFieldsearch.getText().equals("")) {
					try {
						loadAllSnipetsFromFile();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				System.out.println("u");
				ArrayList<searchItem> items = new ArrayList<>();
				for(searchItem item:searchItems) {
					// For example, typing "sort" keeps an item titled "QuickSort" or tagged
					// "sorting".
					if(item.search(textFieldsearch.getText())) {
						items.add(item);
						System.out.println("i");
					}
				}
				// Clears and re-adds only the matches. The layout is stale until revalidate, so
				// both calls below are needed for the list to redraw.
				splitLeftScrollPanel.removeAll();
				for(searchItem item:items) {
					splitLeftScrollPanel.add(item);
				}
				mainUI.repaint();
				mainUI.revalidate();
			}

		});

		try {
			loadAllSnipetsFromFile();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		setVisible(true);
	}

	/**
	 * Static so that panels and list buttons can swap the editor. The null check covers the call
	 * from the constructor, made before mainUI is set.
	 */
	public static void setSnipetPanel(SnipetPanel sp) {
		currentSnipetPanel = sp;
		splitRight.removeAll();
		splitRight.add(sp);
		if(mainUI != null) {
			mainUI.revalidate();
		}
	}


	/**
	 * The frame reference is stored only after construction finishes; code run during construction
	 * must not rely on it.
	 */
	public static void main(String[] args) {
		mainUI = new M();

	}

	/**
	 * Rebuilds both searchItems and the left list from scratch, one button per entry in homeDir,
	 * so a deleted file disappears and a new one appears. Order follows listFiles.
	 */
	public static void loadAllSnipetsFromFile() throws FileNotFoundException  {
		searchItems = new ArrayList<searchItem>();
		splitLeftScrollPanel.removeAll();
		if(!homeDir.exists())homeDir.mkdir();
		for(File f:homeDir.listFiles()) {
			// Scanner drops each line break and the loop appends "\n", so "\r\n" files are read as
			// "\n".
			Scanner in = new Scanner(new FileReader(f.getAbsolutePath()));
			StringBuilder sb = new StringBuilder();
			while(in.hasNextLine()) {
				sb.append(in.nextLine() + "\n");
			}
			in.close();
			// Each line break splits, and the limit -1 keeps trailing empty strings, so blank lines
			// are kept wherever they stand in the content. The last entry is the empty string after
			// the final "\n".
			// A file needs at least three lines, or lines[2] is out of range.
			String[] lines =sb.toString().split("\\r?\\n", -1);

			// file layout: title, language, comma-separated tags, then the content
			String title = lines[0];
			String language = lines[1];
			// Tags are split on commas only, so "a, b" gives "a" and " b" with its leading space.
			String[] tags = lines[2].split(",");

			sb = new StringBuilder();
			// Stops one short of the end to drop the trailing empty entry. Example:
			// "T\nJAVA\na,b\nx\n" splits into T, JAVA, a,b, x and "", so the content is "x\n".
			for(int i = 3 ; i < lines.length - 1 ; i ++) {
				sb.append(lines[i] + "\n");
			}

			String content = sb.toString();
			searchItem item = new searchItem(title, language, tags, content);
			searchItems.add(item);
			splitLeftScrollPanel.add(item);
			if(mainUI != null) {
				mainUI.repaint();
				mainUI.revalidate();
			}
		}

	}

	/**
	 * Returns without writing, and without any message, if title, tags or content is empty.
	 * Otherwise it writes title, language and tags as one line each, then the content, and reloads
	 * the list.
	 */
	public static void save() throws IOException {

		StringBuilder sb = new StringBuilder();

		String title = currentSnipetPanel.textFieldtitle.getText();
		// The language is always written as JAVA; the panel's combo box is not read.
		String language = "JAVA";
		String tags = currentSnipetPanel.textFieldtags.getText();
		String content = currentSnipetPanel.snipetEditorPane.getText();

		if(content.length()>=1&&title.length()>=1&&tags.length()>=1) {
			sb.append(title+ "\n");
			sb.append(language + "\n");
			sb.append(tags + "\n");
			// The content gets no trailing newline here, but on reload the final line gains "\n".
			// Saving "x" therefore reads back as "x\n".
			sb.append(content);
		}else {
			return;
		}


		// The file name comes from language and title: title "Sort" gives "JAVA_Sort". Saving
		// another snippet with the same title overwrites that file.
		File newFile = new File(homeDir,language+"_" + title);
		if(!newFile.exists()) {
			newFile.createNewFile();
		}
		// FileOutputStream truncates an existing file, so the old text is replaced, not appended
		// to.
		try (PrintStream out = new PrintStream(new FileOutputStream(newFile))) {
			out.print(sb.toString());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Rethrown so the Save button can show the error to the user.
			throw e;
		}
		// The reload makes a new or renamed snippet show in the list at once.
		loadAllSnipetsFromFile();
	}

}
