import java.nio.charset.Charset;

/**
 * The line to the controller: builds the command frames, sends them over one connection and
 * decodes the answers.
 *
 * Frame, both ways:
 *   [0]        SoM 0x02
 *   [1], [2]   length of the body, low byte first
 *   [3 ...]    body, length bytes
 *   [3+length] check-sum: the low byte of the sum of the body bytes
 *   [4+length] EoM 0x03
 * A request's body is the command byte and its parameters. An answer's body is a status byte,
 * 0 when done and followed by the data, or else the controller's error code alone.
 * A receiver that finds no SoM gives err_WrongFormat, a length of 0 or over MaxBodyLength
 * err_NoLength, a wrong check-sum err_WrongCheckSum and a missing EoM err_NoEoM2.
 * Once a login has switched encryption on, every byte of every frame, both ways, passes through
 * the connection's Sapphire cipher.
 *
 * Commands (ln: load number, values little-endian):
 *   16       ln, segment                 segment read; data: bytes segment*120 to +119 of the
 *                                          data package. Class V sees them as 60 cells of a
 *                                          type byte (logic 0x40 + state, integer 0x08, real 0x10,
 *                                          index 0x20) then the value; class B as 120 raw bytes.
 *   -56      up to 15 of: 0x04, sub, ln, segment, offset
 *                                        V multi read, sub -77 logic, -75 integer, -74 real,
 *                                          52 index; data: a record per read, [length][error]
 *                                          then the value, [1][error] when the error is not 0
 *   -68, 62, -65, 61   ln, addrLo, addrHi      B logic, integer, real, index read
 *   -85, -83, -82, 44  ln, addr                L logic, integer, real, index read
 *   -118     ln                          text read; data: the text in the OEM code page
 *   CMD_WRITE  class, type, ln, addrLo, addrHi, value     write (class V, B, L or T, type L, X,
 *                                          I, R or $)
 *   CMD_EXTENDED  extended command bytes     data: the extended answer
 * Values: logic and index 1 byte, integer 2 bytes signed, real 4 bytes IEEE float.
 */
public class EXOline
{
	public static final int SoM = 0x02;
	public static final int EoM = 0x03;
	/**
	 * The two length bytes could carry up to 65535; a receiver refuses any body over this.
	 */
	public static final int MaxBodyLength = 1024;
	public static final byte CMD_WRITE = 0x20;
	public static final byte CMD_EXTENDED = 0x7E;

	public EXOnetwork network;
	public boolean bShouldUseEncryption = false;

	/**
	 * Shared by all threads: another thread's BuildCommandByte between a build and
	 * GetCommandByteLength changes it.
	 */
	private int commandByteLength = 0;
	// The answers belong to the thread that sent the command
	private ThreadLocal<byte[]> readAnsw = ThreadLocal.withInitial(() -> new byte[1]);
	private ThreadLocal<byte[]> setAnsw = ThreadLocal.withInitial(() -> new byte[1]);
	private ThreadLocal<byte[]> extendedAnsw = ThreadLocal.withInitial(() -> new byte[1]);
	private ThreadLocal<Integer> extendedAnswLength = ThreadLocal.withInitial(() -> 0);

	public EXOline(String strIP, int ComPort)
	{
		network = new EXOnetwork(strIP, ComPort);
		// A failed connect is only logged; transact connects again on its first try.
		if (!network.connect())
			EXOWebSys.LogMessage(EXOWebSys.mName, "Can not connect to the controller " + strIP + ":" + ComPort);
	}

	public static int CheckSum(byte[] data, int start, int len)
	{
		int sum = 0;
		// Summing signed bytes gives the same low byte as the unsigned sum: 0x10 and 0xF0 sum to
		// 0, and 0x100 & 0xFF is 0 too.
		for (int i = start; i < start + len; i++)
			sum += data[i];
		return sum & 0xFF;
	}

	// The frame around raw[3 .. 3+len-1]; raw is grown when it has no room for the tail
	public static byte[] Frame(byte[] raw, int len)
	{
		// The frame needs len + 5 bytes: three header bytes, the body, check-sum and EoM. A grown
		// array is a new one, so callers use the returned array.
		if (raw.length < len + 5)
		{
			byte[] bigger = new byte[len + 5];
			System.arraycopy(raw, 0, bigger, 0, raw.length);
			raw = bigger;
		}
		raw[0] = SoM;
		// Low byte first: a length of 300 is sent as 0x2C, 0x01.
		raw[1] = (byte)len;
		raw[2] = (byte)(len >> 8);
		raw[3 + len] = (byte)CheckSum(raw, 3, len);
		raw[4 + len] = EoM;
		return raw;
	}

