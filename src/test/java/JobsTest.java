/*
 * Checks the user-visible behaviour of the program end to end: each test starts the program
 * through Ui.start on a fresh database, config.ini and icon set prepared by Ui.reset, then clicks
 * toolbar buttons, menu items and table cells and reads back windows, message boxes, database
 * rows, config lines, chart datasets and the printed PDF. The seeded data is one patient P1 with
 * one recording day of six readings, one of them unnumbered. Windows are found by title and
 * buttons by text or toolbar position, and waits cover actions that Ui queues for later on the
 * Swing event thread.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYDataset;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

/** One test a job of ../shared/JOBS.md, started from MyApp.main and driven through its windows. */
public class JobsTest {
	private MainFrame frame;

	@Before
	public void start() throws Exception {
		// Resets files and database before the program starts so that its startup reads the seeded
		// state.
		Ui.reset();
		// Zeroing the shared statics means the startup test only passes if starting the program
		// loads them again from config.ini.
		BP_Profile.daystart = BP_Profile.nightstart = 0;
		BP_Profile.daysystolic = BP_Profile.daydiastolic = BP_Profile.nightsystolic = BP_Profile.nightdiastolic = 0;
		frame = Ui.start();
	}

	@After
	public void close() throws Exception {
		// Disposes every window so a later test cannot find a leftover dialog by title.
		Ui.closeAll();
	}

	private static String text(Window w, int field) throws Exception {
		// Reads the field on the event thread; field indexes follow Ui.all's order.
		return Ui.call(() -> Ui.all(w, JTextField.class).get(field).getText());
	}

	/** Patient list, then the patient in row 0 opened by a double click. */
	private Window openPatient() {
		Ui.press(frame, "2");
		// A click count of 2 acts as a double click on row 0, the only patient in the seeded data.
		Ui.click(Ui.table(Ui.window("患者列表")), 0, 0, 2);
		return Ui.window("信息修改");
	}

	/** Patient P1's recording day, opened into the main window's table. */
	private JTable openDay() throws Exception {
		Ui.press(openPatient(), "打开");
		Ui.click(Ui.table(Ui.window("数据列表")), 0, 0, 2);
		// The wait covers the queued button press and double click; six rows are P1's five
		// numbered readings and one unnumbered one.
		Ui.waitFor(() -> !Ui.all(frame, JTable.class).isEmpty() && Ui.table(frame).getRowCount() == 6);
		return Ui.table(frame);
	}

	@Test
	public void startReadsSettingsAndShowsMenusAndToolbar() throws Exception {
		// These six values are those in the project's config.ini copied by Ui.reset.
		assertArrayEquals(new float[] { 6, 22, 135, 85, 120, 70 }, new float[] { BP_Profile.daystart,
				BP_Profile.nightstart, BP_Profile.daysystolic, BP_Profile.daydiastolic, BP_Profile.nightsystolic,
				BP_Profile.nightdiastolic }, 0);
		JMenuBar menus = Ui.all(frame, JMenuBar.class).get(0);
		for (int i = 0; i < 5; i++) {
			assertEquals(Arrays.asList("文件", "患者", "测量数据", "设置", "帮助").get(i), menus.getMenu(i).getText().trim());
		}
		List<JButton> toolbar = Ui.all(frame, JButton.class);
		assertEquals(32, toolbar.get(0).getIcon().getIconWidth());
		// Before any day is opened the first toolbar button shows, the second is enabled and the
		// third is disabled.
		assertTrue(toolbar.get(0).isShowing() && toolbar.get(1).isEnabled() && !toolbar.get(2).isEnabled());
	}

