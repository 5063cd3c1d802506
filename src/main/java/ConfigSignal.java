import java.awt.Color;

import javax.swing.JDialog;

/**
 * Configures a signal of the chart (not done yet: only what the chart calls; nothing changes).
 */
public class ConfigSignal extends JDialog
{
	private static final long serialVersionUID = 1L;

	public ConfigSignal(LineChart chart, JDialog owner, boolean modal)
	{
		super(owner, modal);
	}

	public void InitDialog(Signal sig)
	{
	}

	public int getSignalChanged()
	{
		return 0;
	}

	public int getNewScale()
	{
		return 0;
	}

	public Color getNewColor()
	{
		return null;
	}
}
