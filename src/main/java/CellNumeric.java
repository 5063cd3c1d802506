import java.math.RoundingMode;
import java.text.NumberFormat;

/**
 * Cell containing a numeric value, shown with Format decimals and its Unit; MinValue and MaxValue
 * bound what the user may write.
 */
public class CellNumeric extends Cell
{
	/**
	 * Number of fraction digits; 0 rounds to a whole number.
	 */
	private int mFormat = 0;
	private String mUnit = "";
	/**
	 * Both limits are -1 when they are not configured.
	 */
	private float mMinValue;
	private float mMaxValue;

	public CellNumeric(ParamApplet owner, EXOWebSysCallback id, int row)
	{
		super(owner, id, row, Common.CellType_Numeric);
	}

	public String getUnit()
	{
		return mUnit;
	}

	public float getMaxValue()
	{
		return mMaxValue;
	}

	public float getMinValue()
	{
		return mMinValue;
	}

	public int getFormat()
	{
		return mFormat;
	}

	/**
	 * A positive error code or a null value shows the error placeholder and logs it. An unchanged
	 * value (the text already shown) is kept as it is.
	 */
	public String BuildString(Object str, int intError)
	{
		String retVal = "";

		if (intError <= 0 && str != null)
		{
			try
			{
				String s = String.valueOf(str);
				if (s == "")
					return s;

				// Double.valueOf takes "NaN" and gives NaN, so that text gets the invalid-value
				// text; a text that is no number throws and is shown as it came.
				Double d = Double.valueOf(s);
				if (d.isNaN())
				{
					retVal = "<" + EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(EXOWebSys.intMsgInvalidValueText)) + ">";
				}
				else
				{
					String oldVal = getValue();
					// The incoming text is compared with the shown text, unit included, so a raw
					// number only matches when it equals that text.
					if (oldVal.equalsIgnoreCase(s))
					{
						retVal = oldVal;
					}
					else
					{
						// Minimum and maximum fraction digits are both mFormat, so the output has
						// exactly that many decimals: with 2, 3.14159 becomes "3.14"; with 0, 2.5
						// becomes "3" (HALF_UP).
						NumberFormat nf = NumberFormat.getInstance();
						nf.setMinimumFractionDigits(mFormat);
						nf.setMaximumFractionDigits(mFormat);
						nf.setRoundingMode(RoundingMode.HALF_UP);
						// The default locale sets separators and grouping: with format 2 in an
						// English locale 1234.5 becomes "1,234.50".
						s = nf.format(d);

						// The unit follows the number after one space, as in "3.14 V".
						if (mUnit != "")
							s += " " + mUnit;
						retVal = s;
					}
				}
			}
			catch (Exception ne)
			{
				retVal = String.valueOf(str);
			}
		}
		else
		{
			retVal = ErrorString(intError);
		}

		this.setValue(retVal);
		return retVal;
	}

	public void ReadConfig(String TextMacroFile, EXOAppletConf myConf)
	{
		super.ReadConfig(TextMacroFile, myConf);

		String para = myConf.getParaByName("Format");
		if (para != null)
		{
			mFormat = Integer.parseInt(para);
		}
		else
		{
			mFormat = 0;
		}

		para = myConf.getParaByName("Unit");
		if (para != null)
		{
			// Text macros in the unit are resolved against TextMacroFile.
			mUnit = EXOWebSys.ReplaceTextMacro(TextMacroFile, para);
		}
		else
		{
			mUnit = "";
		}

		para = myConf.getParaByName("MinValue");
		if (para != null)
		{
			mMinValue = Float.parseFloat(para);
		}
		else
		{
			// -1 stands for no limit, so a configured limit of -1 cannot be told apart from none.
			mMinValue = -1;
		}

		para = myConf.getParaByName("MaxValue");
		if (para != null)
		{
			mMaxValue = Float.parseFloat(para);
		}
		else
		{
			mMaxValue = -1;
		}
	}
}