	@Test
	public void newPatientIsSavedOnlyWithNameAndBirthDate() throws Exception {
		Ui.press(frame, "1");
		Window d = Ui.window("新建患者");
		Ui.press(d, "保存");
		assertEquals("姓名及出生日期不能为空", Ui.message());
		Ui.type(d, 1, "李四");
		// A date written with dashes is expected to fail the insert, while the eight-digit form
		// below is saved as 1980-03-05.
		Ui.type(d, 2, "1980-03-05");
		Ui.press(d, "保存");
		assertTrue(Ui.message().startsWith("插入失败"));
		Ui.type(d, 2, "19800305");
		// Doubled quotes must reach the database unchanged, as the query further down checks.
		Ui.type(d, 4, "''阳光''小区");
		Ui.press(d, "保存");
		Ui.waitFor(() -> !d.isShowing());
		// The dialog's first field then holds the new patient's id, fourteen digits long.
		assertTrue(text(d, 0).matches("\\d{14}"));
		assertEquals("李四", Ui.sql("SELECT NAME FROM `patient` WHERE UID = ? AND BIRTH = '1980-03-05'", text(d, 0)));
		assertEquals("''阳光''小区", Ui.sql("SELECT ADDR FROM `patient` WHERE UID = ?", text(d, 0)));
	}

	@Test
	public void patientListIsSearchedByTheLastClickedColumn() throws Exception {
		Ui.sql("INSERT INTO `patient` (UID, NAME, BIRTH) VALUES (?, ?, ?)", "P2", "李四", "1985-05-05");
		Ui.press(frame, "2");
		Window d = Ui.window("患者列表");
		JTable table = Ui.table(d);
		assertEquals(2, table.getRowCount());
		JTextField search = Ui.all(d, JTextField.class).get(0);
		Ui.key(search, "李");
		// The typed text matches in the name column here; clicking a cell in column 2 below makes
		// the same field search birth dates.
		Ui.waitFor(() -> table.getRowCount() == 1 && "李四".equals(table.getValueAt(0, 1)));
		Ui.click(table, 0, 2, 1);
		Ui.key(search, "1970");
		Ui.waitFor(() -> table.getRowCount() == 1 && "张三".equals(table.getValueAt(0, 1)));
	}

	@Test
	public void openedPatientIsEditedAndSaved() throws Exception {
		Ui.press(frame, "2");
		Window list = Ui.window("患者列表");
		Ui.press(list, "打开");
		// Pressing open with nothing selected only shows a message.
		assertEquals("未选中患者", Ui.message());
		Ui.click(Ui.table(list), 0, 0, 2);
		Window u = Ui.window("信息修改");
		// The birth date appears in eight-digit form in the edit dialog.
		assertEquals(Arrays.asList("P1", "张三", "19700102"), Arrays.asList(text(u, 0), text(u, 1), text(u, 2)));
		Ui.type(u, 1, "");
		Ui.press(u, "保存");
		assertEquals("姓名及出生日期不能为空", Ui.message());
		Ui.type(u, 1, "张三丰");
		Ui.press(u, "保存");
		// A successful save is seen as the dialog's title changing.
		Ui.window("信息修改 - 保存成功");
		assertEquals("张三丰", Ui.sql("SELECT NAME FROM `patient` WHERE UID = ?", "P1"));
	}

	@Test
	public void patientIsDeletedOnlyWithoutReadings() throws Exception {
		Window u = openPatient();
		Ui.press(u, "删除");
		// Deletion fails while the patient still has readings, and succeeds once the record table
		// is empty.
		assertEquals("删除失败", Ui.message());
		Ui.sql("DELETE FROM `record`");
		Ui.press(u, "删除");
		Ui.waitFor(() -> !u.isShowing());
		Ui.press(frame, "2");
		assertEquals(0, Ui.table(Ui.window("患者列表")).getRowCount());
	}

	@Test
	public void recordingDaysListTheNumberedReadings() throws Exception {
		Ui.press(openPatient(), "打开");
		Window d = Ui.window("数据列表");
		assertArrayEquals(new Object[] { "2018-08-27" }, Ui.column(Ui.table(d), 0));
		// The count is 5, not 6, since only numbered readings are counted.
		assertArrayEquals(new Object[] { "5" }, Ui.column(Ui.table(d), 1));
		Ui.press(d, "打开");
		assertEquals("未选择任何数据", Ui.message());
		Ui.press(d, "退出");
		Ui.sql("DELETE FROM `record`");
		Ui.press(openPatient(), "打开");
		assertEquals("无数据", Ui.message());
	}

