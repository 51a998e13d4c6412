/*
 * Provides a panel with a print button that turns the current patient record and a measurement
 * table into a PDF report. The constructor reads the record for MainFrame.uid once, and if the
 * database can't be reached the record stays null and the button does nothing. On a click,
 * BP_Profile first produces the chart from the table. Only if that step succeeds does createpdf
 * lay out the patient fields, the time range and the image pic.png in a two-column iText table
 * written to test.pdf.
 */
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

class Print extends JPanel implements ActionListener
{
	private static final long serialVersionUID = 1L;
	private JTable jtable;
	private JButton[] btn = new JButton[2];
	private JLabel label = new JLabel("    打印页面");
	/**
	 * Patient record used by createpdf: 0 ID, 1 name, 2 birth, 4 phone, 5 address, 6 height, 7
	 * weight, 8 smoke code, 9 gender code.
	 */
	private String[] data = null;
	
	public Print(JTable t)
	{
		jtable = t;
		label.setFont(new Font("Yahei Consolas Hybrid", Font.PLAIN, 20));
		this.setLayout(new BorderLayout());
		//连接数据库
		H2_DB h2_DB = new H2_DB();
		// Takes the first row of the UID query as the record; it stays null when not connected,
		// and actionPerformed checks that.
		if(h2_DB.isConnected())	//判断数据库是否连接成功
		{	String id = MainFrame.uid;
			//查询患者信息
			data = h2_DB.QueryList("UID", id)[0];
		}
		h2_DB.quit();
		//打印按钮
		btn[0] = new JButton("打印");
		this.add(btn[0]);
		btn[0].setFont(new Font("Yahei Consolas Hybrid", Font.PLAIN, 14));
		btn[0].setBackground(Color.LIGHT_GRAY);
		btn[0].setForeground(Color.BLACK);
		btn[0].setBounds(150, 280, 100, 40);
		btn[0].addActionListener(this);
		this.add(label);
	}
	
	//pdf
	private  void createpdf() throws DocumentException, IOException
	{
		// A4 page with margins of 30 points left and right and 25 points top and bottom.
		Document document = new  Document(PageSize.A4, 30 ,30, 25, 25);
		PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream("test.pdf"));
		
		// A non-embedded CJK font with horizontal UCS-2 encoding, needed so the Chinese labels
		// render.
		BaseFont bfChinese = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", false);

		// The document must be opened before any content is added.
		document.open();
			
		//主标题
		com.itextpdf.text.Font titleFont = new com.itextpdf.text.Font(bfChinese);
		titleFont.setSize(17);
		titleFont.setStyle("bold");
		//内容字号
		com.itextpdf.text.Font textFont = new com.itextpdf.text.Font(bfChinese);
		textFont.setSize(12);
		//图表标题字号
		com.itextpdf.text.Font textFontBold = new com.itextpdf.text.Font(bfChinese);
		textFontBold.setSize(12);
		textFontBold.setStyle("bold");
			
		//表头
		Paragraph titleParagraph = new Paragraph("动态血压检查报告", titleFont);
		titleParagraph.setAlignment(Element.ALIGN_CENTER);
		document.add(titleParagraph); 
		
		// Cells fill left to right, two per row, so the order of the addCell calls sets the
		// layout; the address and image cells span both columns.
		PdfPTable table = new PdfPTable(2);	//两列
		table.setWidthPercentage(100); 	//宽度100%填充
		table.setSpacingBefore(10f); 		//前间距
				
		PdfPCell cell;			//单元格
		
		//创建表格内容
		//ID 2-1
		cell = new PdfPCell(new Paragraph("ID：" + data[0], textFont));
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE); //内容垂直居中 
		cell.setMinimumHeight(22f); 			//最小高度
		table.addCell(cell); //填入表格
		//BIRTH 2-2
		cell = new PdfPCell(new Paragraph("出生日期："+ data[2], textFont));
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE); 
		cell.setMinimumHeight(22f); 
		table.addCell(cell);
		//姓名 3-1
		cell = new PdfPCell(new Paragraph("姓名：" + data[1], textFont));
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE); 
		cell.setMinimumHeight(22f); 
		table.addCell(cell);
		//体重 3-2
		cell = new PdfPCell(new Paragraph("体重："+ data[7]+"kg", textFont));
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE); 
		cell.setMinimumHeight(22f); 
		table.addCell(cell);
		//性别 4-1
		String sex;
		// "1" means male, matching New's mapping of the first gender item to 1.
		if(data[9].equals("1")) sex = "男";
		else sex = "女";
		cell = new PdfPCell(new Paragraph("性别：" + sex, textFont));
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE); 
		cell.setMinimumHeight(22f); 
		table.addCell(cell);
		//身高 4-2
		cell = new PdfPCell(new Paragraph("身高："+ data[6]+"cm", textFont));
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE); 
		cell.setMinimumHeight(22f); 
		table.addCell(cell);
		//联系方式 5-1
		cell = new PdfPCell(new Paragraph("联系方式："+ data[4], textFont));
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE); 
		cell.setMinimumHeight(22f); 
		table.addCell(cell);
		//吸烟 5-2
		String smoke;
		// "1" means smoker, matching the second smoke item's index in New.
		if(data[8].equals("1")) smoke = "吸烟";
		else smoke = "不吸烟";
		cell = new PdfPCell(new Paragraph(smoke, textFont));
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE); 
		cell.setMinimumHeight(22f); 
		table.addCell(cell);
		//地址 6-1
		cell = new PdfPCell(new Paragraph("家庭住址："+data[5], textFont));
		cell.setColspan(2);		//两列
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE); 
		cell.setMinimumHeight(22f); 
		table.addCell(cell);
		
		
		//图表标题
		cell = new PdfPCell(new Paragraph("血压轮廓图", textFontBold));
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE); 
		cell.setMinimumHeight(40f); 
		table.addCell(cell);
		//时间
		int i= jtable.getRowCount()-1;
		cell = new PdfPCell(new Paragraph("24小时动态血压监测\n开始："+jtable.getValueAt(0, 1)+" "+
				jtable.getValueAt(0, 2)+"\n结束："+jtable.getValueAt(i, 1)+" "+jtable.getValueAt(i, 2), textFont));
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE); 
		cell.setMinimumHeight(40f); 
		table.addCell(cell);
		//添加图片到表
		Image image1 = Image.getInstance("pic.png");
		// 500 points fits within the A4 width of 595 minus 60 points of margins, and the cell's
		// 430-point minimum height leaves room for the 420-point image.
		image1.scaleAbsolute(500f, 420f);
		cell = new PdfPCell(image1);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE); 
		cell.setHorizontalAlignment(Element.ALIGN_CENTER); 
		cell.setMinimumHeight(430f);
		cell.setColspan(2);
		table.addCell(cell);
		
		document.add(table);
		// Closing the document writes the remaining content; test.pdf in the working directory is
		// overwritten on each print.
		document.close();
		writer.close();
	}
	
	public void actionPerformed(ActionEvent event) {
		//打印按钮
		if(event.getSource() == btn[0] && data != null)
		{
			// Charting runs first; any exception there returns before the PDF, which reads
			// pic.png, is attempted.
			BP_Profile bp_Profile = new BP_Profile(jtable);
			//生成血压轮廓曲线图
			try {
				bp_Profile.exportChartAsSVG(1000, 840);
				bp_Profile.createPic();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			} 
			//PDF
			try {
				createpdf();
			} catch (DocumentException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
	}
}
