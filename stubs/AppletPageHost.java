/*
 * Handles one page at a time. open parses the applet and param tags with regular expressions and
 * builds each applet with a Stub that answers its parameters and bases. It then runs init and
 * start off the Swing thread and makes the applets visible only afterwards. The cookie map and the
 * logout flag are static, so every host in one JVM shares them.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import netscape.javascript.JSObject;

/**
 * Stand-in for a web browser with its Java plug-in. It opens a page of the controller (stand-in),
 * creates each <applet> of it with its <param>s, document base and code base, and shows them in a
 * window with an address field, Reload and Log out. It is the page's JavaScript window too: its
 * document.cookie keeps the cookies for the run, and those with an expiry date for the next runs
 * too, in the file of the system property browser.cookies (target/browser-cookies.txt); eval
 * answers getPassword();, getLanguageInPara(); (system properties page.password and page.language)
 * and getLogout(); (1 while a Log out reloads the page), and call("OnLogin", level) prints the level.
 * A parameter that the page does not give is taken from the system property param.<name>.
 * Typed lines: open <url>, reload, logout, call <applet name> <method> [arguments].
 */
public class AppletPageHost extends JSObject implements AppletContext
{
	private static final Map<String, String[]> cookies = new LinkedHashMap<String, String[]>();  // name: value, expires
	private static final SimpleDateFormat cookieDate = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
	private static final File cookieFile = new File(System.getProperty("browser.cookies", "target/browser-cookies.txt"));
	private static boolean logout = false;

	static
	{
		try
		{
			for (String line : cookieFile.exists() ? Files.readAllLines(cookieFile.toPath()) : new ArrayList<String>())
				Document.setCookie(line);
		} catch (Exception e)
		{
			System.out.println("AppletPageHost: can not read the cookies: " + e);
		}
	}

	private URL page;
	private final JFrame frame = new JFrame();
	private final JTextField address = new JTextField(40);
	private final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private final List<Applet> applets = new ArrayList<Applet>();
	private final Map<Applet, String> names = new HashMap<Applet, String>();
	private final Map<String, InputStream> streams = new HashMap<String, InputStream>();
	private final Document document = new Document();

