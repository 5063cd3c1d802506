/*
 * These tests type into the numeric, time and date fields and pick in the select of anim.html's
 * animation view, then check the controller's variables and the shown texts. The page is opened
 * once as operator and shared, so each test first sets the variables it relies on. field waits for
 * the controller's value to show before any typing, and message boxes are answered through
 * PageRun.answerMessageBox.
 */
import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** Editing on the animation view of anim.html, logged in as an operator (the level its Access asks for). */
public class AnimationEditTest
{
	private static PageRun run;
	private static AnimationApplet anim;

	@BeforeClass
	public static void openAsOperator() throws Exception
	{
		System.setProperty("page.password", "operator");
		run = new PageRun();
		run.open("anim.html");
		anim = run.applet(AnimationApplet.class);
	}

	// The field once the controller's value has arrived, so that no update overwrites the typing
	private static MyTextField field(int element, String shown) throws Exception
	{
		MyTextField field = AnimPage.control(anim, element, MyTextField.class);
		AnimPage.await(shown, field::getText);
		return field;
	}

	@Test
	public void enterWritesNumericTimeAndDate() throws Exception
	{
		run.controller.set("V,120,1,R", "21.5");
		run.controller.set("V,120,4,R", "12.3");
		MyTextField numeric = field(AnimPage.NUMERIC, "21.5 °C");
		AnimPage.type(numeric, "25");
		AnimPage.enter(numeric);
		// "25" is expected to be written as 25.0 and shown with one decimal and the unit.
		AnimPage.await("25.0", () -> run.controller.get("V,120,1,R"));
		AnimPage.await("25.0 °C", numeric::getText);

		MyTextField time = field(AnimPage.TIME, "12:30");
		AnimPage.type(time, "7:45");
		AnimPage.enter(time);
		// 7:45 is expected to be stored as the real 7.45, hours before the point and minutes
		// after, and shown padded as 07:45.
		AnimPage.await("7.45", () -> run.controller.get("V,120,4,R"));
		AnimPage.await("07:45", time::getText);

		MyTextField date = field(AnimPage.DATE, "12 Mar");
		AnimPage.type(date, "24 dec");
		AnimPage.enter(date);
		// The date goes the other way round: 24 Dec is stored as month 12 point day 24.
		AnimPage.await("12.24", () -> run.controller.get("V,120,7,R"));
		AnimPage.await("24 Dec", date::getText);
	}

	@Test
	public void outOfRangeAndEscapeWriteNothing() throws Exception
	{
		run.controller.set("V,120,1,R", "18");
		run.controller.set("V,120,4,R", "12.3");
		MyTextField numeric = field(AnimPage.NUMERIC, "18.0 °C");
		AnimPage.type(numeric, "40");
		AnimPage.enter(numeric);
		assertEquals("The value must be between 5.0 and 30.0.", PageRun.answerMessageBox(JOptionPane.OK_OPTION, 5000));
		assertEquals("40.0 °C", numeric.getText());   // kept for mending
		AnimPage.escape(numeric);
		// Escape brings back the controller's value, 18.0, in place of the rejected edit.
		assertEquals("18.0 °C", numeric.getText());

		// Cancel in the box drops the edit at once
		AnimPage.type(numeric, "2");
		AnimPage.enter(numeric);
		PageRun.answerMessageBox(JOptionPane.CANCEL_OPTION, 5000);
		AnimPage.await("18.0 °C", numeric::getText);

		MyTextField time = field(AnimPage.TIME, "12:30");
		AnimPage.type(time, "6:00");
		AnimPage.escape(time);
		assertEquals("12:30", time.getText());
		// Neither variable changed, so none of the three edits wrote anything.
		assertEquals("18.0", run.controller.get("V,120,1,R"));
		assertEquals("12.3", run.controller.get("V,120,4,R"));
	}

	@Test
	public void aPickWritesTheIndexAndEscapeKeepsTheChoice() throws Exception
	{
		MyTextSelect select = AnimPage.control(anim, AnimPage.SELECT, MyTextSelect.class);
		AnimPage.await("Auto", select::getSelectedItem);
		SwingUtilities.invokeAndWait(() -> select.setSelectedIndex(1));   // as a click in its list
		// The picked index, not its text, is written.
		assertEquals("1", run.controller.get("V,120,10,X"));
		AnimPage.escape(select);
		assertEquals("On", select.getSelectedItem());
	}

	@Test
	public void aRejectedArrowKeyPickIsSentOnce() throws Exception
	{
		MyTextSelect select = AnimPage.control(anim, AnimPage.SELECT, MyTextSelect.class);
		AnimPage.await("Auto", select::getSelectedItem);
		run.controller.set("V,120,10,L", "1");   // another type: the controller rejects the select's writes
		// Once the variable has the other type, the select is expected to show no item.
		AnimPage.await(-1, select::getSelectedIndex);
		// The log length marks where this test's lines start.
		int start = PageRun.logLength();
		// Down in the open list, then a click on another entry
		SwingUtilities.invokeAndWait(() -> {
			select.showPopup();
			select.dispatchEvent(new KeyEvent(select, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
					KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
		});
		SwingUtilities.invokeLater(() -> select.setSelectedIndex(2));
		assertEquals("The value could not be changed!", PageRun.answerMessageBox(JOptionPane.OK_OPTION, 5000));
		// The empty call returns only after events queued before it have run, so every write
		// attempt has been logged.
		SwingUtilities.invokeAndWait(() -> {});
		// One "Can not set the variable" in the new log splits it into two parts: the Down key and
		// the click together are expected to try a single write.
		assertEquals(1, PageRun.logSince(start).split("Can not set the variable").length - 1);
		// Gives the variable its X type back with 2, Auto, the item the other select test waits
		// for.
		run.controller.set("V,120,10,X", "2");
	}
}
