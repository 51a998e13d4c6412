/*
 * Reads config.ini from the working directory and copies the day and night blood-pressure settings
 * into BP_Profile's static fields before opening the main window.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/** 
 * 主程序
 *
 */
public class MyApp {
	/**
	 * 从本地读取数据\n
	 * 创建用户界面对象
	 * @param args 命令行参数
	 */
	public static void main(String[] args) {

		File file = new File("config.ini");
		BufferedReader reader = null;	
		try {
			reader = new BufferedReader(new FileReader(file));
			String tempString = null;
			while ((tempString = reader.readLine()) != null) {
				// Each line is a key followed by space-separated values; unknown keys are skipped.
				switch (tempString.split(" ")[0]) {
				case "daystart":
					int h = Integer.valueOf(tempString.split(" ")[1]);
					int m = Integer.valueOf(tempString.split(" ")[2]);
					int s = Integer.valueOf(tempString.split(" ")[3]);
					// The time becomes fractional hours: "daystart 7 30 0" gives 7 + (30 +
					// 0/60.0)/60 = 7.5.
					BP_Profile.daystart = (float)(h + (m + s/60.0)/60);
					break;

				case "nightstart":
					h = Integer.valueOf(tempString.split(" ")[1]);
					m = Integer.valueOf(tempString.split(" ")[2]);
					s = Integer.valueOf(tempString.split(" ")[3]);
					BP_Profile.nightstart = (float)(h + (m + s/60.0)/60);
					break;

				case "daysystolic":
					BP_Profile.daysystolic = Float.valueOf(tempString.split(" ")[1]);
					break;

				case "daydiastolic":
					BP_Profile.daydiastolic = Float.valueOf(tempString.split(" ")[1]);
					break;

				case "nightsystolic":
					BP_Profile.nightsystolic = Float.valueOf(tempString.split(" ")[1]);
					break;

				case "nightdiastolic":
					BP_Profile.nightdiastolic = Float.valueOf(tempString.split(" ")[1]);
					break;

				default:
					break;
				}	
			}			
			reader.close();
		} catch (IOException e) {
			// A missing file raises an IOException here, so the trace is printed and the window
			// still opens with BP_Profile's existing values.
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try 
				{ 
					reader.close(); 
				} 
				catch (IOException e1) {
				}
			}
		}		
		
		new MainFrame();		
	}
}
