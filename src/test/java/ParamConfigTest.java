import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Locale;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** The parameter table page, logged in as guest, on configs that differ in the [Parameter Table] section. */
public class ParamConfigTest
{
	private static PageRun run;

	@BeforeClass
	public static void openSite() throws Exception
	{
		// The US locale makes decimals print with a point, as in the expected "20.0 °C".
		Locale.setDefault(Locale.US);
		System.setProperty("page.password", "guest");
		String config = PageRun.siteText("param.acpt");
		// The regex cuts param.acpt's [Parameter Table] section up to the next '['. access.acpt
		// keeps the section but sets Access to text, and names param as its macro file so that
		// param's texts still load.
		run = new PageRun(Map.of("param.acpt", config.replaceAll("\\[Parameter Table\\][^\\[]*", ""),
				"access.html", "<applet code=\"ParamApplet.class\" width=\"400\" height=\"260\"><param name=\"ConfigFile\" value=\"access.acpt\"></applet>",
				"access.acpt", config.replace("Access=2", "TextMacroFiles=param\r\nAccess=two")));
	}

	@Test
	public void everyKeyOfTheSectionTakesItsDefault() throws Exception
	{
		run.open("param.html");
		ParamApplet param = run.applet(ParamApplet.class);
		// Two columns without titles, and the texts of param.en (named after the config file)
		assertEquals(2, param.mTable.getColumnCount());
		assertNull(param.mTable.getTableHeader());
		assertEquals("Heating circuit", ((CellRow)param.getCellAt(0, 0)).getTitle());   // the first Row too
		assertEquals("Wanted room temperature", param.getCellAt(2, 1).getToolTip());
		ParamViewTest.await(() -> param.getValueAt(2, 1, 0), "20.0 °C");
	}

	@Test
	public void anAccessThatIsNoNumberReadsTheRestOfTheSectionAndLetsNoLevelEdit() throws Exception
	{
		run.open("access.html");
		ParamApplet param = run.applet(ParamApplet.class);
		// With the section present, column 0 has a header; without it, as in param.acpt, the
		// header is null.
		assertEquals("Parameter", param.mTable.getColumnModel().getColumn(0).getHeaderValue().toString().trim());
		ParamViewTest.await(() -> param.getValueAt(2, 1, 0), "20.0 °C");
		// No level may edit, where a default of 0 would let the guest
		SwingUtilities.invokeLater(() -> param.mTable.editCellAt(2, 1));
		assertEquals(EXOWebSys.getLanguageMsg("WebSysTexts", "101"), PageRun.answerMessageBox(JOptionPane.OK_OPTION, 5000));
	}
}
