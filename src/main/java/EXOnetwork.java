import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * One TCP connection to the controller that sends and receives the frames described in EXOline.
 * While bEncryptionON, every byte both ways passes through the Sapphire cipher.
 */
public class EXOnetwork
{
	private static final int ConnectTimeOut = 3000;     // ms
	private static final int AnswerTimeOut = 3000;      // ms, doubled for a long wait

	private String host;
	private int port;
	private Socket socket = null;
	private InputStream in;
	private OutputStream out;
	/**
	 * Until CreateSapphire or setSapphire replaces it, this cipher has the fixed start state of an
	 * empty key.
	 */
	private Sapphire mSapphire = new Sapphire(new byte[0]);
	private int lastError = 0;

	public boolean bEncryptionON = false;

	public EXOnetwork(String host, int port)
	{
		this.host = host;
		this.port = port;
	}

	// The controller's end of an accepted connection
	public EXOnetwork(Socket socket) throws IOException
	{
		this.host = socket.getInetAddress().getHostAddress();
		this.port = socket.getPort();
		open(socket);
	}

	private void open(Socket s) throws IOException
	{
		socket = s;
		in = s.getInputStream();
		out = s.getOutputStream();
	}

	public String getHost()
	{
		return host;
	}

	public void CreateSapphire(String password)
	{
		mSapphire = new Sapphire(password.getBytes(StandardCharsets.ISO_8859_1));
	}

	public Sapphire getSapphire()
	{
		return mSapphire;
	}

	public void setSapphire(Sapphire sapphire)
	{
		mSapphire = sapphire;
	}

	public int getError()
	{
		return lastError;
	}

	public synchronized boolean connect()
	{
		close();
		try
		{
			Socket s = new Socket();
			s.connect(new InetSocketAddress(host, port), ConnectTimeOut);
			s.setTcpNoDelay(true);
			open(s);
			return true;
		} catch (IOException e)
		{
			// The socket stays null after a failed connect, so isConnected reports false and
			// request fails without sending.
			socket = null;
			lastError = EXOWebSys.err_ConnectionLost;
			return false;
		}
	}

	public synchronized void close()
	{
		// Closing turns encryption off, so a new connection starts in plain text; the cipher
		// object and its state are kept.
		bEncryptionON = false;
		if (socket != null)
		{
			try
			{
				socket.close();
			} catch (IOException e)
			{
			}
		}
		socket = null;
	}

	public synchronized boolean isConnected()
	{
		return socket != null && !socket.isClosed();
	}

	public synchronized void sendFrame(byte[] frame, int len) throws IOException
	{
		byte[] data = new byte[len];
		for (int i = 0; i < len; i++)
			data[i] = bEncryptionON ? mSapphire.encipher(frame[i]) : frame[i];
		out.write(data);
		out.flush();
	}

	private int readByte() throws IOException
	{
		int b = in.read();
		if (b == -1)
			throw new IOException("connection closed");
		// The result is 0 to 255, so it can be compared with SoM, EoM and the checksum as an int.
		return (bEncryptionON ? mSapphire.decipher((byte)b) : (byte)b) & 0xFF;
	}

	/**
	 * Reads one frame and returns its body, or null with getError() telling why: no answer in time,
	 * a lost connection, or a frame that breaks the rules in EXOline. The wait is endless for 0.
	 */
	public synchronized byte[] receiveFrame(int timeOut)
	{
		try
		{
			// A time-out of 0 makes the socket wait without limit.
			socket.setSoTimeout(timeOut);
			if (readByte() != EXOline.SoM)
			{
				lastError = EXOWebSys.err_WrongFormat;
				return null;
			}
			// The length comes low byte first: bytes 0x10 then 0x02 give 0x0210 = 528.
			int len = readByte() | (readByte() << 8);
			// The length is checked before the body array is allocated.
			if (len < 1 || len > EXOline.MaxBodyLength)
			{
				lastError = EXOWebSys.err_NoLength;
				return null;
			}
			byte[] body = new byte[len];
			for (int i = 0; i < len; i++)
				body[i] = (byte)readByte();
			if (readByte() != EXOline.CheckSum(body, 0, len))
			{
				lastError = EXOWebSys.err_WrongCheckSum;
				return null;
			}
			if (readByte() != EXOline.EoM)
			{
				lastError = EXOWebSys.err_NoEoM2;
				return null;
			}
			return body;
		} catch (SocketTimeoutException e)
		{
			lastError = EXOWebSys.err_ConnectionTimeOut2;
		} catch (Exception e)
		{
			lastError = EXOWebSys.err_ConnectionLost;
		}
		return null;
	}

	// Sends a built frame and returns the answer's body, or null (see getError)
	public synchronized byte[] request(byte[] frame, int len, boolean longWait)
	{
		if (!isConnected())
		{
			lastError = EXOWebSys.err_ConnectionLost;
			return null;
		}
		try
		{
			sendFrame(frame, len);
		} catch (IOException e)
		{
			lastError = EXOWebSys.err_ConnectionLost;
			return null;
		}
		// A long wait is 2 * 3000 = 6000 ms.
		return receiveFrame(longWait ? 2 * AnswerTimeOut : AnswerTimeOut);
	}
}
