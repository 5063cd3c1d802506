/*
 * Holds the shared static state of the web system applets and drives their link to one controller:
 * it connects and reconnects through an EXOline object, logs in with an encryption handshake and
 * keeps passwords in browser cookies. At startup ConnectToController fetches a configuration file
 * over HTTP. It loads language files into a cache that the message and %Msg(...)% macro lookups
 * use, and it creates the poll thread manager. Applets register variable references with
 * addVariableAdvise, and buildAdviseCommands turns them into read packages, per whole segment, as
 * single reads or as batched multiple reads, and queues them for polling. The one-shot functions
 * build a similar package list per handle and send it once, while further helpers convert
 * controller time and date strings, check cell input and show message boxes.
 */
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HexFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Random;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JOptionPane;

import netscape.javascript.JSObject;

/**
 * Extends JApplet, but init only logs the version; the work goes through static members that other
 * applets call, so one set of connection, login and polling state is shared by every applet loaded
 * by the same class loader.
 */
public class EXOWebSys extends JApplet{

	private static final long serialVersionUID = 1534453708982699936L;
	// Version----------------------------------------------------------------------
	public static String mName = "EXOSystemApplet";
	static final String VERSION = "1.1-1-12";                         //WebSys java applet version
	//-----------------------------------------------------------------------------
	
	// Cookie Names
	private static String cookiePara_Password = "password";
	/**
	 * Base name of the short-lived password cookie; getCookieName_temppassword puts the com port
	 * in front of it.
	 */
	private static String cookiePara_TempPassword = "temppassword";
	/**
	 * True when the password in use came from the temporary cookie. getTempPassCookie sets it and
	 * LogOut clears it, and it decides whether processTempPassCookie renews that cookie and
	 * whether LogOut deletes it.
	 */
	public static boolean bTempPassUsed = false;
	/**
	 * Applet whose browser window holds the cookies. Cookie reads and writes in the login path use
	 * this applet, so it has to be set before getTempPassCookie runs.
	 */
	public static JApplet TempCookieApplet = null;

	/**
	 * Guard for processTempPassCookie, which calls LogIn, which calls processTempPassCookie again;
	 * while the flag is set, that nested call returns at once.
	 */
	public static boolean processingTempPassCookieAlready = false;
	
	// System configuration
	public static String conf_SysTextFiles = "WebSysTexts";
	public static boolean inpara_DebugMsgON = false;
	/**
	 * Empty strings mean not set. A non-empty debug IP replaces the controller address in
	 * configuration and language file URLs, and a non-empty web port is added as ":port" after the
	 * controller address.
	 */
	public static String  inpara_DebugConfigIP = "";
	/**
	 * Com port as text. ConnectToController overwrites it with the port it is given, and it
	 * prefixes both cookie names.
	 */
	public static String  inpara_ComPort = "";
	public static String  inpara_WebPort = "";
	/**
	 * Values taken from the configuration file by ReadConfigFile; these defaults stay when the
	 * file lacks the section.
	 */
	public static int conf_NoOfRetries = 3;
	public static int conf_AutoLogOutTimeOut = 30;
	public static String strLanguageExtension = "";

	/**
	 * Style codes for the Show*MsgBox methods; any other value shows no box and returns -1.
	 */
	public static int MsgBox_OK = 0;
	public static int MsgBox_OK_CANCEL = 1;
	public static int MsgBox_Yes_No = 2;

	/**
	 * Message codes used as text keys in the system text file, looked up through getLanguageMsg
	 * with String.valueOf, e.g. "100" for a wrong password.
	 */
	public static int intMsgLoginErrorPassword = 100;
	public static int intMsgAccessDeniedErr = 101;
	public static int intMsgLoginError = 105;
	public static int intMsgChangeErr = 200;
	public static int intMsgValueErr = 210;
	public static int intMsgDateErr = 211;
	public static int intMsgTimeErr = 212;
	public static int intMsgUnitErr = 213;
	public static int intMsgNumericalErr = 214;
	public static int intMsgAlarmCommandErr = 215;
	public static int intMsgInvalidValueText = 300;
	public static int intMsgErrorText = 301;
	public static int intMsgWrongTypeText = 302;

	// system variables
	private static Hashtable consoleErrorMap = null;
	/**
	 * Codes below 0x40 arrive in the first byte of an extended command answer, and
	 * getConsoleErrorText turns them into the English texts that setupErrorMap stores.
	 */
	public static final int err_EXOreal_WrongType = 0x01;
	public static final int err_EXOreal_IllegalTextLN = 0x02;
	public static final int err_EXOreal_IllegalDPacLN = 0x03;
	public static final int err_EXOreal_IllegalTaskLN = 0x04;
	public static final int err_EXOreal_DPacNotExists = 0x05;
	public static final int err_EXOreal_DPacAlreadyExists = 0x06;
	public static final int err_EXOreal_DPacNotExists2 = 0x07;
	public static final int err_EXOreal_DPacUsedByTask = 0x08;
	public static final int err_EXOreal_TaskNotExists = 0x09;
	public static final int err_EXOreal_TaskAlreadyExists = 0x0A;
	public static final int err_EXOreal_WrongLoadingOrder = 0x0B;
	public static final int err_EXOreal_TaskAlreadyInstalled = 0x0C;
	public static final int err_EXOreal_TaskIsRunning = 0x0D;
	public static final int err_EXOreal_TaskAlreadyRunning = 0x0E;
	public static final int err_EXOreal_TaskNotRunning = 0x0F;
	public static final int err_EXOreal_TaskNotInstalled = 0x10;
	public static final int err_EXOreal_StepTNotAllowed = 0x11;
	public static final int err_EXOreal_TextVarAlreadyExists = 0x12;
	public static final int err_EXOreal_TextVarNotExists = 0x13;
	public static final int err_EXOreal_MemFull = 0x14;
	public static final int err_EXOreal_TextVarEmpty = 0x15;
	public static final int err_EXOreal_TextTooLong = 0x16;
	public static final int err_EXOreal_IllegalAccessLevel = 0x17;
	public static final int err_EXOreal_IllegalAccessLevel2 = 0x18;
	public static final int err_EXOreal_IllegalParamValue = 0x19;
	public static final int err_EXOreal_WrongPassword = 0x1A;
	public static final int err_EXOreal_ReservedCode_1 = 0x1B;
	public static final int err_EXOreal_AccessDenied = 0x1C;
	public static final int err_EXOreal_MaxLengthTooLarge = 0x1D;
	public static final int err_EXOreal_InternalHWError = 0x1E;
	public static final int err_EXOreal_ReservedCode_2 = 0x1F;
	public static final int err_EXOreal_ProcTaskUsedByOtherTask = 0x20;
	public static final int err_EXOreal_TextVarMemFull = 0x21;
	public static final int err_EXOreal_TaskNotInStepMode = 0x22;
	public static final int err_EXOreal_DPacSegmentIsEmpty = 0x23;
	public static final int err_EXOreal_ReservedCode_3 = 0x24;
	public static final int err_EXOreal_IllegalCellNr = 0x25;
	public static final int err_EXOreal_IllegalCommand = 0x26;
	public static final int err_EXOreal_IllegalMsgLength = 0x27;
	// Own error coding (start from 0x40)
	public static final int err_WrongFormat = 0x40;
	public static final int err_WrongCheckSum = 0x41;
	public static final int err_NoLength = 0x42;
	public static final int err_SetLogicOutOfBounds = 0x47;
	public static final int err_SetIndexOutOfBounds = 0x48;
	public static final int err_SetIntegerOutOfBounds = 0x49;
	public static final int err_SetRealOutOfBounds = 0x50;
	public static final int err_SetStringOutOfBounds = 0x51;
	public static final int err_IncorrectTimeRead = 0x52;
	public static final int err_IncorrectDateRead = 0x53;
	public static final int err_AlarmCommandRead = 0x54;
	/**
	 * Set by Encryption_Activate through setExtendedComAnswError when the feature check or the
	 * feature write fails, so LogIn reports them from the answer like codes from the controller.
	 */
	public static final int err_NotEnoughEncryptionSupport = 0x55;
	public static final int err_SetEncryptionFeature = 0x56;
	public static final int err_ConnectionTimeOut2 = 0x57; 
	public static final int err_ConnectionLost = 0x59;
	public static final int err_NoEoM2 = 0xCE;

	// Hash-tables
	private static Hashtable segmentHashTable = new Hashtable();
	/**
	 * Keys differ by loader: ReadLanguageFile stores under the bare name and its ".en" name,
	 * ReadLanguageFile2 under names with their language extension. Files that fail to read are
	 * stored too.
	 */
	private static Hashtable TextMacroFiles = new Hashtable();	//<String (Filename), EXOTextLanguageFile>
	/**
	 * Maps each one-shot handle first to a Hashtable of variable lists, filled by
	 * addVariableOneShot, and after buildOneShotCommands to an ArrayList of command packages that
	 * fireReadOneShot sends.
	 */
	private static Hashtable oneShotHashTable = new Hashtable();
	/**
	 * Two-letter language code to Java charset name, filled by setupOEMCodePage and read by
	 * getOEMCodePage.
	 */
	private static Hashtable OEMCodePageHashTable = new Hashtable();
	
	// Threads
	public static PollThreadManager myPollThreadManager = null;
	/**
	 * True only while ReconnectToController runs, including its re-login.
	 */
	public static boolean bReconnecting = false;
	
	// Classes
	public static EXOline mEXOline = null;

	// Login information
	private static int LoggedIn_Level = 0;
	/**
	 * Set by LogIn and LogIn_Simulation after a successful login and cleared by LogOut;
	 * LoggedIn_Level stays 0 while nobody is logged in.
	 */
	private static String LoggedIn_ClientName = "";
	/**
	 * A failed login does not clear it, so ConnectToController and ReconnectToController can log
	 * in again with it; it also feeds the temp-password cookie.
	 */
	private static String LoggedIn_Password = "";
	
	/**
	 * Controller address given to ConnectToController, used in the configuration and language file
	 * URLs and in log lines.
	 */
	protected static String ControllerIP = "";
	/**
	 * Configuration reader for the file found at startup; ReadConfigFile resets it before each
	 * section search.
	 */
	private static EXOAppletConf myConf;
	/**
	 * True once ConnectToController has read the configuration, exposed through getStartupDone.
	 */
	private static boolean bStartupDone = false;
	
	
	/**
	 * Only logs the version, and only when debug output is on; connecting is left to
	 * ConnectToController.
	 */
	@Override
	public void init()
	{
		LogMessageDebug(mName, "Init EXOSysApplet version: " + VERSION);
	}

	/**
	 * Builds the name of the stored password cookie, with the com port in front when one is set,
	 * so port 26 gives "26.password" and no port gives "password".
	 */
	public static String getCookieName_password()
	{
		String cookieName = "";
		if (inpara_ComPort != "")
			cookieName = inpara_ComPort + "." + cookiePara_Password;
		else
			cookieName = cookiePara_Password;
		return cookieName;
	}

	/**
	 * Same naming as getCookieName_password for the short-lived cookie, e.g. "26.temppassword".
	 */
	public static String getCookieName_temppassword()
	{
		String cookieName = "";
		if (inpara_ComPort != "")
			cookieName = inpara_ComPort + "." + cookiePara_TempPassword;
		else
			cookieName = cookiePara_TempPassword;
		return cookieName;
	}

