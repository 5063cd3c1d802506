import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** The trend chart page (site/chart.html, its signals in site/chart.ac) as the browser runs it. */
public class ChartPageTest
{
	private static PageRun run;
	private static LineChart chart;

	@BeforeClass
	public static void openThePage() throws Exception
	{
		run = new PageRun();
		// Only log lines after this length count, so an older run's line can't satisfy the wait.
		int start = PageRun.logLength();
		run.open("chart.html");
		chart = run.applet(LineChart.class);
		// The line for the fourth signal shows that chart.ac has been read.
		PageRun.awaitLog(start, "PrintSignals() Signal 3: Pump running, Color: 0x8060C0, Scale: Right", 1000);
		paintFrame();                                                      // the first paint lays the chart out
	}

	private static Signal signal(int i)
	{
		return chart.MySignals.get(Common.GenerateKey(i, 0));
	}

	private static Object field(String name) throws Exception
	{
		Field f = LineChart.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(chart);
	}

	private static void await(String what, long ms, BooleanSupplier condition) throws Exception
	{
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("not in " + ms + " ms: " + what);
			Thread.sleep(20);
		}
	}

	// Waits until the draw timer has built the chart again from the values and the time line
	private static void redrawn() throws Exception
	{
		chart.timerTaskDrawGraph.setFullRefresh();
		await("drawn", 5000, () -> chart.timerTaskDrawGraph.fullRefresh > 0 && chart.timerTaskDrawGraph.fullRefresh < 10);
	}

	// Waits for the end of the draw timer's next run, so that no run recomputes the scales for the
	// next 400 ms while the test clicks or reads them
	private static void afterADrawRun() throws Exception
	{
		int run = chart.timerTaskDrawGraph.fullRefresh;
		await("a run of the draw timer", 2000, () -> chart.timerTaskDrawGraph.fullRefresh != run);
		Thread.sleep(100);
	}

	// The newest value that is read to its end: the one of the tick before the current one
	private static double newest(int sig)
	{
		return signal(sig).getStoredValueAt(chart.timerTaskSetTimeStamps.TimerCycles - 1);
	}

	// The time of point k of the time line, in seconds of the day
	private static int label(int k)
	{
		try
		{
			// -1 while the time line has no label at k or it doesn't parse, so callers can await a
			// label.
			return LocalTime.parse(((String[])field("AllTimeStampsInGraph"))[k]).toSecondOfDay();
		} catch (Exception e)
		{
			return -1;
		}
	}

	private static void mouse(int id, int x, int y) throws Exception
	{
		// Only a click carries a click count of 1.
		SwingUtilities.invokeAndWait(() -> chart.dispatchEvent(new MouseEvent(chart, id, System.currentTimeMillis(), 0, x, y, id == MouseEvent.MOUSE_CLICKED ? 1 : 0, false)));
	}

	// Clicks the button at x, y
	private static void click(int x, int y) throws Exception
	{
		mouse(MouseEvent.MOUSE_CLICKED, x + 4, y + 4);
	}

	// The chart as it paints now, in the frame of the graph
	private static BufferedImage paintFrame() throws Exception
	{
		Rectangle f = chart.frame;
		// The copy is one pixel smaller each way and is drawn at 1 - f.x, so lineImage's pixel
		// (f.x + 1, f.y + 1) lands at 0, 0.
		BufferedImage copy = new BufferedImage(f.width - 1, f.height - 1, BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> {
			// Painting first brings lineImage up to date.
			chart.paint(new BufferedImage(800, 700, BufferedImage.TYPE_INT_RGB).getGraphics());
			copy.getGraphics().drawImage(chart.lineImage, 1 - f.x, 1 - f.y, null);
		});
		return copy;
	}

	private static int count(BufferedImage img, Color c)
	{
		int n = 0;
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				n += (img.getRGB(x, y) & 0xFFFFFF) == (c.getRGB() & 0xFFFFFF) ? 1 : 0;
		return n;
	}

	private static int colored(BufferedImage img)
	{
		// Pixels that are neither background nor the light grid.
		return img.getWidth() * img.getHeight() - count(img, Color.white) - count(img, Common.ColorRegin_RTC_Line_Light);
	}

	@Test
	public void theSignalsOfTheConfigTrendTheControllersMemoryEveryFiveSeconds() throws Exception
	{
		assertEquals(4, chart.getCurrentNumberOfSignals());
		assertEquals("Supply air temperature", signal(0).getTitle());
		assertEquals("\u00b0C", signal(0).getUnit());
		assertEquals(1, signal(0).getFormat());
		assertFalse(signal(2).getScaleIsLeft());
		// a real, an integer and a logic variable, read every tick
		await("the values of the memory", 15000, () -> newest(0) == 21.5 && newest(2) == 2 && newest(3) == 1);
		run.controller.set("V,170,1,R", "23.5");
		run.controller.set("V,171,1,L", "0");
		await("the changed values", 12000, () -> newest(0) == 23.5 && newest(3) == 0);

		// drawn in the signal's color, the time line ends on the even minute after the newest value
		// (or, while the chart still fills from the even 4 hours that it starts at, 10 minutes after them)
		redrawn();
		double[][] values = (double[][])field("valuesInGraph");
		assertTrue(Arrays.stream(values[0]).anyMatch(v -> v == 23.5));
		assertTrue(count(paintFrame(), signal(0).getColor()) > 0);
		int newest = LocalTime.parse(chart.timerTaskSetTimeStamps.getTimeStamp(chart.timerTaskSetTimeStamps.TimerCycles - 1, true)).toSecondOfDay();
		int first = label(0);
		int last = label(chart.getNumberOfValuesInGraph() - 1);
		// The time line starts on a full minute and spans 600 s. The + 86400 keeps the difference
		// positive across midnight.
		assertEquals(0, first % 60);
		assertEquals(600, (last - first + 86400) % 86400);
		// The + 5 lets the last label be a tick before the newest value. Together with <= 65 it
		// allows up to a minute after. 14400 s is 4 hours.
		assertTrue(last + " after the newest value " + newest, (last - newest + 5 + 86400) % 86400 <= 65 || first % 14400 == 0);
	}

	@Test
	public void gridSampleMarksAndRulerToggleFromTheToolbar() throws Exception
	{
		await("values", 15000, () -> !Double.isNaN(newest(0)));
		redrawn();
		// Hovering the grid button shows its tooltip and the hand cursor. Four pixels left of it
		// shows neither.
		mouse(MouseEvent.MOUSE_MOVED, Toolbar.GridOnButton_x + 4, 4);
		assertEquals("Grid", Toolbar.tooltipDescription);
		assertTrue(Toolbar.showHandCursor);
		mouse(MouseEvent.MOUSE_MOVED, Toolbar.GridOnButton_x - 4, 4);
		assertEquals("", Toolbar.tooltipDescription);
		assertFalse(Toolbar.showHandCursor);

		assertTrue(count(paintFrame(), Common.ColorRegin_RTC_Line_Light) > 0);
		click(Toolbar.GridOnButton_x, 0);
		assertEquals(0, count(paintFrame(), Common.ColorRegin_RTC_Line_Light));
		click(Toolbar.GridOnButton_x, 0);
		assertTrue(count(paintFrame(), Common.ColorRegin_RTC_Line_Light) > 0);

		int withMarks = colored(paintFrame());
		click(Toolbar.PointLineButton_x, 0);
		int withoutMarks = colored(paintFrame());
		click(Toolbar.PointLineButton_x, 0);
		// The sample marks add more than 20 colored pixels.
		assertTrue(withMarks + " > " + withoutMarks, withMarks > withoutMarks + 20);

		assertEquals(0, count(paintFrame(), Common.ColorRegin_RTC_Line_Dark));
		click(Toolbar.RulerButton_x, 0);
		// The ruler draws more than 100 pixels of the dark line.
		assertTrue(count(paintFrame(), Common.ColorRegin_RTC_Line_Dark) > 100);
		click(Toolbar.RulerButton_x, 0);
		assertEquals(0, count(paintFrame(), Common.ColorRegin_RTC_Line_Dark));
	}

	@Test
	public void theRulerShowsEachValueAndTheTimeWhereItStands() throws Exception
	{
		Rectangle f = chart.frame;
		// four ticks read: two points of 20 minutes, 2 ticks apart, whichever ticks the points fall on
		await("values", 25000, () -> !Double.isNaN(signal(0).getStoredValueAt(chart.timerTaskSetTimeStamps.TimerCycles - 4)));
		click(f.x + f.width / 2 - 30, f.y + f.height + 4);                // minus: 20 minutes, a point each 10 s
		assertEquals(4, chart.getIntervalfunction());
		click(Toolbar.PauseButton_x, 0);                                   // paused at 20 minutes, so the newest values stay in
		click(Toolbar.RulerButton_x, 0);
		redrawn();
		double[][] values = (double[][])field("valuesInGraph");
		int k = chart.getNumberOfValuesInGraph() - 2;
		// Walks back to the newest pair of neighbouring points that both have values.
		while (Double.isNaN(values[0][k]) || Double.isNaN(values[0][k + 1]))
			k--;
		// The pixels between points. For example, 121 points on a 600-pixel frame are 5 pixels
		// apart.
		double step = f.width / (double)(chart.getNumberOfValuesInGraph() - 1);
		int x1 = f.x + (int)(step * k);
		int x2 = f.x + (int)(step * (k + 1));
		chart.rulerPointCenter.x = (x1 + x2) / 2.0;
		SwingUtilities.invokeAndWait(chart::redrawChart);

		// halfway between the points: their mean and 5 of the 10 s between them
		assertEquals((values[0][k] + values[0][k + 1]) / 2, ((double[])field("measureLineCrossValueY"))[0], 1e-9);
		// Halfway between two points 10 s apart is 5 s after the first.
		assertEquals(label(k) + 5, LocalTime.parse((String)field("TimeStampAtRuler")).toSecondOfDay());

		// Ruler off, 10 minutes and play again, as the other tests expect.
		click(Toolbar.RulerButton_x, 0);
		click(f.x + f.width / 2 + 8, f.y + f.height + 4);                 // plus: back to 10 minutes
		click(Toolbar.PlayButton_x, 0);
	}

	@Test
	public void pauseHoldsTheTimeLineTheArrowsScrollItAndPlusMinusZoomIt() throws Exception
	{
		Rectangle f = chart.frame;
		int y = f.y + f.height + 4;
		await("time labels", 10000, () -> label(0) >= 0);
		click(Toolbar.PauseButton_x, 0);
		assertTrue(chart.getScrollPaused());
		redrawn();
		int first = label(0);

		click(f.x + 16, y);                                                // left: a minute back
		assertEquals(-1, chart.getScrollPaneStepTimeline());
		await("a minute back", 3000, () -> label(0) == first - 60);
		click(f.x, y);                                                     // double left: a screen back
		// Double left moves a further 600 s, one screen of 10 minutes: 60 + 600 = 660.
		await("11 minutes back", 3000, () -> label(0) == first - 660);
		click(f.x + f.width - 16, y);                                      // double right
		click(f.x + f.width - 32, y);                                      // right
		// Double right and right add 600 + 60, back to the start.
		await("back again", 3000, () -> label(0) == first);

		click(f.x + f.width / 2 - 30, y);                                  // minus: 20 minutes, labels each 2
		assertEquals(4, chart.getIntervalfunction());
		// 121 points over 1200 s are 10 s apart, so 12 points span 120 s.
		await("20 minutes", 3000, () -> chart.getNumberOfValuesInGraph() == 121 && label(120) - label(0) == 1200 && label(12) - label(0) == 120);
		click(f.x + f.width / 2 + 8, y);                                   // plus: back to 10 minutes
		assertEquals(3, chart.getIntervalfunction());
		await("10 minutes", 3000, () -> label(120) - label(0) == 600);

		click(Toolbar.PlayButton_x, 0);
		assertFalse(chart.getScrollPaused());
	}

	@Test
	public void theScaleButtonsMoveAndZoomTheScalesAndAutoRestoresThem() throws Exception
	{
		await("values", 15000, () -> !Double.isNaN(newest(0)) && !Double.isNaN(newest(2)));
		Rectangle f = chart.frame;
		// The left scale's buttons are 20 pixels left of the frame, the right scale's 4 pixels
		// right of it.
		int left = f.x - 20;
		int right = f.x + f.width + 4;
		// Before each click, so that the scales read right after it are the ones the click set.
		afterADrawRun();
		assertEquals(12.5, chart.min_Left, 0);                             // LeftMin and LeftMax of the config
		assertEquals(25, chart.max_Left, 0);
		afterADrawRun();
		click(left, f.y);                                                  // up a division
		// Up a division moves both ends by 2.5.
		assertEquals(15, chart.min_Left, 0);
		assertEquals(27.5, chart.max_Left, 0);
		afterADrawRun();
		click(left, f.y + f.height / 2 - 24);                              // plus: half the span, centred
		assertEquals(17.5, chart.min_Left, 0);
		assertEquals(23.75, chart.max_Left, 0);
		afterADrawRun();
		click(left + 2, f.y - 30);                                         // auto: 0 to 25 for the values of 20.5 to 23.5
		assertEquals(0, chart.min_Left, 0);
		assertEquals(25, chart.max_Left, 0);

		assertEquals(2.5, chart.max_Right, 0);                             // auto for 0 to 2
		afterADrawRun();
		click(right, f.y + f.height / 2 + 6);                              // minus: twice the span
		assertEquals(-1, chart.min_Right, 0);
		// The span goes from 2.5 to 5.
		assertEquals(4, chart.max_Right, 0);
		afterADrawRun();
		click(right, f.y + f.height - 16);                                 // down a division
		assertEquals(-2, chart.min_Right, 0);
		afterADrawRun();
		click(right + 2, f.y - 30);
		assertEquals(0, chart.min_Right, 0);
		assertEquals(2.5, chart.max_Right, 0);
	}
}
