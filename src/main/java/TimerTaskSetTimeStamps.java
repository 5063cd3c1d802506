import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimerTask;

/**
 * The chart's time line. The task runs every timerPollInterval (5 s) and each run starts a new
 * tick, at which the values read until the next run are stored. Tick 0 lies on the even 4 hours
 * (the description step of the longest interval) before the chart started, so that the
 * description steps of every interval start on a tick. The time stamp of tick n is n times 5 s
 * after tick 0: the end of the clock's 5 s in which the run of tick n came.
 */
public class TimerTaskSetTimeStamps extends TimerTask
{
	public int TimerCycles = 0;                     // The current tick.
	public int numberOfSignals = 0;                 // The number of signals in the chart.
	private LineChart chart;
	private Calendar firstTick = null;              // The time of tick 0.
	private String firstTickTime = "";
	private String firstTickDate = "";
	/**
	 * The ticks before the current tick since the start of a description step (tick 0 starts one
	 * of every interval); getTicksInDescriptionStep gives them in a step of the chart's interval.
	 */
	private int ticksInDescriptionStep = 0;
	private long lastRun = 0;                       // When the run that started the current tick came.
	private boolean initTimeStampsDone = false;

	public TimerTaskSetTimeStamps(LineChart chart)
	{
		this.chart = chart;
	}

	public synchronized void run()
	{
		Calendar cal = Calendar.getInstance();
		// The first run only builds the time line. It returns here, so the tick it sets up is not
		// counted twice.
		if (!initTimeStampsDone)
		{
			// Interval 11 (1 day) has the longest description step, 4 hours.
			firstTick = Common.AlignTimeToEvenPeriod((Calendar) cal.clone(), 11);
			firstTickTime = Common.now(firstTick, 11, false);
			firstTickDate = new SimpleDateFormat("yyyy-MM-dd").format(firstTick.getTime());
			// Example: a start at 09:17:32 puts tick 0 at 08:00:00. That is 4652 s, or 930 ended
			// ticks, so the current tick is 931, stamped 09:17:35.
			TimerCycles = calcElapsedTicksInDescriptionStep(cal, true, true) + 1;
			ticksInDescriptionStep = TimerCycles - 1;
			lastRun = cal.getTimeInMillis();
			initTimeStampsDone = true;
			return;
		}
		// Every later run starts the next tick. lastRun anchors getTickOfPeriod to this run.
		TimerCycles++;
		lastRun = cal.getTimeInMillis();
		ticksInDescriptionStep = TimerCycles - 1;

		// Each signal keeps its last value at the new tick until a value is read for it, unless the
		// poll of the new tick's period, woken first, has stored its reading there already.
		int curSig = 0;
		for (int i = 0; i < chart.MAX_SIGNALS_AND_TABLEROWS && curSig < numberOfSignals; i++)
		{
			Signal sig = chart.MySignals.get(Common.GenerateKey(i, 0));
			if (sig != null)
			{
				curSig++;
				if (sig.getNewestTick() < TimerCycles) sig.StoreValue(TimerCycles, sig.getStoredValueAt(TimerCycles - 1));
			}
		}
	}

	/**
	 * The tick of the period in which a time lies: the run that starts the tick comes about when
	 * the period starts, a little before or after the time.
	 */
	public synchronized int getTickOfPeriod(long time)
	{
		// Rounded, not truncated. With lastRun at 10.0 s, a poll at 14.8 s gives 0.96, so the next
		// tick. A poll at 12.4 s gives 0.48, so the current tick.
		return TimerCycles + Math.round((float) (time - lastRun) / chart.timerPollInterval);
	}

	/**
	 * The time of a tick, "HH:mm:ss". A tick that has not come yet gives "" unless bAnyTick.
	 */
	public String getTimeStamp(int tick, boolean bAnyTick)
	{
		if (!initTimeStampsDone || (!bAnyTick && tick > TimerCycles)) return "";
		// Whole seconds after tick 0: tick 931 is 4655 s later. The poll interval is divided by
		// 1000 in integers, so any milliseconds in it are lost.
		return Common.AddOffsetToTime((Calendar) firstTick.clone(), tick * (chart.timerPollInterval / 1000), chart.getIntervalfunction());
	}

	/**
	 * The date of a tick, "yyyy-MM-dd", or "MM-dd" without bWithYear. A tick that has not come yet
	 * gives "" unless bAnyTick.
	 */
	public String getDateStamp(int tick, boolean bAnyTick, boolean bWithYear)
	{
		if (!initTimeStampsDone || (!bAnyTick && tick > TimerCycles)) return "";
		String date = Common.AddOffsetToStringDate(firstTickDate, firstTickTime, tick * (chart.timerPollInterval / 1000), chart.getIntervalfunction());
		// Drops "yyyy-" to leave "MM-dd". Shorter strings, such as "", are returned as they are.
		if (!bWithYear && date.length() > 5) date = date.substring(5);
		return date;
	}

	/**
	 * The ticks in the description step of the chart's interval before the tick at cal. Before the
	 * time line has started: the ticks that have ended from the start of cal's description step (an
	 * even period, with bLongestStep of the longest interval, where tick 0 lies) to cal.
	 */
	public int calcElapsedTicksInDescriptionStep(Calendar cal, boolean bLongestStep, boolean printDebugMsg)
	{
		int interval = (bLongestStep) ? 11 : chart.getIntervalfunction();
		int ticks;
		if (initTimeStampsDone)
		{
			// Counted on the time line, where the task's runs start the ticks and tick 0 starts a
			// description step of every interval; the clock's even 5 s may be a tick ahead.
			int tick = TimerCycles + (int) ((cal.getTimeInMillis() - lastRun) / chart.timerPollInterval);
			// Truncated, so a tick counts only once its run has come. With 12 ticks in a step,
			// tick 13 gives 0 and tick 24 gives 11. Java's % keeps the sign, so a tick below 1
			// gives a negative count.
			ticks = (tick - 1) % getTicksInStep(interval);
		}
		else
		{
			Calendar start = Common.AlignTimeToEvenPeriod((Calendar) cal.clone(), interval);
			// Truncated: only ticks that have fully ended since the even period count.
			ticks = (int) ((cal.getTimeInMillis() - start.getTimeInMillis()) / chart.timerPollInterval);
		}
		if (printDebugMsg)
		{
			EXOWebSys.LogMessage(chart.getName(), "Time line: tick " + ticks + " of the description step, interval " + interval);
		}
		return ticks;
	}

	public boolean getInitTimeStampsDone()
	{
		return initTimeStampsDone;
	}

	public int getTicksInDescriptionStep()
	{
		// Counted from tick 0, so the remainder fits a step of whatever interval the chart shows
		// now.
		return ticksInDescriptionStep % getTicksInStep(chart.getIntervalfunction());
	}

	public void setTicksInDescriptionStep(int ticks)
	{
		ticksInDescriptionStep = ticks;
	}

	// The ticks of a description step of the interval
	private int getTicksInStep(int interval)
	{
		// A zero product makes the integer % in the callers throw ArithmeticException.
		return chart.getDescriptionStepForInterval(interval) * chart.getResolutionStepForInterval(interval);
	}
}
