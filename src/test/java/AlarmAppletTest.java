/*
 * These tests drive the alarm list applet of alarms.html through its Swing controls and the
 * controller's variables, and check what its table model shows. openPage opens the page once as
 * operator, so every test shares one applet and one controller. Each test that changes rows,
 * filters or variables ends by waiting for ALL again. table renders the model as
 * "title|type|status; " text on the event thread, await polls it, and select and buttons report
 * the Ack, Block and Unblock buttons as enabled or not.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The alarm list of alarms.html (Alarms.acas, stubs/memory/alarm.txt), logged in as operator
 * (level 2): Access=2 lets it acknowledge, BlockAccess=3 keeps it from blocking.
 */
public class AlarmAppletTest
{
	/**
	 * The eight rows with no filter, in the form table builds; tests derive each expected state
	 * from it with replace, so only one row changes at a time.
	 */
	private static final String ALL = "Air handling unit|; Supply air temperature high|Class A|Alarmed; Supply fan|Class B|Returned; "
			+ "Frost protection|Class C|Normal; Heating pump running|Event|On; Heating|; Fire damper closed|Class A|Alarmed; "
			+ "Smoke detector fault|Class B|Blocked; ";
	private static PageRun run;
	private static AlarmApplet applet;

	@BeforeClass
	public static void openPage() throws Exception
	{
		// Set before run.open, so that the page logs in at operator level for the whole class.
		System.setProperty("page.password", "operator");
		run = new PageRun();
		run.open("alarms.html");
		applet = run.applet(AlarmApplet.class);
		await(ALL);
	}

