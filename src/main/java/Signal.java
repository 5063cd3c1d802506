import java.awt.Color;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Arrays;

/**
 * One trend line of the chart: its title, variable, unit, format, scale and color, and the values
 * read for it, one for each tick of the chart's time line (TimerTaskSetTimeStamps).
 */
public class Signal
{
	private LineChart chart;
	private int index = -1;                         // The signal's slot in the chart, set by initSignal.
	private String title = "";
	private String variableStr = "";                // The variable reference, e.g. "V,170,1,R".
	private String unit = "";
	private int format = 0;                         // Number of decimals.
	private int scale;
	private boolean showInGraph = true;
	private Color color = null;                     // null until set, initSignal then takes a free default color.
	/**
	 * The values of the last MAX_SIGNAL_VALUES ticks, the value of tick t at t % MAX_SIGNAL_VALUES;
	 * NaN where no value was read.
	 */
	private double[] values;
	private int newestTick = -1;                    // The newest tick that a value is stored at.

	public Signal(LineChart chart)
	{
		this.chart = chart;
		// The chart must not be null here; a new signal starts on the left scale.
		this.scale = chart.SCALE_LEFT;
		// The values form a ring with one slot per tick.
		values = new double[chart.MAX_SIGNAL_VALUES];
		Arrays.fill(values, Double.NaN);
	}

	/**
	 * Called when the signal is added to the chart at the slot index.
	 */
	public void initSignal(LineChart chart, int index)
	{
		this.chart = chart;
		this.index = index;
		// A color that is already set, e.g. from the config, is kept.
		if (color == null) color = chart.getEmptyDefaultColor();
	}

	/**
	 * Reads a [Signal] section: Title and Unit (text macros %Msg(n)% from the text macro file),
	 * Value (the variable), Format (decimals), Scale (Left or Right) and Color (0xRRGGBB).
	 */
	public void ReadSignalConfig(String TextMacroFile, EXOAppletConf myConf)
	{
		String para = myConf.getParaByName("Title");
		if (para != null) title = EXOWebSys.ReplaceTextMacro(TextMacroFile, para);
		para = myConf.getParaByName("Value");
		if (para != null) variableStr = para;
		para = myConf.getParaByName("Unit");
		if (para != null) unit = EXOWebSys.ReplaceTextMacro(TextMacroFile, para);
		para = myConf.getParaByName("Format");
		// A Format that is not a whole number throws NumberFormatException.
		if (para != null) format = Integer.parseInt(para);
		para = myConf.getParaByName("Scale");
		// Anything but "Right" in any case, or no Scale at all, gives the left scale and overrides
		// an earlier setScale.
		if (para != null && para.equalsIgnoreCase("Right")) scale = chart.SCALE_RIGHT;
		else scale = chart.SCALE_LEFT;
		para = myConf.getParaByName("Color");
		if (para != null)
		{
			// Color.decode also takes "#RRGGBB" and decimal, and throws NumberFormatException on
			// other text.
			color = Color.decode(para);
			// A default color given here is not handed out again to a signal without a color.
			chart.CheckIfColorIsDefaultColor(para, true);
		}
	}

	/**
	 * Stores the value read for a tick.
	 */
	public void StoreValue(int tick, double value)
	{
		// Tick t and t + MAX_SIGNAL_VALUES share a slot, so the later value overwrites the
		// earlier.
		if (tick >= 0) values[tick % values.length] = value;
		newestTick = Math.max(newestTick, tick);
	}

	public int getNewestTick()
	{
		return newestTick;
	}

	/**
	 * The value stored at a tick; NaN where none was read, for a tick that has not come yet and for
	 * one older than MAX_SIGNAL_VALUES ticks.
	 */
	public double getStoredValueAt(int tick)
	{
		int current = chart.timerTaskSetTimeStamps.TimerCycles;
		// E.g. with 1000 slots at tick 1500, ticks 501 to 1500 give a value; tick 500 shares the
		// slot of tick 1500 and gives NaN.
		if (tick < 0 || tick > current || tick <= current - values.length) return Double.NaN;
		return values[tick % values.length];
	}

	/**
	 * The value at a tick as text, with the unit when bWithUnit; "NaN" where there is no value.
	 */
	public String BuildStringFromValueAtIndex(int tick, boolean bWithUnit)
	{
		double d = getStoredValueAt(tick);
		if (Double.isNaN(d)) return "NaN";
		if (bWithUnit) return FormatValue(d);
		return FormatNumber(d);
	}

	/**
	 * The value with the signal's decimals and unit, e.g. "21.5 °C"; "" for NaN.
	 */
	public String FormatValue(double d)
	{
		if (Double.isNaN(d)) return "";
		String s = FormatNumber(d);
		if (!unit.equals("")) s += " " + unit;
		return s;
	}

	private String FormatNumber(double d)
	{
		// The number follows the default locale, so the decimal and grouping marks, and the
		// exported text, can differ between machines.
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMinimumFractionDigits(format);
		nf.setMaximumFractionDigits(format);
		// With one decimal, 2.25 becomes "2.3".
		nf.setRoundingMode(RoundingMode.HALF_UP);
		return nf.format(d);
	}

	/**
	 * The largest value stored, for the auto scale; 0 when there is none.
	 */
	public double getCurrentMaxVal()
	{
		double max = Double.NaN;
		// Every slot is searched, including ones whose tick is out of the chart's window.
		for (int i = 0; i < values.length; i++)
		{
			if (!Double.isNaN(values[i]) && (Double.isNaN(max) || values[i] > max)) max = values[i];
		}
		if (Double.isNaN(max)) return 0;
		return max;
	}

	/**
	 * The smallest value stored, for the auto scale; 0 when there is none.
	 */
	public double getCurrentMinVal()
	{
		double min = Double.NaN;
		for (int i = 0; i < values.length; i++)
		{
			if (!Double.isNaN(values[i]) && (Double.isNaN(min) || values[i] < min)) min = values[i];
		}
		if (Double.isNaN(min)) return 0;
		return min;
	}

	public int getIndex()
	{
		return index;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getVariableStr()
	{
		return variableStr;
	}

	public void setVariableStr(String variableStr)
	{
		this.variableStr = variableStr;
	}

	public String getUnit()
	{
		return unit;
	}

	public void setUnit(String unit)
	{
		this.unit = unit;
	}

	public int getFormat()
	{
		return format;
	}

	public void setFormat(int format)
	{
		this.format = format;
	}

	public void setScale(int scale)
	{
		this.scale = scale;
	}

	public boolean getScaleIsLeft()
	{
		return scale == chart.SCALE_LEFT;
	}

	public boolean getShowInGraph()
	{
		return showInGraph;
	}

	public void setShowInGraph(boolean show)
	{
		this.showInGraph = show;
	}

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color color)
	{
		this.color = color;
	}

	/**
	 * The same signal: the same variable reference (in any case), whatever its title, scale or color;
	 * the chart's AddNewSignal finds a signal already in the chart with it.
	 */
	public boolean equals(Object obj)
	{
		return (obj instanceof Signal) && variableStr.equalsIgnoreCase(((Signal) obj).variableStr);
	}

	public int hashCode()
	{
		// Upper case keeps the hash equal for references that equals finds equal in any case.
		return variableStr.toUpperCase().hashCode();
	}

	/**
	 * The color as "0xRRGGBB", as the default colors and the cookies write it.
	 */
	public String getColorString()
	{
		// The alpha bits are masked off; a null color throws NullPointerException.
		return String.format("0x%06X", color.getRGB() & 0xFFFFFF);
	}
}
