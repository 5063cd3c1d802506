import javax.swing.JDialog;

/**
 * Copies the chart's values to the clipboard (not done yet: only what the chart calls).
 */
public class ExportDataDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	public ExportDataDialog(LineChart chart, JDialog owner, boolean modal)
	{
		super(owner, modal);
	}

	public void InitDialog(String firstTime, double firstTickIdx, String lastTime, double lastTickIdx)
	{
	}
}
