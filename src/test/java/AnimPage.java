import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.Callable;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

/** What a user does and sees on a page of the animation view (site/anim.acav), for its tests. */
public class AnimPage
{
	// Element IDs: the places of the [Element] sections in anim.acav
	public static final int TEXT = 0, NUMERIC = 1, SELECT = 2, SYMBOL = 3, TIME = 4, DATE = 5, SERVICE = 6;

	public static <T> T control(AnimationApplet anim, int element, Class<T> type)
	{
		// Throws ClassCastException if the element holds another kind of component.
		return type.cast(anim.getElementAt(element, 0).getMyComponent());
	}

	// Waits until actual gives the expected value; fails with the last value after 5 s
	public static void await(Object expected, Callable<Object> actual) throws Exception
	{
		long end = System.currentTimeMillis() + 5000;
		Object last;
		// Checked before the timeout, so a value that arrives just in time still passes.
		while (!expected.equals(last = actual.call()))
		{
			if (System.currentTimeMillis() > end)
				assertEquals(expected, last);
			Thread.sleep(20);
		}
	}

	// Selects the field's text and types over it, key by key
	public static void type(MyTextField field, String text) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			// Selected first, so that the keys replace the old text instead of adding to it.
			field.selectAll();
			for (char c : text.toCharArray())
			{
				// The field inserts characters on KEY_TYPED. That event must carry VK_UNDEFINED,
				// or the KeyEvent constructor throws.
				field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
						KeyEvent.getExtendedKeyCodeForChar(c), c));
				field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
						KeyEvent.VK_UNDEFINED, c));
			}
		});
	}

	// Enter in the field; posted, since a message box that it opens waits for its answer
	public static void enter(MyTextField field)
	{
		SwingUtilities.invokeLater(field::postActionEvent);
	}

	public static void escape(Component c) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, (char)27)));
	}

	// The colour in the middle of the symbol's picture, as RGB
	public static int colour(MySymbol symbol)
	{
		Icon icon = symbol.getIcon();
		// No alpha channel. The mask drops the top byte, so the result compares with 0xRRGGBB.
		BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_RGB);
		icon.paintIcon(symbol, image.getGraphics(), 0, 0);
		return image.getRGB(icon.getIconWidth() / 2, icon.getIconHeight() / 2) & 0xFFFFFF;
	}
}
