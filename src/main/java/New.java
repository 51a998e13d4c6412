/*
 * Builds a modal dialog for entering a new patient, with labels, seven text fields and two combo
 * boxes at fixed pixel positions. On save it turns the fields into arguments for
 * H2_DB.insert_patient: optional text becomes a quoted literal or null, and the combo boxes become
 * integer codes. The ID field is filled with the current time and locked. Name and birth date must
 * be non-empty before any insert is tried. The dialog is modal and shown at the end of the
 * constructor, so constructing it blocks the caller until the save or exit button disposes it.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

class New extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;
	/* textFields[0	ID
	 * 			 1	name
	 * 			 2	birthday
	 * 			 3	phone
	 * 			 4	address
	 * 			 5	height
	 * 			 6	weight
	 */
	private JTextField[] textFields = new JTextField[7];
	private JComboBox<String> sex = new JComboBox<>(),smoke = new JComboBox<>();
	private JButton[] buttons = new JButton[2];		// 0-save 1-cancel

	public New(final JFrame frame, Point point, Dimension d)
	{
		super(frame, "新建患者", true);	
		//布局
		setLayout(null);
		setResizable(false);
		int w = 800;
		int h = 600;
		// Centres the 800x600 dialog over the parent area, e.g. a parent at (100,50) sized
		// 1000x700 gives x = 100 + 100 = 200 and y = 50 + 50 = 100.
		setBounds(point.x + (d.width - w) / 2, point.y + (d.height - h) / 2, w, h);
		//性别
		sex.addItem("男");
		sex.addItem("女");
		sex.setFont(new Font("Yahei Consolas Hybrid", Font.PLAIN, 18));
		add(sex);
		sex.setBounds(570, 170, 80, 30);
		//吸烟
		smoke.addItem("否");
		smoke.addItem("是");
		smoke.setFont(new Font("Yahei Consolas Hybrid", Font.PLAIN, 18));
		add(smoke);
		smoke.setBounds(570, 430, 80, 30);
		//添加标签
		String[] title = {"患者信息：","患者数据：","ID（自动生成，不可编辑）","姓名*","性别","出生日期* （例：20180101）",
				"联系方式","家庭住址","身高（cm）","体重（kg）","是否吸烟"};
		JLabel[] labels = new JLabel[11];
		for(int i = 0; i <= 10; ++i)
		{
			labels[i] = new JLabel(title[i]);
			labels[i].setFont(new Font("Yahei Consolas Hybrid", Font.BOLD, 18));
			add(labels[i]);	
		}
		//设置标签位置
		labels[0].setBounds(140, 20, 200, 40);
		labels[2].setBounds(170, 60,300, 40);
		labels[3].setBounds(170, 130, 100, 40);
		labels[4].setBounds(570, 130, 100, 40);
		labels[5].setBounds(170, 200, 300, 40);
		labels[6].setBounds(450, 200, 200, 40);
		labels[7].setBounds(170, 270, 200, 40);
		labels[1].setBounds(140, 350, 200, 40);
		labels[8].setBounds(170, 390, 200, 40);
		labels[9].setBounds(370, 390, 200, 40);
		labels[10].setBounds(570, 390, 80, 40);
		//添加文本域
		for(int i = 0; i <= 6; ++i)
		{
			textFields[i] = new JTextField(32);
			textFields[i].setFont(new Font("Yahei Consolas Hybrid", Font.PLAIN, 18));
			add(textFields[i]);
		}//设置 textFields 位置及属性
		textFields[0].setBounds(170, 100, 500, 30);
		SimpleDateFormat ft = new SimpleDateFormat("yyyyMMddHHmmss");
		// The ID is the 14-digit yyyyMMddHHmmss form of the opening time, so two dialogs opened
		// within the same second get the same ID text.
		textFields[0].setText(ft.format(new Date()));
		textFields[0].setEditable(false);						//ID禁止编辑
		textFields[1].setBounds(170, 170, 300, 30);
		//文本框获取焦点
		this.addWindowListener(new  WindowAdapter(){	//捕获窗口打开事件
			public void  windowOpened(WindowEvent  e){
				textFields[1].requestFocus();			//获取焦点
			}
		} );
		textFields[1].requestFocus();			
		
		textFields[2].setBounds(170, 240, 200, 30);
		textFields[3].setBounds(450, 240, 200, 30);
		textFields[4].setBounds(170, 310, 480, 30);
		textFields[5].setBounds(170, 430, 150, 30);
		textFields[6].setBounds(370, 430, 150, 30);
		//按钮
		buttons[0] = new JButton("保存");
		buttons[1] = new JButton("退出");
		for(JButton b : buttons)
		{
			b.setFont(new Font("Yahei Consolas Hybrid", Font.PLAIN, 15));
			b.addActionListener(this);
			add(b);			
		}
		//设置按钮位置
		buttons[0].setBounds(250, 500, 100, 40);
		buttons[1].setBounds(450, 500, 100, 40);
		//显示界面
		setVisible(true);
	}
	//活动监视器
	public void actionPerformed(ActionEvent e) 
	{
		//Exit
		if(e.getSource() == buttons[1])
		{	
			this.dispose();
		}
		//Save
		else if(e.getSource() == buttons[0])
		{
			// A fresh connection is opened on each save click; if it fails to connect, the click
			// does nothing and no message is shown.
			H2_DB h2_DB = new H2_DB();
			if(h2_DB.isConnected())
			{
				String id = textFields[0].getText();
				String name = textFields[1].getText();
				// The first item (男) gives 1 and the second (女) gives 0, which matches Print
				// reading "1" as 男.
				int gender = 1 - sex.getSelectedIndex();
				String birth = textFields[2].getText();
				String phone = "null";
				// Empty optional fields become the bare text null; otherwise the text is wrapped
				// in single quotes with inner quotes doubled, e.g. O'Neil becomes 'O''Neil'.
				if(textFields[3].getText().compareTo("") != 0)
					phone = "'" + textFields[3].getText().replace("'", "''") + "'";
				String addr = "null";
				if(textFields[4].getText().compareTo("") != 0)
					addr = "'" + textFields[4].getText().replace("'", "''") + "'";
				String h = "null";
				String w = "null";
				// Height and weight are passed through unquoted, as raw text or null.
				if(textFields[5].getText().compareTo("") != 0)
					h = textFields[5].getText();
				if(textFields[6].getText().compareTo("") != 0)
					w = textFields[6].getText();
				// Index 0 (否) gives 0 and index 1 (是) gives 1, the codes Print tests against "1".
				int s = smoke.getSelectedIndex();
				//判断患者姓名、生日
				if(name.compareTo("") != 0 && birth.compareTo("") != 0)
				{
					// Runs only when name and birth are both non-empty; quit follows on this path
					// and on the else path, so the connection is closed either way.
					boolean f = h2_DB.insert_patient(id, name, gender, birth, phone, addr, h, w, s);
					h2_DB.quit();
					// Only a successful insert closes the dialog; on failure the entered values
					// stay so the user can correct the date.
					if(f) this.dispose();
					else
					{
						// These UIManager entries are global, so they also set the fonts of any
						// option pane shown later.
						UIManager.put("OptionPane.buttonFont", new FontUIResource(new Font("Yahei Consolas Hybrid", Font.PLAIN, 15)));  
				        UIManager.put("OptionPane.messageFont", new FontUIResource(new Font("Yahei Consolas Hybrid", Font.PLAIN, 15)));
						String msg = "插入失败\r\n请注意日期填写格式";
						JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
				
				else
				{
					h2_DB.quit();
					UIManager.put("OptionPane.buttonFont", new FontUIResource(new Font("Yahei Consolas Hybrid", Font.PLAIN, 15)));  
			        UIManager.put("OptionPane.messageFont", new FontUIResource(new Font("Yahei Consolas Hybrid", Font.PLAIN, 15)));
					String msg = "姓名及出生日期不能为空";
					JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}
}
