import java.util.ArrayList;

import javax.swing.JDialog;

/**
 * Adds signals to the chart from its signal lists (not done yet: only what the chart calls).
 */
public class AddSignals extends JDialog
{
	private static final long serialVersionUID = 1L;

	public AddSignals(LineChart chart, JDialog owner, boolean modal)
	{
		super(owner, modal);
	}

	public void InitDialog(ArrayList<SignalList> lists)
	{
	}
}
