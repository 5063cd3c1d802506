/*
 * Opens chartsignals.html once and starts its LineChart, then clears the signals before each test,
 * so the tests share the page and its cookies but each starts with an empty chart. The tests post
 * synthetic clicks at toolbar and table positions and press buttons on the event thread. They then
 * find the dialogs that open among the showing windows and poll with await until the expected
 * chart state or cookie appears. Signals are read back through the chart's MySignals map, and
 * cookies through names built from the com port parameter. The tests cover the add-signals tree,
 * the duplicate and ninth-signal messages, the config dialog, the clear prompt and the clipboard
 * export.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The trend chart's dialogs on site/chartsignals.html, whose signals the user adds from its two signal lists. */
public class ChartDialogsTest
{
	private static PageRun run;
	/**
	 * This field is replaced by startChart after the browser reloads the page, so helpers always
	 * read the current applet.
	 */
	private static LineChart chart;

	@BeforeClass
	public static void openThePage() throws Exception
	{
		run = new PageRun();
		run.open("chartsignals.html");
		startChart();
	}

	private static void startChart() throws Exception
	{
		chart = run.applet(LineChart.class);
		// Waits until the time line has set its first time stamps, then paints once into a
		// throwaway 800 by 700 image on the event thread before any test clicks.
		await("the time line", 5000, () -> chart.timerTaskSetTimeStamps.getInitTimeStampsDone());
		SwingUtilities.invokeAndWait(() -> chart.paint(new BufferedImage(800, 700, BufferedImage.TYPE_INT_RGB).getGraphics()));
	}

	@Before
	public void noSignals() throws Exception
	{
		// invokeAndWait keeps the test from starting until the event thread has removed every
		// signal.
		SwingUtilities.invokeAndWait(chart::clearValues);
	}

