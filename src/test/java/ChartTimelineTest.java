/*
 * Builds LineChart objects directly, without a page, and drives the time line by calling
 * TimerTaskSetTimeStamps.run() on the test thread. TimerCycles is set by hand to jump the tick
 * counter forward or back. The tests check tick times and dates, the count of ticks inside a
 * description step, and stored values with NaN gaps and their carry to the next tick. They also
 * check a poll that fires before the time line's run of its period.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

/** The chart's time line and the values stored on it, as its timers run them. */
public class ChartTimelineTest
{
	private static LineChart chart()
	{
		// Each test gets a fresh chart with 241 values and interval 3.
		LineChart chart = new LineChart();
		chart.SetInitNum(241);
		chart.setInterval(3);
		return chart;
	}

	private static String time(long ms)
	{
		// Formats in the default time zone, as the time line's stamps are compared in local time.
		return new SimpleDateFormat("HH:mm:ss").format(new Date(ms));
	}

	@Test
	public void ticksAreFiveSecondsFromAnEvenFourHoursAndTheCurrentOneEndsAfterNow()
	{
		TimerTaskSetTimeStamps timeline = chart().timerTaskSetTimeStamps;
		// Before the first run, no stamps exist, so the stamp is empty.
		assertEquals("", timeline.getTimeStamp(0, true));          // not started
		long before = System.currentTimeMillis();
		timeline.run();
		long after = System.currentTimeMillis();
		int T = timeline.TimerCycles;

		// Tick 0 falls on an hour divisible by four.
		assertTrue(timeline.getTimeStamp(0, true), timeline.getTimeStamp(0, true).matches("(00|04|08|12|16|20):00:00"));
		String current = timeline.getTimeStamp(T, true);
		// The current tick is the next 5-second boundary after now: 12:00:03.2 gives 12:00:05;
		// either end of the run is allowed, in case the run crosses a boundary.
		assertTrue(current, current.equals(time(before / 5000 * 5000 + 5000)) || current.equals(time(after / 5000 * 5000 + 5000)));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(before)), timeline.getDateStamp(T - 1, true, true));
		// With false, a tick that has not come yet gives an empty stamp; with true, it is
		// projected 5 s past the current tick.
		assertEquals("", timeline.getTimeStamp(T + 1, false));    // not come yet
		assertEquals(LocalTime.parse(current).plusSeconds(5).format(DateTimeFormatter.ofPattern("HH:mm:ss")), timeline.getTimeStamp(T + 1, true));
		timeline.run();
		assertEquals(T + 1, timeline.TimerCycles);
	}

	@Test
	public void theTicksInADescriptionStepAreCountedInTheStepOfEachInterval()
	{
		LineChart chart = chart();
		TimerTaskSetTimeStamps timeline = chart.timerTaskSetTimeStamps;
		timeline.run();
		// Setting 500 and then running makes tick 501.
		timeline.TimerCycles = 500;
		timeline.run();                                             // tick 501: 500 ticks before it since tick 0
		Calendar now = Calendar.getInstance();
		Calendar nextTick = Calendar.getInstance();
		nextTick.add(Calendar.SECOND, 5);
		for (int interval = 0; interval <= 11; interval++)
		{
			chart.setInterval(interval);
			// The draw timer's step: description step times resolution step
			int step = chart.getDescriptionStepInGraph() * chart.getResolutionStep();
			// This is the count of ticks since tick 0 modulo the draw step; for a step of 12, 500
			// % 12 = 8, and the next tick's time gives 501 % 12 = 9.
			assertEquals("interval " + interval, 500 % step, timeline.getTicksInDescriptionStep());
			assertEquals("interval " + interval, 500 % step, timeline.calcElapsedTicksInDescriptionStep(now, false, false));
			assertEquals("interval " + interval, 501 % step, timeline.calcElapsedTicksInDescriptionStep(nextTick, false, false));
		}
	}

	@Test
	public void storedValuesHaveNaNWhereNoneWasReadAndANewTickKeepsTheLastValue()
	{
		// The English locale makes the formatted value use a decimal point.
		Locale.setDefault(Locale.ENGLISH);
		LineChart chart = chart();
		TimerTaskSetTimeStamps timeline = chart.timerTaskSetTimeStamps;
		timeline.run();
		Signal sig = new Signal(chart);
		sig.setUnit("\u00b0C");
		sig.setFormat(1);
		Signal empty = new Signal(chart);
		chart.AddNewSignal(sig, -1);
		chart.AddNewSignal(empty, -1);
		int T = timeline.TimerCycles;

		assertTrue(Double.isNaN(sig.getStoredValueAt(T)));
		assertEquals("NaN", sig.BuildStringFromValueAtIndex(T, true));
		assertEquals("", sig.FormatValue(Double.NaN));
		// Values are stored at T - 2 and T, and T - 1 is left unread.
		sig.StoreValue(T - 2, -3);
		sig.StoreValue(T, 21.46);
		// Format 1 rounds 21.46 to "21.5" and adds the unit only when the flag is true.
		assertEquals("21.5 \u00b0C", sig.BuildStringFromValueAtIndex(T, true));
		assertEquals("21.5", sig.BuildStringFromValueAtIndex(T, false));
		assertTrue(Double.isNaN(sig.getStoredValueAt(T - 1)));      // a gap
		assertTrue(Double.isNaN(sig.getStoredValueAt(-1)));
		// auto scale: the largest and smallest values, 0 without values
		assertEquals(21.46, sig.getCurrentMaxVal(), 0);
		assertEquals(-3, sig.getCurrentMinVal(), 0);
		assertEquals(0, empty.getCurrentMaxVal(), 0);
		assertEquals(0, empty.getCurrentMinVal(), 0);

		// The run copies the last value forward for a signal that has one; the empty signal stays
		// NaN.
		timeline.run();                                             // tick T + 1 keeps the value of T
		assertEquals(21.46, sig.getStoredValueAt(T + 1), 0);
		assertTrue(Double.isNaN(empty.getStoredValueAt(T + 1)));
		// One full ring of MAX_SIGNAL_VALUES ticks later, T - 2 is too old to read, while T still
		// is.
		timeline.TimerCycles = T - 2 + chart.MAX_SIGNAL_VALUES;     // a day later
		assertTrue(Double.isNaN(sig.getStoredValueAt(T - 2)));
		assertEquals(21.46, sig.getStoredValueAt(T), 0);
		// Moving the counter back makes T - 2 a future tick, which reads as NaN.
		timeline.TimerCycles = T - 3;                               // the places of ticks to come hold old ones
		assertTrue(Double.isNaN(sig.getStoredValueAt(T - 2)));
	}

	@Test
	public void aPollThatComesJustBeforeTheTimeLinesRunOfItsPeriodStoresAtTheNewTickAndKeepsTheEarlierReading() throws Exception
	{
		LineChart chart = chart();
		chart.timerPollInterval = 1000;
		TimerTaskSetTimeStamps timeline = chart.timerTaskSetTimeStamps;
		timeline.run();
		Signal sig = new Signal(chart);
		chart.AddNewSignal(sig, -1);
		int T = timeline.TimerCycles;
		TimerTaskPollVariables poll = new TimerTaskPollVariables(chart);
		float[] reading = {15};
		// The variable returns the array's element, so the test can change the reading between
		// polls.
		EXOVariableReal variable = new EXOVariableReal(0, 170, 1, 0, 'V', "V,170,1,R")
		{
			@Override
			public Object getValue()
			{
				return reading[0];
			}
		};
		EXOVariableAdviser answer = new EXOVariableAdviser(poll, 0, 0, "V,170,1,R", variable, Common.callbackKEY_RealTimeChart, "chart");

		poll.run();                                                 // just after the time line's run of tick T
		poll.OnDataChange(Common.callbackKEY_RealTimeChart, answer);
		// 800 ms of the 1000 ms poll period pass, so the next poll comes just before the time
		// line's run of tick T + 1.
		Thread.sleep(800);
		reading[0] = 13;
		poll.run();                                                 // the next period's poll wakes first
		poll.OnDataChange(Common.callbackKEY_RealTimeChart, answer);
		timeline.run();                                             // tick T + 1

		assertEquals(15, sig.getStoredValueAt(T), 0);
		assertEquals(13, sig.getStoredValueAt(T + 1), 0);
	}
}