	/**
	 * Sets up the shared connection on the first call and only refreshes it on later ones. The
	 * first call creates mEXOline, the configuration reader, the language cache and the poll
	 * thread manager that the other methods rely on, so it comes before any polling or login.
	 * Later calls either reconnect after a log out or time-out, or just switch cookie access to
	 * the new applet and renew the temp-password cookie for a reloaded page.
	 */
	public static synchronized void ConnectToController(JApplet app, String strIP, int ComPort,
			String strLanguage, boolean loggedOut, boolean isLoginApplet)
	{
		// Stored before any cookie is read, so the cookie names get this port as prefix.
		inpara_ComPort = String.valueOf(ComPort);
		String infoMsg = "";
		// Without a web port the log shows 80, while the URLs built below then carry no port at
		// all.
		if (inpara_WebPort != "")
			infoMsg = "    Version: '" + VERSION + "', Language: '" + strLanguage + "', Controller Address: '" + strIP + "', ComPort: '" + inpara_ComPort + "', WebPort: '" + inpara_WebPort + "'";
		else
			infoMsg = "    Version: '" + VERSION + "', Language: '" + strLanguage + "', Controller Address: '" + strIP + "', ComPort: '" + inpara_ComPort + "', WebPort: '80'";

		// mEXOline works as the started flag: it is null only before the first call.
		if (mEXOline == null)
		{
			// Set default language
			setLanguageExtension(strLanguage, false);
			// Setup all error codes
			setupErrorMap();
			// Fills the language-to-charset table used later by getOEMCodePage.
			setupOEMCodePage();

			// Create new EXOline object, starts a communication with the controller
			ControllerIP = strIP;
			LogMessage(mName, " -- Starting EXOSystemApplet --");
			LogMessage(mName, infoMsg);
			mEXOline = new EXOline(strIP, ComPort);

			// Get configuration file
			String strFile = "http://" + ControllerIP + "/WebSys.ac.gz";
			if (inpara_WebPort != "")
				strFile = "http://" + ControllerIP + ":" + inpara_WebPort + "/WebSys.ac.gz";
			if (inpara_DebugConfigIP != "")
				strFile = "http://" + inpara_DebugConfigIP + "/WebSys.ac.gz";
			myConf = getConfig(strFile);
			boolean config = myConf.ReadConfigFile();
			// When the compressed file can not be read, the uncompressed WebSys.ac is tried at the
			// same host and port.
			if (!config) {
				strFile = "http://" + ControllerIP + "/WebSys.ac";
				if (inpara_WebPort != "")
					strFile = "http://" + ControllerIP + ":" + inpara_WebPort + "/WebSys.ac";
				if (inpara_DebugConfigIP != "")
					strFile = "http://" + inpara_DebugConfigIP + "/WebSys.ac";
				myConf = getConfig(strFile);
				config = myConf.ReadConfigFile();
			}
			
			// Read the configuration and create the pollThreadManager
			bStartupDone = ReadConfigFile();
			// Only creates the manager; polling begins when startPollThread is called.
			createPollThread();

			// Set before getTempPassCookie, which reads the cookies through this applet.
			TempCookieApplet = app;
			
			// Login applets handles it's own temp log in
			if (!isLoginApplet)
			{
				// Check temp-password cookie and start communication with the controller, communication runs on separate threads
				getTempPassCookie();
				// When a temp cookie was found, processTempPassCookie renews it and logs in with
				// its password; otherwise it does nothing.
				processTempPassCookie(TempCookieApplet, bTempPassUsed);
				// Log in again (if not used temp password)
				if (!bTempPassUsed && LoggedIn_Password != "")
				{
					// Reached only with a password from the stored password cookie. LogIn returns
					// 0 on any failure, and the error code is then read from the first byte of the
					// last extended answer.
					int okLevel = LogIn(mName, LoggedIn_Password);
					if (okLevel == 0)
					{
						byte[] answer = mEXOline.getExtendedComAnsw();
						int errCode = answer[0];

						String msg;
						// A wrong password is logged with the translated message; any other code
						// is logged with its English console text.
						if (errCode == EXOWebSys.err_EXOreal_WrongPassword)
						{
							msg = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(EXOWebSys.intMsgLoginErrorPassword));  // Wrong password
							LogMessage(mName, msg);
						} else
						{
							msg = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(EXOWebSys.intMsgLoginError));
							String cErr = EXOWebSys.getConsoleErrorText(errCode);
							LogMessage(mName, "ConnectToController: Could not login, error: " + cErr);
						}
					}
				}
			}	
		} else
		{
			// loggedOut true means the page came back after a log out or time-out, so the link to
			// the controller is rebuilt.
			if (loggedOut)
			{
				// Log connection string to console
				LogMessage(mName, " -- Did a log out (or connection timed-out), reconnect to: " + ControllerIP + ":" + inpara_ComPort + " -- ");

				// Try to reconnect
				ReconnectToController(app);
			} else
			{
				// EXOSysApplet (or EXOSysLoginApplet) loaded again, already connected (same page refreshed)
				LogMessage(mName, " -- Already connected to: " + ControllerIP + ":" + inpara_ComPort + " -- ");
				// Same connection with a new applet: cookie access moves to it and the temp cookie
				// is renewed without a new login.
				TempCookieApplet = app;
				processTempPassCookie(TempCookieApplet, false);
			}
		}
	}

	// Try to reconnect
	public static synchronized int ReconnectToController(JApplet app)
	{
		// 10 tells the caller that no re-login was tried; otherwise the result is the level LogIn
		// returns, 0 on failure.
		int retVal = 10;   // returned when no re-login is done

		LogMessageDebug(mName, " - Reconnecting to: " + ControllerIP + " - ");
		bReconnecting = true;

		// bReconnecting stays true across both the reconnect and the re-login, and
		// TempCookieApplet is replaced first so LogIn renews cookies through the caller's applet.
		mEXOline.ReConnect();
		TempCookieApplet = app;
		
		// If using encryption, need to re-login (on the controller)
		if (mEXOline.bShouldUseEncryption && LoggedIn_Password != "")
		{
			retVal = LogIn(LoggedIn_ClientName, LoggedIn_Password);
		}
		bReconnecting = false;
		return retVal;
	}

	/**
	 * Reads one variable straight through EXOline.RV, outside the poll queue, and returns it as
	 * text. It returns an empty string when there is no connection, when the read gives null or
	 * when it throws; the last two cases are logged.
	 */
	public static synchronized Object Peek(String variable)
	{
		String retVal = "";
		LogMessage(mName, "Peeking: " + variable);
		try
		{
			if (mEXOline != null)
			{
				Object ret = mEXOline.RV(variable);
				if (ret == null)
				{
					LogMessage(mName, "Could not Peek: " + variable + "! (Peek returned 'null')");
				} else
				{
					retVal = String.valueOf(ret);
				}
			}
		} catch (Exception e)
		{
			LogMessage(mName, "Can not Peek: " + variable + "! Reason: " + e.getMessage());
		}
		return retVal;
	}

	/**
	 * Creates the manager only once; later calls keep the existing one and its queue.
	 */
	public static synchronized void createPollThread()
	{
		if (myPollThreadManager == null)
		{
			myPollThreadManager = new PollThreadManager();
		}
	}

	/**
	 * These wrappers do nothing before createPollThread has run, which happens in the first
	 * ConnectToController.
	 */
	public static synchronized void startPollThread()
	{
		if (myPollThreadManager != null)
		{
			myPollThreadManager.StartPollThread();
		}
	}

	/**
	 * Both flags are passed on to the manager unchanged.
	 */
	public static synchronized void stopPollThread(boolean clearQueue, boolean waitUntilStopped)
	{
		if (myPollThreadManager != null)
		{
			myPollThreadManager.StopPollThread(clearQueue, waitUntilStopped);
		}
	}

	////**** used to pause polling, when popup/dropped down list is shown ****////
	public static synchronized void holdPollThread(boolean hold)
	{
		if (myPollThreadManager != null)
		{
			myPollThreadManager.holdPollThread(hold);
		}
	}

	////**** SETUP CONFIGURATION ****/////////////////////////////////////////////////////////////////
	public static synchronized void setDebugMsgON(boolean DebugMsgON)
	{
		// Switches LogMessageDebug output and both Print* methods on or off for all applets at
		// once.
		inpara_DebugMsgON = DebugMsgON;
	}

	public static synchronized void setDebugConfigIP(String ip)
	{
		// Set it before ConnectToController for the configuration URL to use it; language file
		// URLs built later read it too.
		inpara_DebugConfigIP = ip;
	}

	public static synchronized void setComPort(String ComPort)
	{
		// ConnectToController overwrites this value with its own port argument.
		inpara_ComPort = ComPort;
	}

	public static synchronized void setWebPort(String WebPort)
	{
		// Added as ":port" to controller URLs; set it before ConnectToController so the
		// configuration and language files come from that port.
		inpara_WebPort = WebPort;
	}
	///////////////////////////////////////////////////////////////////////////////////////////////////


	
	public static synchronized void setupErrorMap()
	{

		// A later call clears and refills the same table instead of creating a second one. Keys
		// are the int codes boxed to Integer, which is what getConsoleErrorText looks up.
		if (consoleErrorMap == null)
			consoleErrorMap = new Hashtable();
		else
			consoleErrorMap.clear();

		// Put all console error messages in English
		consoleErrorMap.put(err_EXOreal_WrongType, "Wrong data type!");
		consoleErrorMap.put(err_EXOreal_IllegalTextLN, "Illegal Text variable load number!");
		consoleErrorMap.put(err_EXOreal_IllegalDPacLN, "Illegal DPac load number!");
		consoleErrorMap.put(err_EXOreal_IllegalTaskLN, "Illegal Task load number!");
		consoleErrorMap.put(err_EXOreal_DPacNotExists, "The DPac (or DPac segment) does not exist!");
		consoleErrorMap.put(err_EXOreal_DPacAlreadyExists, "The DPac already exist!");
		consoleErrorMap.put(err_EXOreal_DPacNotExists2, "The DPac does not exist!");
		consoleErrorMap.put(err_EXOreal_DPacUsedByTask, "The DPac is used by Task(s)!");
		consoleErrorMap.put(err_EXOreal_TaskNotExists, "The Task does not exist!");
		consoleErrorMap.put(err_EXOreal_TaskAlreadyExists, "The Task already exist!");
		consoleErrorMap.put(err_EXOreal_WrongLoadingOrder, "Wrong loading order!");
		consoleErrorMap.put(err_EXOreal_TaskAlreadyInstalled, "The Task is already installed!");
		consoleErrorMap.put(err_EXOreal_TaskIsRunning, "The Task is running!");
		consoleErrorMap.put(err_EXOreal_TaskAlreadyRunning, "The Task is already running!");
		consoleErrorMap.put(err_EXOreal_TaskNotRunning, "The Task is not running!");
		consoleErrorMap.put(err_EXOreal_TaskNotInstalled, "The Task is not installed!");
		consoleErrorMap.put(err_EXOreal_StepTNotAllowed, "StepT is not allowed!");
		consoleErrorMap.put(err_EXOreal_TextVarAlreadyExists, "The Text variable already exist!");
		consoleErrorMap.put(err_EXOreal_TextVarNotExists, "The Text variable does not exist!");
		consoleErrorMap.put(err_EXOreal_MemFull, "The memory of the controller is full!");
		consoleErrorMap.put(err_EXOreal_TextVarEmpty, "(The Text variable is empty)");
		consoleErrorMap.put(err_EXOreal_TextTooLong, "The text string is too long! Truncated!");
		consoleErrorMap.put(err_EXOreal_IllegalAccessLevel, "Illegal access level!");
		consoleErrorMap.put(err_EXOreal_IllegalAccessLevel2, "Illegal access level");
		consoleErrorMap.put(err_EXOreal_IllegalParamValue, "Illegal parameter value!");
		consoleErrorMap.put(err_EXOreal_WrongPassword, "Wrong password!");
		consoleErrorMap.put(err_EXOreal_ReservedCode_1, "Reserved error code (0x1B)");
		consoleErrorMap.put(err_EXOreal_AccessDenied, "Access Denied!");
		consoleErrorMap.put(err_EXOreal_MaxLengthTooLarge, "The maximum length is too large!");
		consoleErrorMap.put(err_EXOreal_InternalHWError, "Internal error on hardware device!");
		consoleErrorMap.put(err_EXOreal_ReservedCode_2, "Reserved error code (0x1F)");
		consoleErrorMap.put(err_EXOreal_ProcTaskUsedByOtherTask, "The procedure Task is used by other Task(s)");
		consoleErrorMap.put(err_EXOreal_TextVarMemFull, "The Text variable memory is full!");
		consoleErrorMap.put(err_EXOreal_TaskNotInStepMode, "The Task is not in step mode!");
		consoleErrorMap.put(err_EXOreal_DPacSegmentIsEmpty, "(The DPac segment is empty)");
		consoleErrorMap.put(err_EXOreal_ReservedCode_3, "Reserved error code (0x24)");
		consoleErrorMap.put(err_EXOreal_IllegalCellNr, "Illegal cell number!");
		consoleErrorMap.put(err_EXOreal_IllegalCommand, "Illegal command!");
		consoleErrorMap.put(err_EXOreal_IllegalMsgLength, "Illegal message length!");
		consoleErrorMap.put(err_NoEoM2, "Illegal message format, no EoM found!");
		consoleErrorMap.put(err_WrongFormat, "Wrong format in answer!");
		consoleErrorMap.put(err_WrongCheckSum, "Wrong check-sum in answer!");
		consoleErrorMap.put(err_NoLength, "Wrong length in answer!");
		consoleErrorMap.put(err_SetLogicOutOfBounds, "Value must be 0 or 1.");
		consoleErrorMap.put(err_SetIndexOutOfBounds, "Value must be between 0 - 255.");
		consoleErrorMap.put(err_SetIntegerOutOfBounds, "Value must between 0 - 32767.");
		consoleErrorMap.put(err_SetRealOutOfBounds, "Value must between 0 - +Inf.");
		consoleErrorMap.put(err_SetStringOutOfBounds, "Not a valid string");
		consoleErrorMap.put(err_IncorrectTimeRead, "Incorrect time read!");
		consoleErrorMap.put(err_IncorrectDateRead, "Incorrect date read!");
		consoleErrorMap.put(err_AlarmCommandRead, "Variable doesn't exists or didn't change to 255 before time-out!");

		// These two codes are stored by Encryption_Activate itself rather than read from the
		// controller.
		consoleErrorMap.put(err_NotEnoughEncryptionSupport, "The Controller does not support necessary encryption features!");
		consoleErrorMap.put(err_SetEncryptionFeature, "Could not set necessary encryption features!");

		consoleErrorMap.put(err_ConnectionLost, "Connection Lost!?");
	}

	/**
	 * Each call puts the same fixed pairs again; put replaces an existing pair, so repeated calls
	 * leave the table as it was.
	 */
	public static synchronized void setupOEMCodePage() {
		if (OEMCodePageHashTable == null)
			OEMCodePageHashTable = new Hashtable();
		// Languages not listed here fall back to Cp858 in getOEMCodePage.
		OEMCodePageHashTable.put("az", "Cp866");
		OEMCodePageHashTable.put("be", "Cp866");
		OEMCodePageHashTable.put("bg", "Cp866");
		OEMCodePageHashTable.put("mk", "Cp866");
		OEMCodePageHashTable.put("ky", "Cp866");
		OEMCodePageHashTable.put("ru", "Cp866");
		OEMCodePageHashTable.put("tt", "Cp866");
		OEMCodePageHashTable.put("uk", "Cp866");
		OEMCodePageHashTable.put("uz", "Cp866");
		OEMCodePageHashTable.put("tr", "Cp857");
		OEMCodePageHashTable.put("sr", "Cp855");
		OEMCodePageHashTable.put("hr", "Cp852");
		OEMCodePageHashTable.put("cs", "Cp852");
		OEMCodePageHashTable.put("hu", "Cp852");
		OEMCodePageHashTable.put("pl", "Cp852");
		OEMCodePageHashTable.put("sk", "Cp852");
		OEMCodePageHashTable.put("sl", "Cp852");
		OEMCodePageHashTable.put("et", "Cp775");
		OEMCodePageHashTable.put("lt", "Cp775");
		OEMCodePageHashTable.put("lv", "Cp775");
		OEMCodePageHashTable.put("el", "Cp737");
	}

	/**
	 * Falls back to "Error: " with the decimal code, e.g. 0x60 gives "Error: 96", when the map is
	 * not set up yet or has no text for that code.
	 */
	public static synchronized String getConsoleErrorText(int errorCode)
	{
		String strErr = "Error: " + errorCode;
		if (consoleErrorMap != null && consoleErrorMap.containsKey(errorCode))
		{
			strErr = String.valueOf(consoleErrorMap.get(errorCode));
		}
		return strErr;
	}
	
	public static boolean getStartupDone() {
		return bStartupDone;
	}

	public static boolean getDebugMsgON() {
		return inpara_DebugMsgON;
	}

	/**
	 * Applies three settings from the configuration and loads the system text file it names. A
	 * missing section leaves the current value; inside a present section a missing SysTextFiles or
	 * NoOfTries key restores the default, while a missing AutoLogOutTimeOut keeps the current
	 * value. A value that is not a number makes Integer.parseInt throw, and that
	 * NumberFormatException leaves this method.
	 */
	public static boolean ReadConfigFile()
	{
		if (myConf == null)
		{
			LogMessage(mName, "ReadConfigFile() AppletConfig not received, can not read file!");
			return false;
		}
		myConf.reset();

		if (myConf.getSectionByName("Web System"))
		{
			String para = myConf.getParaByName("SysTextFiles");
			if (para != null)
			{
				conf_SysTextFiles = para;
			} else
				conf_SysTextFiles = "WebSysTexts";
		}

		myConf.reset();
		if (myConf.getSectionByName("Communication"))
		{
			String para = myConf.getParaByName("NoOfTries");
			if (para != null)
			{
				conf_NoOfRetries = Integer.parseInt(para);
			} else
				conf_NoOfRetries = 3;
		}

		myConf.reset();
		if (myConf.getSectionByName("Access Control"))
		{
			String para = myConf.getParaByName("AutoLogOutTimeOut");
			if (para != null)
				conf_AutoLogOutTimeOut = Integer.parseInt(para);
		}

		// Loads into the cache under the name just read, which is the name that
		// getLanguageMsg(conf_SysTextFiles, ...) looks up.
		ReadLanguageFile(conf_SysTextFiles);

		return true;
	}

	/**
	 * Names the English fallback file. With a dot, the last three characters are taken as a dot
	 * and a two-letter extension and replaced, so "WebSysTexts.de" gives "WebSysTexts.en"; without
	 * a dot, ".en" is appended, so "WebSysTexts" gives "WebSysTexts.en".
	 */
	public static String getDefaultTextMacroFileName(String FileName)
	{
		String s;
		if (FileName.indexOf(".") != -1)
			s = FileName.substring(0,FileName.length() - 3);
		else
			s = FileName;
		s += ".en";
		return s;
	}


	/**
	 * Unlike getDefaultTextMacroFileName it always appends, so "Texts" gives "Texts.en";
	 * ReadLanguageFile2 and getLanguageMsg2 build their fallback keys with it.
	 */
	public static String getDefaultTextMacroFileName2(String FileName)
	{
		String s = FileName;  
		s += ".en";
		return s;
	}


	/**
	 * Appends the current language extension only when it has exactly two characters, and ".en"
	 * otherwise: with "de", "WebSysTexts" gives "WebSysTexts.de".
	 */
	public static String getLanguageFileWithExtension(String FileName)
	{
		if (strLanguageExtension != "" && strLanguageExtension.length() == 2)
			FileName += "." + strLanguageExtension;
		else
			FileName += ".en";
		return FileName;
	}


	/*--------------------------------------------------------------------------
	Function: ReadLanguageFile(String FileName)
	Description: Loads the language file and the default (".en") language
	file from the controller into the TextMacro files.
	Arguments: FileName - name of the language file, without extension
	----------------------------------------------------------------------------*/
	public static synchronized boolean ReadLanguageFile(String FileName)
	{
		boolean ok = false;

		// Cache keys are the bare FileName and its ".en" name, the same names getLanguageMsg and
		// getDefaultTextMacroFileName use; the URLs only decide where the files are fetched from.
		if (FileName != "")
		{
			String HTTPFileName = "http://"+ ControllerIP +"/" + getLanguageFileWithExtension(FileName);
			String defFileName = getDefaultTextMacroFileName(FileName);                // ".en" extension
			String HTTPDefaultFileName = "http://"+ ControllerIP +"/" + defFileName;

			// The web port version replaces the plain URLs and a debug IP replaces both; because
			// of this order, a debug IP wins.
			if (inpara_WebPort != "")
			{
				HTTPFileName = "http://"+ ControllerIP + ":" + inpara_WebPort + "/" + getLanguageFileWithExtension(FileName);
				defFileName = getDefaultTextMacroFileName(FileName);                // ".en" extension
				HTTPDefaultFileName = "http://"+ ControllerIP + ":" + inpara_WebPort + "/" + defFileName;
			}
			if (inpara_DebugConfigIP != "")
			{
				HTTPFileName = "http://"+ inpara_DebugConfigIP +"/" + getLanguageFileWithExtension(FileName);
				defFileName = getDefaultTextMacroFileName(FileName);                // ".en" extension
				HTTPDefaultFileName = "http://"+ inpara_DebugConfigIP +"/" + defFileName;
			}

			// Check Hashtable TextMacroFiles if the file is already loaded
			if (!TextMacroFiles.containsKey(FileName))
			{
				// Not loaded: Create a new EXOTextLanguageFile object, and read the file
				EXOTextLanguageFile lang = new EXOTextLanguageFile(HTTPFileName);
				if (lang.ReadLanguageFile())
				{
					TextMacroFiles.put(FileName, lang);
				} else
				{
					// Save empty EXOTextLanguageFile object, preventing the system to reload next time the file is searched for
					TextMacroFiles.put(FileName, lang);
				}

				// Read default language file ".en" (extension added)
				if (!TextMacroFiles.containsKey(defFileName))
				{
					// The English file is fetched only together with a newly cached main file, and
					// only when no earlier call has cached it already.
					EXOTextLanguageFile lang2 = new EXOTextLanguageFile(HTTPDefaultFileName);
					if (lang2.ReadLanguageFile())
					{
						TextMacroFiles.put(defFileName, lang2);
					} else
					{
						// Save empty EXOTextLanguageFile object, preventing the system to reload next time the file is searched for
						TextMacroFiles.put(defFileName, lang2);
					}
				}
			}
		}
		return ok;
	}

	/**
	 * Works like ReadLanguageFile but with names relative to the page instead of full controller
	 * URLs, and with cache keys that carry the extension, as getLanguageMsg2 expects. A
	 * two-character LanguageExtension replaces the current one first, so with "fr" the name
	 * "Texts" loads "Texts.fr" and "Texts.en". Returns true when the file was cached already or
	 * has just been read, whatever the read result.
	 */
	public static synchronized boolean ReadLanguageFile2(String FileName, String LanguageExtension)
	{
		boolean ok = false;

		if (FileName != "")
		{
			if (LanguageExtension != "" && LanguageExtension.length() == 2)
				setLanguageExtension(LanguageExtension, true);

			String HTTPFileName = getLanguageFileWithExtension(FileName);
			String defFileName = getDefaultTextMacroFileName2(FileName);           // ".en" extension
			String HTTPDefaultFileName = defFileName;

			// Check Hashtable TextMacroFiles if the file is already loaded
			if (TextMacroFiles.containsKey(HTTPFileName))
			{
				ok = true;
			} else  // Not loaded
			{
				// Create a new EXOTextLanguageFile object, and read the file
				EXOTextLanguageFile lang = new EXOTextLanguageFile(HTTPFileName);
				if (lang.ReadLanguageFile())
				{
					TextMacroFiles.put(HTTPFileName, lang);
				} else
				{
					// Save empty EXOTextLanguageFile object, preventing the system to reload next time the file is searched for
					TextMacroFiles.put(HTTPFileName, lang);
				}

				// Read default language file ".en" (extension added)
				if (!TextMacroFiles.containsKey(HTTPDefaultFileName))
				{
					EXOTextLanguageFile lang2 = new EXOTextLanguageFile(HTTPDefaultFileName);

					if (lang2.ReadLanguageFile())
					{
						TextMacroFiles.put(HTTPDefaultFileName, lang2);
					} else
					{
						// Save empty EXOTextLanguageFile object, preventing the system to reload next time the file is searched for
						TextMacroFiles.put(HTTPDefaultFileName, lang2);
					}
				}
				ok = true;
			}
		}
		return ok;
	}



	/*--------------------------------------------------------------------------
	Function: setLanguageExtension(String extension)
	Description: Sets language extension
	Arguments: extension - the desired language extension for the
	system.

	Description: Sets the message language to be used to the system,
	only if no language extension is set yet, or if forceOverwrite is set.
	----------------------------------------------------------------------------*/
	public static void setLanguageExtension(String extension, boolean forceOverwrite)
	{
		// ConnectToController passes false, so a language that is already set is kept;
		// ReadLanguageFile2 passes true to force its own.
		if (strLanguageExtension == "" || forceOverwrite)
		{
			strLanguageExtension = extension;
		}
	}

	/**
	 * Replaces each %Msg(code)% in Macro with getLanguageMsg(TextMacroFile, code). The scan runs
	 * over the unchanged tempMacro so its positions stay valid while retVal changes, and replace
	 * swaps every copy of one macro at once. For "Error %Msg(105)%" the code is "105"; a "%Msg("
	 * with no later ")%" ends the scan and is left as it is.
	 */
	public static String ReplaceTextMacro(String TextMacroFile, String Macro)
	{
		String retVal = Macro;
		String tempMacro = Macro;
		boolean more = true;
		int i = 0;

		while (more)
		{
			int start = tempMacro.indexOf("%Msg(",i);

			if (start != -1)
			{
				int end = tempMacro.indexOf(")%",start);
				if (end != -1)
				{
					// start+5 skips the five characters of "%Msg(", and end+2 takes in the two
					// characters of ")%".
					String replaceMacro = tempMacro.substring(start,end+2);
					String replaceMacroCode = tempMacro.substring(start+5,end);

					String replaceWith = getLanguageMsg(TextMacroFile, replaceMacroCode);

					retVal = retVal.replace(replaceMacro, replaceWith);
					// The next search starts right after this macro's closing ")%".
					i = end + 2;
				} else
				{
					more = false;
				}
			}else
			{
				more = false;
			}
		}
		return retVal;
	}



	/**
	 * Same scan as ReplaceTextMacro, but lookups go through getLanguageMsg2, which matches the
	 * files loaded by ReadLanguageFile2.
	 */
	public static String ReplaceTextMacro2(String TextMacroFile, String Macro)
	{
		String retVal = Macro;
		String tempMacro = Macro;
		boolean more = true;
		int i = 0;

		while (more)
		{
			int start = tempMacro.indexOf("%Msg(",i);

			if (start != -1)
			{
				int end = tempMacro.indexOf(")%",start);
				if (end != -1)
				{
					String replaceMacro = tempMacro.substring(start,end+2);
					String replaceMacroCode = tempMacro.substring(start+5,end);

					String replaceWith = getLanguageMsg2(TextMacroFile, replaceMacroCode);

					retVal = retVal.replace(replaceMacro, replaceWith);
					i = end + 2;
				} else
				{
					more = false;
				}
			}else
			{
				more = false;
			}
		}
		return retVal;
	}


	/*--------------------------------------------------------------------------
	Function: getLanguageMsg(String filename, String codeNr)
	Description: Returns the message identified by codeNr from the TextMacro
	file <code>filename</code>. Will try the default language (en)
	file if no translated value is found.
	Returns: The string in given language connected to the given code
	---------------------------------------------------------------------------*/
	public static synchronized String getLanguageMsg(String filename, String codeNr)
	{
		// A file that is not cached gives back the code itself, e.g. "105".
		String retVal = codeNr;

		if (TextMacroFiles.containsKey(filename))
		{
			// TextMacroFile is loaded
			EXOTextLanguageFile languageFile = ((EXOTextLanguageFile)TextMacroFiles.get(filename));
			// A result equal to the code, ignoring case, counts as untranslated and is looked up
			// again in the English file named by getDefaultTextMacroFileName.
			retVal = languageFile.getValue(codeNr);

			// Did not find a translated value, try default language
			if (retVal.equalsIgnoreCase(codeNr))
			{
				// Get the "en" version
				String defFilename = getDefaultTextMacroFileName(filename);

				if (TextMacroFiles.containsKey(defFilename))
				{
					EXOTextLanguageFile languageFile2 = ((EXOTextLanguageFile)TextMacroFiles.get(defFilename));
					retVal = languageFile2.getValue(codeNr);
				}
			}

			if (retVal.startsWith("\""))
			{
				int end = retVal.length();
				if (retVal.endsWith("\""))
					end -= 1;
			}
		}
		return retVal;
	}

	/**
	 * Looks the file up under its name with the current language extension, which is how
	 * ReadLanguageFile2 caches it; the English fallback is the name plus ".en". The code itself
	 * comes back when the file is not cached.
	 */
	public static synchronized String getLanguageMsg2(String filename, String codeNr)
	{
		String retVal = codeNr;
		String myFileName = getLanguageFileWithExtension(filename);

		if (TextMacroFiles.containsKey(myFileName))
		{
			EXOTextLanguageFile languageFile = ((EXOTextLanguageFile)TextMacroFiles.get(myFileName));
			retVal = languageFile.getValue(codeNr);

			// Did not find a translated value, try default language
			if (retVal.equalsIgnoreCase(codeNr))
			{
				// Get the "en" version
				String defFilename = getDefaultTextMacroFileName2(filename);

				if (TextMacroFiles.containsKey(defFilename))
				{
					EXOTextLanguageFile languageFile2 = ((EXOTextLanguageFile)TextMacroFiles.get(defFilename));
					retVal = languageFile2.getValue(codeNr);
				}
			}

			if (retVal.startsWith("\""))
			{
				int end = retVal.length();
				if (retVal.endsWith("\""))
					end -= 1;
			}
		}
		return retVal;
	}

	////**************************************************************////
	////*****     Handling the TextVariables in the System       *****////
	////**************************************************************////

	/*--------------------------------------------------------------------------
	Function: removeAdvises(EXOWebSysCallback toremove)
	Description: Removes applets callbacks for all registered variables.
	Arguments: toremove - The identifier for the applet to remove.

	Description: Removes all the Adviser-callbacks for an applet from the
	system.
	----------------------------------------------------------------------------*/
	public static synchronized void removeAdvises(EXOWebSysCallback toremove)
	{

		// Get all variable lists from the main hashtable.
		Enumeration elements = segmentHashTable.elements();
		// Keys and elements come from the same table and are advanced together, so key belongs to
		// the list just taken.
		Enumeration keys = segmentHashTable.keys();

		LogMessageDebug(mName, "Removing references for id: " + toremove.toString());

		while (elements.hasMoreElements())
		{
			LinkedList llist = (LinkedList)elements.nextElement();
			Object key = keys.nextElement();

			// Go through all the variables in each segment.
			ListIterator iterator = llist.listIterator();
			while (iterator.hasNext())
			{
				EXOVariable et = (EXOVariable)iterator.next();

				// Get all the adviser for this variable.
				ArrayList advisers = et.getAdvisers();
				// A variable without an adviser list is dropped at once.
				if (advisers == null)
				{
					LogMessageDebug(mName, "adviser is null!");
					iterator.remove();
					continue;
				}
				Iterator advIt = advisers.iterator();

				// Check all the advises for this variable.
				while (advIt.hasNext())
				{
					// The adviser's equals decides the match against the callback; every matching
					// adviser of this variable is removed, not just the first.
					EXOVariableAdviser eva = (EXOVariableAdviser)advIt.next();

					// Check if this is the advise that should be
					// removed. Then remove it.
					if (eva.equals(toremove))
						advIt.remove();
				}
				// If the Arraylist still have any adviser, keep it.
				// otherwise, remove the parent variable.

				if (advisers.size() == 0)
					iterator.remove();
			}
			// If the linked list still have variables keep it.
			// otherwise, remove it from the hashtable.
			if (llist.size() == 0)
			{
				segmentHashTable.remove(key);
			}
		}
		// Packages are built again from the variables that remain, and buildAdviseCommands only
		// queues those that are not queued already.
		buildAdviseCommands();
	}


	/*--------------------------------------------------------------------------
	Function: addVariableAdvise
	Description: Adds an applet callback for the given variable identifier.
	The identifier is "T,LN" for a Text variable, or "CLASS,LN,ADDR,TYPE"
	for a parameter (V), trend (B) or local (L) variable.
	Arguments: callbackID - the callback object
	callbackKEY - key number passed back to the callback
	row - number identifying the item's row
	col - number identifying the item's column
	variableidentifier - the variable reference
	objName - name of the object
	----------------------------------------------------------------------------*/

	public static synchronized boolean addVariableAdvise(EXOWebSysCallback callbackID,
			int callbackKEY, int row, int col,
			String variableidentifier, String objName)
	{
		// The String has to be split so that all data can be extracted from its transfer format
		String[] list = variableidentifier.split(",");

		// NR OF VARIABLES PER TREND SEGMENT
		final int LSEG = 120;
		// NR OF VARIABLES PER PARAMETER SEGMENT
		final int VSEG = 60;

		// -----------------------ANALYZE THE DATA-----------------------------
		EXOVariable variable = null;
		// ln, addr, seg and offset stay 0 where a kind does not use them; text variables, for
		// instance, only carry a load number.
		int ln = 0;
		int addr = 0;
		int seg = 0;
		int offset = 0;

		// A Text variable
		if (list.length == 3 || list.length == 2) 
		{
			// A text reference has two or three parts, e.g. "T,12"; only the load number is read,
			// and a part that is not a number is not caught here, so it throws out of this method.
			if (list[0].trim().compareToIgnoreCase("T") == 0)
			{
				// LOAD NUMBER
				ln = Integer.valueOf(list[1].trim());
				variable = new EXOVariableString(ln,0,0,0,'T',variableidentifier);
			} else
			{
				LogMessage(mName, "Wrong variable-referens '" + variableidentifier +"' in configuration!");
				return false;
			}

			// A Parameter
		} else if (list.length == 4)
		{
			// Parts are trimmed, so "V, 3, 130, R" parses like "V,3,130,R".
			list[0] = list[0].trim();
			list[1] = list[1].trim();
			list[2] = list[2].trim();
			list[3] = list[3].trim();

			// XXX,LN,ADDR,TYPE --------------------------------------- PARAMETER VARIABLE
			if (list[0].compareToIgnoreCase("V") == 0)
			{
				try
				{
					ln = Integer.valueOf(list[1]);
					addr = Integer.valueOf(list[2]);
					// Parameter cells are grouped in segments of 60: address 130 gives segment 2
					// and offset 10.
					seg = addr / VSEG;
					offset = addr % VSEG;
				} catch (NumberFormatException e)
				{
					System.out.println("Wrong configuration property. An invalid loadnumber or cellnumber was found.");
					return false;
				}
				// Parameter LOGIC
				if (list[3].compareToIgnoreCase("L") == 0)
				{
					variable = new EXOVariableLogic(ln,addr,offset,seg,'V',variableidentifier);

					// Parameter INDEX
				} else if (list[3].compareToIgnoreCase("X") == 0)
				{
					variable = new EXOVariableIndex(ln,addr,offset,seg,'V',variableidentifier);

					// Parameter INTEGER
				} else if (list[3].compareToIgnoreCase("I") == 0)
				{
					variable = new EXOVariableInteger(ln,addr,offset,seg,'V',variableidentifier);

					// Parameter REAL
				} else if (list[3].compareToIgnoreCase("R") == 0)
				{
					variable = new EXOVariableReal(ln,addr,offset,seg,'V',variableidentifier);

				} else
				{
					System.out.println("Unknown datatype for polling.");
					return false;
				}

				// XXX,LN,ADDR,TYPE --------------------------------------- TREND VARIABLE
			} else if (list[0].compareToIgnoreCase("B") == 0)
			{
				try
				{
					ln = Integer.valueOf(list[1]);
					addr = Integer.valueOf(list[2]);
					// Trend cells use segments of 120: address 130 gives segment 1 and offset 10,
					// address 250 gives segment 2 and offset 10.
					seg = addr / (LSEG);
					offset = addr % (LSEG);

				} catch (NumberFormatException e)
				{
					System.out.println("Wrong configuration property. An invalid loadnumber or cellnumber was found.");
					return false;
				}
				// Trend LOGIC
				if (list[3].compareToIgnoreCase("L") == 0)
				{
					variable = new EXOVariableLogic(ln,addr,offset,seg,'B',variableidentifier);

					// Trend INDEX
				} else if (list[3].compareToIgnoreCase("X") == 0)
				{
					variable = new EXOVariableIndex(ln,addr,offset,seg,'B',variableidentifier);

					// Trend INTEGER
				} else if (list[3].compareToIgnoreCase("I") == 0)
				{
					variable = new EXOVariableInteger(ln,addr,offset,seg,'B',variableidentifier);

					// Trend REAL
				} else if (list[3].compareToIgnoreCase("R") == 0)
				{
					variable = new EXOVariableReal(ln,addr,offset,seg,'B',variableidentifier);

				} else
				{
					System.out.println("Unknown datatype for polling.");
					return false;
				}

				// A local variable. Can only be of type Logic, Index, Integer or Real.
			} else if (list[0].compareToIgnoreCase("L") == 0)
			{
				// Local references have no segment, so seg and offset stay 0; a bad number here is
				// not caught and throws out of the method.
				ln = Integer.valueOf(list[1]);
				addr = Integer.valueOf(list[2]);
				// Logic
				if (list[3].compareToIgnoreCase("L") == 0)
				{
					variable = new EXOVariableLogic(ln, addr, 0, 0, 'L', variableidentifier);

					// Index
				} else if (list[3].compareToIgnoreCase("X") == 0)
				{
					variable = new EXOVariableIndex(ln, addr, 0, 0, 'L', variableidentifier);

					// Integer
				} else if (list[3].compareToIgnoreCase("I") == 0)
				{
					variable = new EXOVariableInteger(ln, addr, 0, 0, 'L', variableidentifier);

					// Real
				} else if (list[3].compareToIgnoreCase("R") == 0)
				{
					variable = new EXOVariableReal(ln, addr, 0, 0, 'L', variableidentifier);

				} else
				{
					System.out.println("Unknown datatype for polling.");
					return false;
				}
			} else
			{
				LogMessage(mName, "Wrong variable-referens '" + variableidentifier +"' in configuration!");
				return false;
			}
		} else
		{
			LogMessage(mName, "Wrong variable-referens '" + variableidentifier +"' in configuration!");
			return false;
		}
		//-----------------------------------------------------------------------


		// if this fails it is unregistered -----------------------------------
		if (segmentHashTable != null)
		{
			// Calculate correct position in segmentHashTable, based on variable (segment values)
			if (!segmentHashTable.containsKey(variable))
				segmentHashTable.put(variable, new LinkedList());

			// POST CONDITION: The list exist.
			// What I need: reference to the list where the variable should be.
			LinkedList linkedList = (LinkedList)segmentHashTable.get(variable);

			// The list is found with the new variable as key, so the grouping follows
			// EXOVariable's equals and hashCode; inside a list the identifier, compared ignoring
			// case, tells whether the variable is registered already.
			Iterator iterator = linkedList.iterator();
			boolean bFound = false;
			EXOVariable existingVar = null;
			while (iterator.hasNext())
			{
				existingVar = (EXOVariable)iterator.next();
				if (existingVar.variableID.equalsIgnoreCase(variableidentifier))
				{
					bFound = true;
					break;
				}
			}

			// If I found the variable in the list then create an Adviser.
			if (bFound)  // exists in list
			{
				// Registering the same reference again only adds another adviser, so one read
				// result can reach several callbacks.
				existingVar.createAdviser(callbackID, callbackKEY, row, col, objName);

				// Else I have to add a new variable to the list as well.
			} else {  // not in list
				// The new variable joins its list with its first adviser; no command is built
				// here, so it is not polled until buildAdviseCommands runs.
				linkedList.add(variable);
				variable.createAdviser(callbackID, callbackKEY, row, col, objName);
			}
		} else
		{
			System.out.println("Unregistered applet tried to register a variable for polling.");
			return false;
		}
		// True for a new variable and for a new adviser on an existing one; false for rejected
		// references.
		return true;
	}

	/**
	 * Parses a reference like addVariableAdvise does but files it in the table of the given
	 * one-shot handle. Nothing happens for a null handle or a handle without a collection, so
	 * createOneShotCollection comes first and buildOneShotCommands after the last add. Rejected
	 * references are only logged.
	 */
	public static synchronized void addVariableOneShot(Object Handle,
			EXOWebSysCallback callbackID,
			int callbackKEY, int row, int col,
			String variableidentifier, String objName)
	{
		if (Handle == null)
			return;
		
		Hashtable segHashOneShot = (Hashtable)oneShotHashTable.get(Handle);

		if (segHashOneShot != null)
		{
			// The String has to be split so that all data can be extracted from its transfer format
			String[] list = variableidentifier.split(",");

			final int LSEG = 120;
			final int VSEG = 60;

			// -----------------------ANALYZE THE DATA-----------------------------
			EXOVariable variable = null;
			int ln = 0;
			int addr = 0;
			int seg = 0;
			int offset = 0;

			// A Text variable
			if (list.length == 3 || list.length == 2) {
				if (list[0].compareToIgnoreCase("T") == 0)
				{
					list[0] = list[0].trim();
					list[1] = list[1].trim();
					// LOAD NUMBER
					ln = Integer.valueOf(list[1]);
					variable = new EXOVariableString(ln,0,0,0,'T',variableidentifier);
				} else
				{
					LogMessage(mName, "Wrong variable-referens '" + variableidentifier + "' in configuration!");
					return;
				}

				// A Parameter
			} else if (list.length == 4)
			{
				list[0] = list[0].trim();
				list[1] = list[1].trim();
				list[2] = list[2].trim();
				list[3] = list[3].trim();

				// XXX,LN,ADDR,TYPE ---------------------------------PARAMETER VARIABLE
				if (list[0].compareToIgnoreCase("V") == 0)
				{
					try
					{
						ln = Integer.valueOf(list[1]);
						addr = Integer.valueOf(list[2]);
						seg = addr / VSEG;
						offset = addr % VSEG;

					} catch (NumberFormatException e)
					{
						System.out.println("Wrong configuration property. An invalid loadnumber or cellnumber was found.");
						return;
					}
					// LOGIC
					if (list[3].compareToIgnoreCase("L") == 0)
					{
						variable = new EXOVariableLogic(ln,addr,offset,seg,'V',variableidentifier);

						// INDEX
					} else if (list[3].compareToIgnoreCase("X") == 0)
					{
						variable = new EXOVariableIndex(ln,addr,offset,seg,'V',variableidentifier);

						// INTEGER
					} else if (list[3].compareToIgnoreCase("I") == 0)
					{
						variable = new EXOVariableInteger(ln,addr,offset,seg,'V',variableidentifier);

						// REAL
					} else if (list[3].compareToIgnoreCase("R") == 0)
					{
						variable = new EXOVariableReal(ln,addr,offset,seg,'V',variableidentifier);
					} else
					{
						System.out.println("Unknown datatype for polling.");
						return;
					}

					// XXX,LN,ADDR,TYPE ---------------------------------------------------------------------------------TREND VARIABLE
				} else if (list[0].compareToIgnoreCase("B") == 0)
				{
					try
					{
						ln = Integer.valueOf(list[1]);
						addr = Integer.valueOf(list[2]);
						seg = addr / (LSEG);
						offset = addr % (LSEG);

					} catch (NumberFormatException e)
					{
						System.out.println("Wrong configuration property. An invalid loadnumber or cellnumber was found.");
						return;
					}
					// LOGIC
					if (list[3].compareToIgnoreCase("L") == 0)
					{
						variable = new EXOVariableLogic(ln,addr,offset,seg,'B',variableidentifier);

						// INDEX
					} else if (list[3].compareToIgnoreCase("X") == 0)
					{
						variable = new EXOVariableIndex(ln,addr,offset,seg,'B',variableidentifier);

						// INTEGER
					} else if (list[3].compareToIgnoreCase("I") == 0)
					{
						variable = new EXOVariableInteger(ln,addr,offset,seg,'B',variableidentifier);

						// REAL
					} else if (list[3].compareToIgnoreCase("R") == 0)
					{
						variable = new EXOVariableReal(ln,addr,offset,seg,'B',variableidentifier);
					} else
					{
						System.out.println("Unknown datatype for polling.");
						return;
					}

					// LOCAL. Can only be of type Logic, Index, Integer or Real.
				} else if (list[0].compareToIgnoreCase("L") == 0)
				{
					ln = Integer.valueOf(list[1]);
					addr = Integer.valueOf(list[2]);
					// Logic
					if (list[3].compareToIgnoreCase("L") == 0)
					{
						variable = new EXOVariableLogic(ln, addr, 0, 0, 'L', variableidentifier);

						// Index
					} else if (list[3].compareToIgnoreCase("X") == 0)
					{
						variable = new EXOVariableIndex(ln, addr, 0, 0, 'L', variableidentifier);

						// Integer
					} else if (list[3].compareToIgnoreCase("I") == 0)
					{
						variable = new EXOVariableInteger(ln, addr, 0, 0, 'L', variableidentifier);

						// Real
					} else if (list[3].compareToIgnoreCase("R") == 0)
					{
						variable = new EXOVariableReal(ln, addr, 0, 0, 'L', variableidentifier);
					} else
					{
						System.out.println("Unknown datatype for polling.");
						return;
					}
				} else
				{
					LogMessage(mName, "Wrong variable-referens '" + variableidentifier + "' in configuration!");
					return;
				}
			} else
			{
				LogMessage(mName, "Wrong variable-referens '" + variableidentifier + "' in configuration!");
				return;
			}
			//-----------------------------------------------------------------------

			if (!segHashOneShot.containsKey(variable))
				segHashOneShot.put(variable, new LinkedList());

			// POST CONDITION: The list exist.
			// What I need: reference to the list where the variable should be.
			LinkedList linkedList = (LinkedList)segHashOneShot.get(variable);

			// Same de-duplication as in addVariableAdvise, here within the handle's own table.
			Iterator iterator = linkedList.iterator();
			boolean bFound = false;
			EXOVariable existingVar = null;
			while (iterator.hasNext())
			{
				existingVar = (EXOVariable)iterator.next();
				if (existingVar.variableID.equalsIgnoreCase(variableidentifier))
				{
					bFound = true;
					break;
				}
			}

			// If I found the variable in the list then create an Adviser.
			if (bFound) {  // exists in list
				existingVar.createAdviser(callbackID, callbackKEY, row, col, objName);

				// Else I have to add a new variable to the list as well.
			} else
			{  // not in list
				linkedList.add(variable);
				variable.createAdviser(callbackID, callbackKEY, row, col, objName);
			}
		}
	}


	/**
	 * Logs every segment list, its variables and their advisers, only with debug output on; an
	 * empty table gets a single line saying so.
	 */
	public static void PrintVariableLists()
	{
		if (getDebugMsgON())
		{
			Enumeration keys = segmentHashTable.keys();
			Enumeration elements = segmentHashTable.elements();
			int hInt = 0;
			if (!(elements.hasMoreElements()))
			{
				LogMessage(mName, "segmentHashTable is empty.");
			}

			while (elements.hasMoreElements())
			{
				EXOVariable key = (EXOVariable)keys.nextElement();
				LogMessage(mName, "--- Hashtable [" + hInt + "] (" + key.getStrLnSeg() + ") ---");
				LinkedList llist = (LinkedList)elements.nextElement();
				ListIterator iterator = llist.listIterator();

				int lInt = 0;
				while (iterator.hasNext())
				{
					EXOVariable et = (EXOVariable)iterator.next();
					LogMessage(mName, "     LinkedList [" + lInt + "] (" + et.getStrLnOffset() + ")");
					ArrayList advisers = et.getAdvisers();
					int nr = advisers.size();

					for (int i = 0; i < nr; i++)
					{
						EXOVariableAdviser adviser = (EXOVariableAdviser)advisers.get(i);
						LogMessage(mName, "        Adviser [" + i + "]: " +  adviser.getInfo("",""));
					}
					lInt++;
				}
				hInt++;
			}
		}
	}


	/**
	 * Prints only after buildOneShotCommands has turned the handle's entry into a package list;
	 * before that, and after deleteOneShotCollection, nothing is printed. Any exception is
	 * dropped.
	 */
	public static void PrintVariableListsOneShot(Object Handle)
	{
		if (getDebugMsgON())
		{
			try
			{
				if (oneShotHashTable.get(Handle) instanceof ArrayList)
				{
					ArrayList OneShotArray = (ArrayList)oneShotHashTable.get(Handle);

					if (OneShotArray != null)
					{
						int size = OneShotArray.size();
						for (int i = 0; i < size; i++)
						{
							EXOCommandPackage ecp = (EXOCommandPackage)OneShotArray.get(i);
							LogMessage(mName, "--- OneShotArray[" + Handle + "] (" + ecp.toString() + ") ---");

							int nrVars = ecp.getNoOfVars();

							for (int varIndex = 0; varIndex < nrVars; varIndex++)
							{
								EXOVariable et = ecp.getEXOVarAtPos(varIndex);
								LogMessage(mName, "     Var [" + varIndex + "] (" + et.getStrLnOffset() + ")");

								ArrayList advisers = et.getAdvisers();
								int nr = advisers.size();

								for (int adviserIndex = 0; adviserIndex < nr; adviserIndex++)
								{
									EXOVariableAdviser adviser = (EXOVariableAdviser)advisers.get(adviserIndex);
									LogMessage(mName, "        Adviser [" + adviserIndex + "]: " +  adviser.getInfo("",""));
								}
							}
						}
					}
				}
			} catch (Exception e)
			{}
		}
	}



	/*--------------------------------------------------------------------------
	Function: buildAdviseCommands()
	Description: Internal function which creates the read commands used for
	polling the registered variables and adds them to the poll
	queue. Single parameter reads are combined into multiple
	commands, and segments with many variables are read as a whole.
	----------------------------------------------------------------------------*/
	public static synchronized void buildAdviseCommands()
	{
		// Each segment list is handled on its own, and a whole-segment read ends the walk over
		// that list with break, since one package covers all its variables.
		Enumeration elements = segmentHashTable.elements();
		// MulCmds keeps the 10-byte descriptors of single parameter reads in order; MulCmdsVars
		// maps each descriptor's hashCode, the identity hash for arrays, back to its variable.
		ArrayList MulCmds = new ArrayList();
		Hashtable MulCmdsVars = new Hashtable();
		byte[] rawData;
		byte theCommand = 0;

		int length = 0;
		int MulCmdIndex = 0;

		EXOVariable et;
		elements.hasMoreElements();
		while (elements.hasMoreElements())
		{


			LinkedList llist = (LinkedList)elements.nextElement();

			ListIterator iterator = llist.listIterator();

			while (iterator.hasNext())
			{

				et = (EXOVariable)iterator.next();

				// ---------------------------------------------------------------------------------PARAMETER
				if (et.dataClass == 'V') {

					// A parameter list of more than 15 variables, e.g. 16, is read as one whole
					// segment with every variable of the list attached; lists of 15 or fewer go
					// into the batched multiple reads below.
					if (llist.size() > 15)
					{
						// Read the whole segment
						rawData = new byte[256];
						// The payload starts at index 3 and length counts bytes from there:
						// command, load number and segment make 3.
						theCommand = 16;
						rawData[3] = 16;
						rawData[4] = (byte)et.ln;
						rawData[5] = (byte)et.seg;

						length = 3;
						// The package length comes from GetCommandByteLength, read after this
						// build and before the next one.
						rawData = mEXOline.BuildCommandByte(rawData, length);

						EXOCommandPackage ecp = new EXOCommandPackage('G',theCommand,rawData, mEXOline.GetCommandByteLength());

						for (int x = 0; x < llist.size(); x++)
						{
							et = (EXOVariable)llist.get(x);
							ecp.addEXOVariable(et);
						}

						// existsInQueue keeps a rebuild from queueing the same package twice.
						if (!myPollThreadManager.existsInQueue(ecp))
							myPollThreadManager.AddToQueue(ecp);

						break;

					} else
					{
						// Descriptor only, never sent on its own: byte 4 is 0x04 and bytes 5 to 8
						// hold command, load number, segment and offset, which the batching below
						// copies into the multiple command.
						rawData = new byte[10];
						rawData[4] = 0x04;
						// LOGIC
						if (et.dataType == 'L')
						{
							// Each data type has its own read command byte, and the same value
							// goes into the descriptor.
							theCommand = -77;
							rawData[5] = -77;

						} else if (et.dataType == 'I')  // INTEGER
						{
							theCommand = -75;
							rawData[5] = -75;

						} else if (et.dataType == 'R')  // REAL
						{
							theCommand = -74;
							rawData[5] = -74;

						} else if (et.dataType == 'X')  // INDEX (LONG DATA TYPE)
						{
							theCommand = 52;
							rawData[5] = 52;
						}

						// LN
						// SEG
						// OFFSET
						rawData[6] = (byte)et.ln;
						rawData[7] = (byte)et.seg;
						rawData[8] = (byte)et.offset;

						MulCmds.add(rawData);
						MulCmdsVars.put(rawData.hashCode(), et);
					}
					// ---------------------------------------------------------------------------------TREND
				} else if (et.dataClass == 'B')
				{
					// Trend lists are read as a whole from 4 variables on, a lower limit than the
					// 15 for parameters.
					if (llist.size() >= 4)
					{
						// Read the whole segment
						rawData = new byte[256];
						theCommand = 16;
						rawData[3] = 16;
						rawData[4] = (byte)et.ln;
						rawData[5] = (byte)et.seg;

						length = 3;
						rawData = mEXOline.BuildCommandByte(rawData, length);

						EXOCommandPackage ecp = new EXOCommandPackage('G',theCommand,rawData, mEXOline.GetCommandByteLength());

						for (int x = 0; x < llist.size(); x++)
						{
							et = (EXOVariable)llist.get(x);

							// A variable that fails checkOffset is left out of the segment read
							// and gets its own single read, queued separately.
							if (et.checkOffset())
							{
								ecp.addEXOVariable(et);
							} else
							{
								LogMessageDebug(mName, "Variable exceeds segment limit, read with single peek (ln: " + et.ln + ", segment: "+et.seg + ", offset: " + et.offset+")");
								byte[] rawData2 = new byte[256];

								if (et.dataType == 'L')
								{
									theCommand = -68;
									rawData2[3] = -68;
								} else if (et.dataType == 'I')
								{
									theCommand = 62;
									rawData2[3] = 62;
								} else if (et.dataType == 'R')
								{
									theCommand = -65;
									rawData2[3] = -65;
								} else if (et.dataType == 'X')
								{
									theCommand = 61;
									rawData2[3] = 61;
								}
								// B LN ADDR1 ADDR2
								rawData2[4] = (byte)et.ln;
								// The address goes low byte first: address 300 gives 0x2C, then
								// 0x01.
								rawData2[5] = (byte)et.addr;
								rawData2[6] = (byte)(et.addr >> 8);

								// Command, load number and two address bytes give a length of 4.
								length = 4;
								rawData2 = mEXOline.BuildCommandByte(rawData2, length);

								// Single reads are tagged with the variable's data type, segment
								// reads with 'G' and batches with 'M'.
								EXOCommandPackage ecp2 = new EXOCommandPackage(et.dataType, theCommand, rawData2, mEXOline.GetCommandByteLength());
								ecp2.addEXOVariable(et);
								if (!myPollThreadManager.existsInQueue(ecp2))
									myPollThreadManager.AddToQueue(ecp2);
							}
						}
						if (!myPollThreadManager.existsInQueue(ecp))
							myPollThreadManager.AddToQueue(ecp);

						break;
					} else
					{
						// With fewer than 4 trend variables each gets a single read with the same
						// byte layout as the fallback above.
						rawData = new byte[256];

						// LOGIC
						if (et.dataType == 'L')
						{
							theCommand = -68;
							rawData[3] = -68;

						} else if (et.dataType == 'I')  // INTEGER
						{
							theCommand = 62;
							rawData[3] = 62;

						} else if (et.dataType == 'R')  // REAL
						{
							theCommand = -65;
							rawData[3] = -65;

						} else if (et.dataType == 'X')  // INDEX (LONG DATA TYPE)
						{
							theCommand = 61;
							rawData[3] = 61;
						}

						// B LN ADDR1 ADDR2
						rawData[4] = (byte)et.ln;
						rawData[5] = (byte)et.addr;
						rawData[6] = (byte)(et.addr >> 8);

						length = 4;
						rawData = mEXOline.BuildCommandByte(rawData, length);

						EXOCommandPackage ecp = new EXOCommandPackage(et.dataType, theCommand, rawData, mEXOline.GetCommandByteLength());
						ecp.addEXOVariable(et);

						if (!myPollThreadManager.existsInQueue(ecp))
							myPollThreadManager.AddToQueue(ecp);
					}
					// ---------------------------------------------------------------------------------TEXT
				} else if (et.dataClass == 'T')
				{
					// Text variables are always read one by one by load number, with 2 payload
					// bytes.
					rawData = new byte[256];
					theCommand = -118;
					rawData[3] = -118;

					// T LN
					rawData[4] = (byte)et.ln;

					length = 2;
					rawData = mEXOline.BuildCommandByte(rawData, length);

					EXOCommandPackage ecp = new EXOCommandPackage(et.dataType, theCommand, rawData, mEXOline.GetCommandByteLength());
					ecp.addEXOVariable(et);
					if (!myPollThreadManager.existsInQueue(ecp))
						myPollThreadManager.AddToQueue(ecp);

					// ---------------------------------------------------------------------------------LOCAL
				} else if (et.dataClass == 'L')
				{
					// Local reads send the address as one byte, its low byte only, so 300 becomes
					// 44.
					rawData = new byte[256];

					// LOGIC
					if (et.dataType == 'L')
					{
						theCommand = -85;
						rawData[3] = -85;

					} else if (et.dataType == 'I')  // INTEGER
					{
						theCommand = -83;
						rawData[3] = -83;

					} else if (et.dataType == 'R')  // REAL
					{
						theCommand = -82;
						rawData[3] = -82;

					} else if (et.dataType == 'X')  // INDEX (LONG DATA TYPE)
					{
						theCommand = 44;
						rawData[3] = 44;
					}

					// L LN ADDR
					rawData[4] = (byte)et.ln;
					rawData[5] = (byte)et.addr;

					// Command, load number and address give 3.
					length = 3;
					rawData = mEXOline.BuildCommandByte(rawData, length);

					EXOCommandPackage ecp = new EXOCommandPackage(et.dataType, theCommand, rawData, mEXOline.GetCommandByteLength());
					ecp.addEXOVariable(et);
					if (!myPollThreadManager.existsInQueue(ecp))
						myPollThreadManager.AddToQueue(ecp);
				}
			}
		}

		// Combine the single parameter reads into multiple commands
		if (!MulCmds.isEmpty())
		{
			try
			{

				int nr; // NR OF COMMANDS PER MULTIPLE COMMAND
				// Batches hold at most 15 reads: 37 descriptors give batches of 15, 15 and 7, and
				// exactly 30 give two batches of 15.
				int NoOfCmdsLeft = MulCmds.size();
				boolean more = true;
				EXOCommandPackage ecp;

				while (more)
				{
					if (NoOfCmdsLeft > 15)
					{
						nr = 15;
					} else
					{
						nr = NoOfCmdsLeft;
						more = false;
					}

					rawData = new byte[256];
					theCommand = -56;
					rawData[3] = -56;

					ArrayList tempVars = new ArrayList();

					for (int i = 0; i < nr; i++)
					{
						// Each entry takes 5 bytes starting at index 4: entry 0 uses 4 to 8, entry
						// 1 uses 9 to 13, and entry 14 ends at 78.
						int dataPos = 4*i+4+i;
						byte[] data2 = (byte[])MulCmds.get(MulCmdIndex++);

						// 0x04, COMMAND, LN, SEG, OFFSET
						rawData[dataPos++] = data2[4];
						rawData[dataPos++] = data2[5];
						rawData[dataPos++] = data2[6];
						rawData[dataPos++] = data2[7];
						rawData[dataPos]   = data2[8];

						// The variable is found again through the descriptor's identity hash, so
						// the package lists its variables in the same order as its reads.
						EXOVariable et2 = (EXOVariable)MulCmdsVars.get(data2.hashCode());
						tempVars.add(et2);
					}

					// One command byte plus five per entry: 15 entries give 76.
					length = 1+(nr*5);

					rawData = mEXOline.BuildCommandByte(rawData, length);
					ecp = new EXOCommandPackage('M', theCommand, rawData, mEXOline.GetCommandByteLength());
					for (int x = 0; x < tempVars.size(); x++)
					{
						et = (EXOVariable)tempVars.get(x);
						ecp.addEXOVariable(et);
					}

					if (!myPollThreadManager.existsInQueue(ecp))
						myPollThreadManager.AddToQueue(ecp);

					NoOfCmdsLeft = NoOfCmdsLeft-nr;
				}
			} catch (Exception e)
			{
				// Exceptions here only reach the debug log; batches queued before the failure stay
				// in the queue.
				LogMessageDebug(mName, "Exception in BuildAdviseCommands: " + e.getMessage());
			}
		}
	}

	/**
	 * Prints the first len bytes as unsigned numbers separated by spaces, e.g. {10, -1} gives "10
	 * 255 " in base 10 and "a ff " in base 16; any other base gives an empty string.
	 */
	public static String byteToString(byte[] data, int len, int base)
	{
		String result = "";

		if (base == 10)
		{
			for (int x = 0; x < len; x++)
			{
				int value = 0xFF & data[x];
				result = result + value + " ";
			}
			return result;
		} else if (base == 16)
		{
			for (int x = 0; x < len; x++)
			{
				int value = 0xFF & data[x];
				result = result + Integer.toHexString(value) + " ";
			}
			return result;
		}
		return result;
	}

	/*--------------------------------------------------------------------------------------------
	 ONE SHOT FUNCTIONS - Start
	 -------------------------------------------------------------------------------------------*/
	public static synchronized Object createOneShotCollection(Object Handle)
	{
		// A new empty table replaces anything stored under this handle, including a built package
		// list; the handle is returned as given.
		Hashtable segHash = new Hashtable();
		oneShotHashTable.put(Handle, segHash);
		return Handle;
	}

	public static synchronized void deleteOneShotCollection(Object Handle)
	{
		// Drops the handle's table or package list; other handles are not touched.
		if (oneShotHashTable.containsKey(Handle))
			oneShotHashTable.remove(Handle);
	}

	/**
	 * Builds the same packages as buildAdviseCommands from the handle's table, but collects them
	 * in a list instead of the poll queue and then stores that list under the handle in place of
	 * the table. An empty table returns early and stays a table, so fireReadOneShot then sends
	 * nothing. The cast expects a table, so the method runs once per filled collection.
	 */
	public static synchronized void buildOneShotCommands(Object Handle)
	{
		ArrayList MulCmds = new ArrayList();
		Hashtable MulCmdsVars = new Hashtable();
		byte[] rawData;
		byte theCommand = 0;

		int length = 0;
		int MulCmdIndex = 0;

		EXOVariable et;

		Hashtable segHashOneShot = (Hashtable)oneShotHashTable.get(Handle);
		if (segHashOneShot != null)
		{
			// Create Arraylist
			ArrayList thisOneShotArray = new ArrayList();

			Enumeration elements = segHashOneShot.elements();
			if (!elements.hasMoreElements())
			{
				LogMessageDebug(mName, "segHashOneShot-Hashtable is empty.");
				return;
			}

			while (elements.hasMoreElements())
			{
				LinkedList llist = (LinkedList)elements.nextElement();

				ListIterator iterator = llist.listIterator();

				while (iterator.hasNext())
				{

					et = (EXOVariable)iterator.next();

					// ---------------------------------------------------------------------------------PARAMETER
					if (et.dataClass == 'V') {

						// Same 15-variable limit as for polling; the break leaves the list once
						// its segment read is added.
						if (llist.size() > 15)
						{
							// Read the whole segment
							rawData = new byte[256];

							theCommand = 16;
							rawData[3] = 16;
							rawData[4] = (byte)et.ln;
							rawData[5] = (byte)et.seg;

							length = 3;
							rawData = mEXOline.BuildCommandByte(rawData, length);

							EXOCommandPackage ecp = new EXOCommandPackage('G',theCommand,rawData, mEXOline.GetCommandByteLength());

							for (int x = 0; x < llist.size(); x++)
							{
								et = (EXOVariable)llist.get(x);
								ecp.addEXOVariable(et);
							}

							// ADD to array
							thisOneShotArray.add(ecp);

							LogMessageDebug(mName, "OneShot-Package (" + ecp.toString() + ") added to queue (" + thisOneShotArray.size() + " items in queue)");

							break;

						} else
						{
							rawData = new byte[10];
							rawData[4] = 0x04;

							// LOGIC
							if (et.dataType == 'L')
							{
								theCommand = -77;
								rawData[5] = -77;

							} else if (et.dataType == 'I')  // INTEGER
							{
								theCommand = -75;
								rawData[5] = -75;

							} else if (et.dataType == 'R')  // REAL
							{
								theCommand = -74;
								rawData[5] = -74;

							} else if (et.dataType == 'X')  // INDEX (LONG DATA TYPE)
							{
								theCommand = 52;
								rawData[5] = 52;
							}

							// LN
							// SEG
							// OFFSET
							rawData[6] = (byte)et.ln;
							rawData[7] = (byte)et.seg;
							rawData[8] = (byte)et.offset;

							MulCmds.add(rawData);

							MulCmdsVars.put(rawData.hashCode(), et);
						}
						// ---------------------------------------------------------------------------------TREND
					} else if (et.dataClass == 'B')
					{
						// From 4 trend variables on the segment is read as a whole; variables
						// outside the segment limit are added first as single reads, ahead of the
						// segment package.
						if (llist.size() >= 4)
						{
							// Read the whole segment
							rawData = new byte[256];
							theCommand = 16;
							rawData[3] = 16;
							rawData[4] = (byte)et.ln;
							rawData[5] = (byte)et.seg;

							length = 3;
							rawData = mEXOline.BuildCommandByte(rawData, length);

							EXOCommandPackage ecp = new EXOCommandPackage('G',theCommand,rawData, mEXOline.GetCommandByteLength());

							for (int x = 0; x < llist.size(); x++)
							{
								et = (EXOVariable)llist.get(x);

								if (et.checkOffset())
								{
									ecp.addEXOVariable(et);
								} else
								{
									LogMessageDebug(mName, "Variable exceeds segment limit, read with single peek (ln: " + et.ln + ", segment: "+et.seg + ", offset: " + et.offset+")");
									byte[] rawData2 = new byte[256];

									if (et.dataType == 'L')
									{
										theCommand = -68;
										rawData2[3] = -68;
									} else if (et.dataType == 'I')
									{
										theCommand = 62;
										rawData2[3] = 62;
									} else if (et.dataType == 'R')
									{
										theCommand = -65;
										rawData2[3] = -65;
									} else if (et.dataType == 'X')
									{
										theCommand = 61;
										rawData2[3] = 61;
									}
									// B LN ADDR1 ADDR2
									rawData2[4] = (byte)et.ln;
									rawData2[5] = (byte)et.addr;
									rawData2[6] = (byte)(et.addr >> 8);

									length = 4;
									rawData2 = mEXOline.BuildCommandByte(rawData2, length);

									EXOCommandPackage ecp2 = new EXOCommandPackage(et.dataType, theCommand, rawData2, mEXOline.GetCommandByteLength());
									ecp2.addEXOVariable(et);
									thisOneShotArray.add(ecp2);
								}
							}
							// ADD to array
							thisOneShotArray.add(ecp);

							LogMessageDebug(mName, "OneShot-Package (" + ecp.toString() + ") added to queue (" + thisOneShotArray.size() + " items in queue)");
							break;

						} else
						{
							rawData = new byte[256];

							// LOGIC
							if (et.dataType == 'L')
							{
								theCommand = -68;
								rawData[3] = -68;

							} else if (et.dataType == 'I')  // INTEGER
							{
								theCommand = 62;
								rawData[3] = 62;

							} else if (et.dataType == 'R')  // REAL
							{
								theCommand = -65;
								rawData[3] = -65;

							} else if (et.dataType == 'X')  // INDEX (LONG DATA TYPE)
							{
								theCommand = 61;
								rawData[3] = 61;
							}

							// B LN ADDR1 ADDR2
							rawData[4] = (byte)et.ln;
							rawData[5] = (byte)et.addr;
							rawData[6] = (byte)(et.addr >> 8);

							length = 4;
							rawData = mEXOline.BuildCommandByte(rawData, length);

							EXOCommandPackage ecp = new EXOCommandPackage(et.dataType, theCommand, rawData, mEXOline.GetCommandByteLength());
							ecp.addEXOVariable(et);

							// ADD to array
							thisOneShotArray.add(ecp);

							LogMessageDebug(mName, "OneShot-Package (" + ecp.toString() + ") added to queue (" + thisOneShotArray.size() + " items in queue)");
						}
						// ---------------------------------------------------------------------------------TEXT
					} else if (et.dataClass == 'T')
					{
						rawData = new byte[256];

						theCommand = -118;
						rawData[3] = -118;

						// T LN
						rawData[4] = (byte)et.ln;

						length = 2;
						rawData = mEXOline.BuildCommandByte(rawData, length);

						EXOCommandPackage ecp = new EXOCommandPackage(et.dataType, theCommand, rawData, mEXOline.GetCommandByteLength());
						ecp.addEXOVariable(et);

						// ADD to array
						thisOneShotArray.add(ecp);

						LogMessageDebug(mName, "OneShot-Package (" + ecp.toString() + ") added to queue (" + thisOneShotArray.size() + " items in queue)");

						// ---------------------------------------------------------------------------------LOCAL
					} else if (et.dataClass == 'L')
					{
						rawData = new byte[256];

						// LOGIC
						if (et.dataType == 'L') {
							theCommand = -85;
							rawData[3] = -85;

						} else if (et.dataType == 'I')  // INTEGER
						{
							theCommand = -83;
							rawData[3] = -83;

						} else if (et.dataType == 'R')  // REAL
						{
							theCommand = -82;
							rawData[3] = -82;

						} else if (et.dataType == 'X')  // INDEX (LONG DATA TYPE)
						{
							theCommand = 44;
							rawData[3] = 44;
						}

						// L LN ADDR
						rawData[4] = (byte)et.ln;
						rawData[5] = (byte)et.addr;

						length = 3;
						rawData = mEXOline.BuildCommandByte(rawData, length);

						EXOCommandPackage ecp = new EXOCommandPackage(et.dataType, theCommand, rawData, mEXOline.GetCommandByteLength());
						ecp.addEXOVariable(et);

						// ADD to array
						thisOneShotArray.add(ecp);

						LogMessageDebug(mName, "OneShot-Package (" + ecp.toString() + ") added to queue (" + thisOneShotArray.size() + " items in queue)");
					}
				}
			}

			// Combine the single parameter reads into multiple commands
			if (!MulCmds.isEmpty())
			{
				try
				{

					int nr; // NR OF COMMANDS PER MULTIPLE COMMAND
					int NoOfCmdsLeft = MulCmds.size();
					boolean more = true;
					EXOCommandPackage ecp;

					while (more)
					{
						// Same 15-per-batch split as in buildAdviseCommands.
						if (NoOfCmdsLeft > 15)
						{
							nr = 15;
						} else
						{
							nr = NoOfCmdsLeft;
							more = false;
						}

						rawData = new byte[256];
						theCommand = -56;
						rawData[3] = -56;

						ArrayList tempVars = new ArrayList();

						for (int i = 0; i < nr; i++)
						{
							int dataPos = 4*i+4+i;
							byte[] data2 = (byte[])MulCmds.get(MulCmdIndex++);

							// 0x04, COMMAND, LN, SEG, OFFSET
							rawData[dataPos++] = data2[4];
							rawData[dataPos++] = data2[5];
							rawData[dataPos++] = data2[6];
							rawData[dataPos++] = data2[7];
							rawData[dataPos]   = data2[8];

							EXOVariable et2 = (EXOVariable)MulCmdsVars.get(data2.hashCode());
							tempVars.add(et2);
						}

						length = 1+(nr*5);

						rawData = mEXOline.BuildCommandByte(rawData, length);
						ecp = new EXOCommandPackage('M', theCommand, rawData, mEXOline.GetCommandByteLength());
						for (int x = 0; x < tempVars.size(); x++)
						{
							et = (EXOVariable)tempVars.get(x);
							ecp.addEXOVariable(et);
						}

						// ADD to array
						thisOneShotArray.add(ecp);

						NoOfCmdsLeft = NoOfCmdsLeft-nr;

						LogMessageDebug(mName, "OneShot-Package (" + ecp.toString() + ") added to queue (" + thisOneShotArray.size() + " items in queue)");
					}
				} catch (Exception e)
				{
					LogMessage(mName, "Exception in BuildOneShotCommands: " + e.getMessage());
				}
			}
			// Replacing the table with the package list is what makes fireReadOneShot and
			// PrintVariableListsOneShot act on this handle.
			oneShotHashTable.put(Handle, thisOneShotArray);
		}
	}

	/**
	 * Sends each built package of the handle directly through mEXOline, one after another, and
	 * hands the result and answer bytes to the package together with forceUpdate. Returns false if
	 * any read returns null or anything throws, and true otherwise, also when the handle has no
	 * built list. The list is emptied afterwards, so reading again needs a new collection, new
	 * adds and a new build.
	 */
	public static synchronized boolean fireReadOneShot(Object Handle, boolean forceUpdate)
	{
		boolean ok = true;
		try
		{
			if (oneShotHashTable.get(Handle) instanceof ArrayList)
			{
				ArrayList OneShotArray = (ArrayList)oneShotHashTable.get(Handle);

				if (OneShotArray != null)
				{
					int size = OneShotArray.size();

					for (int i = 0; i < size; i++)
					{
						EXOCommandPackage ecp = (EXOCommandPackage)OneShotArray.get(i);
						// Sent in the calling thread outside the poll queue, and the answer bytes
						// are fetched right after their own command.
						Object retVal = mEXOline.SendReadCommandByte(ecp, false);
						byte[] retVal2 = mEXOline.getComAnsw(false);
						ecp.checkDataChanged(retVal, retVal2, forceUpdate);

						if (retVal == null)
							ok = false;
					}

					OneShotArray.clear();
					OneShotArray = null;
				}
			}
		} catch (Exception e)
		{
			ok = false;
		}

		return ok;
	}

	/*--------------------------------------------------------------------------------------------
	 ONE SHOT FUNCTIONS - Stop
	 -------------------------------------------------------------------------------------------*/

	public static EXOAppletConf getConfig(String configfile)
	{
		// Only creates the reader; ConnectToController then calls its ReadConfigFile to fetch the
		// file.
		EXOAppletConf conf = new EXOAppletConf(configfile);
		return conf;
	}

	// Sets a browser cookie that expires in 80 years
	public static void setCookie(JApplet app, String name, String strKey)
	{
		// Any failure, such as no browser window reachable through JSObject, is dropped without a
		// log line.
		try
		{
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.YEAR, 80);

			String mCookie = name + "=" + strKey;
			mCookie += "; expires=" + cal.getTime().toString();
			 
			JSObject myBrowser = JSObject.getWindow(app);
			JSObject myDocument = (JSObject)myBrowser.getMember("document");
			myDocument.setMember("cookie", mCookie);

			LogMessageDebug(mName, "setCookie: "+name);
		} catch (Exception e)
		{
		}
	}

	/**
	 * Sets a cookie that expires the given number of minutes from now, 5 for the temp password. An
	 * empty value or 0 minutes sets nothing, and unlike setCookie, exceptions from JSObject reach
	 * the caller.
	 */
	public static void setCookieWithTimeLimit(JApplet app, String name, String strKey, int minutes)
	{
		if (strKey == "" || minutes == 0)
			return;
		
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MINUTE, minutes);

		String mCookie = name + "=" + strKey;
		mCookie += "; expires=" + cal.getTime().toString();
		 
		JSObject myBrowser = JSObject.getWindow(app);
		JSObject myDocument = (JSObject)myBrowser.getMember("document");
		myDocument.setMember("cookie", mCookie);
	}

	// The password cookies hold the password enciphered with a key of this user's Java
	// preferences, which the page's scripts can not read
	private static synchronized byte[] getCookieKey()
	{
		// The key is made once per user: the first call stores 16 random bytes as 32 hex
		// characters in the preferences node, and later calls read them back.
		Preferences prefs = Preferences.userRoot().node("EXOWebSys");
		String key = prefs.get("CookieKey", "");
		if (key.isEmpty())
		{
			byte[] random = new byte[16];
			new SecureRandom().nextBytes(random);
			key = HexFormat.of().formatHex(random);
			prefs.put("CookieKey", key);
		}
		return HexFormat.of().parseHex(key);
	}

	/**
	 * Turns the password into ISO-8859-1 bytes, runs each through a Sapphire built from the cookie
	 * key and returns lowercase hex, two characters per byte, so a 6-character password gives 12
	 * characters. Characters outside ISO-8859-1 become '?' before enciphering.
	 */
	public static String encipherCookiePassword(String password)
	{
		Sapphire sapphire = new Sapphire(getCookieKey());
		byte[] cookie = password.getBytes(StandardCharsets.ISO_8859_1);
		for (int i = 0; i < cookie.length; i++)
			cookie[i] = sapphire.encipher(cookie[i]);
		return HexFormat.of().formatHex(cookie);
	}

	// Returns the password of a password cookie, or an empty string for a value that is no hex
	public static String decipherCookiePassword(String cookie)
	{
		try
		{
			// parseHex throws IllegalArgumentException for an odd length or a non-hex character,
			// which ends in the empty result below.
			byte[] password = HexFormat.of().parseHex(cookie);
			Sapphire sapphire = new Sapphire(getCookieKey());
			for (int i = 0; i < password.length; i++)
				password[i] = sapphire.decipher(password[i]);
			return new String(password, StandardCharsets.ISO_8859_1);
		} catch (IllegalArgumentException e)
		{
			return "";
		}
	}

	/**
	 * Finds name=value in document.cookie. The "; " prefix lets the first cookie match like the
	 * others and stops "temppassword=" from matching a search for "password=". With "a=1;
	 * password=xyz", "; password=" is found at 5 in the prefixed text, and 5 plus the 9 characters
	 * of "password=" gives 14, where "xyz" starts in the plain text. Returns "" when the cookie is
	 * missing or cookies can not be read.
	 */
	public static String getCookieVal(JApplet app, String name)
	{
		String myCookie = getAllCookies(app);
		String search = name + "=";
		String retVal = "";
		int offset;
		int end;

		if (myCookie.length() > 0)
		{
			offset = ("; " + myCookie).indexOf("; " + search);
			if (offset != -1)
			{
				offset += search.length();
				end = myCookie.indexOf(";", offset);
				if (end == -1)
					end = myCookie.length();
				retVal = myCookie.substring(offset, end);
			}
		}
		return retVal;
	}

	/**
	 * Returns the page's whole document.cookie string, or "" when it is empty, null or unreadable;
	 * errors only reach the debug log.
	 */
	public static String getAllCookies(JApplet app)
	{
		try
		{
			JSObject myBrowser = JSObject.getWindow(app);
			JSObject myDocument = (JSObject) myBrowser.getMember("document");
			String myCookie = (String) myDocument.getMember("cookie");

			if (myCookie != null && myCookie.length() > 0)
			{
				return myCookie;
			}
		} catch (Exception e)
		{
			LogMessageDebug(mName, "Error, can not read cookies. Error: "+e.getMessage());
		}
		return "";
	}

	/**
	 * Expires a cookie by writing it again with an empty value and an expiry one month back.
	 * Returns false without writing when getCookieVal finds no value.
	 */
	public static boolean deleteCookie(JApplet app, String name)
	{
		boolean retVal = false;

		// Check if cookie exists
		String cookieVal = getCookieVal(app, name);
		if (cookieVal != "")
		{
			// Cookie exists, set it to expired
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.MONTH, -1);
			String expires = "; expires=" + cal.getTime().toString();
			String s1 = name+"="+expires;

			// Delete cookie
			JSObject myBrowser = JSObject.getWindow(app);
			JSObject myDocument = (JSObject)myBrowser.getMember("document");
			myDocument.setMember("cookie", s1);

			retVal = true;
		} else
		{
			LogMessageDebug(mName, "Could not delete cookie: "+name+". It was not found!");
			retVal = false;
		}

		return retVal;
	}

	/**
	 * Logs in without the controller: four fixed passwords map to levels 1 to 4, anything else to
	 * 0. Name and password are stored only for a level above 0; a failed try clears level and name
	 * but keeps the last password.
	 */
	public static int LogIn_Simulation(String ClientName, String password)
	{
		LoggedIn_Level = 0;
		LoggedIn_ClientName = "";

		if (password.equals("guest"))
			LoggedIn_Level = 1;
		else if (password.equals("operator"))
			LoggedIn_Level = 2;
		else if (password.equals("service"))
			LoggedIn_Level = 3;
		else if (password.equals("admin"))
			LoggedIn_Level = 4;

		if (LoggedIn_Level > 0)
		{
			LoggedIn_ClientName = ClientName;
			LoggedIn_Password = password;
		}
		return LoggedIn_Level;
	}

	/**
	 * Logs in on the controller by running the encryption handshake with the password and then
	 * reading the active level. Level and name are cleared first, so any failure leaves the client
	 * at level 0, while the stored password keeps its old value. On success name and password are
	 * stored and the temp cookie is renewed; after a 0 result, callers read the error from the
	 * first byte of the extended answer.
	 */
	public static synchronized int LogIn(String ClientName, String password)
	{
		LoggedIn_Level = 0;
		LoggedIn_ClientName = "";

		// Enable encryption in HW and SW for the given password
		boolean encryptionSucceeded = Encryption_Activate(password);
		
		if (encryptionSucceeded)
		{
			LoggedIn_Level = Encryption_GetActiveLevel();
			// -1 means the level query failed; it is logged and counted as level 0.
			if (LoggedIn_Level == -1)
			{
				byte[] answer = mEXOline.getExtendedComAnsw();
				String msg = getConsoleErrorText(answer[0]);
				LogMessageDebug(mName, "Can not log in and read login-level: "+msg);
				LoggedIn_Level = 0;
			}else
			{
				LogMessageDebug(mName, "Client: "+ClientName +" logged in at level: "+LoggedIn_Level+".");
			}
		} else
		{
			// Error
			byte[] answer = mEXOline.getExtendedComAnsw();
			String msg = getConsoleErrorText(answer[0]);
			LogMessage(mName, "Can not log in: "+msg);
		}

		if (LoggedIn_Level > 0)
		{
			LoggedIn_ClientName = ClientName;
			LoggedIn_Password = password;
			// doNewLogIn is false, so this only renews the cookie; when this LogIn was itself
			// started by processTempPassCookie, the guard flag makes this call return at once.
			processTempPassCookie(TempCookieApplet, false);
		}
		return LoggedIn_Level;
	}


	/**
	 * Runs the handshake in three extended commands: a feature query, a feature write that turns
	 * encryption on in the controller, and a check that sends four random bytes together with
	 * those bytes enciphered twice. A Sapphire is made from the password and encryption is flagged
	 * off first, and bEncryptionON is set true only at the very end, so every false return leaves
	 * it off. Returns true only when the last command gives result 0 with a 4-byte answer.
	 */
	private static synchronized boolean Encryption_Activate(String password)
	{
		boolean ok = true;
		int retVal = 0;
		byte[] plain = new byte[4];
		byte[] cipher = new byte[4];
		
		// Fill message with random data!
		Random r = new Random();
		r.nextBytes(plain);

		// Set password, check response (check if supports encryption)
		mEXOline.network.CreateSapphire(password);
		mEXOline.network.bEncryptionON = false;

		// A non-zero result means the feature query failed; its error stays in the extended answer
		// for LogIn to report.
		retVal = mEXOline.sendExtendedCommand(new byte[2], 2, false); // Check features
		if (retVal != 0)
			return false;
		
		byte[] answ = mEXOline.getExtendedComAnsw();
		// The feature word takes the second answer byte as its high byte: with 0x1C in the first
		// byte, bits 0x10, 0x08 and 0x04 are all set and the check below passes.
		int capsVal = (answ[1] << 8) + answ[0];
		
		// Check if Controller supports necessary encryption features (bits 0x04, 0x08 and 0x10)
		if ((capsVal & 0x00000010) > 0 && (capsVal & 0x00000008) > 0 && (capsVal & 0x00000004) > 0) 
		{
			// Marks the link as encrypted, which ReconnectToController checks before it logs in
			// again.
			mEXOline.bShouldUseEncryption = true;
		} else
		{
			// Not enough support
			mEXOline.setExtendedComAnswError(EXOWebSys.err_NotEnoughEncryptionSupport);
			return false;
		}
		
		// Now encryption should be supported
		retVal = mEXOline.sendExtendedCommand(new byte[] {0x01, 0x00, 0x01, 0x00}, 4, false); // Enable encryption in Bit/Parameter #1 in HW
		// -1 is recorded as err_SetEncryptionFeature; 1 returns false without replacing the stored
		// answer error.
		if (retVal == -1)
		{
			// Error
			mEXOline.setExtendedComAnswError(EXOWebSys.err_SetEncryptionFeature);
			return false;
		} else if (retVal == 1)
		{
			return false;
		}
		
		// Each byte goes through the same Sapphire twice, first the plain bytes and then their
		// result; the command below carries both the plain and the twice-enciphered bytes.
		cipher[0] = mEXOline.network.getSapphire().encipher(plain[0]);
		cipher[1] = mEXOline.network.getSapphire().encipher(plain[1]);
		cipher[2] = mEXOline.network.getSapphire().encipher(plain[2]);
		cipher[3] = mEXOline.network.getSapphire().encipher(plain[3]);

		// Encrypt twice
		cipher[0] = mEXOline.network.getSapphire().encipher(cipher[0]);
		cipher[1] = mEXOline.network.getSapphire().encipher(cipher[1]);
		cipher[2] = mEXOline.network.getSapphire().encipher(cipher[2]);
		cipher[3] = mEXOline.network.getSapphire().encipher(cipher[3]);

		int answLength = 0;
		retVal = mEXOline.sendExtendedCommand(new byte[] {0x03, 0x00, plain[0], plain[1], plain[2], plain[3],
												cipher[0], cipher[1], cipher[2], cipher[3]}, 10, true);
		if (retVal == -1)
		{
			return false;
		} 
		answLength = mEXOline.getExtendedComAnswLength();

		// Success needs both result 0 and a 4-byte answer; result 1 with a 1-byte answer keeps the
		// stored error, and any other combination is reported as err_EXOreal_IllegalCommand.
		if (retVal == 0 && answLength == 4)
		{
			// Sapphire encryption is active
			mEXOline.network.bEncryptionON = true;
		} else if (retVal == 1 && answLength == 1)
		{
			// Error sending encrypted data
			return false;
		} else
		{
			// Unknown error
			mEXOline.setExtendedComAnswError(EXOWebSys.err_EXOreal_IllegalCommand);
			return false;
		}
		return ok;
	}

	// Returns the active log in level, -1 if error
	private static synchronized int Encryption_GetActiveLevel()
	{
		int level = -1;
		// The first answer byte is the level; any non-zero result leaves -1.
		int retVal = mEXOline.sendExtendedCommand(new byte[] {0x04, 0x00}, 2, false);
		if (retVal == 0)
		{
			level = mEXOline.getExtendedComAnsw()[0];
		}
		return level;
	}

	/**
	 * Clears level, name and password and flags encryption off for later commands. The
	 * temp-password cookie is deleted only when it supplied the login; the stored password cookie
	 * is left in place.
	 */
	public static synchronized void LogOut(String ClientName)
	{
		LoggedIn_Level = 0;
		LoggedIn_ClientName = "";
		LoggedIn_Password = "";
		if (mEXOline != null)
			mEXOline.network.bEncryptionON = false;

		if (bTempPassUsed)
		{
			// Was logged in as temp password, remove cookie
			deleteCookie(TempCookieApplet, getCookieName_temppassword());
			bTempPassUsed = false;
		}
	}

	/**
	 * True only when a name is stored, it equals ClientName ignoring case, and the level is above
	 * 0.
	 */
	public static synchronized boolean checkLoggedIn(String ClientName)
	{
		if (LoggedIn_ClientName != "" && LoggedIn_ClientName.equalsIgnoreCase(ClientName) && LoggedIn_Level > 0)
			return true;
		return false;
	}

	public static int getLoggedIn_Level()
	{
		return LoggedIn_Level;
	}

	public static String getLoggedIn_ClientName()
	{
		return LoggedIn_ClientName;
	}

	public static String getLoggedIn_Password() {
		return LoggedIn_Password;
	}

	// Returns the password found in the cookies, or an empty string
	public static String getTempPassCookie() {
		// The temp cookie wins over the stored one, and only it sets bTempPassUsed. Either value
		// found is deciphered into LoggedIn_Password for the next login, and a value that is not
		// hex gives an empty password; with neither cookie present, LoggedIn_Password is left as
		// it was.
		String pass = "";

		bTempPassUsed = false;
		
		String strCookiePassword = getCookieVal(TempCookieApplet, getCookieName_temppassword());
		if (strCookiePassword != "")
		{
			bTempPassUsed = true;
			LoggedIn_Password = decipherCookiePassword(strCookiePassword);
			pass = LoggedIn_Password;
		} else 
		{
			strCookiePassword = getCookieVal(TempCookieApplet, getCookieName_password());
			if (strCookiePassword != "")
			{
				LoggedIn_Password = decipherCookiePassword(strCookiePassword);
				pass = LoggedIn_Password;
			}
		}

		return pass;
	}

	/**
	 * Renews the temp-password cookie for another 5 minutes while it is in use and, with
	 * doNewLogIn, logs in with its password. Each call moves the expiry 5 minutes ahead, so the
	 * cookie lives on as long as logins or page loads keep coming within 5 minutes. Does nothing
	 * when bTempPassUsed is false, and returns at once when called again from inside LogIn.
	 */
	public static void processTempPassCookie(JApplet app, boolean doNewLogIn) {
		if (processingTempPassCookieAlready)
			return;
		 processingTempPassCookieAlready = true;
		
		if (bTempPassUsed)
		{
			// Save temp-password
			if (LoggedIn_Password != "")
				setCookieWithTimeLimit(app, getCookieName_temppassword(), encipherCookiePassword(LoggedIn_Password), 5);

			if (doNewLogIn && LoggedIn_Password != "")
			{
				LogMessageDebug(mName, "processTempPassCookie: Trying login with last temp password...");
				
				int okLevel = LogIn(EXOWebSys.mName, LoggedIn_Password);
				if (okLevel == 0)
				{
					byte[] answer = EXOWebSys.mEXOline.getExtendedComAnsw();
					int errCode = answer[0];
					String msg;
					if (errCode == EXOWebSys.err_EXOreal_WrongPassword)
					{
						msg = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(EXOWebSys.intMsgLoginErrorPassword));  // Wrong password
						LogMessage(mName, msg);
					} else
					{
						msg = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(EXOWebSys.intMsgLoginError));
						String cErr = EXOWebSys.getConsoleErrorText(errCode);
						LogMessage(mName, "processTempPassCookie: Could not login, error: " + cErr);
					}
				}
			}
		}
		// Cleared so the next call from outside LogIn is processed again.
		processingTempPassCookieAlready = false;
	}


	/**
	 * An empty argument uses the current language extension; the code is lowercased, so "RU" and
	 * "ru" both give "Cp866", and languages not in the table give "Cp858".
	 */
	public static String getOEMCodePage(String language)
	{
		String charset = "Cp858";
		if (language == "")
			language = strLanguageExtension;
		
		String key = language.toLowerCase();
		if (OEMCodePageHashTable.containsKey(key))
		{
			charset = String.valueOf(OEMCodePageHashTable.get(key));
		}
		return charset;
	}

	// Returns 0 for a false value, 1 for a true value, -1 if unknown
	public static int StringToIntBool(String str)
	{
		// Matching ignores case, so "On" gives 1 and "off" gives 0, while "2" or "" give -1.
		if (str.equalsIgnoreCase("NO") || str.equalsIgnoreCase("FALSE") || str.equalsIgnoreCase("0") || str.equalsIgnoreCase("OFF"))
		{
			return 0;
		} else if (str.equalsIgnoreCase("YES") || str.equalsIgnoreCase("TRUE") || str.equalsIgnoreCase("1") || str.equalsIgnoreCase("ON"))
		{
			return 1;
		}
		return -1;
	}

	// Returns a boolean value
	public static synchronized boolean StringToBoolean(String str)
	{
		// Only the four false words, in any case, give false; everything else, including "" and
		// "maybe", gives true.
		if (str.equalsIgnoreCase("NO") ||
				str.equalsIgnoreCase("FALSE") ||
				str.equalsIgnoreCase("0") ||
				str.equalsIgnoreCase("Off"))
		{
			return false;
		} else
		{
			return true;
		}
	}

	/**
	 * Writes to standard output with "header: " in front when a header is given; a null or empty
	 * message prints nothing.
	 */
	public static synchronized void LogMessage(String mHeader, String msg)
	{
		if (msg != null && msg != "")
		{
			if (mHeader != "")
				System.out.println(mHeader +": "+msg);
			else
				System.out.println(msg);
		}
	}

	/**
	 * Prints only with debug output on, and always with the header and a colon.
	 */
	public static synchronized void LogMessageDebug(String mHeader, String msg)
	{
		if (getDebugMsgON())
			System.out.println(mHeader +": "+msg);
	}

	// Converts string-message from controller to a string-time value based on current system locale
	public static synchronized String ControllerTimeToStringTime(String strTime, boolean show_AM_PM)
	{
		String retVal = "";

		try
		{
			DateFormat f2 = null;
			DateFormat f3 = null;
			Calendar cal = Calendar.getInstance();
			boolean show24 = false;

			String hh;
			String mm;
			String[] list;
			String s = strTime;
			// Every separator becomes ':' first, so "8.30", "8,30" and "8-30" are split the same
			// way.
			s = s.replace(",", ":");
			s = s.replace(".", ":");
			s = s.replace(";", ":");
			s = s.replace("-", ":");
			list = s.split(":");

			// A single part is whole hours: "8" becomes 08:00.
			if (list.length == 1)
			{
				hh = list[0];
				// hours
				if (hh.length() == 1)
					hh = "0" + hh;

				mm = "00";
				// minutes

				int HH = Integer.parseInt(hh);
				int MM = Integer.parseInt(mm);

				// Hour 24 is flagged because the lenient calendar turns 24:00 into 00:00 of the
				// next day; the 00 hour is written back as 24 after formatting.
				if (HH == 24)
					show24 = true;

				cal.set(Calendar.HOUR_OF_DAY, HH);
				cal.set(Calendar.MINUTE, MM);

			} else if (list.length == 2)
			{
				hh = list[0];
				// hours
				if (hh.length() == 1)
					hh = "0" + hh;

				// A one-digit minute part is read as tens, so "8.3" gives 8:30.
				mm = list[1];
				// minutes
				if (mm.length() == 1)
					mm = mm + "0";

				int HH = Integer.parseInt(hh);
				int MM = Integer.parseInt(mm);

				if (HH == 24)
					show24 = true;

				cal.set(Calendar.HOUR_OF_DAY, HH);
				cal.set(Calendar.MINUTE, MM);
			}
			else return "";  // Only allowed with 1 or 2 parts
			Date now = cal.getTime();

			f2 = DateFormat.getTimeInstance();
			// With show_AM_PM the default locale's short time style is used, which may carry AM or
			// PM; otherwise the Swedish short style gives a 24-hour form.
			if (show_AM_PM)  // get the system locale and show AM/PM if so
				f3 = DateFormat.getTimeInstance(DateFormat.SHORT);
			else
			{
				Locale mLocale = new Locale("sv");
				f3 = DateFormat.getTimeInstance(DateFormat.SHORT, mLocale);
			}

			s = f2.format(now);

			// get local time
			s = f3.format(now);

			// replace changes every "00:" in the text, so "00:00" becomes "24:00".
			if (show24)
				retVal = s.replace("00:", "24:");
			else
				retVal = s;
		} catch (Exception e)
		{
			// A part that is not a number throws and gives an empty string.
			return "";
		}
		return retVal;
	}

	// Converts string-message from controller to a string-date value based on current system locale
	public static String ControllerDateToStringDate(String strDate)
	{
		String retVal = "";

		try
		{
			String DD;
			String mm;
			String[] list;
			String s = strDate;
			// Every separator becomes '-', so "3.15", "3/15" and "3 15" split the same way, with
			// the month first.
			s = s.replace(",", "-");
			s = s.replace(".", "-");
			s = s.replace(":", "-");
			s = s.replace(";", "-");
			s = s.replace("/", "-");
			s = s.replace(" ", "-");
			list = s.split("-");

			if (list.length == 2)
			{
				mm = list[0];
				DD = list[1];

				// A one-digit day from 4 to 9 is a plain day and gets a leading zero, while 0 to 3
				// is taken as a tens digit: "3.1" means 10 March and "3.5" means 5 March.
				if (DD.length() == 1)
				{
					int tempDD = Integer.parseInt(DD);
					if (tempDD > 3)
						DD = "0" + DD;
					else
						DD = DD + "0";
				}

				int MM = Integer.parseInt(mm);
				// Controller months start at 1, the month name array at 0.
				MM -= 1;
				int DD2 = Integer.parseInt(DD);

				String month = "";
				DateFormatSymbols dfs = new DateFormatSymbols();
				String[] months = dfs.getShortMonths();

				// A month outside 1 to 12 leaves the month name empty, but the day is still
				// returned.
				if (MM >= 0 && MM <= 11)
					month = months[MM];

				if (DD2 > 0 && DD2 < 32)
				{
					// The result is the day, a space and the default locale's short month name,
					// e.g. "10 Mar" in English.
					s = DD2 + " " + month;
				}else
				{
					return "";
				}

				retVal = s;
			}
			else
				return "";  // Only allowed with 2 parts
		} catch (Exception e)
		{
			return "";
		}
		return retVal;
	}
	
	/**
	 * Checks text typed into a numeric, time or date cell and returns the value to write, or null
	 * after showing an error box. The box is answered with OK or Cancel: OK keeps null, Cancel
	 * returns the string "CANCEL EDITING" so the caller can stop editing. Any other cell type
	 * returns null without a box.
	 */
	public static Object CheckValue(int cellType, int dataType, Object value, float max, float min, String unit, int format, String msgBoxTitle)
	{
		Object retVal = null;
		int userResponse = -1;
		
		String strValue = String.valueOf(value);
		
		switch (cellType)
		{
		case Common.CellType_Numeric:
			// Check if it is a number and if it is in the given range...
			try
			{
				String msg = getLanguageMsg(conf_SysTextFiles, String.valueOf(intMsgValueErr));
				// -1 means no limit for min or max, and the message then gets "-8" or "+8" in
				// place of @1 or @2.
				if (min != -1) { // HasMin property
					msg = msg.replace("@1", String.valueOf(min));
				}else{
					msg = msg.replace("@1", "-8"); // must have something
				}
				if (max != -1) { // HasMax property

					msg = msg.replace("@2", String.valueOf(max));
				}else{
					msg = msg.replace("@2", "+8"); // must have something
				}

				strValue = strValue.trim();
				while (strValue.startsWith(" "))
					strValue = strValue.substring(1);

				// Check unit: remove unit from input value
				if (unit != null && unit != "")
				{
					// Try to find the unit and extract the value
					int pos = strValue.lastIndexOf(unit);

					// Everything from the last match of the unit on is dropped: with unit "kWh",
					// "11 224,78 kWh" becomes "11 224,78 ".
					if (pos != -1)
					{
						strValue = strValue.substring(0,pos);

					} else
					{
						// Not found, try to split according to " "
						String[] temps = strValue.split(" ");
						// Without the unit in the text, a second word has to equal the unit
						// ignoring case; with unit "kWh", "20 MWh" shows the unit error.
						if (temps.length > 1)
						{
							if (unit.equalsIgnoreCase(temps[1]))
								strValue = temps[0]; // Correct unit
							else
							{
								// Wrong unit
								String msgUnit = getLanguageMsg(conf_SysTextFiles, String.valueOf(intMsgUnitErr));
								msgUnit = msgUnit.replace("@1", unit);
								LogMessageDebug(mName, "CheckValue: Wrong unit!!");
								userResponse = ShowErrorMsgBox(msgUnit, msgBoxTitle, MsgBox_OK_CANCEL);
								retVal = null;
								break;
							}
						}
					}
				}

				// Remove spaces between digits: "11 224,78" -> "11224,78"
				strValue = strValue.replace(" ", "");
				// Also drops other Unicode space characters, such as no-break spaces used as
				// thousands separators.
				String ss = "";
				for(int i=0, len = strValue.length(); i<len; i++)
				{
					char character = strValue.charAt(i);
					if(! Character.isSpaceChar(character))
						ss = ss + character;
				}
				strValue = ss;

				// Java uses "." for decimal point
				strValue = strValue.replace(",", ".");

				// The comma has become the decimal point, so "11224,78" parses as 11224.78, while
				// "1,234.5" turns into "1.234.5", fails to parse and shows the numeric error.
				float f = Float.parseFloat(strValue);

				// Limits are inclusive: with min 0 and max 100, 100 passes and 100.5 fails. A
				// passing value is returned as Float only for real cells with a format above 0,
				// and otherwise truncated to Integer, so 12.9 gives 12 and -12.9 gives -12.
				if (f < min && min != -1)
				{
					LogMessageDebug(mName, "CheckValue: value out of range (MinValue)!");
					userResponse = ShowErrorMsgBox(msg, msgBoxTitle, MsgBox_OK_CANCEL);
					retVal = null;
					break;
				}else if (f > max && max != -1)
				{
					LogMessageDebug(mName, "CheckValue: value out of range (MaxValue)!");
					userResponse = ShowErrorMsgBox(msg, msgBoxTitle, MsgBox_OK_CANCEL);
					retVal = null;
					break;
				}else
				{
					// Formatted value
					if (format > 0 && dataType == Common.DataType_R)
						retVal = f;
					else
						retVal = Float.valueOf(f).intValue();
				}
			} catch (Exception e)
			{
				LogMessageDebug(mName, "CheckValue: not a correct numerical value! Exception: "+e.getMessage());

				userResponse = ShowErrorMsgBox(getLanguageMsg(conf_SysTextFiles, String.valueOf(intMsgNumericalErr)),
						msgBoxTitle, MsgBox_OK_CANCEL);

				retVal = null;
				break;
			}

			break;

		case Common.CellType_Time:
			// Check: xx:xx  between 00:00 - 24:00
			String msg = getLanguageMsg(conf_SysTextFiles, String.valueOf(intMsgTimeErr));
			msg = msg.replace("@1", "00:00");
			msg = msg.replace("@2", "24:00");
			try {
				strValue = strValue.trim();
				while (strValue.startsWith(" "))
					strValue = strValue.substring(1);
				// Separators and spaces become ':' and the text is split at the first one only, so
				// "8.05" and "8 05" both give hours 8 and minutes "05".
				strValue = strValue.replace(",", ":");
				strValue = strValue.replace(".", ":");
				strValue = strValue.replace(";", ":");
				strValue = strValue.replace("-", ":");
				strValue = strValue.replace("-", ":");
				strValue = strValue.replace(" ", ":");  // from 16:36:23

				String[] str;
				str = strValue.split(":",2);

				if (str.length == 2)
				{
					str[0] = str[0].trim();
					str[0] = str[0].replace(" ","");
					str[1] = str[1].trim();
					str[1] = str[1].replace(" ","");

					int HH = Integer.parseInt(str[0]);
					int MM = Integer.parseInt(str[1]);
					// 24 is allowed only as 24:00, and the minutes need two digits: "8:05" passes,
					// "8:5" is rejected.
					if ((HH <= 24 && HH >= 0) && (MM <= 59 && MM >= 0) && !(HH == 24 && MM > 0))
					{
						if (str[1].length() == 2)
						{
							// The result is the hours plus the minutes as hundredths, e.g. 16:36
							// gives 16.36 as a Double.
							double dd = HH+((double)MM/(double)100);
							retVal = dd;
						} else
						{
							LogMessage(mName, "CheckValue: wrong time-format!");
							userResponse = ShowErrorMsgBox(msg, msgBoxTitle, MsgBox_OK_CANCEL);
							retVal = null;
							break;
						}
					} else
					{
						LogMessage(mName, "CheckValue: wrong time-format!");
						userResponse = ShowErrorMsgBox(msg, msgBoxTitle, MsgBox_OK_CANCEL);
						retVal = null;
						break;
					}
				} else
				{
					LogMessage(mName, "CheckValue: wrong time-format!");
					userResponse = ShowErrorMsgBox(msg, msgBoxTitle, MsgBox_OK_CANCEL);
					retVal = null;
					break;
				}
			} catch (Exception e)
			{
				LogMessage(mName, "CheckValue: not a correct time value! Exception: "+e.getMessage());
				userResponse = ShowErrorMsgBox(msg, msgBoxTitle, MsgBox_OK_CANCEL);
				retVal = null;
				break;
			}
			break;

		case Common.CellType_Date:
			// Check: DD/MM  between 01/01 - 31/12
			DateFormatSymbols dfs = new DateFormatSymbols();
			String[] months = dfs.getShortMonths();
			String[] monthsLong = dfs.getMonths();
			msg = getLanguageMsg(conf_SysTextFiles, String.valueOf(intMsgDateErr));
			msg = msg.replace("@1", "1" + " " + months[0]);
			msg = msg.replace("@2", "31" + " " + months[11]);
			try {
				Calendar cal = Calendar.getInstance();

				strValue = strValue.trim();
				while (strValue.startsWith(" "))
					strValue = strValue.substring(1);
				// Separators become spaces and the text is split at the first one: "15.3" and "15
				// mar" both give day "15" and a month part.
				strValue = strValue.replace(",", " ");
				strValue = strValue.replace(".", " ");
				strValue = strValue.replace(";", " ");
				strValue = strValue.replace(":", " ");
				strValue = strValue.replace("/", " ");
				strValue = strValue.replace("-", " ");

				String[] str;
				str = strValue.split(" ",2);

				// A single token such as "15mar" is split by counting, digits as day length and
				// anything else as month length, so it gives "15" and "mar"; the count takes the
				// digits to come first.
				if (str.length == 1)
				{
					str[0] = str[0].trim();
					str[0] = str[0].replace(" ","");

					int dayLength = 0;
					int monthLength = 0;

					// check day/month length
					for (int i = 0; i < strValue.length(); i++)
					{
						char ch = strValue.charAt(i);
						if (Character.isDigit(ch))
							dayLength += 1;
						else
							monthLength += 1;
					}

					if (dayLength > 0 && monthLength > 0)
					{
						str = new String[2];
						str[0] = strValue.substring(0,dayLength);

						str[1] = strValue.substring(dayLength);
					}
				}

				if (str.length == 2)
				{
					str[0] = str[0].trim();
					str[0] = str[0].replace(" ","");
					str[1] = str[1].trim();
					str[1] = str[1].replace(" ","");

					int DD = Integer.parseInt(str[0]);

					int MM = 0;
					String mm = str[1];

					// The month part matches a short or full name ignoring case, or the start of
					// the full name with case kept; if it does not match January and starts with a
					// digit, it is parsed as a month number at once.
					for (int i = 0; i < 12; i++)
					{
						if (mm.equalsIgnoreCase(months[i]) || mm.equalsIgnoreCase(monthsLong[i]) || monthsLong[i].startsWith(mm))
						{
							MM = i+1;
							break;
						} else
						{
							char ch = mm.charAt(0);
							if (Character.isDigit(ch))
							{
								MM = Integer.parseInt(mm);
								break;
							}
						}
					}

					// A leap year is set so that 29 February passes, and the day is checked
					// against that month's real length, so 31 April fails.
					cal.set(Calendar.YEAR, 2008);
					cal.set(Calendar.DATE, 1);
					cal.set(Calendar.MONTH, MM-1);
					int maxDays = cal.getActualMaximum(Calendar.DATE);

					if ((DD <= 31 && DD >= 1) && (MM != 0 && MM <= 12) && DD <= maxDays)
					{
						NumberFormat nf = NumberFormat.getInstance();
						nf.setMinimumFractionDigits(2);
						nf.setMaximumFractionDigits(2);
						nf.setRoundingMode(RoundingMode.HALF_UP);

						// The result is the month plus the day as hundredths with two decimals in
						// the default locale: 15 March gives "3.15", or "3,15" where a comma is
						// the decimal mark.
						double dd = MM+((double)DD/(double)100);
						String s = nf.format(dd);

						retVal = s;
					} else
					{
						LogMessage(mName, "CheckValue: wrong date-format!");
						userResponse = ShowErrorMsgBox(msg, msgBoxTitle, MsgBox_OK_CANCEL);
						retVal = null;
						break;
					}
				} else
				{
					LogMessage(mName, "CheckValue: wrong date-format!");
					userResponse = ShowErrorMsgBox(msg, msgBoxTitle, MsgBox_OK_CANCEL);
					retVal = null;
					break;
				}
			} catch (Exception e)
			{
				LogMessage(mName, "CheckValue: not a correct date value! Exception: "+e.getMessage());
				userResponse = ShowErrorMsgBox(msg, msgBoxTitle, MsgBox_OK_CANCEL);
				retVal = null;
				break;
			}
			break;
		}
		
		// OK_OPTION is 0 and CANCEL_OPTION is 2; -1, from no box at all or from a box closed
		// without an answer, keeps whatever retVal holds.
		if (userResponse == JOptionPane.OK_OPTION)
		{
			// OK pressed, some error
			retVal = null;
		} else if (userResponse == JOptionPane.CANCEL_OPTION)
		{
			// CANCEL pressed, some error
			retVal = "CANCEL EDITING";
		}
		
		return retVal;
	}
	
	/**
	 * Shows a modal warning box with an icon loaded by ImageHelper, using a fixed default title
	 * when title is empty. MsgBox_OK returns -1 after the box closes, and the other two styles
	 * return JOptionPane's answer code. An unknown style shows nothing, and any exception is
	 * logged and returns -1.
	 */
	public static int ShowWarningMsgBox(String text, String title, int style)
	{
		int retVal = -1;
		String msgBoxTitle = title;
		if (msgBoxTitle == "")
			msgBoxTitle = "Acme Control";
		try
		{
			ImageIcon icon = ImageHelper.loadImageIconFromResource(null, ImageHelper.Resource_MsgBox_WarningIcon32);
			if (style == MsgBox_OK)
				JOptionPane.showMessageDialog(null, text, msgBoxTitle, JOptionPane.WARNING_MESSAGE, icon);
			else if (style == MsgBox_OK_CANCEL)
				retVal = JOptionPane.showConfirmDialog(null, text, msgBoxTitle, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, icon);
			else if (style == MsgBox_Yes_No)
				retVal = JOptionPane.showConfirmDialog(null, text, msgBoxTitle, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, icon);
		} catch (Exception e)
		{
			LogMessage(mName, "Error in ShowWarningMsgBox!");
		}
		return retVal;
	}
	
	/**
	 * Same as ShowWarningMsgBox with the error icon and message type; CheckValue uses it with
	 * MsgBox_OK_CANCEL and acts on the answer.
	 */
	public static int ShowErrorMsgBox(String text, String title, int style)
	{
		int retVal = -1;
		String msgBoxTitle = title;
		if (msgBoxTitle == "")
			msgBoxTitle = "Acme Control";
		try
		{
			ImageIcon icon = ImageHelper.loadImageIconFromResource(null, ImageHelper.Resource_MsgBox_ErrorIcon32);
			if (style == MsgBox_OK)
				JOptionPane.showMessageDialog(null, text, msgBoxTitle, JOptionPane.ERROR_MESSAGE, icon);
			else if (style == MsgBox_OK_CANCEL)
				retVal = JOptionPane.showConfirmDialog(null, text, msgBoxTitle, JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, icon);
			else if (style == MsgBox_Yes_No)
				retVal = JOptionPane.showConfirmDialog(null, text, msgBoxTitle, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, icon);
		} catch (Exception e)
		{
			LogMessage(mName, "Error in ShowErrorMsgBox!");
		}
		return retVal;
	}

	/**
	 * Same behaviour as ShowWarningMsgBox with the information icon and message type.
	 */
	public static int ShowInformationMsgBox(String text, String title, int style)
	{
		int retVal = -1;
		String msgBoxTitle = title;
		if (msgBoxTitle == "")
			msgBoxTitle = "Acme Control";
		try
		{
			ImageIcon icon = ImageHelper.loadImageIconFromResource(null, ImageHelper.Resource_MsgBox_InformationIcon32);
			if (style == MsgBox_OK)
				JOptionPane.showMessageDialog(null, text, msgBoxTitle, JOptionPane.INFORMATION_MESSAGE, icon);
			else if (style == MsgBox_OK_CANCEL)
				retVal = JOptionPane.showConfirmDialog(null, text, msgBoxTitle, JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, icon);
			else if (style == MsgBox_Yes_No)
				retVal = JOptionPane.showConfirmDialog(null, text, msgBoxTitle, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, icon);
		} catch (Exception e)
		{
			LogMessage(mName, "Error in ShowInformationMsgBox!");
		}
		return retVal;
	}
}