	public synchronized byte[] BuildCommandByte(byte[] raw, int len)
	{
		// The length of the whole frame, body plus five.
		commandByteLength = len + 5;
		return Frame(raw, len);
	}

	public synchronized int GetCommandByteLength()
	{
		return commandByteLength;
	}

	// The value type of a read command or multi read sub command
	public static char TypeOfCommand(byte command)
	{
		switch (command)
		{
		// Each type has a B read, an L read and a V multi read sub command; an unknown byte gives
		// '?', which DecodeValue treats as text.
		case -68: case -85: case -77:
			return 'L';
		case 62: case -83: case -75:
			return 'I';
		case -65: case -82: case -74:
			return 'R';
		case 61: case 44: case 52:
			return 'X';
		case -118:
			return '$';
		}
		return '?';
	}

	public static int ValueLength(char type)
	{
		return type == 'I' ? 2 : type == 'R' ? 4 : 1;
	}

	public static Charset TextCharset()
	{
		// Charset.forName throws when the configured OEM code page is not a charset the platform
		// knows.
		return Charset.forName(EXOWebSys.getOEMCodePage(""));
	}

	public static Object DecodeValue(char type, byte[] data, int start, int len)
	{
		switch (type)
		{
		case 'L':
			// Any non-zero byte is true.
			return data[start] != 0;
		case 'X':
			// Index values are unsigned, 0 to 255.
			return data[start] & 0xFF;
		case 'I':
			return Common.byteArrayToEXOInt(new byte[] {data[start], data[start + 1]});
		case 'R':
			// Little-endian: the bytes 00 00 80 3F decode to 1.0f.
			return Float.intBitsToFloat((data[start] & 0xFF) | ((data[start + 1] & 0xFF) << 8)
					| ((data[start + 2] & 0xFF) << 16) | ((data[start + 3] & 0xFF) << 24));
		}
		// '$' and every unknown type decode as text of len bytes.
		return new String(data, start, len, TextCharset());
	}

	// The value's bytes, or null when it is out of the type's bounds (see ValueError)
	public static byte[] EncodeValue(char type, String value)
	{
		if (type == '$')
		{
			byte[] text = value.getBytes(TextCharset());
			// The limit is on the encoded bytes, so a multi-byte code page allows fewer
			// characters.
			return text.length <= 255 ? text : null;
		}
		try
		{
			// A comma is taken as the decimal point: "2,5" is 2.5.
			double d = Double.parseDouble(value.trim().replace(',', '.'));
			if (type == 'R')
			{
				int bits = Float.floatToIntBits((float)d);
				// Checked after the cast: a double beyond float range turns infinite and is
				// refused, and "NaN" parses but is refused too.
				if (Float.isInfinite((float)d) || Double.isNaN(d))
					return null;
				return new byte[] {(byte)bits, (byte)(bits >> 8), (byte)(bits >> 16), (byte)(bits >> 24)};
			}
			long l = Math.round(d);
			long max = type == 'L' ? 1 : type == 'X' ? 255 : 32767;
			long min = type == 'I' ? -32768 : 0;
			if (l < min || l > max)
				return null;
			// Integer low byte first: -2 is sent as 0xFE, 0xFF.
			return type == 'I' ? new byte[] {(byte)l, (byte)(l >> 8)} : new byte[] {(byte)l};
		} catch (NumberFormatException e)
		{
			return null;
		}
	}

	public static int ValueError(char type)
	{
		switch (type)
		{
		case 'L':
			return EXOWebSys.err_SetLogicOutOfBounds;
		case 'X':
			return EXOWebSys.err_SetIndexOutOfBounds;
		case 'I':
			return EXOWebSys.err_SetIntegerOutOfBounds;
		case 'R':
			return EXOWebSys.err_SetRealOutOfBounds;
		}
		return EXOWebSys.err_SetStringOutOfBounds;
	}

	/**
	 * Sends a built frame and returns the answer's body, status first, or null when no valid
	 * answer came, with the reason in err[0]. A connection that broke the rules is closed; without
	 * encryption in use a new one is opened for the next try, with it a new login is needed
	 * (EXOWebSys.ReconnectToController).
	 */
	private synchronized byte[] transact(byte[] frame, int len, boolean longWait, byte[] err)
	{
		// Stays the error when no try can be made at all.
		err[0] = (byte)EXOWebSys.err_ConnectionLost;
		// At least one try, even when conf_NoOfRetries is 0 or less.
		for (int i = 0; i < Math.max(1, EXOWebSys.conf_NoOfRetries); i++)
		{
			// With encryption on, a new connection would need a new login, so the loop gives up
			// instead.
			if (!network.isConnected() && (bShouldUseEncryption || !network.connect()))
				break;
			byte[] answ = network.request(frame, len, longWait);
			if (answ != null)
				return answ;
			err[0] = (byte)network.getError();
			// Closing after a failed request makes the next try open a new connection.
			network.close();
		}
		// err[0] holds the last try's error.
		return null;
	}

