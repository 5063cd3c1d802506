/*
 * Lets the user edit one chart signal in a modal dialog and hands the outcome back to the caller
 * without touching the signal itself. InitDialog resets the result, copies the signal's scale and
 * color into newScale and newColor, builds the controls and blocks in setVisible. actionPerformed
 * changes only these fields and hides the dialog. Once InitDialog returns, the caller reads
 * getSignalChanged, getNewScale and getNewColor and applies them to the chart.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Configures a signal of the chart: its color (from a color chooser) and its scale, or removes it.
 * After the dialog is closed getSignalChanged tells the chart what to do: 1 set the new scale and
 * color, -1 remove the signal, 0 nothing.
 */
public class ConfigSignal extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;

	private LineChart chart;
	private Signal sig;
	private int signalChanged = 0;
	private int newScale;
	private Color newColor;
	private JButton btnColor;
	private JRadioButton rbScaleLeft;
	private JRadioButton rbScaleRight;
	private JButton btnOk;
	private JButton btnRemove;
	private JButton btnClose;

	public ConfigSignal(LineChart chart, JDialog owner, boolean modal)
	{
		super(owner, modal);
		this.chart = chart;
	}

	private static String Text(int code)
	{
		return EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(code));
	}

	/**
	 * Shows the dialog for the signal (modal: returns when it is closed).
	 */
	public void InitDialog(Signal sig)
	{
		this.sig = sig;
		// Resetting here means a dialog shown again never reports the previous signal's result.
		signalChanged = 0;
		// Starting from the signal's own side means that after Close or Remove, getNewScale still
		// matches the signal.
		newScale = (sig.getScaleIsLeft()) ? chart.SCALE_LEFT : chart.SCALE_RIGHT;
		// The chosen color lives only here until the caller applies it, so Close leaves the
		// signal's color as it was.
		newColor = sig.getColor();
		setTitle(Text(LineChart.intChartText_ConfigSignalTitle) + ": " + sig.getTitle());

		btnColor = new JButton();
		btnColor.setPreferredSize(new Dimension(60, 20));
		btnColor.setBackground(newColor);
		btnColor.setOpaque(true);
		btnColor.addActionListener(this);
		rbScaleLeft = new JRadioButton(Text(LineChart.intChartText_ConfigSignalLblScaleLeft), sig.getScaleIsLeft());
		rbScaleRight = new JRadioButton(Text(LineChart.intChartText_ConfigSignalLblScaleRight), !sig.getScaleIsLeft());
		// The group makes the two scale buttons exclusive, so exactly one side is selected.
		ButtonGroup scales = new ButtonGroup();
		scales.add(rbScaleLeft);
		scales.add(rbScaleRight);
		btnOk = new JButton(Text(LineChart.intChartText_ConfigSignalBtnOk));
		btnRemove = new JButton(Text(LineChart.intChartText_ConfigSignalBtnRemove));
		btnClose = new JButton(Text(LineChart.intChartText_ConfigSignalBtnClose));
		btnOk.addActionListener(this);
		btnRemove.addActionListener(this);
		btnClose.addActionListener(this);

		JPanel color = new JPanel(new FlowLayout(FlowLayout.LEFT));
		color.add(new JLabel(Text(LineChart.intChartText_ConfigSignalLblColor)));
		color.add(btnColor);
		JPanel settings = new JPanel(new GridLayout(3, 1));
		settings.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		settings.add(color);
		settings.add(rbScaleLeft);
		settings.add(rbScaleRight);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(btnOk);
		buttons.add(btnRemove);
		buttons.add(btnClose);
		getContentPane().add(settings, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(chart);
		// As a modal dialog, this call returns only after a button handler hides the dialog.
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == btnColor)
		{
			// The chooser returns null on cancel, which keeps the previous choice.
			Color c = JColorChooser.showDialog(this, Text(LineChart.intChartText_ConfigSignalColorDlgTitle), newColor);
			if (c != null)
			{
				newColor = c;
				btnColor.setBackground(c);
			}
		}
		else if (e.getSource() == btnOk)
		{
			// Example: a signal on the left scale set to right with its color unchanged gives
			// scaleChanged true and result 1. OK with nothing changed leaves 0, the same as Close.
			newScale = (rbScaleLeft.isSelected()) ? chart.SCALE_LEFT : chart.SCALE_RIGHT;
			boolean scaleChanged = (newScale == chart.SCALE_LEFT) != sig.getScaleIsLeft();
			if (scaleChanged || !newColor.equals(sig.getColor())) signalChanged = 1;
			setVisible(false);
		}
		else if (e.getSource() == btnRemove)
		{
			// Remove returns -1 even if a new color or scale was picked before it.
			signalChanged = -1;
			setVisible(false);
		}
		else if (e.getSource() == btnClose) setVisible(false);
	}

	public int getSignalChanged()
	{
		return signalChanged;
	}

	public int getNewScale()
	{
		return newScale;
	}

	public Color getNewColor()
	{
		return newColor;
	}
}
