import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Runs the controller stand-in and the browser stand-in for a test, as the README's start
 * commands do, and watches what the applets log.
 */
public class PageRun
{
	private static final ByteArrayOutputStream log = new ByteArrayOutputStream();

	/**
	 * System.out is copied into the log once per JVM. Every PageRun and test shares this one
	 * growing log, and positions from logLength stay valid because nothing is ever removed.
	 */
	static
	{
		PrintStream console = System.out;
		// Autoflush is on, so a println reaches both the console and the log at once.
		System.setOut(new PrintStream(new OutputStream()
		{
			@Override
			public void write(int b)
			{
				console.write(b);
				// The write is synchronized, because applet threads write while the test reads the
				// size and the text.
				synchronized (log)
				{
					log.write(b);
				}
			}
		}, true));
	}

	public final ControllerStandIn controller;
	public final AppletPageHost browser = new AppletPageHost();

	public PageRun() throws Exception
	{
		this(Collections.emptyMap());
	}

	/** The same on a copy of site/ in which each file of the map has the given text: pages in ASCII, the rest in UTF-16 as in site/ */
	public PageRun(Map<String, String> files) throws Exception
	{
		Properties settings = new Properties();
		try (java.io.FileInputStream in = new java.io.FileInputStream("stubs/controller.properties"))
		{
			settings.load(in);
		}
		// A free ComPort below the range of the ports that connections take, so that a connection
		// to the stopped controller can not take the controller's own port
		int port = 20000 + new java.util.Random().nextInt(10000);
		// The search probes upward from a random start between 20000 and 29999. The probe socket
		// is closed before the controller binds the port.
		while (true)
		{
			try (ServerSocket free = new ServerSocket(port))
			{
				break;
			} catch (java.io.IOException e)
			{
				port++;
			}
		}
		settings.setProperty("ComPort", String.valueOf(port));
		// With WebPort 0 the system picks the port, and url() asks the controller for the port it
		// got.
		settings.setProperty("WebPort", "0");
		// Tests build cookie names from this property.
		System.setProperty("param.ComPort", settings.getProperty("ComPort"));
		// With no files, the controller serves site/ itself. Otherwise it serves a copy in which
		// the given files are overwritten; only the top level is copied, so a subdirectory arrives
		// empty.
		if (!files.isEmpty())
		{
			Path site = Files.createTempDirectory("site");
			for (java.io.File f : new java.io.File("site").listFiles())
				Files.copy(f.toPath(), site.resolve(f.getName()));
			// Prefixing U+FEFF and encoding as UTF-16LE writes the little-endian byte-order mark.
			for (Map.Entry<String, String> f : files.entrySet())
				Files.write(site.resolve(f.getKey()), f.getKey().endsWith(".html") ? f.getValue().getBytes(StandardCharsets.US_ASCII)
						: ("\uFEFF" + f.getValue()).getBytes(StandardCharsets.UTF_16LE));
			settings.setProperty("Site", site.toString());
		}
		controller = new ControllerStandIn(settings);
		controller.start();
	}

	// The text of a file of site/
	public static String siteText(String name) throws Exception
	{
		// UTF_16 picks the byte order from the byte-order mark and drops the mark from the text.
		return new String(Files.readAllBytes(Path.of("site", name)), StandardCharsets.UTF_16);
	}

	public URL url(String page) throws Exception
	{
		return new URL("http://127.0.0.1:" + controller.getWebPort() + "/" + page);
	}

	public void open(String page) throws Exception
	{
		browser.open(url(page));
	}

	public <T> T applet(Class<T> type)
	{
		for (java.util.Enumeration<java.applet.Applet> e = browser.getApplets(); e.hasMoreElements();)
		{
			java.applet.Applet a = e.nextElement();
			if (type.isInstance(a))
				return type.cast(a);
		}
		throw new AssertionError("no " + type.getName() + " on the page");
	}

	public static int logLength()
	{
		synchronized (log)
		{
			return log.size();
		}
	}

	public static String logSince(int start)
	{
		synchronized (log)
		{
			// start must not be beyond the log's length, or substring throws.
			return log.toString().substring(start);
		}
	}

	// Waits until the log holds the text after the start position; fails after the time-out
	public static void awaitLog(int start, String text, long ms) throws InterruptedException
	{
		long end = System.currentTimeMillis() + ms;
		// The log is polled every 20 ms, and the wait throws on the first check after the
		// deadline.
		while (!logSince(start).contains(text))
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("not logged in " + ms + " ms: " + text);
			Thread.sleep(20);
		}
	}

	// All components of a type below a container
	public static <T> List<T> find(Container c, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(find((Container)child, type));
		}
		return found;
	}

	/** Waits for a message box, answers it with the option (JOptionPane.OK_OPTION ...) and returns its text. */
	public static String answerMessageBox(int option, long ms) throws Exception
	{
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end)
		{
			for (Window w : Window.getWindows())
			{
				// Only a showing dialog that holds a JOptionPane counts; other windows are
				// skipped.
				if (w instanceof JDialog && w.isShowing() && !find((JDialog)w, JOptionPane.class).isEmpty())
				{
					JOptionPane pane = find((JDialog)w, JOptionPane.class).get(0);
					// Setting the value on the event thread closes the option pane's dialog.
					SwingUtilities.invokeAndWait(() -> pane.setValue(option));
					// The text is read after the box is closed; a null message becomes "null".
					return String.valueOf(pane.getMessage());
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no message box in " + ms + " ms");
	}
}