	// The answer's data, or its error code: from the controller or, for no answer, from err
	private static byte[] dataOf(byte[] answ, byte[] err)
	{
		if (answ == null || answ[0] != 0)
			return answ == null ? err : new byte[] {answ[0]};
		// At least one byte, so data[0] can be read even when the answer is the status alone: {0}
		// gives {0}.
		byte[] data = new byte[Math.max(1, answ.length - 1)];
		System.arraycopy(answ, 1, data, 0, answ.length - 1);
		return data;
	}

	/**
	 * Sends a read command. Segment and multi reads give back the answer (their data in
	 * getComAnsw(false)), single reads the decoded Boolean, Integer, Float or String. On failure
	 * null, with the error code in the package and in getComAnsw(false)[0].
	 */
	public Object SendReadCommandByte(EXOCommandPackage ecp, boolean fromPollThread)
	{
		byte[] err = new byte[1];
		byte[] answ = transact(ecp.getCommandByte(), ecp.getCommandByteLength(), false, err);
		byte[] data = dataOf(answ, err);
		// Stored before the check so getComAnsw(false)[0] holds the error code on failure.
		readAnsw.set(data);
		if (answ == null || answ[0] != 0)
		{
			// Masked so the code reads 0 to 255.
			ecp.setIntError(data[0] & 0xFF);
			// Failures on the poll thread are not logged here.
			if (!fromPollThread)
				EXOWebSys.LogMessageDebug(EXOWebSys.mName, "Read command " + ecp.getCommand() + " failed: " + EXOWebSys.getConsoleErrorText(data[0] & 0xFF));
			return null;
		}
		ecp.setIntError(0);
		byte command = ecp.getCommand();
		// Segment and multi reads give their raw data; the caller splits it into cells or records.
		if (command == 16 || command == -56)
			return data;
		return DecodeValue(TypeOfCommand(command), data, 0, answ.length - 1);
	}

	public byte[] getComAnsw(boolean setCommand)
	{
		return setCommand ? setAnsw.get() : readAnsw.get();
	}

	// Splits "V,ln,addr,type", "B,...", "L,..." or "T,ln[,$]"; null when it is none of them
	static String[] splitReference(String ref)
	{
		// " v, 1, 130, r " splits to {"V", "1", "130", "R"}.
		String[] list = ref.split(",");
		for (int i = 0; i < list.length; i++)
			list[i] = list[i].trim().toUpperCase();
		// "T,5" becomes {"T", "5", "0", "$"}; a third part is dropped.
		if (list[0].equals("T") && (list.length == 2 || list.length == 3))
			return new String[] {"T", list[1], "0", "$"};
		// contains alone would also take "" or "VB" as the class, so the length checks are needed.
		if (list.length == 4 && "VBL".contains(list[0]) && list[0].length() == 1
				&& list[3].length() == 1 && "LXIR".contains(list[3]))
			return list;
		return null;
	}

	// Reads one variable; null on failure with the error code in getComAnsw(false)[0]
	public Object RV(String ref)
	{
		String[] r = splitReference(ref);
		if (r == null)
		{
			readAnsw.set(new byte[] {EXOWebSys.err_WrongFormat});
			return null;
		}
		char type = r[3].charAt(0);
		// ln and addr must be decimal integers; otherwise parseInt throws NumberFormatException
		// out of RV.
		int ln = Integer.parseInt(r[1]);
		int addr = Integer.parseInt(r[2]);
		// 16 bytes hold the largest read body here, 6, plus the five frame bytes.
		byte[] raw = new byte[16];
		int len;
		byte command;
		if (r[0].equals("V"))
		{
			// In the order of "LXIR", so the type's index picks its sub command.
			byte[] subs = {-77, 52, -75, -74};
			command = -56;
			raw[4] = 0x04;
			raw[5] = subs["LXIR".indexOf(type)];
			raw[6] = (byte)ln;
			// The address is split into 60-cell segments: 130 is segment 2, offset 10.
			raw[7] = (byte)(addr / 60);
			raw[8] = (byte)(addr % 60);
			// Body: command, 0x04, sub, ln, segment, offset, a single multi read item.
			len = 6;
		} else if (r[0].equals("B"))
		{
			command = new byte[] {-68, 61, 62, -65}["LXIR".indexOf(type)];
			raw[4] = (byte)ln;
			raw[5] = (byte)addr;
			raw[6] = (byte)(addr >> 8);
			len = 4;
		} else if (r[0].equals("L"))
		{
			command = new byte[] {-85, 44, -83, -82}["LXIR".indexOf(type)];
			raw[4] = (byte)ln;
			// Only the low byte of addr is sent for an L read.
			raw[5] = (byte)addr;
			len = 3;
		} else
		{
			command = -118;
			raw[4] = (byte)ln;
			len = 2;
		}
		raw[3] = command;
		raw = Frame(raw, len);
		EXOCommandPackage ecp = new EXOCommandPackage(type, command, raw, len + 5);
		Object value = SendReadCommandByte(ecp, false);
		if (value == null || command != -56)
			return value;
		// The multi read's one record: [length][error][value]
		byte[] data = (byte[])value;
		// A non-zero error in the record fails the read even though the frame came back done.
		if (data[1] != 0)
		{
			readAnsw.set(new byte[] {data[1]});
			return null;
		}
		// The record's length counts the error byte too: a real is [5][0] and four value bytes.
		return DecodeValue(type, data, 2, data[0] - 1);
	}

