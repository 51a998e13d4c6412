/*
 * A modal dialog for editing two times of day, a day start and a night start, each given as hour,
 * minute and second. The constructor reads config.ini and puts the two time lines into six int
 * fields. It keeps every other line in temp and builds six text fields preset from those values.
 * Confirm parses the fields, stores each time as fractional hours in BP_Profile.daystart and
 * BP_Profile.nightstart, and rewrites config.ini with the two time lines followed by the kept
 * lines. Cancel only closes the dialog.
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

public class DaynightSettings extends JDialog implements ActionListener{

	private static final long serialVersionUID = 2L;
	
	/**
	 * Hour, minute and second of the day start (dsh, dsm, dss) and the night start (nsh, nsm,
	 * nss); each stays 0 when config.ini lacks the matching line or cannot be read.
	 */
	private int dsh,dsm,dss,nsh,nsm,nss;
	private String temp="";					//other lines of config.ini, written back unchanged on save
	private JButton[] btn=new JButton[2];
	private JTextField[] textField=new JTextField[6];
	private JLabel[] label=new JLabel[6];
	public DaynightSettings(JFrame jframe,Point point,Dimension dimension) {
		super(jframe,"时间设置",true);
		setLayout(null);
		setResizable(false);
		int w=320,h=220;
		// Centers the dialog inside the owner's bounds, e.g. point (100,100) with dimension
		// 800x600 gives x=100+(800-320)/2=340 and y=100+(600-220)/2=290.
		setBounds(point.x+(dimension.width-w)/2, point.y+(dimension.height-h)/2, w, h);

		File file=new File("config.ini");
		String tempString=null;
		BufferedReader reader=null;
		try {
			reader=new BufferedReader(new FileReader(file));
			while((tempString=reader.readLine())!=null) {
				// Lines are split on single spaces and the first token picks the case; for a time
				// line, tokens 1 to 3 must be integers, e.g. "daystart 6 30 0" yields 6, 30 and 0.
				switch (tempString.split(" ")[0]) {
				case "daystart":
					dsh=Integer.valueOf(tempString.split(" ")[1]);
					dsm=Integer.valueOf(tempString.split(" ")[2]);
					dss=Integer.valueOf(tempString.split(" ")[3]);
					break;
				case "nightstart":
					nsh=Integer.valueOf(tempString.split(" ")[1]);
					nsm=Integer.valueOf(tempString.split(" ")[2]);
					nss=Integer.valueOf(tempString.split(" ")[3]);
					break;
				default:
					// Any other line, blank ones included, is kept with its newline so that saving
					// writes it back in the order it was read.
					temp+=tempString+"\n";
					break;
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The second close covers the case where readLine throws before the close inside the
			// try is reached.
			if(reader!=null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}

		label[0]=new JLabel("白天开始时间");
		label[1]=new JLabel("夜晚开始时间");
		// Labels 2 to 5 are the colons between the hour, minute and second fields of each row;
		// labels 0 and 1 are added after this loop.
		for(int i=2;i<6;i++) {
			label[i]=new JLabel(":");
			label[i].setFont(new Font("Yahei Consolas Hybrid",Font.BOLD,14));
			add(label[i]);
		}

		label[0].setBounds(50,20,100,40);
		label[1].setBounds(50,65,100,40);
		label[2].setBounds(188,20,100,40);
		label[3].setBounds(228,20,100,40);
		label[4].setBounds(188,65,100,40);
		label[5].setBounds(228,65,100,40);

		label[0].setFont(new Font("Yahei Consolas Hybrid",Font.PLAIN,14));
		label[1].setFont(new Font("Yahei Consolas Hybrid",Font.PLAIN,14));
		add(label[0]);add(label[1]);

		textField[0]=new JTextField(dsh+"");
		textField[1]=new JTextField(dsm+"");
		textField[2]=new JTextField(dss+"");
		textField[3]=new JTextField(nsh+"");
		textField[4]=new JTextField(nsm+"");
		textField[5]=new JTextField(nss+"");

		for(int i=0;i<6;i++) {textField[i].setHorizontalAlignment(JTextField.CENTER);}

		textField[0].setBounds(155,25,30,30);
		textField[1].setBounds(195,25,30,30);
		textField[2].setBounds(235,25,30,30);
		textField[3].setBounds(155,70,30,30);
		textField[4].setBounds(195,70,30,30);
		textField[5].setBounds(235,70,30,30);

		textField[0].setFont(new Font("Yahei Consolas Hybrid",Font.PLAIN,14));
		textField[1].setFont(new Font("Yahei Consolas Hybrid",Font.PLAIN,14));
		textField[2].setFont(new Font("Yahei Consolas Hybrid",Font.PLAIN,14));
		textField[3].setFont(new Font("Yahei Consolas Hybrid",Font.PLAIN,14));
		textField[4].setFont(new Font("Yahei Consolas Hybrid",Font.PLAIN,14));
		textField[5].setFont(new Font("Yahei Consolas Hybrid",Font.PLAIN,14));
		
		for(int i=0;i<6;i++) {add(textField[i]);}
		
		btn[0]=new JButton("确认");
		btn[1]=new JButton("取消");
		btn[0].setBounds(50, 125, 80, 40);
		btn[1].setBounds(185, 125, 80, 40);
		btn[0].setFont(new Font("Yahei Consolas Hybrid",Font.PLAIN,14));
		btn[0].setBackground(Color.LIGHT_GRAY);
		btn[0].setForeground(Color.BLACK);
		btn[1].setFont(new Font("Yahei Consolas Hybrid",Font.PLAIN,14));
		btn[1].setBackground(Color.LIGHT_GRAY);
		btn[1].setForeground(Color.BLACK);
		btn[0].addActionListener(this);btn[1].addActionListener(this);
		add(btn[0]);add(btn[1]);

		setVisible(true);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource()==btn[1]) dispose();
		else if(e.getSource()==btn[0]) {

			// Each text goes to Integer.valueOf as typed, with no trimming and no range check, so
			// a field must hold only an integer.
			dsh=Integer.valueOf(textField[0].getText());
			dsm=Integer.valueOf(textField[1].getText());
			dss=Integer.valueOf(textField[2].getText());
			nsh=Integer.valueOf(textField[3].getText());
			nsm=Integer.valueOf(textField[4].getText());
			nss=Integer.valueOf(textField[5].getText());
			
			// Converts the time to fractional hours, e.g. 6:30:00 gives 6+(30+0/60.0)/60.0=6.5,
			// then narrows it to float.
			BP_Profile.daystart=(float)(dsh+(dsm+dss/60.0)/60.0);
			BP_Profile.nightstart=(float)(nsh+(nsm+nss/60.0)/60.0);
			
			File file=new File("config.ini");
			BufferedWriter writer=null;
			try {
				writer=new BufferedWriter(new FileWriter(file));
				// The file is rebuilt with the two time lines first, so time lines that stood
				// lower in the file move to the top; the kept lines follow in their read order.
				writer.write("daystart "+dsh+" "+dsm+" "+dss);writer.newLine();
				writer.write("nightstart "+nsh+" "+nsm+" "+nss);writer.newLine();
				writer.write(temp);
				writer.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			} finally {
				if(writer!=null) {
					try {
						writer.close();
					} catch (IOException e1) {
					}
				}
			}
			// The dialog closes after the write attempt whether or not it succeeded.
			dispose();
		}
	}
}