	@Test
	public void readingsTableShowsTheDayAndComesBackFromTheToolbar() throws Exception {
		JTable table = openDay();
		// Row 2 is the unnumbered reading; its column 7 note is checked next.
		assertArrayEquals(new Object[] { "1", "2", null, "3", "4", "5" }, Ui.column(table, 0));
		assertEquals("体动", table.getValueAt(2, 7));
		String status = Ui.all(frame, JLabel.class).get(0).getText();
		assertTrue(status, status.contains("2018-08-27") && status.contains("P1") && status.contains("张三"));
		// Toolbar 7 swaps the table for the chart, 6 shows the table again, and 5 reopens the day
		// list.
		Ui.press(frame, "7");
		Ui.waitFor(() -> !table.isShowing());
		Ui.press(frame, "6");
		Ui.waitFor(table::isShowing);
		Ui.press(frame, "5");
		assertArrayEquals(new Object[] { "2018-08-27" }, Ui.column(Ui.table(Ui.window("数据列表")), 0));
	}

	@Test
	public void clickOnNumberTakesAReadingOutOrBackIn() throws Exception {
		// the last reading at the same clock time as the unnumbered one, a day later
		Ui.sql("UPDATE `record` SET TIME = '22:30:00' WHERE TIME = '07:00:00'");
		JTable table = openDay();
		// Clicking the number cell of the unnumbered row gives it number 3 and shifts every later
		// number up by one.
		Ui.click(table, 2, 0, 1);
		Ui.waitFor(() -> "3".equals(table.getValueAt(2, 0)));
		assertArrayEquals(new Object[] { "1", "2", "3", "4", "5", "6" }, Ui.column(table, 0));
		// Clicking a numbered row takes its number away and later numbers close the gap.
		Ui.click(table, 1, 0, 1);
		Ui.waitFor(() -> table.getValueAt(1, 0) == null);
		assertArrayEquals(new Object[] { "1", null, "2", "3", "4", "5" }, Ui.column(table, 0));
	}

	@Test
	public void profileChartsTheNumberedReadingsAgainstDayAndNightLimits() throws Exception {
		openDay();
		Ui.press(frame, "7");
		Ui.waitFor(() -> !Ui.all(frame, ChartPanel.class).isEmpty());
		XYDataset readings = Ui.all(frame, ChartPanel.class).get(0).getChart().getXYPlot().getDataset(0);
		XYDataset limits = Ui.all(frame, ChartPanel.class).get(0).getChart().getXYPlot().getDataset(1);
		// Five points, not six: the unnumbered reading is left out of series 0.
		assertEquals(5, readings.getItemCount(0));
		double[] systolic = new double[limits.getItemCount(0)];
		for (int i = 0; i < systolic.length; i++) {
			systolic[i] = limits.getYValue(0, i);
		}
		// 20:00 by day, 22:00 night begins, 06:00 day begins, 07:00 the last reading
		assertArrayEquals(new double[] { 135, 120, 135, 135 }, systolic, 0);
		// Series 1 is the diastolic limit; its second point, at 22:00, takes the night value 70.
		assertEquals(70, limits.getYValue(1, 1), 0);
	}

