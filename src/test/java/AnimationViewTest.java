/*
 * Opens anim.html once for the whole class with a guest login and keeps the running page and its
 * AnimationApplet in static fields that both tests share. The first test checks each element's
 * bounds and text against the controller's values, then writes new values to the controller and
 * waits for the view to follow them. The second test checks which controls a guest may edit. It
 * also checks that an edit of the numeric field raises the access-denied box, leaves the
 * controller's value as it was and is undone by escape.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.Test;

/** The animation view of anim.html, logged in as a guest: the view follows the controller, a guest may not change it. */
public class AnimationViewTest
{
	private static PageRun run;
	private static AnimationApplet anim;

	@BeforeClass
	public static void openAsGuest() throws Exception
	{
		// The password property is set before PageRun is made and the page opened, so it is in
		// place when the page logs in.
		System.setProperty("page.password", "guest");
		run = new PageRun();
		run.open("anim.html");
		anim = run.applet(AnimationApplet.class);
	}

	@Test
	public void elementsShowTheControllersValuesAtTheirPlaces() throws Exception
	{
		assertEquals(new Dimension(480, 320), anim.getSize());   // the picture's size

		MyTextField text = AnimPage.control(anim, AnimPage.TEXT, MyTextField.class);
		assertEquals(new Rectangle(100, 20, 150, 21), text.getBounds());
		assertEquals("Boiler room", text.getText());
		MyTextField numeric = AnimPage.control(anim, AnimPage.NUMERIC, MyTextField.class);
		assertEquals(new Rectangle(100, 60, 90, 21), numeric.getBounds());
		// This value is polled rather than asserted, because it arrives from the controller after
		// the page has loaded.
		AnimPage.await("21.5 °C", numeric::getText);
		// The title from a text variable, left of its field
		JLabel title = PageRun.find(anim.getContentPane(), JLabel.class).stream()
				.filter(l -> l.getText().equals("Supply temp.:")).findFirst().get();
		assertEquals(60, title.getY());
		// The label's right edge sits 4 pixels left of the field's x of 100, so it ends at 96.
		assertEquals(100 - 4, title.getX() + title.getWidth());
		MyTextSelect select = AnimPage.control(anim, AnimPage.SELECT, MyTextSelect.class);
		assertEquals(new Rectangle(100, 100, 90, 21), select.getBounds());
		AnimPage.await("Auto", select::getSelectedItem);
		AnimPage.await("12:30", AnimPage.control(anim, AnimPage.TIME, MyTextField.class)::getText);
		AnimPage.await("12 Mar", AnimPage.control(anim, AnimPage.DATE, MyTextField.class)::getText);
		MySymbol symbol = AnimPage.control(anim, AnimPage.SYMBOL, MySymbol.class);
		AnimPage.await(0x20A020, () -> AnimPage.colour(symbol));   // anim_sym1.png
		assertEquals(new Rectangle(300, 60, 32, 32), symbol.getBounds());
		// Hidden by its logic variable
		assertFalse(anim.getElementAt(AnimPage.SERVICE, 0).getVisible());
		// A hidden element has no Swing component at all, not just an invisible one.
		assertNull(anim.getElementAt(AnimPage.SERVICE, 0).getMyComponent());

		// With one decimal shown, the controller's 22.25 appears as "22.3 °C".
		run.controller.set("V,120,1,R", "22.25");
		// This X variable picks the symbol's look: 2 gives the colour awaited below and 0 a third
		// one.
		run.controller.set("V,120,11,X", "2");
		AnimPage.await("22.3 °C", numeric::getText);
		AnimPage.await(0xD02020, () -> AnimPage.colour(symbol));   // anim_sym2.png
		run.controller.set("V,120,11,X", "0");
		AnimPage.await(0x808080, () -> AnimPage.colour(symbol));
	}

	@Test
	public void aGuestGetsTheAccessDeniedBoxAndWritesNothing() throws Exception
	{
		MyTextField numeric = AnimPage.control(anim, AnimPage.NUMERIC, MyTextField.class);
		// The numeric field's own Access is 1, the view's is 2; the others are not for a guest
		assertTrue(numeric.isEditable());
		assertFalse(AnimPage.control(anim, AnimPage.TIME, MyTextField.class).isEditable());
		assertFalse(AnimPage.control(anim, AnimPage.SELECT, MyTextSelect.class).isEnabled());

		// Waiting for the first value makes shown hold the controller's value rather than an empty
		// field, and the escape check compares against it.
		AnimPage.await(true, () -> !numeric.getText().isEmpty());
		String shown = numeric.getText();
		String before = run.controller.get("V,120,1,R");
		AnimPage.type(numeric, "20");
		AnimPage.enter(numeric);
		assertEquals("Access denied! Log in at a higher level to change this value.",
				PageRun.answerMessageBox(JOptionPane.OK_OPTION, 5000));
		// The controller still holds what it held before typing, so the denied edit was never
		// written.
		assertEquals(before, run.controller.get("V,120,1,R"));
		AnimPage.escape(numeric);
		assertEquals(shown, numeric.getText());
	}
}
