/**
 * Cell containing a time; the controller's value (hours.minutes) is shown as the time text that
 * EXOWebSys.ControllerTimeToStringTime builds.
 */
public class CellTime extends Cell
{
	public CellTime(ParamApplet owner, EXOWebSysCallback id, int row)
	{
		super(owner, id, row, Common.CellType_Time);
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
				String oldVal = getValue();
				// An unchanged value (the text already shown) is kept.
				if (oldVal.equalsIgnoreCase(retVal))
				{
					retVal = oldVal;
				}
				else
				{
					retVal = EXOWebSys.ControllerTimeToStringTime(retVal, false);
					// An empty result means the value could not be read as a time.
					if (retVal == "")
					{
						retVal = "<" + EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(EXOWebSys.intMsgInvalidValueText)) + ">";

						// The error is logged only when the display changes to the placeholder,
						// so repeated invalid values do not flood the log.
						if (oldVal.equalsIgnoreCase(retVal) == false)
						{
							EXOWebSys.LogMessage(mOwner.getName(), Common.createConsoleError(false, getRow(), getColumn(), getMyRowTitle(), cellInput, EXOWebSys.err_IncorrectTimeRead, "Value"));
						}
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

		// The placeholder is stored too, so the next invalid value finds it as oldVal and is not
		// logged again.
		this.setValue(retVal);
		return retVal;
	}
}
