/*
 * These tests run the alarm list on configs that openSite builds from the site's Alarms.acas and
 * hands to PageRun as a map of file texts. alarms.html gets the config text from its [Row] section
 * on. A new columns.html page loads Columns.acas, a copy with NoOfColumns=2, a TextMacroFiles
 * line, Access=two and each "=90" turned into "=90px". open opens a page and returns its applet
 * only once the rows read as ALL. Both tests share the one PageRun.
 */
import static org.junit.Assert.assertEquals;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The alarm list of alarms.html (AlarmAppletTest) on configs that differ in the table section.
 */
public class AlarmConfigTest
{
	private static final String ALL = "Air handling unit|; Supply air temperature high|Class A|Alarmed; Supply fan|Class B|Returned; "
			+ "Frost protection|Class C|Normal; Heating pump running|Event|On; Heating|; Fire damper closed|Class A|Alarmed; "
			+ "Smoke detector fault|Class B|Blocked; ";
	private static PageRun run;

	@BeforeClass
	public static void openSite() throws Exception
	{
		System.setProperty("page.password", "operator");
		String config = PageRun.siteText("Alarms.acas");
		run = new PageRun(Map.of("Alarms.acas", config.substring(config.indexOf("[Row]")),
				"columns.html", "<applet code=\"AlarmApplet.class\" width=\"760\" height=\"560\"><param name=\"ConfigFile\" value=\"Columns.acas\"></applet>",
				"Columns.acas", config.replace("Access=2", "NoOfColumns=2\r\nTextMacroFiles=Alarms\r\nAccess=two").replace("=90", "=90px")));
	}

	// Opens the page and waits for its alarm list to show the rows of ALL (title|type|status; as AlarmAppletTest)
	private static AlarmApplet open(String page) throws Exception
	{
		run.open(page);
		AlarmApplet applet = run.applet(AlarmApplet.class);
		AtomicReference<String> shown = new AtomicReference<String>();
		// The for's update sleeps 20 ms, so the model is read on the event thread until it matches
		// ALL or 10 s have passed.
		for (long end = System.currentTimeMillis() + 10000; !ALL.equals(shown.get()) && System.currentTimeMillis() < end; Thread.sleep(20))
		{
			SwingUtilities.invokeAndWait(() -> {
				StringBuilder s = new StringBuilder();
				for (int r = 0; r < applet.MyModel.getRowCount(); r++)
				{
					String type = String.valueOf(applet.MyModel.getValueAt(r, 1));
					s.append(String.valueOf(applet.MyModel.getValueAt(r, 0)).trim()).append('|')
							.append(type.isEmpty() ? "" : type + "|" + applet.MyModel.getValueAt(r, 2)).append("; ");
				}
				shown.set(s.toString());
			});
		}
		assertEquals(ALL, shown.get());
		return applet;
	}

	@Test
	public void listWithoutTheTableSectionShowsAllRows() throws Exception
	{
		// The check is open's own assertEquals: the list without its table section is still
		// expected to show every row.
		open("alarms.html");
	}

	@Test
	public void tooFewColumnsAndAWidthThatIsNoNumberTakeTheirDefaultsAndAnAccessThatIsNoNumberDeniesCommands() throws Exception
	{
		AlarmApplet applet = open("columns.html");
		String widths = "";
		for (int c = 0; c < applet.mTable.getColumnCount(); c++)
			widths += applet.mTable.getColumnModel().getColumn(c).getPreferredWidth() + " ";
		// Two configured columns for three shown, and a width of "90px", are expected to leave all
		// three columns at their defaults.
		assertEquals("220 100 130 ", widths);

		SwingUtilities.invokeAndWait(() -> applet.mTable.setRowSelectionInterval(1, 1));     // Supply air temperature high, alarmed
		SwingUtilities.invokeLater(applet.mBtnAck::doClick);
		// An Access that is no number is expected to deny the acknowledge like a level that is too
		// low, and the status variable stays 7.
		assertEquals("Access denied! Log in at a higher level to change this value.", PageRun.answerMessageBox(JOptionPane.OK_OPTION, 5000));
		assertEquals("7", run.controller.get("V,141,1,X"));
	}
}
