/**
 * One text cell of an AlarmApplet_CellRow: column 1 holds the alarm type text, column 2 the alarm
 * status text. The status cell formats the new data of the row's status variable.
 */
public class AlarmApplet_CellText
{
	private AlarmApplet mOwner;
	private AlarmApplet_CellRow mRow;
	private int mColumn;
	private String mText = "";

	public AlarmApplet_CellText(AlarmApplet owner, AlarmApplet_CellRow row, EXOWebSysCallback id, int col)
	{
		mOwner = owner;
		mRow = row;
		mColumn = col;
	}

	public String getCellText()
	{
		return mText;
	}

	public void setCellText(String text)
	{
		mText = text;
	}

	/**
	 * A status value from the controller sets the row's alarm status and its status text, a read
	 * error the error text; any other value (the renderer's text of the cell) is given back as it is.
	 */
	public String BuildString(Object value, int intError)
	{
		// The error check comes first: a positive code shows the error text and logs it even when
		// a value came with it.
		if (intError > 0)
		{
			setCellText("<" + EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(EXOWebSys.intMsgErrorText)) + ">");
			EXOWebSys.LogMessage(mOwner.getName(), Common.createAlarmConsoleError(false, mRow.getRowIndex(), mColumn,
					String.valueOf(mRow.getPtNo()), mRow.mAlarmStatusVariableID, intError, "Alarm-point"));
			return getCellText();
		}
		if (value instanceof Integer)
		{
			// The row keeps the raw status; the text also depends on the row's alarm type.
			mRow.setAlarmStatus((Integer)value);
			setCellText(mOwner.getAlarmStatusText((Integer)value, mRow.getAlarmTypeValue()));
			return getCellText();
		}
		// This text is not stored as the cell's text.
		return String.valueOf(value);
	}
}
