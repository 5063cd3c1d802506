import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * The chart's toolbar and the buttons of its scroll bars. The chart draws the toolbar icons at
 * these x positions at y 0, and the scroll bars around its frame (LineChart.DrawScrollPane);
 * ButtonToolBar finds the button under the mouse: a click calls the chart's handler, a move
 * shows the hand cursor and the button's tooltip.
 */
public class Toolbar
{
	public static final int ButtonSize = 32;         // The toolbar icons are 32 x 32.
	public static final int IconSize = 16;           // The scroll bar icons are 16 x 16.

	public static int AddSignalsButton_x = 10;
	public static int ClearSignalsButton_x = 50;
	public static int GridOnButton_x = 100;
	public static int PointLineButton_x = 140;
	public static int RulerButton_x = 180;
	public static int CopyButton_x = 230;
	public static int PauseButton_x = 280;
	public static int PlayButton_x = 320;

	public static String tooltipDescription = "";   // The tooltip that the chart draws at the mouse, "" for none.
	public static boolean showHandCursor = false;

	/**
	 * @param type 1 = mouse click, 2 = mouse move
	 */
	public static void ButtonToolBar(LineChart chart, MouseEvent e, int type)
	{
		// Button only ever sets showHandCursor and tooltipDescription. Clearing them before a move
		// is up to the caller.
		Point p = e.getPoint();
		// Add and Clear are enabled only while signals may be added or removed.
		boolean addRemove = chart.getAddRemoveSignals();
		// Pause is enabled only while running and Play only while paused. Both use the pause
		// tooltip.
		boolean paused = chart.getScrollPaused();

		// ***** The toolbar.
		if (Button(p, type, AddSignalsButton_x, 0, ButtonSize, addRemove, LineChart.strChartText_AddSignalTooltip))
			chart.AddSignalButton_Clicked();
		else if (Button(p, type, ClearSignalsButton_x, 0, ButtonSize, addRemove, LineChart.strChartText_RemoveSignalsTooltip))
			chart.ClearSignalsButton_Clicked();
		else if (Button(p, type, GridOnButton_x, 0, ButtonSize, true, LineChart.strChartText_GridTooltip))
			chart.GridButton_Clicked();
		else if (Button(p, type, PointLineButton_x, 0, ButtonSize, true, LineChart.strChartText_PointsTooltip))
			chart.PointLineButton_Clicked();
		else if (Button(p, type, RulerButton_x, 0, ButtonSize, true, LineChart.strChartText_RulerTooltip))
			chart.RulerButton_Clicked();
		else if (Button(p, type, CopyButton_x, 0, ButtonSize, true, LineChart.strChartText_CopyTooltip))
			chart.CopyButton_Clicked();
		else if (Button(p, type, PauseButton_x, 0, ButtonSize, !paused, LineChart.strChartText_PauseTooltip))
		{
			chart.PausePlayButton_Clicked();
			// The long pause message follows only a click on Pause, not on Play.
			chart.ShowLongPauseMsg();
		}
		else if (Button(p, type, PlayButton_x, 0, ButtonSize, paused, LineChart.strChartText_PauseTooltip))
			chart.PausePlayButton_Clicked();

		Rectangle f = chart.frame;
		// ***** The left and right vertical scroll bars, as DrawGraph places them.
		for (int scale = chart.SCALE_LEFT; scale <= chart.SCALE_RIGHT; scale++)
		{
			boolean left = (scale == chart.SCALE_LEFT);
			// The left bar spans frame x - 20 to x - 5, the right bar starts 4 px past the frame.
			// Either way a 4 px gap is left.
			int x = (left) ? f.x - 20 : f.x + f.width + 4;
			// The auto scale icon sits 2 px inside its bar, 30 px above the frame's top.
			if (Button(p, type, x + 2, f.y - 30, IconSize, true, LineChart.strChartText_AutoScaleTooltip))
				chart.AutoScaleButton_Clicked(scale);
			else if (Button(p, type, x, f.y, IconSize, true, ""))
			{
				if (left) chart.LeftArrowUp_Clicked();
				else chart.RightArrowUp_Clicked();
			}
			else if (Button(p, type, x, f.y + (f.height / 2) - 24, IconSize, true, ""))
			{
				// Plus spans the middle - 24 to middle - 9, minus spans middle + 6 to middle + 21.
				// Neither overlaps the other.
				if (left) chart.LeftMagnifyingPlus_Clicked();
				else chart.RightMagnifyingPlus_Clicked();
			}
			else if (Button(p, type, x, f.y + (f.height / 2) + 6, IconSize, true, ""))
			{
				if (left) chart.LeftMagnifyingMinus_Clicked();
				else chart.RightMagnifyingMinus_Clicked();
			}
			else if (Button(p, type, x, f.y + f.height - IconSize, IconSize, true, ""))
			{
				if (left) chart.LeftArrowDown_Clicked();
				else chart.RightArrowDown_Clicked();
			}
		}

		// ***** The bottom horizontal scroll bar: the double and single arrows at its ends, minus
		// and plus in its middle.
		int y = f.y + f.height + 4;
		// The bar lies 4 px below the frame. The double arrows sit at the ends, the single arrows
		// one icon further in.
		if (Button(p, type, f.x, y, IconSize, true, ""))
			chart.HorizontalTimeline2Left_Clicked();
		else if (Button(p, type, f.x + IconSize, y, IconSize, true, ""))
			chart.HorizontalTimelineLeft_Clicked();
		else if (Button(p, type, f.x + (f.width / 2) - 30, y, IconSize, true, ""))
			chart.HorizontalMagnifyingMinus_Clicked();
		else if (Button(p, type, f.x + (f.width / 2) + 8, y, IconSize, true, ""))
			chart.HorizontalMagnifyingPlus_Clicked();
		else if (Button(p, type, f.x + f.width - 2 * IconSize, y, IconSize, true, ""))
			chart.HorizontalTimelineRight_Clicked();
		else if (Button(p, type, f.x + f.width - IconSize, y, IconSize, true, ""))
			chart.HorizontalTimeline2Right_Clicked();
	}

	/**
	 * Whether the point is on an enabled button of size x size at x, y. On a mouse move over it the
	 * hand cursor and the tooltip are set; true only for a click.
	 */
	private static boolean Button(Point p, int type, int x, int y, int size, boolean enabled, String tooltip)
	{
		// Half-open: a 32 px button at 10 covers x 10 to 41. A point on x + size belongs to
		// whatever lies next.
		if (!enabled || p.x < x || p.x >= x + size || p.y < y || p.y >= y + size) return false;
		if (type == 2)
		{
			showHandCursor = true;
			tooltipDescription = tooltip;
		}
		// Any type but 1 or 2 returns false and sets nothing.
		return type == 1;
	}
}