	public static void main(String[] args) throws Exception
	{
		AppletPageHost host = new AppletPageHost();
		host.frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		host.open(new URL(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;)
		{
			String[] w = line.trim().split("\\s+");
			try
			{
				if (w[0].equals("open"))
					host.open(new URL(w[1]));
				else if (w[0].equals("reload"))
					host.reload();
				else if (w[0].equals("logout"))
					host.logout();
				else if (w[0].equals("call"))
					System.out.println("= " + host.callApplet(w));
			} catch (Exception e)
			{
				System.out.println("AppletPageHost: " + e);
			}
		}
	}

	public AppletPageHost()
	{
		JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JButton go = new JButton("Go");
		JButton reload = new JButton("Reload");
		JButton logoutButton = new JButton("Log out");
		bar.add(address);
		bar.add(go);
		bar.add(reload);
		bar.add(logoutButton);
		go.addActionListener(e -> inBackground(() -> open(new URL(address.getText()))));
		address.addActionListener(e -> inBackground(() -> open(new URL(address.getText()))));
		reload.addActionListener(e -> inBackground(this::reload));
		logoutButton.addActionListener(e -> inBackground(this::logout));
		frame.getContentPane().add(bar, BorderLayout.NORTH);
		frame.getContentPane().add(panel, BorderLayout.CENTER);
	}

	private interface Action
	{
		void run() throws Exception;
	}

	private static void inBackground(Action a)
	{
		new Thread(() -> {
			try
			{
				a.run();
			} catch (Exception e)
			{
				System.out.println("AppletPageHost: " + e);
			}
		}).start();
	}

	// Loads the page and starts its applets; returns when their init() and start() have run
	public synchronized void open(URL url) throws Exception
	{
		close();
		page = url;
		String html;
		try (InputStream in = url.openStream())
		{
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Pattern attr = Pattern.compile("(\\w+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");
		Matcher m = Pattern.compile("<applet(.*?)>(.*?)</applet>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(html);
		while (m.find())
		{
			Map<String, String> tag = attributes(attr, m.group(1));
			Map<String, String> params = new HashMap<String, String>();
			Matcher p = Pattern.compile("<param(.*?)>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(m.group(2));
			while (p.find())
			{
				Map<String, String> pa = attributes(attr, p.group(1));
				params.put(pa.get("name").toLowerCase(), pa.get("value"));
			}
			String code = tag.get("code").replaceAll("\\.class$", "");
			Applet applet = (Applet)Class.forName(code).getDeclaredConstructor().newInstance();
			URL codeBase = new URL(url, tag.containsKey("codebase") ? tag.get("codebase") : ".");
			applet.setStub(new Stub(applet, params, codeBase));
			applet.setPreferredSize(new Dimension(Integer.parseInt(tag.getOrDefault("width", "300")),
					Integer.parseInt(tag.getOrDefault("height", "200"))));
			applets.add(applet);
			names.put(applet, tag.getOrDefault("name", code));
		}
		SwingUtilities.invokeAndWait(() -> {
			address.setText(page.toString());
			frame.setTitle(page.toString());
			for (Applet a : applets)
			{
				a.setVisible(false);     // shown once it has started, as the plug-in does
				panel.add(a);
			}
			frame.pack();
			frame.setVisible(true);
		});
		for (Applet a : applets)
		{
			a.init();
			a.start();
		}
		SwingUtilities.invokeAndWait(() -> {
			for (Applet a : applets)
				a.setVisible(true);
			frame.pack();
			frame.repaint();
		});
	}

	private static Map<String, String> attributes(Pattern attr, String text)
	{
		Map<String, String> map = new HashMap<String, String>();
		Matcher m = attr.matcher(text);
		while (m.find())
		{
			String v = m.group(3) != null ? m.group(3) : m.group(4) != null ? m.group(4) : m.group(5);
			map.put(m.group(1).toLowerCase(), v);
		}
		return map;
	}

	// Stops and removes the page's applets
	public synchronized void close() throws Exception
	{
		for (Applet a : applets)
		{
			a.stop();
			a.destroy();
		}
		applets.clear();
		names.clear();
		SwingUtilities.invokeAndWait(panel::removeAll);
	}

	public synchronized void reload() throws Exception
	{
		open(page);
	}

	// As the page's log out button: getLogout() answers 1 while the page reloads
	public synchronized void logout() throws Exception
	{
		logout = true;
		try
		{
			reload();
		} finally
		{
			logout = false;
		}
	}

	public JFrame getFrame()
	{
		return frame;
	}

	// A page script's call of an applet method, the arguments given as text
	public Object callApplet(String[] w) throws Exception
	{
		Applet applet = getApplet(w[1]);
		for (Method method : applet.getClass().getMethods())
		{
			Class<?>[] types = method.getParameterTypes();
			if (!method.getName().equals(w[2]) || types.length != w.length - 3)
				continue;
			Object[] args = new Object[types.length];
			for (int i = 0; i < types.length; i++)
			{
				String s = w[i + 3];
				args[i] = types[i] == int.class ? (Object)Integer.parseInt(s)
						: types[i] == long.class ? (Object)Long.parseLong(s) : s;
			}
			return method.invoke(applet, args);
		}
		throw new NoSuchMethodException(w[2]);
	}

	// ---- the page's JavaScript window ----

	@Override
	public Object call(String methodName, Object[] args)
	{
		System.out.println(methodName + "(" + (args.length > 0 ? args[0] : "") + ")");
		return null;
	}

	@Override
	public Object eval(String s)
	{
		if (s.equals("getPassword();"))
			return System.getProperty("page.password", "");
		if (s.equals("getLanguageInPara();"))
			return System.getProperty("page.language", "en");
		if (s.equals("getLogout();"))
			return logout ? 1 : 0;
		System.out.println("AppletPageHost: eval of an unknown script: " + s);
		return null;
	}

	@Override
	public Object getMember(String name)
	{
		return name.equals("document") ? document : null;
	}

	@Override
	public void setMember(String name, Object value)
	{
	}

	private static class Document extends JSObject
	{
		/**
		 * Calls and evals on the document always give null in this stub; only its cookie member is
		 * served.
		 */
		@Override
		public Object call(String methodName, Object[] args)
		{
			return null;
		}

		@Override
		public Object eval(String s)
		{
			return null;
		}

		// "name=value; name2=value2" of the cookies that have not expired
		@Override
		public Object getMember(String name)
		{
			synchronized (cookies)
			{
				StringBuilder all = new StringBuilder();
				for (Iterator<Map.Entry<String, String[]>> it = cookies.entrySet().iterator(); it.hasNext();)
				{
					Map.Entry<String, String[]> c = it.next();
					if (expired(c.getValue()[1]))
						it.remove();
					else
						all.append(all.length() > 0 ? "; " : "").append(c.getKey()).append('=').append(c.getValue()[0]);
				}
				return all.toString();
			}
		}

		// Sets "name=value; expires=<date>"; a date that has passed deletes the cookie
		@Override
		public void setMember(String name, Object value)
		{
			setCookie(String.valueOf(value));
			synchronized (cookies)
			{
				StringBuilder kept = new StringBuilder();
				for (Map.Entry<String, String[]> c : cookies.entrySet())
				{
					if (c.getValue()[1] != null && !expired(c.getValue()[1]))
						kept.append(c.getKey()).append('=').append(c.getValue()[0]).append("; expires=").append(c.getValue()[1]).append('\n');
				}
				try
				{
					Files.write(cookieFile.toPath(), kept.toString().getBytes(StandardCharsets.UTF_8));
				} catch (Exception e)
				{
					System.out.println("AppletPageHost: can not keep the cookies: " + e);
				}
			}
		}

		private static void setCookie(String value)
		{
			String[] parts = value.split(";");
			String[] nv = parts[0].split("=", 2);
			String expires = null;
			for (String p : parts)
			{
				if (p.trim().startsWith("expires="))
					expires = p.trim().substring(8);
			}
			synchronized (cookies)
			{
				if (expired(expires))
					cookies.remove(nv[0].trim());
				else
					cookies.put(nv[0].trim(), new String[] {nv[1], expires});
			}
		}

		private static boolean expired(String expires)
		{
			try
			{
				return expires != null && cookieDate.parse(expires).before(new Date());
			} catch (Exception e)
			{
				return false;
			}
		}
	}

	// ---- AppletContext ----

	@Override
	public AudioClip getAudioClip(URL url)
	{
		// This stub always gives null, whereas a plug-in's AppletContext creates and returns an
		// audio clip for the URL.
		return null;
	}

	@Override
	public Image getImage(URL url)
	{
		return Toolkit.getDefaultToolkit().createImage(url);
	}

	@Override
	public Applet getApplet(String name)
	{
		for (Applet a : applets)
		{
			if (names.get(a).equalsIgnoreCase(name))
				return a;
		}
		return null;
	}

	@Override
	public Enumeration<Applet> getApplets()
	{
		return Collections.enumeration(new ArrayList<Applet>(applets));
	}

	@Override
	public void showDocument(URL url)
	{
		inBackground(() -> open(url));
	}

	@Override
	public void showDocument(URL url, String target)
	{
		// The target is ignored and the current page is replaced, whereas the AppletContext
		// contract opens the document in the named frame or window, such as _blank.
		showDocument(url);
	}

	@Override
	public void showStatus(String status)
	{
		System.out.println("Status: " + status);
	}

	@Override
	public void setStream(String key, InputStream stream)
	{
		streams.put(key, stream);
	}

	@Override
	public InputStream getStream(String key)
	{
		return streams.get(key);
	}

	@Override
	public Iterator<String> getStreamKeys()
	{
		return streams.keySet().iterator();
	}

	private class Stub implements AppletStub
	{
		private final Applet applet;
		private final Map<String, String> params;
		private final URL codeBase;

		Stub(Applet applet, Map<String, String> params, URL codeBase)
		{
			this.applet = applet;
			this.params = params;
			this.codeBase = codeBase;
		}

		/**
		 * This stub always answers true, while the AppletStub contract makes an applet active only
		 * from just before start until just before stop.
		 */
		@Override
		public boolean isActive()
		{
			return true;
		}

		@Override
		public URL getDocumentBase()
		{
			return page;
		}

		@Override
		public URL getCodeBase()
		{
			return codeBase;
		}

		@Override
		public String getParameter(String name)
		{
			String value = params.get(name.toLowerCase());
			return value != null ? value : System.getProperty("param." + name);
		}

		@Override
		public AppletContext getAppletContext()
		{
			return AppletPageHost.this;
		}

		// As the plug-in, the page gives the applet the size it asks for
		@Override
		public void appletResize(int width, int height)
		{
			applet.setPreferredSize(new Dimension(width, height));
		}
	}
}
