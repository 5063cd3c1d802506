import java.text.NumberFormat;

/**
 * Cell containing a text value; a numeric text is shown in the locale's number form.
 */
public class CellText extends Cell
{
	public CellText(ParamApplet owner, EXOWebSysCallback id, int row)
	{
		super(owner, id, row, Common.CellType_Text);
	}

	public String BuildString(Object str, int intError)
	{
		String retVal = "";

		if (intError <= 0 && str != null)
		{
			retVal = String.valueOf(str);
			if (retVal == "")
				return retVal;

			try
			{
				// Only numeric text survives this parse. With grouping in the default locale,
				// "1234.5" shows as "1,234.5".
				Double d = Double.valueOf(retVal);
				NumberFormat nf = NumberFormat.getInstance();

				// The high limit avoids cutting off fraction digits that the input carries.
				nf.setMaximumFractionDigits(128);
				retVal = nf.format(d);
			}
			catch (Exception ne)
			{
				// It is not a numeric. Return value as it is
				retVal = String.valueOf(str);
			}
		}
		else
		{
			retVal = ErrorString(intError);
		}

		// The formatted text, or the error text, becomes the cell value.
		this.setValue(retVal);
		return retVal;
	}
}
