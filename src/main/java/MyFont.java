/*
 * Loads a TrueType font from a relative file path and derives the requested style and size from
 * it, falling back to a system font named Microsoft Yahei when reading or parsing the file fails.
 */
import java.awt.Font;
import java.awt.FontFormatException;
import java.io.File;
import java.io.IOException;

class MyFont
{
	private Font font = null;
	//构造函数
	public MyFont(int style, float size)
	{
		try
		{
			//使用 createFont() 得到的 Font 对象的字号为 1（起始字很小）
			font = Font.createFont(Font.TRUETYPE_FONT,new File("../font/YaHei.Consolas.1.12.ttf"));
			// The int overload of deriveFont sets the style and the float overload sets the size,
			// so the argument type decides which attribute changes.
			font = font.deriveFont(style);		//设置样式
			font = font.deriveFont(size);		//设置字号
		} 
		catch (FontFormatException e) 
		{
			System.out.println(e.toString());
			// The fallback constructor takes an integer size, so a fractional size is truncated,
			// e.g. 14.5f becomes 14.
			font = new Font("Microsoft Yahei", style,(int) size);		//缺省字体为 Microsoft Yahei
		} 
		catch (IOException e) 
		{
			System.out.println(e.toString());
			font = new Font("Microsoft Yahei", style,(int) size);
		}
	}
	//getFont
	public Font getFont()
	{
		return font;
	}
}
