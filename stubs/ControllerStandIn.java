import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the building-automation controller. It serves the site folder over HTTP and
 * answers the protocol of EXOline on its ComPort from a variable memory: V and B classes share
 * the bytes of a data package per load number (V as cells of a type byte and a value, B raw), L
 * has cells of its own per load number, T texts. The memory is loaded from the files of the
 * memory folder (lines "reference = value"), the applets' writes change it, and so does a typed
 * line "set <reference> <value>" as the plant would; "get <reference>" prints a value.
 * A point number written to an alarm command variable V,37,1..3,X is acknowledged, blocked or
 * unblocked on its status, and the command variable reads 255 again.
 * Logins are checked against Password1 (guest) ... Password4 (admin) of the settings file; from a
 * good login on, that connection's traffic is enciphered.
 */
public class ControllerStandIn
{
	private static final String CellTypes = "LXIR";
	private static final int[] CellTypeCodes = {0x40, 0x20, 0x08, 0x10};

	private final Properties settings;
	private final Map<Integer, byte[]> dpacs = new HashMap<Integer, byte[]>();
	private final Map<Integer, byte[]> locals = new HashMap<Integer, byte[]>();
	private final Map<Integer, String> texts = new HashMap<Integer, String>();
	private final List<Socket> connections = new ArrayList<Socket>();
	private HttpServer web;
	private ServerSocket com;
	private Thread acceptor;
	private int connectionCount = 0;

