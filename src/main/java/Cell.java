/**
 * Base for one cell of a ParamApplet table: its place (row, column), access and a value that is
 * either a literal or a watched variable. Column 0 is the row itself (a CellRow).
 */
public class Cell
{
	protected ParamApplet mOwner;
	protected EXOWebSysCallback callbackID = null;
	/**
	 * This is the row the variable is advised at in ReadConfig; setRow later only changes this
	 * field.
	 */
	protected int cellRow = 0;
	protected int cellColumn = 0;
	private int cellType = Common.CellType_Numeric;
	private boolean cellManeuver = false;
	private int cellAccess = 0;
	/**
	 * Stays true until a Value key names a variable instead of a literal.
	 */
	private boolean cellInputIsValue = true;
	protected String cellInput = "";
	private String cellValue = "";
	private String cellToolTip = "";
	protected boolean rowStyleIsParameter = true;

	public Cell(ParamApplet owner, EXOWebSysCallback id, int row, int type)
	{
		mOwner = owner;
		callbackID = id;
		cellRow = row;
		cellType = type;
	}

	public int getRow()
	{
		return cellRow;
	}

	public void setRow(int row)
	{
		cellRow = row;
	}

	public int getColumn()
	{
		return cellColumn;
	}

	public int getType()
	{
		return cellType;
	}

	/**
	 * Only the configured flag; the access level is checked by the table when an editor is asked
	 * for, so that a user logged in too low is told why.
	 */
	public boolean getManeuver()
	{
		return cellManeuver;
	}

	public void setValue(String val)
	{
		cellValue = val;
	}

	public String getValue()
	{
		return cellValue;
	}

	public void setToolTip(String tip)
	{
		cellToolTip = tip;
	}

	public String getToolTip()
	{
		return cellToolTip;
	}

	public boolean getRowStyleIsParameter()
	{
		return rowStyleIsParameter;
	}

	public void setRowStyleIsParameter(boolean isParameter)
	{
		rowStyleIsParameter = isParameter;
	}

	public boolean getIsInputValue()
	{
		return cellInputIsValue;
	}

	public String getCellInput()
	{
		return cellInput;
	}

	/**
	 * The title of the row this cell stands in (the CellRow at column 0 of the shown row).
	 */
	public String getMyRowTitle()
	{
		// Column 0 of the row must hold a CellRow, else the cast throws ClassCastException.
		return ((CellRow)mOwner.getCellAt(cellRow, 0)).getTitle();
	}

	// The text a cell shows for a read error; the error is logged
	protected String ErrorString(int intError)
	{
		// Logged on every call, so each failed read is logged again.
		EXOWebSys.LogMessage(mOwner.getName(), Common.createConsoleError(false, getRow(), getColumn(), getMyRowTitle(), cellInput, intError, "Value"));
		return "<" + EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(EXOWebSys.intMsgErrorText)) + ">";
	}

	/**
	 * Default formatting just gives the text form; subclasses format and keep the result as the
	 * cell's value.
	 */
	public String BuildString(Object str, int intError)
	{
		return String.valueOf(str);
	}

	/**
	 * Reads the keys common to all cells. Every key missing from the config resets its field to
	 * the default.
	 */
	public void ReadConfig(String TextMacroFile, EXOAppletConf myConf)
	{
		String para;

		para = myConf.getParaByName("Column");
		if (para != null)
		{
			// Column and Access must be decimal integers; otherwise Integer.parseInt throws
			// NumberFormatException out of ReadConfig.
			cellColumn = Integer.parseInt(para);
		}
		else
		{
			// Column 1 is the first one after the row's own column 0.
			cellColumn = 1;
		}

		para = myConf.getParaByName("Maneuver");
		if (para != null)
		{
			cellManeuver = Common.StringToBoolean(para);
		}
		else
		{
			cellManeuver = false;
		}

		para = myConf.getParaByName("ToolTipText");
		if (para != null)
		{
			cellToolTip = EXOWebSys.ReplaceTextMacro(TextMacroFile, para);
		}
		else
		{
			cellToolTip = "";
		}

		para = myConf.getParaByName("Access");
		if (para != null)
		{
			cellAccess = Integer.parseInt(para);
		}
		else
		{
			// Without its own Access key, the cell takes the level the table requires.
			cellAccess = mOwner.getNeededAccessLevel();
		}

		// Value is read after Column because the advice is registered at cellRow and cellColumn;
		// reading it earlier would register the old column.
		para = myConf.getParaByName("Value");
		if (para != null)
		{
			cellInput = para;
			// A literal value has its double quotes removed before it is shown; otherwise the text
			// names a variable to be watched.
			if (Common.isInputValue(para))
			{
				cellInputIsValue = true;

				// Every double quote goes, inner ones too: "\"12\"" shows as 12.
				para = para.replace("\"", "");
				cellValue = para;
			}
			else
			{
				cellInputIsValue = false;

				// this is a variable so add to advisor, at the place the thread manager updates
				boolean ok = EXOWebSys.addVariableAdvise(callbackID, 0, cellRow, cellColumn, cellInput, mOwner.getName());
				// When the variable cannot be advised, the cell shows the error text in angle
				// brackets so the fault shows on screen.
				if (!ok)
				{
					cellValue = "<" + EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(EXOWebSys.intMsgErrorText)) + ">";
				}
			}
		}
		else
		{
			// Only the input is cleared here; cellValue and cellInputIsValue keep what they had.
			cellInput = "";
		}
	}
}
