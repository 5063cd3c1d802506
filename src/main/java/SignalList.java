/**
 * A list of signals that can be added to the chart (not done yet: only what the chart calls).
 */
public class SignalList
{
	public SignalList(String title, EXOAppletConf listFile, boolean showAsFolder, String TextMacroFile, String tooltip)
	{
	}

	public void setSigValueCol(int col)
	{
	}
}