	public static void main(String[] args) throws Exception
	{
		Properties settings = new Properties();
		try (FileInputStream in = new FileInputStream(args.length > 0 ? args[0] : "stubs/controller.properties"))
		{
			settings.load(in);
		}
		ControllerStandIn controller = new ControllerStandIn(settings);
		controller.start();
		System.out.println("Controller stand-in: web http://" + settings.getProperty("Host") + ":" + controller.getWebPort()
				+ "/, ComPort " + controller.getComPort());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;)
		{
			String[] w = line.trim().split("\\s+", 3);
			if (w[0].equals("set") && w.length == 3)
				System.out.println(controller.set(w[1], w[2]) ? "ok" : "not set");
			else if (w[0].equals("get") && w.length == 2)
				System.out.println(w[1] + " = " + controller.get(w[1]));
		}
	}

	public ControllerStandIn(Properties settings) throws IOException
	{
		this.settings = settings;
		File[] files = new File(settings.getProperty("Memory", "stubs/memory")).listFiles();
		Arrays.sort(files);
		for (File f : files)
		{
			for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8))
			{
				String[] rv = line.split("=", 2);
				if (!line.trim().startsWith("#") && rv.length == 2 && !set(rv[0].trim(), rv[1].trim()))
					System.out.println("Controller stand-in: can not load " + line + " (" + f + ")");
			}
		}
	}

	public int getWebPort()
	{
		return web.getAddress().getPort();
	}

	public int getComPort()
	{
		return com.getLocalPort();
	}

	public void start() throws IOException
	{
		InetAddress host = InetAddress.getByName(settings.getProperty("Host", "127.0.0.1"));
		File site = new File(settings.getProperty("Site", "site")).getCanonicalFile();
		web = HttpServer.create(new InetSocketAddress(host, Integer.parseInt(settings.getProperty("WebPort", "0"))), 0);
		web.createContext("/", exchange -> {
			File f = new File(site, exchange.getRequestURI().getPath()).getCanonicalFile();
			byte[] body = f.isFile() && f.getPath().startsWith(site.getPath()) ? Files.readAllBytes(f.toPath()) : null;
			exchange.getResponseHeaders().set("Content-Type", f.getName().endsWith(".html") ? "text/html"
					: f.getName().endsWith(".png") ? "image/png" : "application/octet-stream");
			exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody())
			{
				if (body != null)
					out.write(body);
			}
		});
		web.start();
		com = new ServerSocket(Integer.parseInt(settings.getProperty("ComPort", "26486")), 50, host);
		acceptor = new Thread(() -> {
			try
			{
				while (true)
				{
					Socket s = com.accept();
					synchronized (connections)
					{
						connections.add(s);
					}
					new Thread(() -> serve(s, ++connectionCount)).start();
				}
			} catch (IOException e)
			{
				// closed by stop()
			}
		});
		acceptor.start();
	}

	public void stop() throws Exception
	{
		web.stop(0);
		com.close();
		acceptor.join();
		synchronized (connections)
		{
			for (Socket s : connections)
				s.close();
			connections.clear();
		}
	}

	// One connection: answers frame after frame until it closes or breaks the frame rules
	private void serve(Socket s, int id)
	{
		int frames = 0;
		int enciphered = 0;
		int[] level = {0};
		try
		{
			EXOnetwork net = new EXOnetwork(s);
			byte[] body;
			while ((body = net.receiveFrame(0)) != null)
			{
				frames++;
				if (net.bEncryptionON)
					enciphered++;
				Sapphire[] login = new Sapphire[1];
				byte[] answer = answer(body, level, login, net.bEncryptionON);
				byte[] raw = new byte[answer.length + 5];
				System.arraycopy(answer, 0, raw, 3, answer.length);
				net.sendFrame(EXOline.Frame(raw, answer.length), raw.length);
				if (login[0] != null)
				{
					net.setSapphire(login[0]);
					net.bEncryptionON = true;
					System.out.println("Controller stand-in: connection " + id + " logged in at level " + level[0] + ", its traffic is enciphered from now on");
				}
			}
		} catch (IOException e)
		{
		}
		synchronized (connections)
		{
			connections.remove(s);
		}
		System.out.println("Controller stand-in: connection " + id + " closed after " + frames + " frames, " + enciphered + " of them enciphered");
	}

	private static byte[] error(int code)
	{
		return new byte[] {(byte)code};
	}

	// The answer's body, status first
	private synchronized byte[] answer(byte[] body, int[] level, Sapphire[] login, boolean enciphered)
	{
		byte command = body[0];
		char type = EXOline.TypeOfCommand(command);
		int ln = body.length > 1 ? body[1] & 0xFF : 0;
		switch (command)
		{
		case 16:
			byte[] p = dpacs.get(ln);
			if (p == null)
				return error(EXOWebSys.err_EXOreal_DPacNotExists);
			byte[] segment = new byte[121];
			int start = (body[2] & 0xFF) * 120;
			System.arraycopy(p, Math.min(start, p.length), segment, 1, Math.max(0, Math.min(120, p.length - start)));
			return segment;
		case -56:
			byte[] records = new byte[1 + 7 * (body.length - 1) / 5];
			int pos = 1;
			for (int i = 1; i + 4 < body.length; i += 5)
			{
				char t = EXOline.TypeOfCommand(body[i + 1]);
				byte[] value = readCell(dpacs, body[i + 2] & 0xFF, (body[i + 3] & 0xFF) * 60 + (body[i + 4] & 0xFF), t);
				records[pos++] = (byte)value.length;
				System.arraycopy(value, 0, records, pos, value.length);
				pos += value.length;
			}
			return Arrays.copyOf(records, pos);
		case -68: case 62: case -65: case 61:
			return readBytes(ln, (body[2] & 0xFF) | ((body[3] & 0xFF) << 8), EXOline.ValueLength(type));
		case -85: case -83: case -82: case 44:
			return readCell(locals, ln, body[2] & 0xFF, type);
		case -118:
			if (!texts.containsKey(ln))
				return error(EXOWebSys.err_EXOreal_TextVarNotExists);
			return withStatus(texts.get(ln).getBytes(EXOline.TextCharset()));
		case EXOline.CMD_WRITE:
			return write(body, enciphered);
		case EXOline.CMD_EXTENDED:
			return extended(body, level, login);
		}
		return error(EXOWebSys.err_EXOreal_IllegalCommand);
	}

	private static byte[] withStatus(byte[] data)
	{
		byte[] answer = new byte[data.length + 1];
		System.arraycopy(data, 0, answer, 1, data.length);
		return answer;
	}

	private static int typeCode(char type)
	{
		return CellTypeCodes[CellTypes.indexOf(type)];
	}

	// A cell's value with status 0 before it, or the error code alone
	private static byte[] readCell(Map<Integer, byte[]> cells, int ln, int addr, char type)
	{
		byte[] p = cells.get(ln);
		if (p == null || 2 * addr >= p.length)
			return error(EXOWebSys.err_EXOreal_DPacNotExists);
		if ((p[2 * addr] & typeCode(type)) != typeCode(type))
			return error(EXOWebSys.err_EXOreal_WrongType);
		if (type == 'L')
			return new byte[] {0, (byte)(p[2 * addr] & 1)};
		return withStatus(Arrays.copyOfRange(p, 2 * addr + 1, 2 * addr + 1 + EXOline.ValueLength(type)));
	}

	private byte[] readBytes(int ln, int addr, int len)
	{
		byte[] p = dpacs.get(ln);
		if (p == null || addr + len > p.length)
			return error(EXOWebSys.err_EXOreal_DPacNotExists);
		return withStatus(Arrays.copyOfRange(p, addr, addr + len));
	}

	private static byte[] grown(Map<Integer, byte[]> map, int ln, int size)
	{
		byte[] p = map.getOrDefault(ln, new byte[0]);
		if (p.length < size)
			map.put(ln, p = Arrays.copyOf(p, size));
		return p;
	}

	// Puts a value into a cell or data package bytes; a cell gets the value's type
	private static void put(Map<Integer, byte[]> map, boolean cell, int ln, int addr, char type, byte[] value)
	{
		int at = cell ? 2 * addr : addr;
		byte[] p = grown(map, ln, at + (cell ? 1 : 0) + value.length);
		if (cell && type == 'L')
			p[at] = (byte)(typeCode(type) | value[0]);
		else if (cell)
			p[at] = (byte)typeCode(type);
		System.arraycopy(value, 0, p, at + (cell ? 1 : 0), cell && type == 'L' ? 0 : value.length);
	}

	/** Sets a variable as the plant would, defining it when it is new; false for a bad reference or value. */
	public synchronized boolean set(String ref, String value)
	{
		String[] r = EXOline.splitReference(ref);
		byte[] bytes = r == null ? null : EXOline.EncodeValue(r[3].charAt(0), value);
		if (bytes == null)
			return false;
		int ln = Integer.parseInt(r[1]);
		int addr = Integer.parseInt(r[2]);
		if (r[0].equals("T"))
			texts.put(ln, value);
		else
			put(r[0].equals("L") ? locals : dpacs, !r[0].equals("B"), ln, addr, r[3].charAt(0), bytes);
		return true;
	}

	/** The value of a variable as text, or null when the memory does not hold it. */
	public synchronized String get(String ref)
	{
		String[] r = EXOline.splitReference(ref);
		if (r == null)
			return null;
		char type = r[3].charAt(0);
		int ln = Integer.parseInt(r[1]);
		int addr = Integer.parseInt(r[2]);
		if (r[0].equals("T"))
			return texts.get(ln);
		byte[] answer = r[0].equals("B") ? readBytes(ln, addr, EXOline.ValueLength(type))
				: readCell(r[0].equals("L") ? locals : dpacs, ln, addr, type);
		return answer[0] != 0 ? null : String.valueOf(EXOline.DecodeValue(type, answer, 1, answer.length - 1));
	}

	// The write command: class, type, ln, addrLo, addrHi, value
	private byte[] write(byte[] body, boolean enciphered)
	{
		char cls = (char)body[1];
		char type = (char)body[2];
		int ln = body[3] & 0xFF;
		int addr = (body[4] & 0xFF) | ((body[5] & 0xFF) << 8);
		byte[] value = Arrays.copyOfRange(body, 6, body.length);
		String ref = cls + "," + ln + "," + addr + "," + type;
		if (cls == 'T')
		{
			texts.put(ln, new String(value, EXOline.TextCharset()));
			ref = "T," + ln;
		} else if (cls == 'B')
		{
			if (!dpacs.containsKey(ln) || addr + value.length > dpacs.get(ln).length)
				return error(EXOWebSys.err_EXOreal_DPacNotExists);
			put(dpacs, false, ln, addr, type, value);
		} else
		{
			Map<Integer, byte[]> cells = cls == 'L' ? locals : dpacs;
			byte[] check = readCell(cells, ln, addr, type);
			if (check[0] != 0)
				return check;
			put(cells, true, ln, addr, type, value);
		}
		System.out.println("Controller stand-in: write " + ref + " = " + get(ref) + (enciphered ? " (enciphered)" : " (plain)"));
		if (cls == 'V' && ln == 37 && addr >= 1 && addr <= 3)
			alarmCommand(addr, get(ref));
		return new byte[1];
	}

	// Alarm command 1 acknowledge, 2 block, 3 unblock on the status V,<V,37,13>,<point>,X; the
	// command variable reads 255 (ready) again
	private void alarmCommand(int command, String point)
	{
		String ref = "V," + get("V,37,13,X") + "," + point + ",X";
		String status = get(ref);
		if (status != null)
		{
			set(ref, command == 2 ? "2" : command == 3 ? "1" : status.equals("7") ? "3" : status.equals("5") ? "1" : status);
			System.out.println("Controller stand-in: alarm command " + command + ": " + ref + " = " + get(ref));
		}
		set("V,37," + command + ",X", "255");
	}

	// The extended commands: features, enable a feature, login challenge, active level
	private byte[] extended(byte[] body, int[] level, Sapphire[] login)
	{
		switch (body.length > 1 ? body[1] : -1)
		{
		case 0x00:
			return new byte[] {0, 0x1C, 0x00};     // encryption features 0x04, 0x08 and 0x10
		case 0x01:
			return new byte[1];
		case 0x03:
			if (body.length < 11)
				break;
			for (int l = 4; l >= 1; l--)
			{
				String password = settings.getProperty("Password" + l);
				if (password == null)
					continue;
				Sapphire s = new Sapphire(password.getBytes(StandardCharsets.ISO_8859_1));
				byte[] c = new byte[4];
				for (int i = 0; i < 4; i++)
					c[i] = s.encipher(body[3 + i]);
				boolean same = true;
				for (int i = 0; i < 4; i++)
					same &= s.encipher(c[i]) == body[7 + i];
				if (same)
				{
					level[0] = l;
					login[0] = s;
					return withStatus(Arrays.copyOfRange(body, 3, 7));
				}
			}
			level[0] = 0;
			System.out.println("Controller stand-in: wrong password");
			return error(EXOWebSys.err_EXOreal_WrongPassword);
		case 0x04:
			return new byte[] {0, (byte)level[0]};
		}
		return error(EXOWebSys.err_EXOreal_IllegalCommand);
	}
}