	private static void await(String what, long ms, BooleanSupplier condition) throws Exception
	{
		long end = System.currentTimeMillis() + ms;
		// The condition is checked at least once even when ms is 0, and is then polled every 20 ms
		// until the deadline passes.
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("not in " + ms + " ms: " + what);
			Thread.sleep(20);
		}
	}

	private static Signal signal(int i)
	{
		// Signals are keyed by Common.GenerateKey(i, 0); an empty slot gives null, which the
		// removal test relies on.
		return chart.MySignals.get(Common.GenerateKey(i, 0));
	}

	private static String cookie(int i, String part)
	{
		// The cookie name is the com port parameter, then ".Signal", the index and the part, for
		// example ".Signal1.variable".
		return EXOWebSys.getCookieVal(chart, EXOWebSys.inpara_ComPort + ".Signal" + i + "." + part);
	}

	private static void add(String title, String variable) throws Exception
	{
		Signal sig = new Signal(chart);
		sig.setTitle(title);
		sig.setVariableStr(variable);
		// The tests use AddNewSignal's result: 0 when the signal is taken and -2 when its variable
		// is already in the chart.
		SwingUtilities.invokeAndWait(() -> chart.AddNewSignal(sig, -1));
	}

	// Clicks the chart at x, y without waiting, as the click may open a modal dialog
	private static void click(int x, int y)
	{
		// The event lands 4 pixels right of and below x, y, which places it inside the button that
		// starts at x.
		SwingUtilities.invokeLater(() -> chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x + 4, y + 4, 1, false)));
	}

	private static void press(Container c, String text)
	{
		// Takes the first button whose text matches exactly and throws NoSuchElementException if
		// there is none.
		AbstractButton b = PageRun.find(c, AbstractButton.class).stream().filter(x -> text.equals(x.getText())).findFirst().get();
		// invokeLater is used because the pressed button may open a modal dialog that would block
		// invokeAndWait.
		SwingUtilities.invokeLater(b::doClick);
	}

	// The showing dialog of a type, or holding a component of a type
	private static <T> Window dialog(Class<T> type) throws Exception
	{
		// A one-element array lets the lambda hand out the matching window; the assignment inside
		// anyMatch is never null, so it only records the window.
		Window[] found = new Window[1];
		await(type.getName(), 5000, () -> Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing()
				&& (type.isInstance(w) || !PageRun.find((Container)w, type).isEmpty()) && (found[0] = w) != null));
		return found[0];
	}

	private static void hidden(Window w) throws Exception
	{
		await("closed", 5000, () -> !w.isShowing());
	}

	private static double field(String name) throws Exception
	{
		// Reads a private field by reflection and widens any Number to double.
		Field f = LineChart.class.getDeclaredField(name);
		f.setAccessible(true);
		return ((Number)f.get(chart)).doubleValue();
	}

	// Clicks the config icon of a table row
	private static void clickConfig(int row) throws Exception
	{
		// The config icon's column starts after the title, scale, value and show columns, measured
		// from the table's left edge.
		double x = field("table_pos_x") + field("tableColTitleWidth") + field("tableColScaleWidth") + field("tableColValueWidth") + field("tableColShowWidth");
		// Rows are 20 pixels apart below a 50-pixel offset, plus 10 to land mid-row; for row 1
		// that is table_pos_y + 80 before click adds its 4.
		click((int)x, (int)field("table_pos_y") + 50 + row * 20 + 10);
	}

	private static void choose(JTree tree, DefaultMutableTreeNode node) throws Exception
	{
		// The selection is set on the event thread, where the Left and Right buttons read it.
		SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(new TreePath(node.getPath())));
	}

	@Test
	public void theTreeOfTheListsAddsSignalsToTheLeftAndRightScaleAndTheCookiesKeepThemUntilCleared() throws Exception
	{
		// A toolbar button is clicked at its x at y 0, the top of the chart.
		click(Toolbar.AddSignalsButton_x, 0);
		Window d = dialog(AddSignals.class);
		JTree tree = PageRun.find(d, JTree.class).get(0);
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
		// the air handling unit's list in a folder (title in column 2), the heating's at the root (title in column 1)
		assertEquals("Signal lists", root.toString());
		assertEquals(5, root.getChildCount());
		DefaultMutableTreeNode folder = (DefaultMutableTreeNode)root.getChildAt(0);
		assertEquals("Air handling unit", folder.toString());
		assertEquals(6, folder.getChildCount());
		String[] tip = new String[1];    // read on the event thread, as the next paint reuses the renderer
		SwingUtilities.invokeAndWait(() -> tip[0] = ((JComponent)tree.getCellRenderer().getTreeCellRendererComponent(tree, folder, false, false, false, 1, false)).getToolTipText());
		assertEquals("Signals of the air handling unit", tip[0]);
		assertEquals("Supply fan speed", folder.getChildAt(3).toString());
		assertEquals("Pump mode", root.getChildAt(3).toString());

		choose(tree, (DefaultMutableTreeNode)folder.getChildAt(3));
		// Left puts the selected signal on the left scale, and Right below puts it on the right
		// scale.
		press(d, "Left");
		await("the first signal", 5000, () -> chart.getCurrentNumberOfSignals() == 1);
		choose(tree, (DefaultMutableTreeNode)root.getChildAt(3));
		press(d, "Right");
		await("the second signal", 5000, () -> chart.getCurrentNumberOfSignals() == 2);
		assertEquals("Supply fan speed", signal(0).getTitle());
		assertEquals("V,180,10,I", signal(0).getVariableStr());
		assertTrue(signal(0).getScaleIsLeft());
		assertEquals("V,182,1,X", signal(1).getVariableStr());
		assertFalse(signal(1).getScaleIsLeft());
		press(d, "Close");
		hidden(d);
		// The cookies are written only after the dialog closes, so they are polled.
		await("the cookies", 5000, () -> cookie(1, "variable").equals("V,182,1,X"));
		// The values read from the controller can take up to 12 s; 75 and 2 are the largest values
		// expected.
		await("the values", 12000, () -> signal(0).getCurrentMaxVal() == 75 && signal(1).getCurrentMaxVal() == 2);

		// Reloading and restarting the chart proves that the cookies alone bring both signals
		// back.
		run.browser.reload();
		startChart();
		assertEquals(2, chart.getCurrentNumberOfSignals());
		assertEquals("Pump mode", signal(1).getTitle());
		assertFalse(signal(1).getScaleIsLeft());
		// This cookie joins the colour, the scale side and the shown flag with commas.
		assertEquals(signal(1).getColorString() + ",Right,Yes", cookie(1, "color.scale.show"));

		click(Toolbar.ClearSignalsButton_x, 0);
		// Answering No leaves both signals in place.
		assertEquals("Remove all signals from the chart?", PageRun.answerMessageBox(JOptionPane.NO_OPTION, 5000));
		assertEquals(2, chart.getCurrentNumberOfSignals());
		click(Toolbar.ClearSignalsButton_x, 0);
		PageRun.answerMessageBox(JOptionPane.YES_OPTION, 5000);
		await("cleared", 5000, () -> chart.getCurrentNumberOfSignals() == 0);
		// Clearing blanks the cookies to empty strings rather than leaving old signals behind.
		assertEquals("", cookie(0, "name"));
		assertEquals("", cookie(1, "variable"));
	}

	@Test
	public void aSignalAlreadyThereAndANinthOneGetTheirMessages() throws Exception
	{
		click(Toolbar.AddSignalsButton_x, 0);
		Window d = dialog(AddSignals.class);
		JTree tree = PageRun.find(d, JTree.class).get(0);
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
		DefaultMutableTreeNode folder = (DefaultMutableTreeNode)root.getChildAt(0);
		choose(tree, (DefaultMutableTreeNode)folder.getChildAt(0));
		press(d, "Left");
		// Pressing Right for the same selection gives the duplicate message and keeps one signal.
		press(d, "Right");
		assertEquals("The signal is already in the chart.", PageRun.answerMessageBox(JOptionPane.OK_OPTION, 5000));
		assertEquals(1, chart.getCurrentNumberOfSignals());
		for (int i = 1; i < 9; i++)
		{
			// For i from 1 to 5 the nodes are the folder's children 1 to 5; for i from 6 to 8 they
			// are the root's children 1 to 3, since child 0 is the folder itself.
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)(i < 6 ? folder.getChildAt(i) : root.getChildAt(i - 5));
			choose(tree, node);
			press(d, "Left");
			int n = i + 1;
			// i = 7 fills the eighth slot; i = 8 is the ninth signal, so there is no wait and the
			// message is checked after the loop.
			if (n <= 8)
				await(n + " signals", 5000, () -> chart.getCurrentNumberOfSignals() == n);
		}
		assertEquals("The chart can not show more than 8 signals.", PageRun.answerMessageBox(JOptionPane.OK_OPTION, 5000));
		assertEquals(8, chart.getCurrentNumberOfSignals());
		press(d, "Close");
		hidden(d);
	}

	@Test
	public void aSignalIsTheSameByItsVariableWhateverItsTitle() throws Exception
	{
		add("Supply air", "V,180,1,R");
		Signal sig = new Signal(chart);
		sig.setTitle("Another title");
		// The lower-case variable still counts as the same signal, so variables match regardless
		// of case and the title plays no part.
		sig.setVariableStr("v,180,1,r");
		assertEquals(-2, chart.AddNewSignal(sig, -1));
		sig.setTitle("Supply air");
		sig.setVariableStr("V,180,4,R");
		// The same title with another variable is accepted.
		assertEquals(0, chart.AddNewSignal(sig, -1));
		assertEquals(2, chart.getCurrentNumberOfSignals());
	}

	@Test
	public void theConfigIconChangesColorAndScaleOrRemovesTheSignal() throws Exception
	{
		add("Supply air temperature", "V,180,1,R");
		add("Outdoor temperature", "V,180,7,R");
		Color blue = signal(1).getColor();

		clickConfig(1);                                                    // Close: nothing changes
		Window d = dialog(ConfigSignal.class);
		// Right scale followed by Close is discarded, which the assertion below checks.
		press(d, "Right scale");
		press(d, "Close");
		hidden(d);
		assertTrue(signal(1).getScaleIsLeft());

		clickConfig(1);
		d = dialog(ConfigSignal.class);
		// The colour swatch is found by its background equal to the signal's colour, and it is
		// clicked later because it opens a modal chooser.
		AbstractButton swatch = PageRun.find(d, AbstractButton.class).stream().filter(b -> b.getBackground().equals(blue)).findFirst().get();
		SwingUtilities.invokeLater(swatch::doClick);
		Window chooser = dialog(JColorChooser.class);
		SwingUtilities.invokeAndWait(() -> PageRun.find((Container)chooser, JColorChooser.class).get(0).setColor(new Color(0x00C0C0)));
		// The OK text comes from UIManager so that it matches the look and feel's own label.
		press(chooser, UIManager.getString("ColorChooser.okText"));
		hidden(chooser);
		press(d, "Right scale");
		press(d, "OK");
		await("the new color and scale", 5000, () -> cookie(1, "color.scale.show").equals("0x00C0C0,Right,Yes"));
		assertEquals("0x00C0C0", signal(1).getColorString());
		assertFalse(signal(1).getScaleIsLeft());

		clickConfig(0);
		d = dialog(ConfigSignal.class);
		press(d, "Remove");
		hidden(d);
		// After removing signal 0, slot 0 stays empty; the remaining signal keeps slot 1.
		await("removed", 5000, () -> chart.getCurrentNumberOfSignals() == 1 && signal(0) == null);
		assertEquals("", cookie(0, "name"));
	}

	@Test
	public void copyPutsTheWindowsTimesAndValuesOnTheClipboardAtEachResolution() throws Exception
	{
		add("Supply fan speed", "V,180,10,I");
		add("Supply fan running", "V,181,1,L");
		await("values", 12000, () -> signal(0).getCurrentMaxVal() == 75 && signal(1).getCurrentMaxVal() == 1);
		// the window built again after the values: it holds their tick
		chart.timerTaskDrawGraph.setFullRefresh();
		await("drawn", 5000, () -> chart.timerTaskDrawGraph.fullRefresh > 0 && chart.timerTaskDrawGraph.fullRefresh < 10);
		// A 10-minute window gives 600 / 5 + 1 = 121 rows at 5 s, 600 / 60 + 1 = 11 at 60 s and
		// 600 / 600 + 1 = 2 at 600 s; the fourth resolution gives one row, so it has no spacing to
		// check.
		int[] rows = {121, 11, 2, 1};
		int[] seconds = {5, 60, 600};
		for (int r = 0; r < 4; r++)
		{
			click(Toolbar.CopyButton_x, 0);
			Window d = dialog(ExportDataDialog.class);
			int res = r;
			SwingUtilities.invokeAndWait(() -> PageRun.find(d, JComboBox.class).get(0).setSelectedIndex(res));
			String shown = PageRun.find(d, JLabel.class).stream().map(JLabel::getText).filter(t -> t.startsWith("The values shown: ")).findFirst().get();
			press(d, "OK");
			assertEquals("The values are copied to the clipboard.", PageRun.answerMessageBox(JOptionPane.OK_OPTION, 5000));
			hidden(d);
			// The clipboard is read after the confirmation; its first line is the header, so there
			// is one line more than the rows.
			String[] lines = ((String)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor)).split("\n");
			assertEquals("\t\tSupply fan speed\tSupply fan running", lines[0]);
			assertEquals(rows[r] + 1, lines.length);
			String[] first = lines[1].split("\t");
			assertTrue(first[0], first[0].matches("\\d{4}-\\d\\d-\\d\\d"));
			// The label shows the window from the first row's time to 10 minutes later.
			assertEquals("The values shown: " + first[1] + " - " + LocalTime.parse(first[1]).plusMinutes(10).format(DateTimeFormatter.ofPattern("HH:mm:ss")), shown);
			if (r < 3)
				assertEquals(seconds[r], Math.floorMod(LocalTime.parse(lines[2].split("\t")[1]).toSecondOfDay() - LocalTime.parse(first[1]).toSecondOfDay(), 86400));
			if (r == 0)
			{
				// At 5 s resolution, some rows hold the read values 75 and 1, and rows from before
				// any reading hold NaN.
				assertTrue(Arrays.asList(lines).stream().anyMatch(l -> l.endsWith("\t75\t1")));
				assertTrue(Arrays.asList(lines).stream().anyMatch(l -> l.endsWith("\tNaN\tNaN")));
			}
		}
		// The export leaves scrolling paused only while its dialogs are open, so the test waits
		// for it to run again.
		await("running again", 5000, () -> !chart.getScrollPaused());
	}
}
