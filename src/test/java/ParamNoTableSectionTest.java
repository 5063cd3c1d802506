import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Locale;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** The parameter table page on a config without its [Parameter Table] section. */
public class ParamNoTableSectionTest
{
	private static PageRun run;
	private static ParamApplet param;

	@BeforeClass
	public static void openPage() throws Exception
	{
		Locale.setDefault(Locale.US);
		System.setProperty("page.password", "guest");
		String config = PageRun.siteText("param.acpt").replaceAll("\\[Parameter Table\\][^\\[]*", "");
		run = new PageRun(Map.of("param.acpt", config));
		run.open("param.html");
		param = run.applet(ParamApplet.class);
	}

	@Test
	public void everyKeyOfTheSectionTakesItsDefault() throws Exception
	{
		// Two columns without titles, and the texts of param.en (named after the config file)
		assertEquals(2, param.mTable.getColumnCount());
		assertNull(param.mTable.getTableHeader());
		assertEquals("Heating circuit", ((CellRow)param.getCellAt(0, 0)).getTitle());   // the first Row too
		assertEquals("Wanted room temperature", param.getCellAt(2, 1).getToolTip());
		ParamViewTest.await(() -> param.getValueAt(2, 1, 0), "20.0 °C");
	}
}
