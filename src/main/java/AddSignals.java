import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Adds signals to the chart from its signal lists: a tree with a node for each list, a folder where
 * the list is shown as one (else its signals hang at the root), and the lists' signals as leaves.
 * The chosen signal goes to the left or the right scale. The dialog is kept by the chart and shown
 * again.
 */
public class AddSignals extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * The text codes of the two add buttons; unlike the other codes they are kept here, public and
	 * not final, and read when InitDialog builds the buttons.
	 */
	public static int intChartText_AddSignalsBtnAddLeft = 2017;
	public static int intChartText_AddSignalsBtnAddRight = 2018;

	private LineChart chart;
	private JTree tree;
	private JButton btnAddLeft;
	private JButton btnAddRight;
	private JButton btnClose;
	private Icon folderIcon;
	private Icon analogIcon;
	private Icon multiStateIcon;

	public AddSignals(LineChart chart, JDialog owner, boolean modal)
	{
		super(owner, modal);
		this.chart = chart;
	}

	/**
	 * A signal of a list, a leaf of the tree.
	 */
	private static class SignalNode
	{
		String title;
		String variable;

		SignalNode(String[] signal)
		{
			title = signal[0];
			variable = signal[1];
		}

		public String toString()
		{
			return title;
		}
	}

	/**
	 * Looks up the language text whose key is the code written as a decimal string.
	 */
	private static String Text(int code)
	{
		return EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(code));
	}

	/**
	 * Builds the tree of the lists and shows the dialog (modal: returns when it is closed).
	 */
	public void InitDialog(ArrayList<SignalList> lists)
	{
		setTitle(Text(LineChart.intChartText_AddSignalsTitle));
		folderIcon = ImageHelper.loadImageIconFromURL(chart, ImageHelper.DiagramApplet_AddSignals_FolderNode);
		analogIcon = ImageHelper.loadImageIconFromURL(chart, ImageHelper.DiagramApplet_AddSignals_AnalogSignalNode);
		multiStateIcon = ImageHelper.loadImageIconFromURL(chart, ImageHelper.DiagramApplet_AddSignals_MultiStateSignalNode);

		DefaultMutableTreeNode root = new DefaultMutableTreeNode(Text(LineChart.intChartText_AddSignalsRootNode));
		if (lists != null)
		{
			for (SignalList list : lists)
			{
				// A list not shown as a folder puts its signals straight under the root, mixed
				// with the other lists' folders.
				DefaultMutableTreeNode parent = root;
				if (list.getShowAsFolder())
				{
					// The folder node holds the SignalList itself, which lets the renderer show
					// the list's tooltip.
					parent = new DefaultMutableTreeNode(list);
					root.add(parent);
				}
				// Each signal array needs at least the title at [0] and the variable at [1].
				for (String[] signal : list.getSignals()) parent.add(new DefaultMutableTreeNode(new SignalNode(signal)));
			}
		}
		tree = new JTree(root);
		tree.setCellRenderer(new SignalTreeRenderer());
		// A JTree shows the renderer's tooltips only once it is registered with the
		// ToolTipManager.
		ToolTipManager.sharedInstance().registerComponent(tree);

		btnAddLeft = new JButton(Text(intChartText_AddSignalsBtnAddLeft));
		btnAddLeft.setToolTipText(Text(LineChart.intChartText_AddSignalsBtnAddLeft_Tooltip));
		btnAddRight = new JButton(Text(intChartText_AddSignalsBtnAddRight));
		btnAddRight.setToolTipText(Text(LineChart.intChartText_AddSignalsBtnAddRight_Tooltip));
		btnClose = new JButton(Text(LineChart.intChartText_AddSignalsBtnClose));
		btnAddLeft.addActionListener(this);
		btnAddRight.addActionListener(this);
		btnClose.addActionListener(this);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(new JLabel(Text(LineChart.intChartText_AddSignalsLblAdd)));
		buttons.add(btnAddLeft);
		buttons.add(btnAddRight);
		buttons.add(btnClose);
		getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(480, 420);
		setLocationRelativeTo(chart);
		// Everything is added before this call, since on a modal dialog it blocks until the dialog
		// is hidden.
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == btnAddLeft) AddSelectedSignal(chart.SCALE_LEFT);
		else if (e.getSource() == btnAddRight) AddSelectedSignal(chart.SCALE_RIGHT);
		else if (e.getSource() == btnClose) setVisible(false);
	}

	/**
	 * Adds the signal chosen in the tree to the chart on the scale; the chart tells when it is full
	 * or has the signal already.
	 */
	private void AddSelectedSignal(int scale)
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		// The root and the list folders hold no SignalNode, so choosing one and pressing add does
		// nothing.
		if (node == null || !(node.getUserObject() instanceof SignalNode)) return;
		SignalNode item = (SignalNode) node.getUserObject();
		Signal sig = new Signal(chart);
		sig.setTitle(item.title);
		sig.setVariableStr(item.variable);
		sig.setScale(scale);
		int result = chart.AddNewSignal(sig, -1);
		// -1 means the chart is full, -2 that it has the signal already; any other result redraws
		// the whole graph.
		if (result == -1)
			EXOWebSys.ShowInformationMsgBox(Text(LineChart.intChartText_MsgBox_AddSignal_MAX), getTitle(), EXOWebSys.MsgBox_OK);
		else if (result == -2)
			EXOWebSys.ShowInformationMsgBox(Text(LineChart.intChartText_MsgBox_AddSignal_EXIST), getTitle(), EXOWebSys.MsgBox_OK);
		else chart.timerTaskDrawGraph.setFullRefresh();
	}

	/**
	 * The folder icon and the list's tooltip for a list, the analog or the multi-state icon for a
	 * signal by its variable's type (logic and index variables have states).
	 */
	private class SignalTreeRenderer extends DefaultTreeCellRenderer
	{
		private static final long serialVersionUID = 1L;

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			Object o = ((DefaultMutableTreeNode) value).getUserObject();
			// The renderer component is reused for every row, so the tooltip is cleared first;
			// else a list's tooltip would show on later rows too.
			setToolTipText(null);
			if (o instanceof SignalNode)
			{
				// Upper-cased so lower-case types match too: "v,1,5,x" gets the multi-state icon,
				// "V,1,5,R" the analog one.
				String v = ((SignalNode) o).variable.toUpperCase();
				setIcon((v.endsWith(",L") || v.endsWith(",X")) ? multiStateIcon : analogIcon);
			}
			else
			{
				// The root's user object is a String, so it also gets the folder icon but no
				// tooltip.
				setIcon(folderIcon);
				if (o instanceof SignalList && !((SignalList) o).getTooltip().equals("")) setToolTipText(((SignalList) o).getTooltip());
			}
			return this;
		}
	}
}