	@Test
	public void printWritesTheChartAndTheReport() throws Exception {
		// Old outputs are removed so the assertions below see files written by this run.
		new File("pic.png").delete();
		new File("test.pdf").delete();
		Ui.sql("INSERT INTO `patient` (UID, NAME, BIRTH) VALUES (?, ?, ?)", "P2", "李四", "1985-05-05");
		openDay();
		// another patient looked at in the list, then left: the report stays with the patient shown
		Ui.press(frame, "2");
		Ui.click(Ui.table(Ui.window("患者列表")), 1, 0, 2);
		Ui.press(Ui.window("信息修改"), "退出");
		Ui.press(frame, "8");
		// Toolbar 8 opens the print view; its own button then writes the report.
		Ui.waitFor(() -> !Ui.all(frame, Print.class).isEmpty());
		Ui.press(frame, "打印");
		// Runs an empty task on the event thread and waits, so every event queued before it, the
		// print click included, has been handled.
		Ui.call(() -> null);
		PdfReader pdf = new PdfReader("test.pdf");
		String text = PdfTextExtractor.getTextFromPage(pdf, 1);
		assertTrue(text, text.contains("P1") && text.contains("张三") && text.contains("19700102") && !text.contains("李四"));
		// The report spans the first and last reading times of the day.
		assertTrue(text, text.contains("2018-08-27 20:00:00") && text.contains("2018-08-28 07:00:00"));
		assertTrue(new File("pic.png").length() > 0);
		PdfDictionary images = pdf.getPageResources(1).getAsDict(PdfName.XOBJECT);
		boolean chart = false;
		for (PdfName key : images.getKeys()) {
			// Width 1000 matches BP_Profile's default image width, which identifies the chart
			// among the page's images.
			chart |= images.getAsStream(key).getAsNumber(PdfName.WIDTH).intValue() == 1000;
		}
		assertTrue(chart);
	}

	private static List<String> config() throws Exception {
		// Reads the config.ini in the working directory, the copy that Ui.reset put there.
		return Files.readAllLines(Paths.get("config.ini"));
	}

	@Test
	public void normalRangeIsWrittenToConfigAndProfile() throws Exception {
		Ui.press(frame, "血压正常范围");
		Window d = Ui.window("血压正常范围");
		Ui.type(d, 0, "140");
		Ui.press(d, "确认");
		Ui.waitFor(() -> !d.isShowing());
		// Confirming rewrites all six lines: times as hour, minute and second, and limits as
		// decimal numbers.
		assertEquals(Arrays.asList("daystart 6 0 0", "nightstart 22 0 0", "daysystolic 140.0", "daydiastolic 85.0",
				"nightsystolic 120.0", "nightdiastolic 70.0"), config());
		assertEquals(140, BP_Profile.daysystolic, 0);
		Ui.press(frame, "血压正常范围");
		Window again = Ui.window("血压正常范围");
		Ui.type(again, 0, "150");
		// Cancelling must leave both the file and the static value as they were.
		Ui.press(again, "取消");
		Ui.waitFor(() -> !again.isShowing());
		assertEquals("daysystolic 140.0", config().get(2));
		assertEquals(140, BP_Profile.daysystolic, 0);
	}

	@Test
	public void dayAndNightTimesAreWrittenToConfigAndProfile() throws Exception {
		Ui.press(frame, "时间设置");
		Window d = Ui.window("时间设置");
		// Fields 3 and 4 are the night start's hour and minute; 21 and 30 become 21.5 in
		// BP_Profile.
		Ui.type(d, 3, "21");
		Ui.type(d, 4, "30");
		Ui.press(d, "确认");
		Ui.waitFor(() -> !d.isShowing());
		assertEquals(Arrays.asList("daystart 6 0 0", "nightstart 21 30 0", "daysystolic 135", "daydiastolic 85",
				"nightsystolic 120", "nightdiastolic 70"), config());
		assertEquals(21.5, BP_Profile.nightstart, 0);
		Ui.press(frame, "时间设置");
		Window again = Ui.window("时间设置");
		Ui.type(again, 0, "7");
		Ui.press(again, "取消");
		Ui.waitFor(() -> !again.isShowing());
		// Field 0 is the day start's hour; the cancelled change to 7 leaves it at 6.
		assertEquals("daystart 6 0 0", config().get(0));
		assertEquals(6, BP_Profile.daystart, 0);
	}

	@Test
	public void aboutShowsTheMessage() throws Exception {
		Ui.press(frame, "关于");
		assertTrue(Ui.message().startsWith("动态血压软件"));
	}

	@Test
	public void exitClosesTheWindow() throws Exception {
		Ui.press(frame, "退出");
		// The frame stops being displayable once disposed.
		Ui.waitFor(() -> !frame.isDisplayable());
	}
}
