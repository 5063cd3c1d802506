/*
 * Edits the parameter table as an operator and checks each write both at the controller and in the
 * re-read cell. The class shares one page and applet set up once, so edits persist between tests.
 * type posts the editor actions to the event thread and returns at once, and each check then polls
 * with ParamViewTest.await. Covered are a temperature, a time and a date cell, a select cell,
 * range and number checks, and a write to a row that does not exist.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Locale;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** The parameter table page, logged in as operator (level 2, as the table needs): edits. */
public class ParamEditTest
{
	private static PageRun run;
	private static ParamApplet param;

	@BeforeClass
	public static void openPage() throws Exception
	{
		Locale.setDefault(Locale.US);
		System.setProperty("page.password", "operator");
		run = new PageRun();
		run.open("param.html");
		param = run.applet(ParamApplet.class);
		// Waits for the first value before any test runs, so the tests start on a loaded table.
		ParamViewTest.await(() -> param.getValueAt(2, 1, 0), "20.0 °C");
	}

	// Types the text into the cell's editor and presses Enter, as the user does
	private static void type(int row, int col, String text)
	{
		SwingUtilities.invokeLater(() -> {
			param.mTable.editCellAt(row, col);
			JTextField field = (JTextField)param.mTable.getEditorComponent();
			field.setText(text);
			// Fires the field's action listeners as pressing Enter does.
			field.postActionEvent();
		});
	}

	@Test
	public void editWritesTheControllerAndTheCellShowsIt() throws Exception
	{
		type(2, 1, "22.5 °C");
		ParamViewTest.await(() -> run.controller.get("V,140,4,R"), "22.5");
		ParamViewTest.await(() -> param.getValueAt(2, 1, 0), "22.5 °C");
		// read on the event thread, after the editor's Enter has run to its end
		SwingUtilities.invokeAndWait(() -> assertFalse(param.mTable.isEditing()));

		type(4, 1, "6:45");
		// The time 6:45 is stored as 6.45 and shown as 06:45; below, 1 May is stored as month.day,
		// 5.01.
		ParamViewTest.await(() -> run.controller.get("V,140,10,R"), "6.45");
		ParamViewTest.await(() -> param.getValueAt(4, 1, 0), "06:45");

		type(5, 1, "1 May");
		ParamViewTest.await(() -> run.controller.get("V,140,13,R"), "5.01");
		ParamViewTest.await(() -> param.getValueAt(5, 1, 0), "1 May");
	}

	@Test
	public void outOfRangeAndNonNumberShowTheirBoxesAndWriteNothing() throws Exception
	{
		String before = run.controller.get("V,140,4,R");
		// 30 lies above the 15.0 to 25.0 range, so a box appears and nothing is written.
		type(2, 1, "30");
		assertEquals("The value must be between 15.0 and 25.0.", PageRun.answerMessageBox(JOptionPane.OK_OPTION, 5000));
		// OK keeps the editor open on the wrong text; Cancel closes it
		SwingUtilities.invokeLater(() -> param.mTable.getCellEditor().stopCellEditing());
		assertEquals("The value must be between 15.0 and 25.0.", PageRun.answerMessageBox(JOptionPane.CANCEL_OPTION, 5000));

		type(2, 1, "warm");
		assertEquals(EXOWebSys.getLanguageMsg("WebSysTexts", "214"), PageRun.answerMessageBox(JOptionPane.CANCEL_OPTION, 5000));
		SwingUtilities.invokeAndWait(() -> assertFalse(param.mTable.isEditing()));
		// The value read before both attempts is unchanged.
		assertEquals(before, run.controller.get("V,140,4,R"));
	}

	@Test
	public void selectCellWritesItsIndex() throws Exception
	{
		SwingUtilities.invokeLater(() -> {
			param.mTable.editCellAt(3, 1);
			((JComboBox<?>)param.mTable.getEditorComponent()).setSelectedIndex(1);
		});
		ParamViewTest.await(() -> run.controller.get("V,140,7,X"), "1");
		ParamViewTest.await(() -> param.getValueAt(3, 1, 0), "On");
	}

	@Test
	public void writeToAMissingCellShowsTheChangeErrorAndPollingGoesOn() throws Exception
	{
		// Row 20 lies past the table's rows; SetMyValue returns -1 after the change-error box, and
		// the later poll shows that reading goes on.
		FutureTask<Integer> write = new FutureTask<Integer>(() -> param.SetMyValue(20, 1, "5"));
		SwingUtilities.invokeLater(write);     // on the event thread, as the cell editors call it
		assertEquals(EXOWebSys.getLanguageMsg("WebSysTexts", "200"), PageRun.answerMessageBox(JOptionPane.OK_OPTION, 5000));
		assertEquals(-1, (int)write.get(5, TimeUnit.SECONDS));
		run.controller.set("V,140,1,R", "19.5");
		ParamViewTest.await(() -> param.getValueAt(1, 1, 0), "19.5 °C");
	}
}
