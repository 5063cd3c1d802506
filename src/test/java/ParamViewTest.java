/*
 * Checks, as a guest, what the parameter table shows and that it refuses edits. await, which
 * ParamEditTest and ParamConfigTest also use, retries a supplier for up to five seconds and then
 * asserts once, so a timed-out wait fails with the last value read. Cells are checked as painted
 * by running the table's renderer on the event thread. Values are checked through getValueAt and
 * Peek while the controller's variables are changed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** The parameter table page, logged in as guest (level 1; the table needs level 2 to edit). */
public class ParamViewTest
{
	private static PageRun run;
	private static ParamApplet param;

	@BeforeClass
	public static void openPage() throws Exception
	{
		Locale.setDefault(Locale.US);
		System.setProperty("page.password", "guest");
		run = new PageRun();
		run.open("param.html");
		param = run.applet(ParamApplet.class);
	}

	/**
	 * expected.equals is called first, so a null result just keeps the loop waiting until the
	 * time-out.
	 */
	static void await(Callable<String> actual, String expected) throws Exception
	{
		long end = System.currentTimeMillis() + 5000;
		while (!expected.equals(actual.call()) && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertEquals(expected, actual.call());
	}

	// The rendered text, font and tooltip of a cell, as the table paints it; copied on the event
	// thread, as the next paint reuses the renderer
	private static JLabel shown(int row, int col) throws Exception
	{
		JLabel[] label = new JLabel[1];
		SwingUtilities.invokeAndWait(() -> {
			JLabel renderer = (JLabel)param.mTable.prepareRenderer(param.mTable.getCellRenderer(row, col), row, col);
			label[0] = new JLabel(renderer.getText());
			label[0].setFont(renderer.getFont());
			label[0].setToolTipText(renderer.getToolTipText());
		});
		return label[0];
	}

	@Test
	public void tableShowsTitlesLevelsHeadingsTooltipsAndFormattedValues() throws Exception
	{
		// Waits for the first poll to fill row 1 before all rows are compared.
		await(() -> param.getValueAt(1, 1, 0), "21.5 °C");
		String[][] rows = {
				{"Heating circuit", ""},
				{"    Room temperature", "21.5 °C"},
				{"    Setpoint", "20.0 °C"},
				{"    Pump mode", "Auto"},
				{"    Start time", "07:30"},
				{"    Holiday", "24 Dec"},
				{"    Service note", "Filter changed"},
				{"    Supply fan", "3"},           // title read from T,141; the two hidden rows are left out
				{"    Outdoor sensor", "<Error>"}, // V,149 does not exist: text 301
		};
		// Nine expected rows: the heading and eight parameters indented by four spaces.
		assertEquals(rows.length, param.mTable.getRowCount());
		for (int r = 0; r < rows.length; r++)
		{
			assertEquals(rows[r][0], shown(r, 0).getText());
			assertEquals(rows[r][1], shown(r, 1).getText());
		}
		// Only the heading row is bold, and getRowStyleIsParameter is false for it; getManeuver is
		// true for the setpoint row and false for the room temperature row.
		assertTrue(shown(0, 0).getFont().isBold());
		assertFalse(shown(1, 0).getFont().isBold());
		assertFalse(param.getCellAt(0, 0).getRowStyleIsParameter());
		assertEquals("Settings of the heating circuit", shown(0, 0).getToolTipText());
		assertEquals("Wanted room temperature", shown(2, 1).getToolTipText());
		assertTrue(param.getCellAt(2, 1).getManeuver());
		assertFalse(param.getCellAt(1, 1).getManeuver());
	}

	@Test
	public void valuesFollowTheControllerAndAnswerThePageScript() throws Exception
	{
		run.controller.set("V,140,1,R", "22.04");
		run.controller.set("T,140", "Filter due");
		// 22.04 is shown rounded to one decimal as 22.0 °C; 21.46 further down becomes 21.5 °C.
		await(() -> param.getValueAt(1, 1, 0), "22.0 °C");
		await(() -> param.getValueAt(6, 1, 0), "Filter due");
		assertEquals("22.0 °C", shown(1, 1).getText());
		// Peek gives the raw value without unit, and getValueAt gives - for a row past the table.
		assertEquals("20.0", param.Peek("V,140,4,R"));
		assertEquals("-", param.getValueAt(20, 1, 0));
		long start = System.currentTimeMillis();
		// A wait argument of 300 delays the answer by at least that many milliseconds, as the
		// elapsed time shows.
		assertEquals("Auto", param.getValueAt(3, 1, 300));
		assertTrue(System.currentTimeMillis() - start >= 300);
		// The values are set back so the other tests, which share this page, see the start state
		// again.
		run.controller.set("V,140,1,R", "21.46");
		run.controller.set("T,140", "Filter changed");
		await(() -> param.getValueAt(1, 1, 0), "21.5 °C");
		await(() -> param.getValueAt(6, 1, 0), "Filter changed");
	}

	@Test
	public void tooLowLevelShowsAccessDeniedAndWritesNothing() throws Exception
	{
		SwingUtilities.invokeLater(() -> param.mTable.editCellAt(2, 1));
		assertEquals(EXOWebSys.getLanguageMsg("WebSysTexts", "101"), PageRun.answerMessageBox(JOptionPane.OK_OPTION, 5000));
		SwingUtilities.invokeAndWait(() -> {
			// Closes the editor if one opened despite the denial, so the next step starts with no
			// edit in progress.
			if (param.mTable.isEditing())
				param.mTable.getCellEditor().stopCellEditing();
		});
		// The write itself checks the level too (a page script may call it)
		FutureTask<Integer> write = new FutureTask<Integer>(() -> param.SetMyValue(2, 1, "21"));
		SwingUtilities.invokeLater(write);
		assertEquals(EXOWebSys.getLanguageMsg("WebSysTexts", "101"), PageRun.answerMessageBox(JOptionPane.OK_OPTION, 5000));
		// SetMyValue returns -1, and both the controller and the cell keep 20.0.
		assertEquals(-1, (int)write.get(5, TimeUnit.SECONDS));
		assertEquals("20.0", run.controller.get("V,140,4,R"));
		assertEquals("20.0 °C", param.getValueAt(2, 1, 0));
	}
}
