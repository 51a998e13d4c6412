/*
 * Lists the dates that have blood-pressure records for one patient, with the record count per
 * date, in a modal table dialog. The rows come from H2_DB.QueryDate wrapped in MyModel. If no rows
 * come back, a message is shown and the dialog never opens. Picking a row, by the 打开 button or a
 * double click, passes the patient id and the row's date to the owner's MainFrame.showStatistic.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.table.DefaultTableCellRenderer;

class Statistic extends JDialog implements ActionListener, MouseListener {
	private static final long serialVersionUID = 1L;
	private JButton[] buttons = new JButton[2];
	private JTable table;
	private JLabel label = new JLabel();
	/**
	 * The owner frame is kept for the cast in selected(), so the dialog must be built with a
	 * MainFrame as owner, or a ClassCastException follows.
	 */
	private JFrame f;
	private String uid;
	private String[] names = { "日期", "记录个数" };

	public Statistic(JFrame frame, Point point, Dimension d, String id, String name) {
		super(frame, "数据列表", true);
		f = frame;
		uid = id;
		setLayout(null);
		setResizable(false);
		int w = 400, h = 600;
		setBounds(point.x + (d.width - w) / 2, point.y + (d.height - h) / 2, w, h);
		label.setText("患者：" + name + " 动态血压数据如下：");
		label.setFont(new Font("Yahei Consolas Hybrid", Font.PLAIN, 18));
		label.setBounds(50, 50, 300, 40);
		add(label);
		H2_DB h2_DB = new H2_DB();
		// When the connection fails, no table is built and the dialog is never shown, but quit
		// below still runs.
		if (h2_DB.isConnected()) {
			table = new JTable(new MyModel(h2_DB.QueryDate(id), names));
			if (table.getRowCount() == 0) {
				// UIManager settings are global, so these fonts also apply to every later option
				// pane in the program.
				UIManager.put("OptionPane.buttonFont",
						new FontUIResource(new Font("Yahei Consolas Hybrid", Font.PLAIN, 15)));
				UIManager.put("OptionPane.messageFont",
						new FontUIResource(new Font("Yahei Consolas Hybrid", Font.PLAIN, 15)));
				JOptionPane.showMessageDialog(this, "无数据", "Warning", JOptionPane.ERROR_MESSAGE);
				dispose();
			} else {
				table.addMouseListener(this);
				table.setFont(new Font("Yahei Consolas Hybrid", Font.PLAIN, 17));
				table.getTableHeader().setFont(new Font("Yahei Consolas Hybrid", Font.PLAIN, 17));
				table.setRowHeight(24);
				DefaultTableCellRenderer tcr = new DefaultTableCellRenderer();
				tcr.setHorizontalAlignment(SwingConstants.CENTER);
				table.setDefaultRenderer(Object.class, tcr);
				// Single selection makes getSelectedRow name exactly the row to open.
				table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				JScrollPane scrollPane = new JScrollPane(table);
				add(scrollPane);
				scrollPane.setBounds(50, 100, 300, 380);
				buttons[0] = new JButton("打开");
				buttons[1] = new JButton("退出");
				for (JButton b : buttons) {
					b.setFont(new Font("Yahei Consolas Hybrid", Font.PLAIN, 15));
					b.setBackground(Color.lightGray);
					add(b);
				}
				buttons[0].addActionListener(this);
				buttons[1].addActionListener(this);
				buttons[0].setBounds(75, 500 , 100, 40);
				buttons[1].setBounds(225, 500, 100, 40);
				setVisible(true);
			}
		}
		// The modal setVisible(true) above blocks, so the connection closes only after the dialog
		// has been closed.
		h2_DB.quit();
	}

	private void selected() {
		int row = table.getSelectedRow();
		if (row == -1) {
			JOptionPane.showMessageDialog(null, "未选择任何数据");
		} else {
			((MainFrame) f).showStatistic(uid, table.getValueAt(row, 0).toString());
			dispose();
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Only double clicks act here; a single click merely selects the row.
		if (e.getClickCount() == 2) {
			dispose();
			selected();
		}
	}

	/**
	 * These remaining MouseListener methods are required by the interface and do nothing.
	 */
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

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == buttons[1])
			dispose();
		else if (e.getSource() == buttons[0])
			selected();
	}

}
