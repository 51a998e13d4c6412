/*
 * Builds the main window's header: the menu bar on top and, below it on a white strip, the given
 * buttons laid out left to right in array order.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

class Header extends JPanel {
	private static final long serialVersionUID = 1L;
	
	private JPanel buttons_panel = new JPanel();
 
	public Header(JMenuBar bar,JButton[] buttons) {		 
		setLayout(new BorderLayout());
		
	    buttons_panel.setLayout(new FlowLayout(FlowLayout.LEFT));
	    buttons_panel.setBackground(Color.white);
		add("North", bar);
	    add("South", buttons_panel);
	    setVisible(true);

        for (JButton b : buttons) {
    	    buttons_panel.add(b);
        }
        
	    validate();
	}
}