	/**
	 * Runs c on the event thread and returns its result once it has run. An exception from c,
	 * wrapped here in a RuntimeException, comes out of invokeAndWait as an
	 * InvocationTargetException.
	 */
	private static <T> T onEdt(Callable<T> c) throws Exception
	{
		AtomicReference<T> result = new AtomicReference<T>();
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				result.set(c.call());
			} catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		return result.get();
	}

	// The shown rows: title|type|status; headings title|
	private static String table() throws Exception
	{
		return onEdt(() -> {
			StringBuilder s = new StringBuilder();
			for (int r = 0; r < applet.MyModel.getRowCount(); r++)
			{
				s.append(String.valueOf(applet.MyModel.getValueAt(r, 0)).trim()).append('|');
				String type = String.valueOf(applet.MyModel.getValueAt(r, 1));
				// A row of type Class A with status Alarmed adds "Class A|Alarmed; " after its
				// title, and a heading with an empty type adds only "; ".
				s.append(type.isEmpty() ? "" : type + "|" + applet.MyModel.getValueAt(r, 2)).append("; ");
			}
			return s.toString();
		});
	}

	private static void await(String expected) throws Exception
	{
		// Polls every 20 ms for up to 10 s; the last assertEquals reads the table once more, so a
		// timeout fails showing the rows shown then.
		long end = System.currentTimeMillis() + 10000;
		while (!table().equals(expected) && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertEquals(expected, table());
	}

	private static void click(AbstractButton b) throws Exception
	{
		SwingUtilities.invokeAndWait(b::doClick);
	}

	// Selects the shown row of the title and gives the enabled buttons: A(ck) B(lock) U(nblock)
	private static String select(String title) throws Exception
	{
		// Rows are found by shown title, so the right row is selected under any filter; the
		// buttons are read in the same event-thread call, right after the selection.
		return onEdt(() -> {
			for (int r = 0; r < applet.MyModel.getRowCount(); r++)
			{
				if (String.valueOf(applet.MyModel.getValueAt(r, 0)).trim().equals(title))
				{
					applet.mTable.setRowSelectionInterval(r, r);
					return buttons();
				}
			}
			return "no row " + title;
		});
	}

	private static String buttons()
	{
		return (applet.mBtnAck.isEnabled() ? "A" : "-") + (applet.mBtnBlock.isEnabled() ? "B" : "-") + (applet.mBtnUnblock.isEnabled() ? "U" : "-");
	}

	@Test
	public void listShowsTextsTypesStatusesAndFollowsTheController() throws Exception
	{
		assertEquals("EXOAlarmStatusApplet", applet.getName());     // the page gives no Name parameter
		// read on the event thread, as the next paint reuses the renderer
		assertEquals("Returned", onEdt(() -> ((JLabel)applet.mTable.prepareRenderer(applet.mTable.getCellRenderer(2, 2), 2, 2)).getText()));
		// Row 2 is Supply fan; its status cell is expected to carry an icon as well as the text
		// Returned.
		assertNotNull(onEdt(() -> ((JLabel)applet.mTable.prepareRenderer(applet.mTable.getCellRenderer(2, 2), 2, 2)).getIcon()));
		PageRun.awaitLog(0, "Successfully loaded image (AlarmStatus5_16.png)", 1000);

		// Status value 1 is expected to show Normal, and 5, set back below, Returned.
		run.controller.set("V,141,2,X", "1");
		await(ALL.replace("Supply fan|Class B|Returned", "Supply fan|Class B|Normal"));
		run.controller.set("V,141,2,X", "5");
		run.controller.set("V,141,7,L", "0");     // a read error: the status variable has the wrong type
		await(ALL.replace("Smoke detector fault|Class B|Blocked", "Smoke detector fault|Class B|<Error>"));
		run.controller.set("V,141,7,X", "2");
		await(ALL);
	}

	@Test
	public void filterCheckboxesHideAndShowRowsByTypeAndStatus() throws Exception
	{
		click(applet.cbAllTypes);     // class A and B are checked
		await("Air handling unit|; Supply air temperature high|Class A|Alarmed; Supply fan|Class B|Returned; Heating|; "
				+ "Fire damper closed|Class A|Alarmed; Smoke detector fault|Class B|Blocked; ");
		// This checks Class C and unchecks Class B; heading rows stay under any type filter.
		click(applet.cbTypeClassC);
		click(applet.cbTypeClassB);
		await("Air handling unit|; Supply air temperature high|Class A|Alarmed; Frost protection|Class C|Normal; Heating|; "
				+ "Fire damper closed|Class A|Alarmed; ");
		click(applet.cbTypeClassB);
		click(applet.cbTypeClassC);
		click(applet.cbAllTypes);
		await(ALL);

		click(applet.cbAllStatuses);     // all but normal are checked
		await(ALL.replace("Frost protection|Class C|Normal; ", ""));
		// With Alarmed off and Normal on, the Event row with status On is expected to hide along
		// with the alarmed rows.
		click(applet.cbStatusAlarmed);
		click(applet.cbStatusNormal);
		await("Air handling unit|; Supply fan|Class B|Returned; Frost protection|Class C|Normal; Heating|; Smoke detector fault|Class B|Blocked; ");
		click(applet.cbStatusNormal);
		click(applet.cbStatusAlarmed);
		click(applet.cbAllStatuses);
		await(ALL);
	}

	@Test
	public void buttonsFollowTheStatusOfTheSelectedRow() throws Exception
	{
		String s = "";
		for (String title : new String[] {"Air handling unit", "Supply air temperature high", "Supply fan", "Frost protection",
				"Heating pump running", "Smoke detector fault"})
			s += select(title) + " ";
		// Headings and the Event row enable nothing, Alarmed and Returned rows enable Ack and
		// Block, the Normal row only Block, and the Blocked row only Unblock.
		assertEquals("--- AB- AB- -B- --- --U ", s);
	}

	@Test
	public void acknowledgeIsCarriedOutAndBlockIsDeniedBelowBlockAccess() throws Exception
	{
		assertEquals("AB-", select("Supply air temperature high"));
		click(applet.mBtnAck);
		await(ALL.replace("Supply air temperature high|Class A|Alarmed", "Supply air temperature high|Class A|Acknowledged"));
		assertEquals("255", run.controller.get("V,37,1,X"));

		assertEquals("-B-", select("Supply air temperature high"));
		// Posted, since the access message box would hold invokeAndWait until it is answered.
		SwingUtilities.invokeLater(applet.mBtnBlock::doClick);
		assertEquals("Access denied! Log in at a higher level to change this value.", PageRun.answerMessageBox(JOptionPane.OK_OPTION, 5000));
		// The status variable still holds 3, so the denied block wrote nothing; 7 then brings the
		// row back to Alarmed as in ALL.
		assertEquals("3", run.controller.get("V,141,1,X"));
		run.controller.set("V,141,1,X", "7");
		await(ALL);
	}

	@Test
	public void failedCommandRestoresTheButtonsOfTheSelectedRowUnderAFilter() throws Exception
	{
		click(applet.cbAllStatuses);     // hides the normal row above, so shown and configured row numbers differ
		run.controller.set("V,37,1,L", "0");     // the acknowledge command variable can not be read
		assertEquals("AB-", select("Fire damper closed"));
		SwingUtilities.invokeLater(applet.mBtnAck::doClick);
		assertEquals("The alarm command could not be carried out!", PageRun.answerMessageBox(JOptionPane.OK_OPTION, 5000));
		// The buttons are polled for up to 5 s, as they come back only after the box is answered.
		long end = System.currentTimeMillis() + 5000;
		while (!onEdt(AlarmAppletTest::buttons).equals("AB-") && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertEquals("AB-", onEdt(AlarmAppletTest::buttons));
		// Gives the command variable its X type back, with the value an acknowledge writes.
		run.controller.set("V,37,1,X", "255");
		click(applet.cbAllStatuses);
		await(ALL);
	}
}