	// Writes one variable; on false getComAnsw(true)[0] holds the error code
	public boolean SV(String ref, String value)
	{
		String[] r = splitReference(ref);
		if (r == null)
		{
			setAnsw.set(new byte[] {EXOWebSys.err_WrongFormat});
			return false;
		}
		char type = r[3].charAt(0);
		byte[] bytes = EncodeValue(type, value);
		if (bytes == null)
		{
			setAnsw.set(new byte[] {(byte)ValueError(type)});
			return false;
		}
		int addr = Integer.parseInt(r[2]);
		// Nine bytes before the value, then check-sum and EoM, fit in the 16 extra.
		byte[] raw = new byte[bytes.length + 16];
		raw[3] = CMD_WRITE;
		// The class letter as its ASCII byte; a T reference writes address 0 with type '$'.
		raw[4] = (byte)r[0].charAt(0);
		raw[5] = (byte)type;
		raw[6] = (byte)Integer.parseInt(r[1]);
		raw[7] = (byte)addr;
		raw[8] = (byte)(addr >> 8);
		System.arraycopy(bytes, 0, raw, 9, bytes.length);
		// Body: command, class, type, ln, addrLo, addrHi, then the value.
		int len = 6 + bytes.length;
		byte[] err = new byte[1];
		byte[] answ = transact(Frame(raw, len), len + 5, false, err);
		setAnsw.set(dataOf(answ, err));
		return answ != null && answ[0] == 0;
	}

	/**
	 * Sends an extended command: 0 done (answer in getExtendedComAnsw), 1 the controller answered
	 * with the error code in getExtendedComAnsw()[0], -1 no answer. A long wait gives the
	 * controller twice the time, as when it checks a login against its passwords.
	 */
	public int sendExtendedCommand(byte[] data, int len, boolean longWait)
	{
		byte[] raw = new byte[len + 9];
		raw[3] = CMD_EXTENDED;
		System.arraycopy(data, 0, raw, 4, len);
		byte[] err = new byte[1];
		// The body is the command byte plus the data, so len + 1; the frame is five more.
		byte[] answ = transact(Frame(raw, len + 1), len + 6, longWait, err);
		extendedAnsw.set(dataOf(answ, err));
		// Length 1 on failure, so callers read the error code at [0].
		extendedAnswLength.set(answ == null || answ[0] != 0 ? 1 : answ.length - 1);
		return answ == null ? -1 : answ[0] == 0 ? 0 : 1;
	}

	public byte[] getExtendedComAnsw()
	{
		return extendedAnsw.get();
	}

	public int getExtendedComAnswLength()
	{
		return extendedAnswLength.get();
	}

	public void setExtendedComAnswError(int error)
	{
		extendedAnsw.set(new byte[] {(byte)error});
		extendedAnswLength.set(1);
	}

	public boolean checkConnection()
	{
		if (network.isConnected())
			return true;
		// Both the read and the extended answers are set, on the calling thread only, so either
		// getter reports the lost connection.
		readAnsw.set(new byte[] {EXOWebSys.err_ConnectionLost});
		setExtendedComAnswError(EXOWebSys.err_ConnectionLost);
		return false;
	}

	// A new connection; encryption starts again with the next login
	public synchronized void ReConnect()
	{
		// Synchronized with transact, so no command runs while the connection is replaced;
		// bShouldUseEncryption is left as it is.
		network.close();
		network.connect();
	}
}
