import java.util.ArrayList;

/**
 * One list of signals that the user can add to the chart, read from the File of a [Signal List]
 * section of the chart's config. The list file has a [Signal List] section whose Signals value is a
 * list, Signals=[ ... ], one row a line and the columns of a row separated by tabs. Column
 * SigTitleCol of a row is the signal's title (a text macro %Msg(n)% is replaced from the text macro
 * file) and column SigValueCol its variable reference; the columns count from 1.
 */
public class SignalList
{
	private String title;
	private EXOAppletConf listFile;
	private boolean showAsFolder;
	private String textMacroFile;
	private String tooltip;
	private int sigTitleCol = 1;
	/**
	 * With both columns left at 1, a row's title and variable come from its first column.
	 */
	private int sigValueCol = 1;
	private ArrayList<String[]> signals = null;     // Title and variable of each row, read on first use.

	public SignalList(String title, EXOAppletConf listFile, boolean showAsFolder, String TextMacroFile, String tooltip)
	{
		this.title = title;
		this.listFile = listFile;
		this.showAsFolder = showAsFolder;
		this.textMacroFile = TextMacroFile;
		this.tooltip = tooltip;
	}

	public void setSigValueCol(int col)
	{
		sigValueCol = col;
	}

	public void setSigTitleCol(String col)
	{
		// Spaces around the number are allowed; other text throws NumberFormatException.
		sigTitleCol = Integer.parseInt(col.trim());
	}

	/**
	 * The list's title, shown by the tree of the add signals dialog.
	 */
	public String toString()
	{
		return title;
	}

	public boolean getShowAsFolder()
	{
		return showAsFolder;
	}

	public String getTooltip()
	{
		return tooltip;
	}

	/**
	 * The signals of the list, each {title, variable}; a row without both columns is left out.
	 */
	public ArrayList<String[]> getSignals()
	{
		// The list is read once and cached, so later column changes have no effect and every call
		// returns the same list object.
		if (signals != null) return signals;
		signals = new ArrayList<String[]>();
		// The search for the section starts from the top of the file each time.
		listFile.reset();
		if (!listFile.getSectionByName("Signal List")) return signals;
		String rows = listFile.getParaByName("Signals");
		if (rows == null) return signals;
		for (String row : rows.split("\n"))
		{
			// split drops trailing empty columns, so a row that ends in empty columns counts
			// fewer.
			String[] cols = row.split("\t");
			// Both columns must be at least 1, or the index below is out of range.
			if (cols.length < sigTitleCol || cols.length < sigValueCol) continue;
			String sigTitle = EXOWebSys.ReplaceTextMacro(textMacroFile, cols[sigTitleCol - 1].trim());
			// The trim also takes off the "\r" left by a line ending in "\r\n".
			String variable = cols[sigValueCol - 1].trim();
			// A title that is empty after the macro is replaced, or an empty variable, leaves the
			// row out.
			if (!sigTitle.equals("") && !variable.equals("")) signals.add(new String[] {sigTitle, variable});
		}
		return signals;
	}
}
