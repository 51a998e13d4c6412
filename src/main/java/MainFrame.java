/*
 * Builds the main window and routes every menu item and toolbar button through actionPerformed by
 * comparing the event source with the arrays that hold them. showStatistic stores the chosen
 * patient's row in title and the measurement date in test_date, then fills the 120-by-8 table from
 * H2_DB. The statistics, print and ID-click actions read those two fields. The table's scroll
 * pane, the chart panel and the print panel take turns in the frame's centre, each action removing
 * the others before adding its own. Every database use opens a new H2_DB and quits it afterwards.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.plaf.FontUIResource;
import javax.swing.table.DefaultTableCellRenderer;

/* 
 * 窗口 MainFrame
 */
 
/**
 * 主窗口
 *
 */
class MainFrame extends JFrame implements ActionListener, MouseListener  {

	private static final long serialVersionUID = 1L;
	  
	/**
	 * 用于传递当前用户的UID
	 */
	public static String uid = new String();

	/**
	 * 菜单栏
	 */
	private JMenuBar menuBar = new JMenuBar();
	
	/**
	 * 主菜单
	 */
	private JMenu[] menus = new JMenu[7];

	/**
	 * 菜单项
	 */	
	private JMenuItem[] menuItems = new JMenuItem[9];
	
    /**
     * 菜单标签
     */
	private String[] menu_str = {" 文件 "," 患者 "," 测量数据 "," 设置 "," 帮助 "," 导入"," 数据备份"};
    private String[] menuItems_str = {" 患者列表 "," 新患者 "," 退出 ", " 接口 ", " 时间设置", " 血压正常范围 "," 关于 "," 存储数据"," 恢复数据"};

	/**
	 * 工具栏按钮
	 */	
	private JButton[] btn = new JButton[8];
	
	/**
	 * 工具栏按钮图像
	 */	
	private ImageIcon[] imageIcon = new ImageIcon[8];
	
	/**
	 * 标签
	 */	
	private JLabel label = new JLabel("  患者信息：");
	
	/**
	 * 表头
	 */
	private String[] names = {"编号","日期","时间","收缩压","平均压","舒张压","心率","注释"};
	
	/**
	 * 表格
	 */
	private JTable table = new JTable( new MyModel(new String[120][8], names));
	
	/**
	 * 滚动条
	 */
	private JScrollPane scrollPane = new JScrollPane(table);
	
	/**
	 * 打印窗口
	 */
	private Print print = null;
	
	/**
	 * 图表
	 */
	private BP_Profile bp_Profile = null;
	
	/**
	 * 患者信息
	 */
	private String[] title = null;

	/**
	 * 测量时间
	 */
	private String test_date;
	
