/*
 * Checks two rules directly, without starting the program: how MyModel counts rows and where isDay
 * puts the boundary between day and night.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules that the jobs rest on, outside the paths that JobsTest drives. */
public class RulesTest {

	@Test
	public void modelShowsRowsThatHoldDataInItsNamedColumns() {
		String[][] data = new String[4][3];
		MyModel model = new MyModel(data, new String[] { "编号", "日期" });
		// This cell lies beyond the two named columns, so it is ignored and the count stays 0.
		data[3][2] = "left over beyond the names";
		assertEquals(0, model.getRowCount());
		model.setValueAt("2018-08-27", 1, 1);
		// Row 0 is still empty, but row 1 is now the last row with data, so the count is 2.
		assertEquals("a row with its first cell cleared stays", 2, model.getRowCount());
		model.setValueAt(null, 1, 1);
		// Clearing the only filled cell leaves no row with data.
		assertEquals(0, model.getRowCount());
	}

	@Test
	public void dayRunsFromDaystartUntilNightstart() {
		BP_Profile.daystart = 6.5f;
		BP_Profile.nightstart = 22;
		assertFalse(BP_Profile.isDay(6.4f));
		// 6.5 is day since the start is inclusive, and 22 is night since the end is exclusive.
		assertTrue(BP_Profile.isDay(6.5f));
		assertTrue(BP_Profile.isDay(21.99f));
		assertFalse(BP_Profile.isDay(22));
		assertFalse(BP_Profile.isDay(0));
	}
}
