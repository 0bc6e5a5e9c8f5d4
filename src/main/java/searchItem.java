/*
 * A list button for one stored snippet that keeps its title, language, tags and content. Clicking
 * it opens a new SnipetPanel with those values through M.setSnipetPanel. search decides whether
 * the button stays in the filtered list.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;

public class searchItem extends JButton {
	String tags[];
	String title;
	String language;
	String content;
	
	public searchItem(String title, String language, String tags[], String content) {
		
		setBackground(new Color(51, 153, 255));
		setOpaque(true);
		
		// The very large width lets the vertical BoxLayout stretch buttons across the list, while
		// the 50 px cap keeps them from growing taller.
		setMaximumSize(new Dimension(60000, 50));
		this.tags = tags;
		this.title = title;
		this.language = language;
		this.content = content;
		setText(title);
		setSize(new Dimension(200, 50));
		setPreferredSize(new Dimension(200, 50));
		setMinimumSize(getPreferredSize());
		addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				M.setSnipetPanel(new SnipetPanel(title, language,tags,content));
			}
		});
		this.setBorder(BorderFactory.createCompoundBorder(
               BorderFactory.createLineBorder(Color.LIGHT_GRAY, 5),
               BorderFactory.createEmptyBorder(0, 5, 10, 10)));

	}
	
	/**
	 * Case-insensitive substring match on the title, then on each tag; content and language are
	 * never searched. Example: "SoRt" matches title "QuickSort". An empty term matches every item.
	 */
	public boolean search(String term) {
		term=term.toLowerCase();
		if(this.title.toLowerCase().contains(term)) return true;
		for(String tag:tags) {
			if(tag.toLowerCase().contains(term)) {
				return true;
			}
		}
		return false;
	}
	
}
