/*
 * Shows a modal patient list with a search field, three buttons and a single-selection table
 * filled from H2_DB.QueryList. Each key release in the search field or the table queries again,
 * using the typed text as a filter on the column that was last clicked (name by default), and
 * copies the result into the table. Opening a row, by button or double click, stores its ID in
 * MainFrame.uid and passes the full record to an Update dialog. The new-patient button swaps this
 * dialog for a New dialog. Each database use opens its own H2_DB and calls quit afterwards.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.table.DefaultTableCellRenderer;

class Open extends JDialog implements ActionListener,MouseListener,KeyListener
{
	private static final long serialVersionUID = 1L;
	private JButton[] btn = new JButton[3];
	private JTextField textField = new JTextField(32);
	private JTable table;
	/**
	 * Query column keys that match the table's displayed columns by position, so a table column
	 * index picks the key to search on.
	 */
	private String[] titles = {"UID","NAME","BIRTH","LASTDAY",};
	private String[] names = {"患者ID","姓名","出生日期","最后监测测时间",};
	/**
	 * Index into titles for the search column; it starts at 1 (NAME) and is replaced by single
	 * clicks on the table.
	 */
	private int index = 1;
	
	public Open(final JFrame frame, Point point, Dimension d)
	{
		super(frame, "患者列表", true);	
		
		setLayout(null);
		setResizable(false);
		int w = 800;
		int h = 600;
		setBounds(point.x + (d.width - w) / 2, point.y + (d.height - h) / 2, w, h);
		//打开
		btn[0] = new JButton("打开");
		add(btn[0]);
		btn[0].setBounds(150, 480, 100, 40);
		//新建
		btn[1] = new JButton("新建患者");
		add(btn[1]);
		btn[1].setBounds(350, 480, 120, 40);
		//退出
		btn[2] = new JButton("退出");
		add(btn[2]);
		btn[2].setBounds(570, 480, 100, 40);
		for(JButton b : btn)
		{
			b.setFont(new Font("Yahei Consolas Hybrid", Font.PLAIN, 17));
			b.setBackground(Color.LIGHT_GRAY);
			b.setForeground(Color.BLACK);
			b.addActionListener(this);
		}
		//搜索框
		add(textField);
		textField.setBounds(530, 30, 200, 30);
		textField.setFont(new Font("Yahei Consolas Hybrid", Font.PLAIN, 20));
		textField.addKeyListener(this);
				
		//搜索
		ImageIcon img = new ImageIcon("./icon/search.png");
		JLabel label = new JLabel(img);
		add(label);
		label.setBounds(490, 30, 30, 30);
				
		//连接数据库	
		H2_DB h2_DB = new H2_DB();
		if(h2_DB.isConnected())
		{
			// The search field is still empty here, so the first load passes an empty filter on
			// UID.
			table = new JTable(new MyModel(h2_DB.QueryList("UID", textField.getText()),names));
			table.setFont(new Font("Yahei Consolas Hybrid", Font.PLAIN, 17));
			table.getTableHeader().setFont(new Font("Yahei Consolas Hybrid", Font.PLAIN, 17));
			table.setRowHeight(24);			//行高
					
			DefaultTableCellRenderer tcr = new DefaultTableCellRenderer();		//设置单元格对齐方式
			tcr.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
			// Registering the renderer for Object.class centres every cell whose column class
			// resolves to Object.
			table.setDefaultRenderer(Object.class, tcr);
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);		//单行选择
			
			table.addKeyListener(this);
			table.addMouseListener(this);	//捕获鼠标事件
			
			JScrollPane scrollPane = new JScrollPane(table);
			add(scrollPane);			
			scrollPane.setBounds(50, 70, 700, 400);
		}
		else	//错误
		{
			UIManager.put("OptionPane.buttonFont", new FontUIResource(new Font("Yahei Consolas Hybrid", Font.PLAIN, 15)));  
	        UIManager.put("OptionPane.messageFont", new FontUIResource(new Font("Yahei Consolas Hybrid", Font.PLAIN, 15)));
			String msg = "数据库连接失败";
			JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
		}
		h2_DB.quit();
		// If the connection failed, table is still null and the dialog is never shown; otherwise
		// this modal call blocks until the dialog is disposed.
		setVisible(table != null);
	}
	
	//打开患者数据
	public void selected()
	{
		String[] data;
		int row = table.getSelectedRow();
		// getSelectedRow returns -1 when no row is selected.
		if(row == -1)
		{
			UIManager.put("OptionPane.buttonFont", new FontUIResource(new Font("Yahei Consolas Hybrid", Font.PLAIN, 15)));  
	        UIManager.put("OptionPane.messageFont", new FontUIResource(new Font("Yahei Consolas Hybrid", Font.PLAIN, 15)));
			String msg = "未选中患者";
			JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
		}
		else
		{
			this.dispose();
			// Column 0 holds the patient ID; the record is queried again and the first result row
			// is used as the full data handed to Update.
			String id = table.getValueAt(row, 0).toString();
			H2_DB h2_DB = new H2_DB();
			if(h2_DB.isConnected())
			{
				data = h2_DB.QueryList("UID", id)[0];
				MainFrame.uid = id;
				// The disposed dialog still reports its location and size, so Update is centred
				// over the same area.
				new Update((JFrame)this.getParent(),this.getLocation(),this.getSize(),data);
			}
			h2_DB.quit();
		}
	}
	
	
	//刷新
	public void flush()
	{
		H2_DB h2_DB = new H2_DB();
		if(h2_DB.isConnected())
		{
			Object[][] data = h2_DB.QueryList(titles[index],textField.getText());
			// Copies a fixed 16 rows by 4 columns, so both the query result and the table model
			// must have at least 16 rows; updateUI then repaints.
			for(int i = 0; i <= 15; ++i)
			{
				for(int j = 0; j <= 3; ++j)
				{
					table.setValueAt(data[i][j], i, j);
				}
			}
			table.updateUI();
		}
		h2_DB.quit();
	}
	
	//按钮
	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == btn[0])
		{
			selected();
		}
		else if(e.getSource() == btn[1])
		{
			// Hides this dialog before opening New; New is modal, so its constructor returns only
			// after it closes, and then this dialog is disposed.
			this.setVisible(false);
			new New((JFrame)this.getParent(), this.getLocation(), this.getSize());
			this.dispose();
		}
		else if(e.getSource() == btn[2])
		{	
			this.dispose();
		}
		
	}
	
	//鼠标
	@Override
	public void mouseClicked(MouseEvent e) {
		if(e.getClickCount() == 1)
		{
			// A single click records the clicked column as the search column, e.g. clicking the
			// birth-date column sets index 2, which selects "BIRTH".
			index = table.getSelectedColumn();
		}
		else if(e.getClickCount() == 2)
		{
			// A double click opens the row under the selection, the same as the open button.
			this.dispose();
			selected();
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
	
	//键盘
	@Override
	public void keyReleased(KeyEvent e) {
		// Runs on every key release, including arrow keys in the table, so each keystroke triggers
		// a new query.
		flush();
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
	}

}
