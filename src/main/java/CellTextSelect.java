/**
 * Cell whose value is an index into a list of texts (Texts, comma separated); the text at the
 * index is shown and the index is what the controller reads and writes.
 */
public class CellTextSelect extends Cell
{
	private String[] mTexts;

	public CellTextSelect(ParamApplet owner, EXOWebSysCallback id, int row)
	{
		super(owner, id, row, Common.CellType_TextSelect);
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
				// An index that is out of range or not an integer (a text already shown) falls
				// through to the catch block, so the value is kept as it is.
				int index = Integer.parseInt(retVal);
				// A negative index throws as well and keeps the value.
				retVal = getTexts()[index];
			}
			catch (Exception e)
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

	public String[] getTexts()
	{
		return mTexts;
	}

	public void ReadConfig(String TextMacroFile, EXOAppletConf myConf)
	{
		super.ReadConfig(TextMacroFile, myConf);

		String para = myConf.getParaByName("Texts");
		if (para != null)
		{
			// Texts are separated by commas; their position is the index the controller sends.
			mTexts = EXOWebSys.ReplaceTextMacro(TextMacroFile, para).split(",");
		}
		else
		{
			//0 = off, 1= on
			mTexts = new String[] {"Off", "On"};
		}

		// A literal index is shown as its text
		try
		{
			// super.ReadConfig has already set a literal Value, so Value 1 shows as "On" with the
			// default texts; a value that is no index stays.
			int index = Integer.parseInt(getValue());
			setValue(getTexts()[index]);
		}
		catch (Exception e)
		{
		}
	}
}
