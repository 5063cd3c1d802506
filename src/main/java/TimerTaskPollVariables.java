import java.util.TimerTask;

/**
 * Reads the variables of the chart's signals from the controller every timerPollInterval (5 s)
 * and stores each value at the tick of the run's period on the time line, whether the time line's
 * run of that period came before or after; NaN when the variable can not be read.
 */
public class TimerTaskPollVariables extends TimerTask implements EXOWebSysCallback
{
	private LineChart chart;
	private int tick;                               // The tick of the current run's period.

	public TimerTaskPollVariables(LineChart chart)
	{
		this.chart = chart;
	}

	public void run()
	{
		// Nothing is read until the time line has set tick 0, nor while the chart has no signals.
		if (!chart.timerTaskSetTimeStamps.getInitTimeStampsDone() || chart.getCurrentNumberOfSignals() == 0) return;
		// Taken once for the whole read. OnDataChange stores every reply at this tick, even if the
		// time line's next run comes while the read is still going on.
		tick = chart.timerTaskSetTimeStamps.getTickOfPeriod(System.currentTimeMillis());

		Object handle = EXOWebSys.createOneShotCollection(this);
		int curSig = 0;
		// Slots may have gaps. The loop stops once as many signals have been found as the chart
		// counts.
		for (int i = 0; i < chart.MAX_SIGNALS_AND_TABLEROWS && curSig < chart.getCurrentNumberOfSignals(); i++)
		{
			Signal sig = chart.MySignals.get(Common.GenerateKey(i, 0));
			if (sig != null)
			{
				curSig++;
				// The signal's slot goes as row, so that OnDataChange finds the signal.
				EXOWebSys.addVariableOneShot(handle, this, Common.callbackKEY_RealTimeChart, i, 0, sig.getVariableStr(), chart.getName());
			}
		}
		EXOWebSys.buildOneShotCommands(handle);
		if (!EXOWebSys.fireReadOneShot(handle, true))
		{
			EXOWebSys.LogMessageDebug(chart.getName(), "Can not read the signals' variables!");
		}
		// Deleted even when the read fails, so each run starts with a new collection.
		EXOWebSys.deleteOneShotCollection(handle);
	}

	public void OnDataChange(int callbackKEY, Object obj)
	{
		EXOVariableAdviser eva = (EXOVariableAdviser) obj;
		if (callbackKEY != Common.callbackKEY_RealTimeChart || eva == null) return;

		Signal sig = chart.MySignals.get(Common.GenerateKey(eva.getRow(), 0));
		if (sig == null) return;
		// Stays NaN on a read error or a null value, so the chart shows no value at this tick.
		double value = Double.NaN;
		Object newVal = eva.getOwner().getValue();
		if (eva.getOwner().intError == 0 && newVal != null)
		{
			if (newVal instanceof Boolean) value = EXOWebSys.StringToIntBool(String.valueOf(newVal));
			else value = Double.parseDouble(String.valueOf(newVal));
		}
		sig.StoreValue(tick, value);
	}
}
