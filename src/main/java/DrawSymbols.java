import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Polygon;

/**
 * The sample marks of the chart: a different mark for each of its 8 signal slots, so that the
 * signals can be told apart in the chart and in the table also without their colors.
 */
public class DrawSymbols
{
	/**
	 * Draws the mark of a signal slot (0-7) in the current color, centred on x, y and size pixels
	 * from the centre to its edge; the filled marks are a little transparent.
	 */
	public static void LineSymbols(Graphics2D g, int x, int y, int size, int slot)
	{
		// The caller's composite is restored at the end, whatever the mark.
		Composite oldComposite = g.getComposite();
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
		// Slots wrap: slot 9 draws a circle. A negative slot gives a negative remainder and draws
		// nothing.
		switch (slot % 8)
		{
		case 0:     // Square
			// 2*size+1 spans x-size to x+size inclusive: size 3 gives 7 pixels.
			g.fillRect(x - size, y - size, 2 * size + 1, 2 * size + 1);
			break;

		case 1:     // Circle
			g.fillOval(x - size, y - size, 2 * size + 1, 2 * size + 1);
			break;

		case 2:     // Triangle pointing up
			g.fillPolygon(new Polygon(new int[] {x - size, x, x + size}, new int[] {y + size, y - size, y + size}, 3));
			break;

		case 3:     // Diamond
			g.fillPolygon(new Polygon(new int[] {x - size, x, x + size, x}, new int[] {y, y - size, y, y + size}, 4));
			break;

		case 4:     // Triangle pointing down
			g.fillPolygon(new Polygon(new int[] {x - size, x, x + size}, new int[] {y - size, y + size, y - size}, 3));
			break;

		case 5:     // Cross
			// The line marks use the caller's composite, without the transparency.
			g.setComposite(oldComposite);
			g.drawLine(x - size, y - size, x + size, y + size);
			g.drawLine(x - size, y + size, x + size, y - size);
			break;

		case 6:     // Plus
			g.setComposite(oldComposite);
			g.drawLine(x - size, y, x + size, y);
			g.drawLine(x, y - size, x, y + size);
			break;

		case 7:     // Ring
			g.setComposite(oldComposite);
			// drawOval covers width+1 pixels, so 2*size matches the filled marks' 2*size+1.
			g.drawOval(x - size, y - size, 2 * size, 2 * size);
			break;
		}
		g.setComposite(oldComposite);
	}
}