	/**
	 * 主窗口构造器
	 */
	public MainFrame() {
		super("示例动态血压");
		
		// The window is 60% of the screen each way, set 20% in from the top-left so it sits
		// centred: a 1920 by 1080 screen gives 1152 by 648 at 384, 216.
		Dimension screensize= Toolkit.getDefaultToolkit().getScreenSize();
		int width = (int) screensize.getWidth();
		int height = (int) screensize.getHeight();
		int x = (int) (width * 0.2);
		int y = (int) (height * 0.2);		
		setBounds(x,y,(int) (width*0.6),(int) (height*0.6));
		setVisible(true);
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		
		for (int i = 0; i <= 6; i++) {
			menus[i] = new JMenu(menu_str[i]);
			menus[i].setFont(new Font("Yahei Consolas Hybrid", Font.PLAIN, 15));
		}
		
        for (JMenu m : menus) {
            menuBar.add(m);
        }
        
        menus[1].setEnabled(false);
        menus[2].setEnabled(false);        		
		
		for (int i = 0; i <= 8; i++) {
			menuItems[i] = new JMenuItem(menuItems_str[i]);
			menuItems[i].setFont(new Font("Yahei Consolas Hybrid", Font.PLAIN, 15));
			menuItems[i].addActionListener(this);
		}
		
		// Menu 0 shows patient list, new patient, the import and backup submenus, then quit;
		// backup holds items 7 and 8, settings holds items 3 to 5 and help holds item 6.
		menus[0].add(menuItems[0]);
		menus[0].add(menuItems[1]);
		menus[0].add(menus[5]);
		menus[0].add(menus[6]);
		menus[6].add(menuItems[7]);
		menus[6].add(menuItems[8]);
		menus[0].add(menuItems[2]);
		menus[3].add(menuItems[3]);		
		menus[3].add(menuItems[4]);
		menus[3].add(menuItems[5]);
		menus[4].add(menuItems[6]);
		
		// Icons load from an icon folder under the working directory, and icon i goes on btn[i].
		imageIcon[0] = new ImageIcon("./icon/new.png");
		imageIcon[1] = new ImageIcon("./icon/open.png");
		imageIcon[2] = new ImageIcon("./icon/download.png");
		imageIcon[3] = new ImageIcon("./icon/upload.png");
		imageIcon[4] = new ImageIcon("./icon/quit.png");
		imageIcon[5] = new ImageIcon("./icon/table.png");
		imageIcon[6] = new ImageIcon("./icon/image.png");
		imageIcon[7] = new ImageIcon("./icon/print.png");
		
		for (int i = 0; i <= 7; i++) {
			btn[i]= new JButton(imageIcon[i]);
			btn[i].addActionListener(this);
			btn[i].setBackground(Color.DARK_GRAY);
		}
		
		btn[2].setEnabled(false);
		btn[3].setEnabled(false);
		// Buttons 4 to 7 act on the patient loaded by showStatistic, which reveals them; shown
		// earlier they would read a null title.
		btn[5].setVisible(false);
		btn[6].setVisible(false);
		btn[4].setVisible(false);
		btn[7].setVisible(false);
		
		Header header = new Header(menuBar, btn);
		add("North",header);
		
		label.setFont(new Font("Yahei Consolas Hybrid", Font.PLAIN, 18));
		label.setOpaque(true);
		label.setBackground(new Color(155,187,89));
		label.setForeground(Color.WHITE);
		add("South",label);
		
		table.setFont(new Font("Yahei Consolas Hybrid", Font.PLAIN, 17));
		table.getTableHeader().setFont(new Font("Yahei Consolas Hybrid", Font.PLAIN, 17));
		table.setRowHeight(24);
		
		DefaultTableCellRenderer tcr = new DefaultTableCellRenderer();
		tcr.setHorizontalAlignment(SwingConstants.CENTER);
		table.setDefaultRenderer(Object.class, tcr);
		
		table.addMouseListener(this);
		
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setSelectionBackground(null);
		
		validate();		
	}

