/*
 * Builds the editor for one snippet: fields for title, tags and language, a text pane for the
 * content, and Delete, Copy and Save buttons. The constructor fills the fields from its arguments.
 * A blank panel is made with an empty title, and a list item's panel with that item's values. Save
 * hands off to M.save, which reads the public fields of the current panel. Delete removes the file
 * named from the constructor's language and title, shows a fresh blank panel and reloads the
 * library.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

public class SnipetPanel extends JPanel {
	/**
	 * Public because M.save reads these fields directly through M.currentSnipetPanel.
	 */
	public JTextField textFieldtitle;
	public JTextField textFieldtags;
	public JComboBox comboBoxlanguage;
	public JEditorPane snipetEditorPane;
	
	/**
	 * Create the panel.
	 */
	public SnipetPanel(String title, String Language, String tags[], String content) {
		// The header is 125 px tall to fit the title, tags and language rows stacked below the
		// heading.
		setPreferredSize(new Dimension(500, 500));
		setLayout(new BorderLayout(0, 0));
		
		JPanel headerPanel = new JPanel();
		headerPanel.setBackground(Color.LIGHT_GRAY);
		headerPanel.setPreferredSize(new Dimension(10, 125));
		add(headerPanel, BorderLayout.NORTH);
		SpringLayout sl_headerPanel = new SpringLayout();
		headerPanel.setLayout(sl_headerPanel);
		
		JLabel lblSnipet = new JLabel("Snipet");
		lblSnipet.setHorizontalTextPosition(SwingConstants.CENTER);
		lblSnipet.setHorizontalAlignment(SwingConstants.CENTER);
		sl_headerPanel.putConstraint(SpringLayout.NORTH, lblSnipet, 10, SpringLayout.NORTH, headerPanel);
		sl_headerPanel.putConstraint(SpringLayout.WEST, lblSnipet, 10, SpringLayout.WEST, headerPanel);
		sl_headerPanel.putConstraint(SpringLayout.EAST, lblSnipet, -10, SpringLayout.EAST, headerPanel);
		headerPanel.add(lblSnipet);
		
		JLabel lblTitle = new JLabel("Title");
		lblTitle.setBorder(new LineBorder(new Color(0, 0, 0)));
		lblTitle.setPreferredSize(new Dimension(100, 20));
		// Each field row is tied to the south edge of the row above, so moving one label shifts
		// every row below it.
		sl_headerPanel.putConstraint(SpringLayout.NORTH, lblTitle, 6, SpringLayout.SOUTH, lblSnipet);
		sl_headerPanel.putConstraint(SpringLayout.WEST, lblTitle, 0, SpringLayout.WEST, lblSnipet);
		headerPanel.add(lblTitle);
		
		JLabel lblTags = new JLabel("Tags");
		lblTags.setBorder(new LineBorder(new Color(0, 0, 0)));
		lblTags.setPreferredSize(new Dimension(100, 20));
		sl_headerPanel.putConstraint(SpringLayout.NORTH, lblTags, 12, SpringLayout.SOUTH, lblTitle);
		sl_headerPanel.putConstraint(SpringLayout.WEST, lblTags, 0, SpringLayout.WEST, lblSnipet);
		headerPanel.add(lblTags);
		
		JLabel lblLanguage = new JLabel("Language");
		lblLanguage.setBorder(new LineBorder(new Color(0, 0, 0)));
		lblLanguage.setPreferredSize(new Dimension(100, 20));
		sl_headerPanel.putConstraint(SpringLayout.NORTH, lblLanguage, 10, SpringLayout.SOUTH, lblTags);
		sl_headerPanel.putConstraint(SpringLayout.WEST, lblLanguage, 0, SpringLayout.WEST, lblSnipet);
		headerPanel.add(lblLanguage);
		
		textFieldtitle = new JTextField();
		sl_headerPanel.putConstraint(SpringLayout.NORTH, textFieldtitle, 6, SpringLayout.SOUTH, lblSnipet);
		sl_headerPanel.putConstraint(SpringLayout.WEST, textFieldtitle, 6, SpringLayout.EAST, lblTitle);
		sl_headerPanel.putConstraint(SpringLayout.EAST, textFieldtitle, -10, SpringLayout.EAST, headerPanel);
		headerPanel.add(textFieldtitle);
		textFieldtitle.setColumns(10);
		
		textFieldtags = new JTextField();
		sl_headerPanel.putConstraint(SpringLayout.NORTH, textFieldtags, 0, SpringLayout.NORTH, lblTags);
		sl_headerPanel.putConstraint(SpringLayout.WEST, textFieldtags, 6, SpringLayout.EAST, lblTags);
		sl_headerPanel.putConstraint(SpringLayout.EAST, textFieldtags, -10, SpringLayout.EAST, headerPanel);
		headerPanel.add(textFieldtags);
		textFieldtags.setColumns(10);
		
		comboBoxlanguage = new JComboBox<>();
		// The combo holds just the one language passed in; no other choices are added.
		comboBoxlanguage.addItem(Language);
		sl_headerPanel.putConstraint(SpringLayout.NORTH, comboBoxlanguage, 0, SpringLayout.NORTH, lblLanguage);
		sl_headerPanel.putConstraint(SpringLayout.WEST, comboBoxlanguage, 6, SpringLayout.EAST, lblLanguage);
		sl_headerPanel.putConstraint(SpringLayout.EAST, comboBoxlanguage, -10, SpringLayout.EAST, headerPanel);
		headerPanel.add(comboBoxlanguage);
		
		JButton btnX = new JButton("X");
		btnX.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// The file name is built from the language and title passed in, so editing the title
				// does not change which file is deleted. A panel opened without a title uses the
				// title typed into it.
				new File(M.homeDir, Language+"_" + (title.isEmpty() ? textFieldtitle.getText() : title)).delete();
				// After deleting, the editor is reset to a blank panel with tags "TAG,TAG", so the
				// removed snippet is no longer shown.
				M.setSnipetPanel(new SnipetPanel("","JAVA", new String[] {"TAG","TAG"},"CONTENT") );
				try {
					// Reloading rebuilds the list from disk, so the deleted file's button
					// disappears.
					M.loadAllSnipetsFromFile();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				M.mainUI.repaint();
				M.mainUI.revalidate();
			}
		});
		sl_headerPanel.putConstraint(SpringLayout.EAST, btnX, 0, SpringLayout.EAST, headerPanel);
		headerPanel.add(btnX);
		
		JScrollPane scrollPane = new JScrollPane();
		add(scrollPane, BorderLayout.CENTER);
		
		JPanel scrollHeaderPanel = new JPanel();
		scrollHeaderPanel.setBackground(Color.LIGHT_GRAY);
		scrollPane.setColumnHeaderView(scrollHeaderPanel);
		
		JButton btnCopy = new JButton("Copy");
		btnCopy.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Copies the whole editor text, not just the selection. The same object serves as
				// both contents and owner.
				StringSelection selection = new StringSelection(snipetEditorPane.getText());
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				clipboard.setContents(selection, selection);
			}
		});
		scrollHeaderPanel.add(btnCopy);
		
		snipetEditorPane = new JEditorPane();
		scrollPane.setViewportView(snipetEditorPane);

		
		JButton btnSave = new JButton("Save");
		btnSave.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				try {
					M.save();
				} catch (IOException e) {
					e.printStackTrace();
					// Only I/O failures reach here; a save skipped for empty fields shows no
					// dialog.
					JOptionPane.showMessageDialog(SnipetPanel.this, "The snippet was not saved: " + e.getMessage());
				}
			}
		});
		headerPanel.add(btnSave);
		
		textFieldtitle.setText(title);
		StringBuilder sb = new StringBuilder();
		// Joins the tags with commas, then cuts the trailing comma: ["a","b"] builds "a,b," and
		// becomes "a,b". tags must hold at least one entry, or the end index is -1 and substring
		// throws. Arrays from String.split always have one.
		for(String tag:tags) {
			sb.append(tag + ",");
		}
		textFieldtags.setText(sb.toString().substring(0, sb.length()-1));
		
		snipetEditorPane.setText(content);
	}

	/**
	 * Returns the same pane that M.save reads the content from.
	 */
	public JEditorPane getSnipetEditorPane() {
		return snipetEditorPane;
	}
}
