/*
 * Shows a modal dialog for editing four blood-pressure limit values, split into a day row and a
 * night row of two values each. The constructor reads them from config.ini in the working
 * directory and builds the form. Pressing 确认 copies the parsed values into the static fields of
 * BP_Profile and rewrites config.ini. Because the dialog is modal, the caller's constructor call
 * returns only after the dialog is disposed.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class Settings extends JDialog implements ActionListener {
	private static final long serialVersionUID = 3L;
	/**
	 * These hold the values read for the keys daysystolic, daydiastolic, nightsystolic and
	 * nightdiastolic. A key absent from the file leaves its field at 0.0.
	 */
	private float ds, dd, ns, nd;
	/**
	 * Collects every line whose first token is not one of the four keys, each followed by "\n".
	 * Saving writes these lines back unchanged, ahead of the keyed lines.
	 */
	private String temp = "";
	private JButton[] btn = new JButton[2];
	private JTextField[] textField = new JTextField[4];
	private JLabel[] label = new JLabel[6];
	
	public Settings(JFrame frame, Point point,Dimension d){
		super(frame,"血压正常范围",true);
		setLayout(null);
		setResizable(false);
		int w = 320;
		int h = 220;
		// Centers the dialog over the owner's bounds, e.g. point (100,100) and size 800x600 give x
		// = 100+(800-320)/2 = 340 and y = 100+(600-220)/2 = 290.
		setBounds(point.x+(d.width-w)/2, point.y+(d.height-h)/2, w, h);
		File file = new File("config.ini");
		BufferedReader reader = null;
		try{
			reader = new BufferedReader(new FileReader(file));
			String tempString = null;
			while((tempString = reader.readLine()) != null){
				// Each keyed line must be "key value" separated by one space, e.g. "daysystolic
				// 135" yields key "daysystolic" and value "135".
				switch(tempString.split(" ")[0]){
				case "daysystolic":
					ds = Float.valueOf(tempString.split(" ")[1]);
					break;
				case "daydiastolic":
					dd = Float.valueOf(tempString.split(" ")[1]);
					break;
				case "nightsystolic":
					ns = Float.valueOf(tempString.split(" ")[1]);
					break;
				case "nightdiastolic":
					nd = Float.valueOf(tempString.split(" ")[1]);
					break;
				default:
					temp += tempString+"\n";
					break;
				}
			}
			reader.close();
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			if(reader != null){
				try {reader.close();}
				catch(IOException e){}
			}
		}
		
		label[0] = new JLabel("白天");
		label[1] = new JLabel("夜晚");
		for(int i=2;i<4;i++){
			label[i] = new JLabel("/");
			label[i].setFont(new Font("Yahei Consolas Hybrid", Font.BOLD, 14));
			add(label[i]);
		}
		for(int i=4;i<6;i++){
			label[i] = new JLabel("mmHg");
			label[i].setFont(new Font("Yahei Consolas Hybrid", Font.PLAIN, 14));
			add(label[i]);
		}
		label[0].setBounds(50, 20, 100, 40);
		label[1].setBounds(50, 65, 100, 40);
		label[2].setBounds(160, 20, 100, 40);
		label[3].setBounds(160, 65, 100, 40);
		label[4].setBounds(228,  20, 100, 40);
		label[5].setBounds(228, 65, 100, 40);
		label[0].setFont(new Font("Yahei Consolas Hybrid", Font.PLAIN, 14));
		label[1].setFont(new Font("Yahei Consolas Hybrid", Font.PLAIN, 14));
		add(label[0]);add(label[1]);
		
		// Float-to-string conversion shows stored values with a decimal, e.g. 135 appears as
		// "135.0".
		textField[0] = new JTextField(ds+"");
		textField[1] = new JTextField(dd+"");
		textField[2] = new JTextField(ns+"");
		textField[3] = new JTextField(nd+"");
		for(int i=0;i<4;i++)
			textField[i].setHorizontalAlignment(JTextField.CENTER);
		textField[0].setBounds(100, 25, 50, 30);
		textField[1].setBounds(175, 25,50, 30);
		textField[2].setBounds(100, 70, 50, 30);
		textField[3].setBounds(175, 70, 50, 30);
		textField[0].setFont(new Font("Yahei Consolas Hybrid", Font.PLAIN, 14));
		textField[1].setFont(new Font("Yahei Consolas Hybrid", Font.PLAIN, 14));
		textField[2].setFont(new Font("Yahei Consolas Hybrid", Font.PLAIN, 14));
		textField[3].setFont(new Font("Yahei Consolas Hybrid", Font.PLAIN, 14));
		for(int i=0;i<4;i++)
			add(textField[i]);
		
		btn[0] = new JButton("确认");
		btn[1] = new JButton("取消");
		btn[0].setBounds(50, 125, 80, 40);
		btn[1].setBounds(185, 125, 80, 40);
		btn[0].setFont(new Font("Yahei Consolas Hybrid", Font.PLAIN, 14));
		btn[0].setBackground(Color.LIGHT_GRAY);
		btn[0].setForeground(Color.BLACK);
		btn[1].setFont(new Font("Yahei Consolas Hybrid", Font.PLAIN, 14));
		btn[1].setBackground(Color.LIGHT_GRAY);
		btn[1].setForeground(Color.BLACK);
		btn[0].addActionListener(this);
		btn[1].addActionListener(this);
		add(btn[0]);add(btn[1]);
		
		setVisible(true);
	}
	
	@Override
	public void actionPerformed(ActionEvent e){
		if(e.getSource() == btn[1]){
			dispose();
		}else if(e.getSource() == btn[0]){
			// If any field is not a number, Float.valueOf throws before the BP_Profile
			// assignments, so neither BP_Profile nor config.ini changes.
			ds = Float.valueOf(textField[0].getText());
			dd = Float.valueOf(textField[1].getText());
			ns = Float.valueOf(textField[2].getText());
			nd = Float.valueOf(textField[3].getText());
			BP_Profile.daysystolic = ds;
			BP_Profile.daydiastolic = dd;
			BP_Profile.nightsystolic = ns;
			BP_Profile.nightdiastolic = nd;
			File file = new File("config.ini");
			BufferedWriter writer = null;
			try{
				// FileWriter truncates the file, so the preserved lines in temp must be written
				// first. The last keyed line has no trailing newline, and the next read still
				// parses it.
				writer = new BufferedWriter(new FileWriter(file));
				writer.write(temp);
				writer.write("daysystolic "+ds);writer.newLine();
				writer.write("daydiastolic "+dd);writer.newLine();
				writer.write("nightsystolic "+ns);writer.newLine();
				writer.write("nightdiastolic "+nd);
				writer.close();
			}catch(IOException e1){
				e1.printStackTrace();
			}finally{
				if(writer != null)
				{
					try {writer.close();}
					catch(IOException e2){}
				}
			}
			dispose();
		}
	}
}
