import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Copies the values of the chart's window (its first to its last tick) to the clipboard as text, at
 * one of four resolutions: a header row with the signals' titles, then one row for each step of the
 * resolution from the first tick on, with the date, the time and each signal's value ("NaN" where
 * no value was read), the columns separated by tabs.
 */
public class ExportDataDialog extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * The resolutions in seconds, in the order of their texts 2039 to 2042.
	 */
	private static final int[] resolutionSeconds = {5, 60, 600, 3600};

	private LineChart chart;
	private int firstTick;
	private int lastTick;
	private JComboBox<String> cbResolution;
	private JButton btnOk;
	private JButton btnClose;

	public ExportDataDialog(LineChart chart, JDialog owner, boolean modal)
	{
		super(owner, modal);
		this.chart = chart;
	}

	private static String Text(int code)
	{
		return EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(code));
	}

	/**
	 * Shows the dialog for the window from firstTime at tick firstTickIdx to lastTime at tick
	 * lastTickIdx (modal: returns when it is closed).
	 */
	public void InitDialog(String firstTime, double firstTickIdx, String lastTime, double lastTickIdx)
	{
		// The tick positions are cut toward zero.
		firstTick = (int) firstTickIdx;
		lastTick = (int) lastTickIdx;
		setTitle(Text(LineChart.intChartText_ExportDataTitle));
		cbResolution = new JComboBox<String>(new String[] {
			Text(LineChart.intChartText_ExportDataCbRes1),
			Text(LineChart.intChartText_ExportDataCbRes2),
			Text(LineChart.intChartText_ExportDataCbRes3),
			Text(LineChart.intChartText_ExportDataCbRes4)});
		btnOk = new JButton(Text(LineChart.intChartText_ConfigSignalBtnOk));
		btnClose = new JButton(Text(LineChart.intChartText_ConfigSignalBtnClose));
		btnOk.addActionListener(this);
		btnClose.addActionListener(this);

		JPanel resolution = new JPanel(new FlowLayout(FlowLayout.LEFT));
		resolution.add(new JLabel(Text(LineChart.intChartText_ExportDataLblRes)));
		resolution.add(cbResolution);
		JPanel settings = new JPanel(new GridLayout(2, 1));
		settings.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		settings.add(new JLabel(Text(LineChart.intChartText_ExportDataLblInfo) + " " + firstTime + " - " + lastTime));
		settings.add(resolution);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(btnOk);
		buttons.add(btnClose);
		getContentPane().add(settings, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(chart);
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == btnOk)
		{
			try
			{
				// The step in ticks is seconds * 1000 / timerPollInterval; e.g. 60 s at a 5000 ms
				// poll gives 12 ticks a row. It must come out at least 1, which needs a poll
				// interval of no more than the resolution in ms.
				String text = BuildExportText(resolutionSeconds[cbResolution.getSelectedIndex()] * 1000 / chart.timerPollInterval);
				// Passing null as the owner means no notice when another program takes the
				// clipboard.
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
			}
			catch (Exception ex)
			{
				EXOWebSys.LogMessage(chart.getName(), "Can not copy the values: " + ex.getMessage());
				EXOWebSys.ShowErrorMsgBox(Text(LineChart.intChartText_MsgBox_Export_ERROR), getTitle(), EXOWebSys.MsgBox_OK);
				// After a failure the dialog stays open, so the user can try again.
				return;
			}
			EXOWebSys.ShowInformationMsgBox(Text(LineChart.intChartText_MsgBox_Export_OK), getTitle(), EXOWebSys.MsgBox_OK);
			setVisible(false);
		}
		else if (e.getSource() == btnClose) setVisible(false);
	}

	/**
	 * The text of the window's values with a row each step ticks.
	 */
	private String BuildExportText(int step)
	{
		// The leading tab stands for the date column; each title then adds one more tab, so the
		// first title lines up with the first value after the date and the time.
		StringBuilder sb = new StringBuilder("\t");
		for (int i = 0; i < chart.MAX_SIGNALS_AND_TABLEROWS; i++)
		{
			// Empty slots are skipped with the same test as in the rows, so the header and the
			// value columns stay aligned.
			Signal sig = chart.MySignals.get(Common.GenerateKey(i, 0));
			if (sig != null) sb.append("\t").append(sig.getTitle());
		}
		sb.append("\n");
		// The last tick is in the text only when lastTick - firstTick is a multiple of the step.
		for (int tick = firstTick; tick <= lastTick; tick += step)
		{
			sb.append(chart.timerTaskSetTimeStamps.getDateStamp(tick, true, true));
			sb.append("\t").append(chart.timerTaskSetTimeStamps.getTimeStamp(tick, true));
			for (int i = 0; i < chart.MAX_SIGNALS_AND_TABLEROWS; i++)
			{
				Signal sig = chart.MySignals.get(Common.GenerateKey(i, 0));
				if (sig != null) sb.append("\t").append(sig.BuildStringFromValueAtIndex(tick, false));
			}
			sb.append("\n");
		}
		return sb.toString();
	}
}
