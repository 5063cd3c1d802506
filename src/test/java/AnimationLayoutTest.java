/*
 * These tests open animlayout.html from a copy in a temporary folder, its address pointed at
 * run.controller's web port. They check the animation view without a controller line: element
 * sizes and places, what Try New Values fills in, and how each element kind turns a raw value and
 * an error code into its text through BuildString. openFromDisk runs once for the class, and the
 * class rule deletes the copy afterwards.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The layout test page animlayout.html: the view of anim.acav without a controller, and its elements' rules. */
public class AnimationLayoutTest
{
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();
	private static AnimationApplet anim;

	@BeforeClass
	public static void openFromDisk() throws Exception
	{
		// The stand-in's web server serves the files; nothing connects to its ComPort
		PageRun run = new PageRun();
		// The page as it is, opened from disk as its designer does, its DebugConfigIP turned to the
		// stand-in's web port
		String html = new String(Files.readAllBytes(Paths.get("site/animlayout.html")), StandardCharsets.UTF_8);
		File page = folder.newFile("animlayout.html");
		Files.write(page.toPath(), html.replace("127.0.0.1:8080", "127.0.0.1:" + run.controller.getWebPort())
				.getBytes(StandardCharsets.UTF_8));
		run.browser.open(page.toURI().toURL());
		anim = run.applet(AnimationApplet.class);
	}

	private static MyTextField field(int element)
	{
		return AnimPage.control(anim, element, MyTextField.class);
	}

	@Test
	public void elementsShowWithoutAControllerAndTryNewValuesFillsThem() throws Exception
	{
		// No controller line has been opened.
		assertNull(EXOWebSys.mEXOline);
		assertEquals(new Dimension(480, 320), anim.getSize());
		assertEquals(new Rectangle(100, 60, 90, 21), field(AnimPage.NUMERIC).getBounds());
		assertEquals(new Rectangle(100, 140, 90, 21), field(AnimPage.TIME).getBounds());
		assertEquals("", field(AnimPage.NUMERIC).getText());
		assertEquals("Service mode", field(AnimPage.SERVICE).getText());   // no controller hides it

		// The button is found by its text; get throws if no button reads "Try New Values".
		JButton tryNew = PageRun.find(anim.getContentPane(), JButton.class).stream()
				.filter(b -> b.getText().equals("Try New Values")).findFirst().get();
		SwingUtilities.invokeAndWait(tryNew::doClick);
		assertEquals("text...", field(AnimPage.TEXT).getText());
		String numeric = field(AnimPage.NUMERIC).getText();
		// Either value is accepted, as Try New Values may fill in either.
		assertTrue(numeric, numeric.equals("12.0 °C") || numeric.equals("23.0 °C"));
		assertEquals("23:59", field(AnimPage.TIME).getText());
		int colour = AnimPage.colour(AnimPage.control(anim, AnimPage.SYMBOL, MySymbol.class));
		// The symbol is expected grey or red; the hex value goes into the failure message.
		assertTrue(Integer.toHexString(colour), colour == 0x808080 || colour == 0xD02020);
	}

	@Test
	public void elementsBuildTheirStrings()
	{
		Element numeric = anim.getElementAt(AnimPage.NUMERIC, 0);   // Format=1, Unit=°C
		// Format=1 keeps one decimal: 3.14159 gives 3.1, and 2.25 rounds up to 2.3.
		assertEquals("3.1 °C", numeric.BuildString("3.14159", 0, true));
		assertEquals("2.3 °C", numeric.BuildString("2.25", 0, true));
		assertEquals("<Invalid value>", numeric.BuildString("NaN", 0, true));
		// A nonzero error code wins over a readable value.
		assertEquals("<Error>", numeric.BuildString("21", EXOWebSys.err_EXOreal_IllegalParamValue, true));
		assertEquals("<Error>", numeric.BuildString(null, 0, true));

		Element time = anim.getElementAt(AnimPage.TIME, 0);
		assertEquals("07:05", time.BuildString("7.05", 0, true));
		// The decimals are minutes: 7.5 is 7:50, not 7:30, and 24 is allowed as 24:00.
		assertEquals("07:50", time.BuildString("7.5", 0, true));
		assertEquals("24:00", time.BuildString("24", 0, true));
		assertEquals("<Invalid value>", time.BuildString("7.5.1", 0, true));

		Element date = anim.getElementAt(AnimPage.DATE, 0);
		assertEquals("24 Dec", date.BuildString("12.24", 0, true));
		// 3.1 is March 10, with the decimals read as the day; day 99 is invalid.
		assertEquals("10 Mar", date.BuildString("3.1", 0, true));
		assertEquals("<Invalid value>", date.BuildString("12.99", 0, true));

		Element select = anim.getElementAt(AnimPage.SELECT, 0);   // Texts=Off,On,Auto
		assertEquals("On", select.BuildString("1", 0, false));
		// An index outside Texts shows as the plain number.
		assertEquals("7", select.BuildString("7", 0, false));
		assertEquals("<Error>", select.BuildString("1", EXOWebSys.err_ConnectionLost, false));

		Element symbol = anim.getElementAt(AnimPage.SYMBOL, 0);
		assertEquals("2", symbol.BuildString("2", 0, false));
		assertEquals("<Error>", symbol.BuildString("2", EXOWebSys.err_ConnectionLost, false));

		Element text = anim.getElementAt(AnimPage.TEXT, 0);
		// A numeric text gets a thousands separator, and other text stays as it is.
		assertEquals("1,234.5", text.BuildString("1234.5", 0, false));
		assertEquals("Pump on", text.BuildString("Pump on", 0, false));
	}
}
