/*
 * Presents a two-dimensional array as a Swing table whose headers give the column count and whose
 * row count ends at the last row holding data. The model keeps the caller's array itself, so
 * changes made to the array elsewhere show up in the table. Reads and writes go straight to that
 * array.
 */
import javax.swing.table.AbstractTableModel;

/**
 * 表格模型：显示数组中有数据的行
 *
 */
class MyModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	/**
	 * 表格数据（可比表头宽）
	 */
	private Object[][] data;

	/**
	 * 表头
	 */
	private String[] names;

	public MyModel(Object[][] data, String[] names) {
		this.data = data;
		this.names = names;
	}

	/**
	 * 行数：到最后一个有数据的行为止
	 */
	@Override
	public int getRowCount() {
		// Scans from the bottom, checking only the named columns; trailing empty rows are hidden
		// while empty rows above a filled one stay, so rows 0 empty and 1 filled give 2.
		for (int i = data.length - 1; i >= 0; i--) {
			for (int j = 0; j < names.length; j++) {
				if (data[i][j] != null) {
					return i + 1;
				}
			}
		}
		return 0;
	}

	@Override
	public int getColumnCount() {
		return names.length;
	}

	@Override
	public String getColumnName(int column) {
		return names[column];
	}

	@Override
	public Object getValueAt(int row, int column) {
		return data[row][column];
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		data[row][column] = value;
		// Tells listeners that only this cell changed.
		fireTableCellUpdated(row, column);
	}
}