	/**
	 * 显示对话框“关于” 
	 */
	public void about() {
		UIManager.put("OptionPane.buttonFont", new FontUIResource(new Font("Yahei Consolas Hybrid", Font.PLAIN, 15)));
		UIManager.put("OptionPane.messageFont", new FontUIResource(new Font("Yahei Consolas Hybrid", Font.PLAIN, 15)));
		JOptionPane.showMessageDialog(this, "动态血压软件 - 简化版\r\n2018年8月28日","关于我们",JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * 显示表格和图表
	 * @param id 当前操作用户的UID
	 * @param date 当前操作用户的测量时间
	 */
	public void showStatistic(String id, String date) {
		
        btn[5].setVisible(true);
        btn[6].setVisible(true);
        btn[4].setVisible(true);
        btn[7].setVisible(true);
        
        // The table, chart and print panels share the frame's centre, so the other two are removed
        // before the table's scroll pane is added.
        if (print != null) {
        	remove(print);
        }
        if (bp_Profile != null) {
        	remove(bp_Profile.getChartPanel());
        }
        
		add(scrollPane);	
		
		H2_DB h2_DB = new H2_DB();
		if (h2_DB.isConnected()) {
			// QueryList matches UID by substring and the first row is taken, so title[0] is the
			// UID and title[1] the name; with no match both are null.
			title = h2_DB.QueryList("UID", id)[0];
			
			String t = " 患者信息：" +"    血压监测时间："+date
				+"    ID："+title[0]+"    姓名："+title[1];
			
	        label.setText(t);
	        test_date = date;
	        
	        String[][] data = h2_DB.QueryTable(id, date);

	    	// All 120 rows are copied, null ones included, so records from a previously shown
	    	// patient or date are cleared.
	    	for (int i=0; i < 120; i++) {
	    		for (int j = 0; j < 8; j++) {
	            	table.setValueAt(data[i][j], i, j);
	    		}	    			
	    	}
	    	table.updateUI();
		}
		h2_DB.quit();
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {

		if (e.getSource() == menuItems[2]) {
		    dispose(); //退出
		}
		else if ( e.getSource()==btn[0] || e.getSource()==menuItems[1]) {
			new New(MainFrame.this, this.getLocation(), this.getSize());
			
		}
		else if ( e.getSource()==btn[1] || e.getSource()==menuItems[0]) {
			new Open(MainFrame.this, this.getLocation(), this.getSize());			
		}
		else if (e.getSource() == btn[5]) {
			remove(scrollPane);
	        if (print != null) {
	        	remove(print);
	        }
	        if (bp_Profile != null) {
	        	remove(bp_Profile.getChartPanel());
	        }
			// A fresh scroll pane wraps the same table each time this view is chosen.
			scrollPane=new JScrollPane(table);			
	        add(scrollPane);
	        revalidate();		
		}
		else if (e.getSource() == btn[6]) {
	        if (bp_Profile!=null) {
	        	remove(bp_Profile.getChartPanel());
	        }
	        if (print != null) {
	        	remove(print);
	        }
			remove(scrollPane);
			
		    // The chart is rebuilt from the table on every press.
		    bp_Profile=new BP_Profile(table);
	        add(bp_Profile.getChartPanel());
	        revalidate();	
		}
		
		else if (e.getSource()==menuItems[4]) {
			new DaynightSettings(MainFrame.this, this.getLocation(), this.getSize());
		}
		else if (e.getSource()==menuItems[5]) {
			new Settings(MainFrame.this, this.getLocation(), this.getSize());
		}
		else if (e.getSource()==menuItems[6]) {
			about();
		}
		
		else if ( e.getSource()==btn[4]) {
			// The static uid is set from the loaded patient before Statistic opens, and the name
			// is read again from the database; it stays null if the connection failed.
			uid = title[0];
			H2_DB h2_DB = new H2_DB();			
			String name=null;
			
			if (h2_DB.isConnected()) {
				name = h2_DB.QueryList("UID", uid)[0][1];
			}
			h2_DB.quit();
			new Statistic(MainFrame.this, this.getLocation(), this.getSize(), uid, name);
		}else if (e.getSource() == btn[7]) {
			uid = title[0];
			remove(scrollPane);
	        if (print != null) {
	        	remove(print);
	        }
	        if (bp_Profile != null) {
	        	remove(bp_Profile.getChartPanel());
	        }
			print = new Print(table);			
	        add(print);
	        revalidate();		
		}
		
	}


	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 1) {
			int row = table.getSelectedRow();
			int column = table.getSelectedColumn();
			// Only clicks in the ID column change numbering, and a null ID marks an unnumbered
			// record.
			if (column == 0) {
				H2_DB h2_DB = new H2_DB();	
				if (h2_DB.isConnected()) {
					if (table.getValueAt(row, column) == null) {

						// Scans upward from the clicked row for the nearest numbered row and takes
						// its ID, or 0 if there is none. With IDs 1, 2, empty, 3, a click on the
						// empty row gives max 2, so that record becomes 3 and the old 3 becomes 4.
						int max = 0;						
						for (int i = row; i >= 0; i--) {

							if (table.getValueAt(i, column) != null) {
								max = Integer.parseInt(table.getValueAt(i, column).toString());
								break;
							}
						}

						// Columns 1 and 2 hold the record's DATE and TIME text, which together
						// with the UID identify the database row.
						boolean f = h2_DB.RowPlus(title[0], test_date, max, table.getValueAt(row, 1).toString(), table.getValueAt(row, 2).toString());
						if (f) {
							// The whole table is reloaded so every shifted ID shows its new value.
							String[][] data = h2_DB.QueryTable(title[0], test_date);
							for (int i=0; i < 120; i++)  
								for (int j = 0; j < 8; j++) {
									table.setValueAt(data[i][j], i, j);
								}
							
							table.updateUI();	
						}
						else {
							JOptionPane.showMessageDialog(this, "修改失败");
						}
					}
					else {
						// A numbered row is cleared, and later IDs drop by one.
						boolean f = h2_DB.RowMinus(title[0], test_date, table.getValueAt(row, 0).toString());
						if (f) {
							String[][] data = h2_DB.QueryTable(title[0], test_date);
							for (int i=0; i < 120; i++)  
								for (int j = 0; j < 8; j++) {
									table.setValueAt(data[i][j], i, j);
								}
							
							table.updateUI();	
						}
						else {
							JOptionPane.showMessageDialog(this, "修改失败");
						}	
					}
				}
				h2_DB.quit();
			}
		}
	}

	
	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

}
