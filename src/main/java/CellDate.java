/**
 * Cell containing a date; the controller's value (month.day) is shown as the text that
 * EXOWebSys.ControllerDateToStringDate builds.
 */
public class CellDate extends Cell
{
	public CellDate(ParamApplet owner, EXOWebSysCallback id, int row)
	{
		super(owner, id, row, Common.CellType_Date);
	}

	public String BuildString(Object str, int intError)
	{
		String retVal = "";

		// Zero or a negative error code counts as no error.
		if (intError <= 0 && str != null)
		{
			retVal = String.valueOf(str);
			if (retVal == "")
				return retVal;

			try
			{
				String oldVal = getValue();
				// An unchanged value (the text already shown) is kept.
				if (oldVal.equalsIgnoreCase(retVal))
				{
					retVal = oldVal;
				}
				else
				{
					retVal = EXOWebSys.ControllerDateToStringDate(retVal);

					// An empty result means the value could not be read as a date.
					if (retVal == "")
					{
						retVal = "<" + EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(EXOWebSys.intMsgInvalidValueText)) + ">";
						EXOWebSys.LogMessage(mOwner.getName(), Common.createConsoleError(false, getRow(), getColumn(), getMyRowTitle(), cellInput, EXOWebSys.err_IncorrectDateRead, "Value"));
					}
				}
			}
			catch (Exception ne)
			{
				// Any exception shows the controller's text unformatted.
				retVal = String.valueOf(str);
			}
		}
		else
		{
			retVal = ErrorString(intError);
		}

		// The placeholder is stored too, so the next value is compared against it.
		this.setValue(retVal);
		return retVal;
	}
}
