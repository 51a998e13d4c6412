/*
 * Shows a modal form for editing one patient record, passed in as a String array from the caller.
 * It saves edits through H2_DB.set, deletes the record by id through H2_DB.delete, or opens the
 * patient's Statistic dialog. Each database action opens its own H2_DB and calls quit on it. Array
 * slots used: 0 id, 1 name, 2 birth date, 4 phone, 5 address, 6 height, 7 weight, 8 smoking flag,
 * 9 gender flag.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

class Update extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Fields 0 to 6 hold the id, name, birth date, phone, address, height and weight.
	 */
	private JTextField[] textFields = new JTextField[7];
	private JComboBox<String> sex = new JComboBox<>();
	private JComboBox<String> smoke = new JComboBox<>();
	private JButton[] buttons = new JButton[4];

	public Update(JFrame frame, Point point, Dimension d, String[] data) {
		super(frame, "信息修改", true);
		setLayout(null);
		setResizable(false);
		int w = 800;
		int h = 600;
		setBounds(point.x + (d.width - w) / 2, point.y + (d.height - h) / 2, w, h);

		sex.addItem("男");
		sex.addItem("女");
		// A gender flag of "1" selects index 0 (男) and "0" selects index 1 (女), and saving
		// reverses this with 1 minus the index. Any other value makes parseInt or setSelectedIndex
		// throw.
		sex.setSelectedIndex(1 - Integer.parseInt(data[9]));
		sex.setFont(new Font("Yahei Consolas Hybrid", Font.PLAIN, 18));
		add(sex);
		sex.setBounds(570, 170, 80, 30);
		smoke.addItem("否");
		smoke.addItem("是");
		// The smoking flag is used directly as the index: 0 selects 否 and 1 selects 是.
		smoke.setSelectedIndex(Integer.parseInt(data[8]));
		smoke.setFont(new Font("Yahei Consolas Hybrid", Font.PLAIN, 18));
		add(smoke);
		smoke.setBounds(570, 430, 80, 30);

		String[] title = { "患者信息：", "患者数据：", "ID（自动生成，不可编辑）", "姓名*", "性别", "出生日期* （例：20180101）", "联系方式", "家庭住址", "身高（cm）",
				"体重（kg）", "是否吸烟" };
		JLabel[] labels = new JLabel[11];
		for (int i = 0; i <= 10; i++) {
			labels[i] = new JLabel(title[i]);
			labels[i].setFont(new Font("Yahei Consolas Hybrid", Font.BOLD, 18));
			add(labels[i]);
		}
		labels[0].setBounds(140, 20, 200, 40);
		labels[2].setBounds(170, 60, 300, 40);
		labels[3].setBounds(170, 130, 100, 40);
		labels[4].setBounds(570, 130, 100, 40);
		labels[5].setBounds(170, 200, 300, 40);
		labels[6].setBounds(450, 200, 200, 40);
		labels[7].setBounds(170, 270, 200, 40);
		labels[1].setBounds(140, 350, 200, 40);
		labels[8].setBounds(170, 390, 200, 40);
		labels[9].setBounds(370, 390, 200, 40);
		labels[10].setBounds(570, 390, 80, 40);

		for (int i = 0; i <= 6; i++) {
			textFields[i] = new JTextField(32);
			textFields[i].setFont(new Font("Yahei Consolas Hybrid", Font.PLAIN, 18));
			add(textFields[i]);
		}
		textFields[0].setBounds(170, 100, 500, 30);
		textFields[0].setEditable(false);
		textFields[0].setText(data[0]);
		textFields[1].setBounds(170, 170, 300, 30);
		// A focus request made before the dialog is displayable may not take effect, so focus is
		// requested again once the window has opened.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				textFields[1].requestFocus();
			}
		});
		textFields[1].requestFocus();
		textFields[1].setText(data[1]);
		textFields[2].setBounds(170, 240, 200, 30);
		textFields[2].setText(data[2]);
		textFields[3].setBounds(450, 240, 200, 30);
		textFields[3].setText(data[4]);
		textFields[4].setBounds(170, 310, 480, 30);
		textFields[4].setText(data[5]);
		textFields[5].setBounds(170, 430, 150, 30);
		// A height or weight of "0.0" is treated as unset and leaves the field blank. Saving a
		// blank field then sends null.
		if (data[6].compareTo("0.0") != 0)
			textFields[5].setText(data[6]);
		textFields[6].setBounds(370, 430, 150, 30);
		if (data[7].compareTo("0.0") != 0)
			textFields[6].setText(data[7]);

		buttons[0] = new JButton("保存");
		buttons[1] = new JButton("退出");
		buttons[2] = new JButton("删除");
		buttons[3] = new JButton("打开");
		for (JButton b : buttons) {
			b.setFont(new Font("Yahei Consolas Hybrid", Font.PLAIN, 15));
			b.addActionListener(this);
			b.setBackground(Color.lightGray);
			add(b);
		}
		buttons[0].setBounds(275, 500, 100, 40);
		buttons[1].setBounds(565, 500, 100, 40);
		buttons[2].setBounds(425, 500, 100, 40);
		buttons[3].setBounds(125, 500, 100, 40);

		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == buttons[1])// 退出
		{
			dispose();
		} else if (e.getSource() == buttons[2])// 删除
		{
			H2_DB h2_DB = new H2_DB();
			if (h2_DB.isConnected()) {
				// Deletion is keyed by the read-only id field. On success the dialog closes;
				// otherwise it stays open with an error message.
				if (h2_DB.delete(textFields[0].getText()))
					dispose();
				else {
					UIManager.put("OptionPane.buttonFont",
							new FontUIResource(new Font("Yahei Consolas Hybrid", Font.PLAIN, 15)));
					UIManager.put("OptionPane.messageFont",
							new FontUIResource(new Font("Yahei Consolas Hybrid", Font.PLAIN, 15)));
					String msg = "删除失败";
					JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
			h2_DB.quit();
		} else if (e.getSource() == buttons[0])// 保存
		{
			H2_DB h2_DB = new H2_DB();
			if (h2_DB.isConnected()) {
				String id = textFields[0].getText();
				String name = textFields[1].getText();
				int gender = 1 - sex.getSelectedIndex();
				String birth = textFields[2].getText();
				// phone and address are passed on as quoted SQL literals
				String phone = "null";
				if (textFields[3].getText().compareTo("") != 0)
					phone = "'" + textFields[3].getText().replace("'", "''") + "'";
				String addr = "null";
				if (textFields[4].getText().compareTo("") != 0)
					addr = "'" + textFields[4].getText().replace("'", "''") + "'";
				String h = "null", w = "null";
				// Height and weight go on unquoted and are not checked as numbers here; an empty
				// field becomes null.
				if (textFields[5].getText().compareTo("") != 0)
					h = textFields[5].getText();
				if (textFields[6].getText().compareTo("") != 0)
					w = textFields[6].getText();
				int s = smoke.getSelectedIndex();
				// Name and birth date are required. The connection is already open at this point,
				// so both branches call quit.
				if (name.compareTo("") != 0 && birth.compareTo("") != 0) {
					boolean f = h2_DB.set(id, name, gender, birth, phone, addr, h, w, s);
					h2_DB.quit();
					if (f) {
						setTitle("信息修改 - 保存成功");
					} else {
						UIManager.put("OptionPane.buttonFont",
								new FontUIResource(new Font("Yahei Consolas Hybrid", Font.PLAIN, 15)));
						UIManager.put("OptionPane.messageFont",
								new FontUIResource(new Font("Yahei Consolas Hybrid", Font.PLAIN, 15)));
						// The failure message points to the date format, which the label example
						// gives as eight digits, e.g. 20180101.
						String msg = "更新失败\r\n请注意日期填写格式";
						JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
					}
				} else {
					h2_DB.quit();
					UIManager.put("OptionPane.buttonFont",
							new FontUIResource(new Font("Yahei Consolas Hybrid", Font.PLAIN, 15)));
					UIManager.put("OptionPane.messageFont",
							new FontUIResource(new Font("Yahei Consolas Hybrid", Font.PLAIN, 15)));
					String msg = "姓名及出生日期不能为空";
					JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		} else if (e.getSource() == buttons[3]) {
			// The new Statistic reuses this dialog's owner frame. This dialog's location and size
			// center the new dialog over it.
			dispose();
			new Statistic((JFrame) getParent(), getLocation(), getSize(), textFields[0].getText(),
					textFields[1].getText());
		}
	}

}
