import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

@SuppressWarnings({ "serial", "deprecation" })
public class AnimationApplet extends JApplet implements EXOWebSysCallback {
	private static final long serialVersionUID = 8654022198697232226L;

	// mName = Name of this applet class
	protected static String mName = "EXOParameterApplet";

	// Keeps track of MyElements, loaded from config file
	protected Hashtable<Object, Element> MyElements = null;

	// Client key for EXOWebSys
	protected int myClientKey;
	
	// All input parameters for this applet
	// -----------------------------------------------------------------------------------------------------------
	// ConfigFile = path and filename to ACAV file
	protected static String mConfigFileName;
	// DebugConfigIP = IP to Controller containing config file
	protected String inpara_DebugConfigIP = "";
	// DebugControllerIP = IP to Controller to connect to
	protected String inpara_DebugControllerIP = "";
	// ComPort = Port to be used in connection between this applet and the controller
	protected int inpara_ComPort = 26486;
	// WebPort = Port of the web server the applet and its files are loaded from
	protected String inpara_WebPort = "";
	// TestLayoutOnly = Will only parse and display ACAV file, will not read values from controller
	protected boolean inpara_TestLayoutOnly = false;
	// TestLayoutOnly_ShowButton = Will display a button "Try New Values"
	protected boolean inpara_TestLayoutOnlyShowButton = false;
	// Language = User prefered language
	private String inpara_Language = "";

	public EXOAppletConf EXOAppletConfig = null;
	// -----------------------------------------------------------------------------------------------------------
	
	protected MyAnimAppletThreadManager threadManager = null;
	private Container contentPane = null;
	// For displaying a picture as background
	private JPanel mPicturePanel;
	// For displaying status messages to user
	private JLabel statusLabel;
	private String paraPicture = "";
	private int NoOfElements = 0;
	private int paraNeededAccessLevel = 0;
	private int loggedInAccessLevel = 0;
	private String paraTextMacroFiles = "";
	// Total size when using a picture
	private int totalWidth = 0; 
	private int totalHeight = 0;

	public Image mPicture = null;
	private ImageIcon ErrorImageIcon = null;

	public String ControllerIP = "";

	// ElementComparator
	private class IDComparator implements Comparator<Element> {

		@Override
		public int compare(Element e1, Element e2) {
			int e1_ID = e1.getElementID1();
			int e2_ID = e2.getElementID1();
			if(e1_ID > e2_ID){
				return 1;
			}
			if(e1_ID < e2_ID){
				return -1;
			}
			return 0;
		}
		
    }

	// This is the main body
	@Override
	public void init() {
		try {
			
			mName = "EXOAnimationViewApplet";

			contentPane = getContentPane();

			// --------------------------------------
			contentPane.setBackground(Common.ColorReginBG_UnusedSpace);
			contentPane.setLayout(null);
			// --------------------------------------

			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					// Read input parameters
					ReadInParameters();

					// Send us as advise client for all variables
					myClientKey = this.hashCode();

					createStatusLabel("Loading Applet...");

					if (!inpara_TestLayoutOnly) {

						// Live mode: connect to the controller
						ConnectToSysApplet();

						// Stop PollThread so we can continue with our initiation
						// But leave the advise list!
						EXOWebSys.stopPollThread(true, false);
						//---------------------------------

						StartThreadManager();

						// Read in configuration file for how to poll values
						Object mHandle = EXOWebSys.createOneShotCollection(this.hashCode());
						// If reading fails, the one-shot collection is still deleted below, and
						// ReadRestOfElementParameters then fails because EXOAppletConfig is null
						// or unread.
						if (ReadElementsInConfigFile(mHandle)) {

							EXOWebSys.buildOneShotCommands(mHandle);
							
							// If OneShotCommands were built, fire!
							if (!EXOWebSys.fireReadOneShot(mHandle, true)) {
								EXOWebSys.LogMessage(mName, "Can not poll visible variables!");
							}

						} else {

							createStatusLabel("Error loading applet!");
							EXOWebSys.LogMessage(mName, "ERROR: Could not read rows in configuration file!");
							
						}
						
						EXOWebSys.deleteOneShotCollection(mHandle);

					} else {

						// Test layout mode: read the config file only
						if(inpara_DebugConfigIP.equalsIgnoreCase("")){
							inpara_DebugConfigIP = "localhost";
						}
						
						initTestMode();

						ReadElementsInConfigFile(null);
					}

					// ReadRestOfElementParameters walks the sections again, relying on the reset
					// done at the end of ReadElementsInConfigFile.
					if (ReadRestOfElementParameters()) { 

						createStatusLabel("Loading Picture...");

						// CreateAnimViewPicture may replace the content pane, so controls are
						// added only after it returns.
						if (CreateAnimViewPicture()) {
							int newW = 0;
							int newH = 0;
							Dimension d = getSize();
							// The applet is grown to fit the picture but never shrunk below its
							// current size. For example, a 800x400 picture in a 640x480 applet
							// gives 800x480.
							if (totalWidth >= d.width) {
								newW = totalWidth;
							} else {
								newW = d.width;
							}
							if (totalHeight >= d.height) {
								newH = totalHeight;
							} else {
								newH = d.height;
							}

							setSize(newW, newH);

							removeStatusLabel();
							
							// Controls are created after the picture panel becomes the content
							// pane, so they sit on top of the picture.
							initControls();
							
							contentPane.requestFocus();

							if (!inpara_TestLayoutOnly) {
								
								// Build advise commands and start PollThread!
								EXOWebSys.buildAdviseCommands();
								EXOWebSys.startPollThread();
								
							}
						} else {
							createStatusLabel("Error loading picture: " + paraPicture + "!");
						}
					} else {
						createStatusLabel("Error loading applet!");
					}
				}
			});

		} catch (Exception e) {
			createStatusLabel("Error loading applet!");
			EXOWebSys.LogMessage(mName, "Could not load the applet! Exception: "
					+ e.getMessage());
		} 
	}

	// Move cursor from textfields
	public void CancelControlFocus() {
		contentPane.requestFocusInWindow();
	}

	// Set focus on a specific control
	public void setFocusToControl(Component c) {
		c.requestFocusInWindow();
	}

	@Override
	public void destroy() {

		// Prevent PollThread from updating values
		EXOWebSys.holdPollThread(true);
		// The applet's advises are removed while polling is held and stopped. Polling then
		// restarts for any other clients.
		EXOWebSys.stopPollThread(true, false);
		if(threadManager != null){
			threadManager.StopThread();
			EXOWebSys.removeAdvises(threadManager);
		}
		threadManager = null;
		EXOAppletConfig = null;
		EXOWebSys.startPollThread();
		
		EXOWebSys.holdPollThread(false);

		EXOWebSys.LogMessageDebug(mName, "-- Destroyed applet/objects and removed callback. --");
		super.destroy();

	}

	@Override
	public String[][] getParameterInfo() {

		String[][] pinfo = {
				{
						"Name",
						"string",
						"This Applets name"
				},
				{
						"SystemAppletName",
						"string",
						"Name of the EXOSystemApplet"
				},
				{
						"ConfigFile",
						"string",
						"Name of the configuration file for this applet"
				},
				{
						"HTML Title", 
						"string",
						"The title of the calling HTML site, used in MessageBoxes etc."
				}
		};
		return pinfo;
	}

	@Override
	public String getName() {
		return mName;
	}

	public int getNeededAccessLevel() {
		return paraNeededAccessLevel;
	}

	public int getLoggedInAccessLevel() {
		return loggedInAccessLevel;
	}

	// Retrive one specific element
	public Element getElementAt(int x, int y) {

		// Generate a hashkey from x and y (=hIndex and vIndex)
		Object oKey = Common.GenerateKey(x, y);

		return MyElements.get(oKey);
	}

	
	// Looks at (gets) a variable in the controller
	public Object Peek(String variable) {
		
		// Returns an empty string when there is no connection or the peek fails; the failure is
		// logged only.
		String retVal = "";

		EXOWebSys.LogMessage(mName, "Peeking: " + variable);

		try {

			if (EXOWebSys.mEXOline != null) {

				retVal = String.valueOf(EXOWebSys.Peek(variable));
				
			} else {
				EXOWebSys.LogMessage(mName, "Can not Peek: " + variable + "! mEXOline is null!");
			}

		} catch (Exception e) {
			
			EXOWebSys.LogMessage(mName, "Can not Peek: " + variable + "! Reason: "
					+ e.getMessage());

		}

		return retVal;
	}

	// Retrieve one specific elements current value
	public String getValueAt(int x, int y, int delay_ms) {

		Object oKey = Common.GenerateKey(x, y);

		Element e = MyElements.get(oKey);
		// "-" is returned when no element exists at (x, y).
		String retVal = "-";

		if (e != null) {
			retVal = e.getValue();
		}
		if (delay_ms > 0) {

			// An interruption during the optional delay is ignored, and the value read before the
			// delay is returned.
			try {
				Thread.sleep(delay_ms);
			} catch (Exception e2) {
				// Nothing here
			}

		}

		return retVal;

	}

	public void ReadInParameters() {

		String s;

		if (getParameter("Name") != null) {
			mName = getParameter("Name");
		}

		mConfigFileName = getParameter("ConfigFile");
		// Falls back to "test.acav" when no ConfigFile parameter is given.
		if (mConfigFileName == null || mConfigFileName.isEmpty()) {
			mConfigFileName = "test.acav";
		}

		// Show GUI without connecting to controller and polling!
		s = getParameter("TestLayoutOnly");
		if (s != null) {
			boolean b = Common.StringToBoolean(s);
			if (b) {
				inpara_TestLayoutOnly = true;
			}
		}
		
		// Adds a button for trying out new values!
		s = getParameter("TestLayoutOnly_ShowButton");
		if (s != null) {
			boolean b = Common.StringToBoolean(s);
			if (b) {
				inpara_TestLayoutOnlyShowButton = true;
			}
		}

		// DebugMode:
		// -----------------------------------------------------------
		s = getParameter("DebugMode");
		if (s != null) {
			boolean b = Common.StringToBoolean(s);
			if (b) {
				EXOWebSys.setDebugMsgON(true);
			}
		}

		// DebugConfigIP:
		// -----------------------------------------------------------
		s = getParameter("DebugConfigIP");
		if (s != null && !s.equalsIgnoreCase("")) {
			inpara_DebugConfigIP = s;
		}
		// -----------------------------------------------------------

		// DebugControllerIP:
		// -----------------------------------------------------------
		s = getParameter("DebugControllerIP");
		if (s != null && !s.equalsIgnoreCase("")) {
			inpara_DebugControllerIP = s;
		}
		// -----------------------------------------------------------

		// ComPort:
		// -----------------------------------------------------------
		s = getParameter("ComPort");
		if (s != null) {
			if (Common.isNumeric_int(s)) {
				inpara_ComPort = Integer.parseInt(s);
			}
		}
		// The port is pushed even when "ComPort" is missing or non-numeric, so the default 26486
		// is used.
		EXOWebSys.setComPort(String.valueOf(inpara_ComPort));
		getControllerIP();
		EXOWebSys.setWebPort(inpara_WebPort);
		// -----------------------------------------------------------

		// Language:
		// -----------------------------------------------------------
		s = getParameter("Language");
		// "Language" overrides the value found by Common. ConnectToSysApplet falls back to the
		// locale when both are empty.
		if (s != null && s != "" && s.length() > 0) {
			// Let user decide which language to use!
			inpara_Language = Common.CheckLanguageString(s);
		} else {
			// Otherwise use the language found by Common
			String val = Common.getLanguageInPara(this);
			if (val != null && val != "" && val.length() > 0) {
				inpara_Language = Common.CheckLanguageString(val);
			}
		}
		// -----------------------------------------------------------

	}

	public synchronized void getControllerIP() {

		// (Applet URL)
		URL documentBase = this.getDocumentBase();

		// (Controller IP Address)
		String hostURL = "";
		String hostPort = "";
		String inetHostAddr = "";

		try {

			hostURL = documentBase.getHost();
			EXOWebSys.LogMessageDebug(mName, "getIP() Host in URL: " + hostURL);
			if (documentBase.getPort() != -1) {
				hostPort = String.valueOf(documentBase.getPort());
			}

			InetAddress localHost = InetAddress.getLocalHost();
			String inetHostName = localHost.getHostName();
			EXOWebSys.LogMessageDebug(mName, "getIP() localHostName in InetAddr: " + inetHostName);

			inetHostAddr = localHost.getHostAddress();
			EXOWebSys.LogMessageDebug(mName, "getIP() localHostAddress: " + inetHostAddr);

		} catch (UnknownHostException e) {

			e.printStackTrace();
			EXOWebSys.LogMessage(mName, "Error getting ControllerIP, error: " + e.getMessage());

		}

		// ---------------------------------------
		// (IP and port from applet URL, else local address)
		// ---------------------------------------
		if (hostURL != "" && hostURL != null) {
			ControllerIP = hostURL;
		} else {
			ControllerIP = inetHostAddr;
		}
		// Strings are compared by reference here, so these tests rely on the "" literal. A port of
		// -1 is already filtered out above.
		if (hostPort != "" && hostPort != "-1") {
			inpara_WebPort = hostPort;
		}
		// ---------------------------------------

		// (Set IP, from URL or DebugControllerIP)
		// ---------------------------------------
		if (inpara_DebugControllerIP != "") {
			ControllerIP = inpara_DebugControllerIP;
		}
		// ---------------------------------------

		EXOWebSys.LogMessageDebug(mName, "getControllerIP() returns: " + ControllerIP);

	}

	// Initiate all Controls (Display controls on custom layout)
	public void initControls() {
		UIManager.put("ComboBox.disabledForeground", Common.ColorReginTextParameterCellsLocked);
		UIManager.put("ComboBox.disabledBackground", Common.ColorReginBG_UnusedSpace);

		// Elements sorted by element ID
		Vector<Element> v = new Vector<Element>(MyElements.values());
		
		// Controls are added in ascending element ID order. Each one is pushed to z-order 0, so
		// later IDs are drawn above earlier ones.
		Collections.sort(v,new IDComparator());
	    Enumeration<Element> e = v.elements();

		while (e.hasMoreElements()) {
			Element thisCell = e.nextElement();
			if (thisCell != null) {

				if (thisCell.getVisible()) { 

					int tempType = thisCell.getType();

					switch (tempType) {

					case Common.CellType_Text:

						MyTextField mtf2 = new MyTextField(this, thisCell);
						thisCell.setMyComponent(mtf2);
						createTitleLabel(thisCell, mtf2);
						contentPane.add(mtf2);
						contentPane.setComponentZOrder(mtf2, 0);
						break;

					case Common.CellType_Numeric:

						MyTextField mtf = new MyTextField(this, thisCell);
						thisCell.setMyComponent(mtf);
						createTitleLabel(thisCell, mtf);
						contentPane.add(mtf);
						contentPane.setComponentZOrder(mtf, 0);
						break;
					case Common.CellType_Time:

						MyTextField mtf5 = new MyTextField(this, thisCell);
						thisCell.setMyComponent(mtf5);
						createTitleLabel(thisCell, mtf5);
						contentPane.add(mtf5);
						contentPane.setComponentZOrder(mtf5, 0);
						break;

					case Common.CellType_Date:

						MyTextField mtf6 = new MyTextField(this, thisCell);
						thisCell.setMyComponent(mtf6);
						createTitleLabel(thisCell, mtf6);
						contentPane.add(mtf6);
						contentPane.setComponentZOrder(mtf6, 0);
						break;

					case Common.CellType_TextSelect:

						if (thisCell instanceof ElementTextSelect) {
							ElementTextSelect ets = (ElementTextSelect) thisCell;
							MyTextSelect mtf3 = new MyTextSelect(this, ets);
							thisCell.setMyComponent(mtf3);
							createTitleLabel(thisCell, mtf3);
							contentPane.add(mtf3);
							contentPane.setComponentZOrder(mtf3, 0);
						}
						break;
					case Common.CellType_Symbol:

						MySymbol ms = new MySymbol(this, thisCell);
						thisCell.setMyComponent(ms);
						contentPane.add(ms);
						contentPane.setComponentZOrder(ms, 0);
						break;
					default:
						EXOWebSys
								.LogMessage(
									mName,
									"ReadConfigFile() Invalid element type ("
											+ tempType
											+ ") found at element "
											+ thisCell.getElementID1()
											+ "!");
					}
				} 
			}
		}
		
		v.clear();
		e = null;
		v = null;
		
		// Enable/Disable "try new values" button
		if (inpara_TestLayoutOnlyShowButton) {

			JButton btnTryValues = new JButton("Try New Values");
			btnTryValues.setBounds(1, 1, 150, 21);

			btnTryValues.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					TryNewValues();

				}
			});
			contentPane.add(btnTryValues);
		}

		contentPane.validate();

	}

	
	private void createTitleLabel(Element e, JComponent mtf){
		String title = e.getTitle();
		
		if (title != null && !title.equalsIgnoreCase("")) {
	
			// A colon is appended unless the title already ends with one, or unless the element is
			// an input value with an empty value (an identity test on "").
			if(!(e.getValue() == "" && e.getIsInputValue()) && !title.endsWith(":")){
				title = title + ":";
			}
			
			JLabel titleLabel = new JLabel(title);
			titleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			titleLabel.setVerticalAlignment(SwingConstants.CENTER);
			
			if(e.getElementBold()){
				titleLabel.setFont(Common.myVerdana11Bold);
			} else {
				titleLabel.setFont(Common.myVerdana11);
			}
			
			int eH = e.getHeight();
			Border myBorder;
			// Elements of even height get one extra bottom pixel, so the text lines up with the
			// control's centre.
			if(eH % 2 == 0){
				myBorder = BorderFactory.createEmptyBorder(0,0,1,0);
			} else {
				myBorder = BorderFactory.createEmptyBorder(0,0,0,0);
			}
			
			titleLabel.setBorder(myBorder);
			
			// Place the label to the left of the control
			Dimension d = titleLabel.getPreferredSize();
			// The label's right edge ends 4 px left of the control: 14 px gap minus the 10 px of
			// extra width.
			int x = mtf.getX() - d.width - 14;
			int y = mtf.getY();
			titleLabel.setLocation(x, y);
			titleLabel.setSize(d.width + 10, e.getHeight());
			
			titleLabel.setOpaque(false);
			contentPane.add(titleLabel);

		}
		
	}

	public void StartThreadManager() {
		if(threadManager == null){
			threadManager = new MyAnimAppletThreadManager(mName, this);	
		}
	}

	// -------------------------------------------------------
	// Status label helpers
	// -------------------------------------------------------
	private void createStatusLabel(String text) {

		try {
			if (statusLabel == null) {
				statusLabel = new JLabel();
				getContentPane().add(statusLabel);
			}

			statusLabel.setText(text);
			statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
			statusLabel.setSize(statusLabel.getPreferredSize());
			Dimension dT = getContentPane().getSize();
			Dimension dL = statusLabel.getSize();

			// Centred horizontally. The label's top edge, not its middle, sits at half the pane
			// height.
			statusLabel.setLocation((dT.width / 2) - (dL.width / 2), dT.height / 2);

		} catch (Exception e) {
		}

	}

	private void removeStatusLabel() {

		try {

			if (statusLabel != null) {

				// Errors are swallowed; a failed status update must not stop the applet from
				// loading.
				getContentPane().validate();
				getContentPane().remove(statusLabel);
				statusLabel = null;

			}

		} catch (Exception e) {
		}

	}

	// Init EXOWebSys (only in Testmode)
	public synchronized void initTestMode(){
		
		String strFile = "http://" + ControllerIP + "/" + mConfigFileName;
		// Check if PortNumber should be used
		// -----------------------------------------------------------
		if (inpara_WebPort != "") {
			strFile = "http://" + ControllerIP + ":" + inpara_WebPort + "/" + mConfigFileName;
		}
		// -----------------------------------------------------------
		// debug Configfile on alternative IP
		if (inpara_DebugConfigIP != "") {
			// A DebugConfigIP drops the web port from the URL, so the file is fetched on port 80
			// of that host.
			strFile = "http://" + inpara_DebugConfigIP + "/" + mConfigFileName;
			EXOWebSys.setDebugConfigIP(inpara_DebugConfigIP);
		} else {
			EXOWebSys.setDebugConfigIP(ControllerIP);
		}
		
		// Language from the locale
		String LangExtension = this.getLocale().getLanguage();
		
		try {
			
			EXOWebSys.setLanguageExtension(LangExtension, false);
			
			EXOWebSys.ReadLanguageFile(EXOWebSys.conf_SysTextFiles);
			
			EXOAppletConfig = EXOWebSys.getConfig(strFile);
			
			if(EXOAppletConfig == null){
				EXOWebSys.LogMessageDebug(mName, "ERROR receiving EXOAppletConfig from EXOWebSys");
			}
			
			// Test mode runs with a fixed access level
			loggedInAccessLevel = 2;
			
			if(loggedInAccessLevel == 0){
				String pass = Common.getPassword(this, mName);
				if (Common.DoLogin(mName, pass) > 0) {
					loggedInAccessLevel = EXOWebSys.getLoggedIn_Level();
				}
			}
		} catch (Exception e) {
			EXOWebSys.LogMessage(mName, e.getMessage());
		}
		
	}
	
	
	// Connect to Controller (only in live mode)
	public synchronized void ConnectToSysApplet() {
		String strFile = "http://" + ControllerIP + "/" + mConfigFileName;
		// Check if PortNumber should be used
		// -----------------------------------------------------------
		if (inpara_WebPort != "") {
			strFile = "http://" + ControllerIP + ":" + inpara_WebPort + "/" + mConfigFileName;
		}
		// -----------------------------------------------------------
		// debug Configfile on alternative IP
		if (inpara_DebugConfigIP != "") {
			strFile = "http://" + inpara_DebugConfigIP + "/" + mConfigFileName;
			EXOWebSys.setDebugConfigIP(inpara_DebugConfigIP);
		}
		
		// Use the language parameter, else the locale
		String LangExtension = inpara_Language;
		if(LangExtension == ""){
			LangExtension = this.getLocale().getLanguage();
		}
		
		int i = 0;

		try {
			
			boolean EXOWebSysRunning = false;
			
			EXOWebSys.ConnectToController(this, ControllerIP, inpara_ComPort, LangExtension, false, false);
			
			// Wait until EXOWebSys has started up before calling getConfig
			while (!EXOWebSysRunning) {
				EXOWebSysRunning = EXOWebSys.getStartupDone();
				Thread.sleep(10);
				i++;
				if(i > 2000){
					EXOWebSys.LogMessage(mName, "ERROR connecting to controller! Time-out fired!");
					break;
				}
			}

			EXOAppletConfig = EXOWebSys.getConfig(strFile);
			
			if(EXOAppletConfig == null){
				EXOWebSys.LogMessageDebug(mName, "ERROR receiving EXOAppletConfig from EXOWebSys");
			}
			
			// Log in if not logged in yet
			loggedInAccessLevel = EXOWebSys.getLoggedIn_Level(); 
			// A password prompt is shown only when no session is logged in already. An empty or
			// cancelled password leaves the level at 0.
			if(loggedInAccessLevel == 0){
				String pass = Common.getPassword(this, mName);
				if(pass != null && !pass.equalsIgnoreCase("")){
					if (Common.DoLogin(mName, pass) > 0) {
						loggedInAccessLevel = EXOWebSys.getLoggedIn_Level();
					}
				}
			}

		} catch (Exception e) {
			EXOWebSys.LogMessage(mName, e.getMessage());
		}
		
	}

	public void Sleep(long ms) {

		try {
			Thread.sleep(ms);
		} catch (InterruptedException ie) {
			EXOWebSys.LogMessageDebug(mName, "Error in Sleep: " + ie.getMessage());
		}

	}

	// Global Enable/Disable items
	public void setControls(boolean bEnable) {


	}


	// Create picture as background
	public boolean CreateAnimViewPicture() {

		boolean retVal = true;
		if (paraPicture == "") {
			// OK, no picture specified
			setLayout(null);
			return true;
		}

		try {

			String ip = ControllerIP;
			if (inpara_DebugConfigIP != "") {
				ip = inpara_DebugConfigIP;
			}

			// Unlike the config URL, the picture URL keeps the web port even when DebugConfigIP is
			// set.
			if (inpara_WebPort != "") {
				ip = ip + ":" + inpara_WebPort;
			}

			mPicture = getImage(new URL("http://" + ip), paraPicture);

			MediaTracker mt = new MediaTracker(this);
			mt.addImage(mPicture, 0);
			// Blocks until the picture is loaded or fails, so its width and height are known
			// before sizing.
			mt.waitForID(0);

			if (mt.isErrorAny()) {
				EXOWebSys.LogMessage(mName, "Could not load the picture!");
				retVal = false;

			} else {

				totalHeight = mPicture.getHeight(this);
				totalWidth = mPicture.getWidth(this);

				mPicturePanel = null;	
				mPicturePanel = new JPanel() {
					private static final long serialVersionUID = 4581143258350452321L;

					@Override
					protected void paintComponent(Graphics g) {
						g.drawImage(mPicture, 0, 0, this);
					}
				};

				mPicturePanel.addMouseListener(new MouseListener() {
					@Override
					public void mouseClicked(MouseEvent arg0) {
					}

					@Override
					public void mouseEntered(MouseEvent e) {
					}

					@Override
					public void mouseExited(MouseEvent arg0) {
					}

					@Override
					public void mousePressed(MouseEvent e) {
						// A click on the background removes focus from any text field.
						CancelControlFocus();
					}

					@Override
					public void mouseReleased(MouseEvent arg0) {
					}
				});

				mPicturePanel.setLayout(null);

				mPicturePanel.setBackground(Common.ColorReginBG_UnusedSpace);

				// The picture panel replaces the content pane, and contentPane must be refreshed,
				// since controls are added to it later.
				setContentPane(mPicturePanel);
				contentPane = getContentPane();

			}
		} catch (Exception e3) {
		}
		return retVal;
	}

	public ImageIcon getErrorPicture() {

		if (ErrorImageIcon == null) {
			try {
				ErrorImageIcon = ImageHelper.loadImageIconFromResource(this,
						ImageHelper.Resource_MsgBox_ErrorIcon32);
				return ErrorImageIcon;
			} catch (Exception ex) {
				return null;
			}

		} else {
			return ErrorImageIcon;
		}
	}

	// Read all MyElements from Config file
	public boolean ReadElementsInConfigFile(Object mHandle) {

		if (EXOAppletConfig == null) {
			EXOWebSys.LogMessage(mName, "ReadElementsInConfigFile() Can not read configuration file: "
					+ mConfigFileName);
			EXOWebSys.ShowErrorMsgBox("Can not read configuration file:\r\n" + mConfigFileName, "",
					EXOWebSys.MsgBox_OK);
			return false;

		} else {
			if (!EXOAppletConfig.ReadConfigFile()) {
				EXOAppletConfig = null;
				return false;
			}
		}

		// Always read Animation section first!
		if (EXOAppletConfig.getSectionByName("Animation View")) {
			ReadAnimViewSection();
		}

		// Reset old Elements
		MyElements = new Hashtable<Object, Element>();

		// Read in one Element at a time
		String section = "";
		String para = "";

		int currentElement = -1;

		// Get next section
		for (section = EXOAppletConfig.getNextSection(); section != null; section = EXOAppletConfig
				.getNextSection()) {

			String tempTitle = "";
			int tempType = Common.CellType_Numeric;
			boolean tempVisible = true;
			int tempVisibleAccess = 0;

			para = "";

			if (section.equalsIgnoreCase("Element")) {

				// currentElement counts every "Element" section, visible or not, so a section's
				// key stays (index, 0) here and in ReadRestOfElementParameters, which walks the
				// sections in the same order.
				currentElement++;

				// See if this element is allowed to be shown
				para = EXOAppletConfig.getParaByName("VisibleAccess");
				if (para != null) {
					// A non-numeric VisibleAccess throws NumberFormatException out of this method,
					// whereas a bad Type falls back to 2.
					tempVisibleAccess = Integer.parseInt(para);
				} else {
					tempVisibleAccess = 0;
				}

				// An element above the logged-in level is hidden outright, and its Visible
				// parameter is not read at all.
				if (loggedInAccessLevel >= tempVisibleAccess) {

					// See if this element should be visible
					para = EXOAppletConfig.getParaByName("Visible");
					if (para != null) {

						if (Common.isInputValue(para)) {
							tempVisible = Common.StringToBoolean(para);
						} else {
							// A Visible value that is not a literal is treated as a controller
							// variable. It is queued on the one-shot handle under callback key 1,
							// and the answer later arrives in OnDataChange. In test mode mHandle
							// is null.
							EXOWebSys.addVariableOneShot(mHandle, this,
									Common.callbackKEY_VISIBLE, currentElement, 0, para, getName());
						}

					}

				} else {
					// User is not allowed to see this element!
					tempVisible = false;
				}

				if (tempVisible) {

					// Read in Titlename
					para = EXOAppletConfig.getParaByName("Title");
					if (para != null) {

						String newPara = EXOWebSys.ReplaceTextMacro(paraTextMacroFiles, para);

						if (Common.isInputValue(newPara)) {
							tempTitle = newPara;
						} else {
							// A Title that is not a literal after macro expansion is queued under
							// callback key 5. Its value is filled in by OnDataChange.
							EXOWebSys.addVariableOneShot(mHandle, this,
									Common.callbackKEY_TITLE, currentElement, 0, newPara, getName());
						}
					}

					// Read in Type
					para = EXOAppletConfig.getParaByName("Type");
					if (para != null) {
						try {
							tempType = Integer.parseInt(para);
						} catch (NumberFormatException nfe) {
							tempType = Common.CellType_Numeric;
						}
					} else {
						tempType = Common.CellType_Numeric;
					}

					switch (tempType) {

					case Common.CellType_Text:
						ElementText thisCell = new ElementText(this, threadManager, currentElement);
						thisCell.setTitle(tempTitle);
						// Add access level
						thisCell.setVisibleAccess(tempVisibleAccess);
						// Generate a hashkey from x and y (=hIndex and vIndex)
						Object oKey = Common.GenerateKey(currentElement, 0);
						// Add element with the hashkey to the Hashtable
						MyElements.put(oKey, thisCell);
						break;
						
					case Common.CellType_Numeric:
						ElementNumeric thisCell2 = new ElementNumeric(this, threadManager, currentElement);
						thisCell2.setTitle(tempTitle);
						// Add access level
						thisCell2.setVisibleAccess(tempVisibleAccess);
						
						// Generate a hashkey from x and y (=hIndex and vIndex)
						Object oKey2 = Common.GenerateKey(currentElement, 0);
						// Add element with the hashkey to the Hashtable
						MyElements.put(oKey2, thisCell2);
						break;
					case Common.CellType_TextSelect:
						ElementTextSelect thisCell3 = new ElementTextSelect(this,
								threadManager, currentElement);
						thisCell3.setTitle(tempTitle);
						// Add access level
						thisCell3.setVisibleAccess(tempVisibleAccess);
						
						// Generate a hashkey from x and y (=hIndex and vIndex)
						Object oKey3 = Common.GenerateKey(currentElement, 0);
						// Add element with the hashkey to the Hashtable
						MyElements.put(oKey3, thisCell3);
						break;
					case Common.CellType_Symbol:
						ElementSymbol thisCell4 = new ElementSymbol(this, threadManager, currentElement);
						thisCell4.setTitle(tempTitle);
						// Add access level
						thisCell4.setVisibleAccess(tempVisibleAccess);
						
						// Generate a hashkey from x and y (=hIndex and vIndex)
						Object oKey4 = Common.GenerateKey(currentElement, 0);
						// Add element with the hashkey to the Hashtable
						MyElements.put(oKey4, thisCell4);
						break;
					case Common.CellType_Time:
						ElementTime thisCell5 = new ElementTime(this, threadManager, currentElement);
						thisCell5.setTitle(tempTitle);
						// Add access level
						thisCell5.setVisibleAccess(tempVisibleAccess);
						
						// Generate a hashkey from x and y (=hIndex and vIndex)
						Object oKey5 = Common.GenerateKey(currentElement, 0);
						// Add element with the hashkey to the Hashtable
						MyElements.put(oKey5, thisCell5);
						break;
					case Common.CellType_Date:
						ElementDate thisCell6 = new ElementDate(this, threadManager, currentElement);
						thisCell6.setTitle(tempTitle);
						// Add access level
						thisCell6.setVisibleAccess(tempVisibleAccess);
						
						// Generate a hashkey from x and y (=hIndex and vIndex)
						Object oKey6 = Common.GenerateKey(currentElement, 0);
						// Add element with the hashkey to the Hashtable
						MyElements.put(oKey6, thisCell6);
						break;
					default:
						EXOWebSys.LogMessage(mName, "ReadConfigFile() Invalid element type ("
								+ tempType + ") found at element " + currentElement + "!");
					}

				}
			}
		}

		// NoOfElements counts only elements actually stored, so hidden or invalid-type sections
		// are excluded even though they still advanced currentElement.
		NoOfElements = currentElement + 1;
		NoOfElements = MyElements.size();

		// Rewinds the section cursor so ReadRestOfElementParameters can walk the same sections
		// again from the start.
		EXOAppletConfig.reset();

		return true;

	}

	// Read rest of all MyElements parameters from Config file (when controls are created)
	public boolean ReadRestOfElementParameters() {

		if (EXOAppletConfig == null) {
			EXOWebSys.LogMessage(mName,
					"ReadRestOfElementParameters() Can not read configuration file: "
							+ mConfigFileName);
			EXOWebSys.ShowErrorMsgBox("Can not read configuration file:\r\n" + mConfigFileName, "",
					EXOWebSys.MsgBox_OK);
			return false;
		}

		// Read in one Element at a time
		String section = "";

		int currentElement = -1;

		// Get next section
		for (section = EXOAppletConfig.getNextSection(); section != null; section = EXOAppletConfig
				.getNextSection()) {

			if (section.equalsIgnoreCase("Element")) {

				currentElement++;

				Object rowKey = Common.GenerateKey(currentElement, 0);
				Element thisElement = MyElements.get(rowKey);

				if (thisElement != null && thisElement.getVisible() == true) {
					thisElement.ReadConfig(paraTextMacroFiles, EXOAppletConfig);
				} 

			} else {
				EXOWebSys.LogMessage(mName, "ReadConfigFile() Invalid section read: '"
						+ section.toString() + "'");
			}
		}
		return true;

	}

	// Read parameters for Animation View
	public void ReadAnimViewSection() {

		try {

			String para = "";
			// Read in picture to use as background
			para = EXOAppletConfig.getParaByName("Picture");
			if (para != null) {
				paraPicture = para;
			} else {
				paraPicture = "";
			}

			// Access level needed to change values; one that is no number lets no login level edit
			para = EXOAppletConfig.getParaByName("Access");
			if (para != null && Common.isNumeric_int(para)) {
				paraNeededAccessLevel = Integer.parseInt(para);
			} else if (para != null) {
				EXOWebSys.LogMessage(mName, "Access is no number: " + para);
				paraNeededAccessLevel = Integer.MAX_VALUE;
			} else {
				paraNeededAccessLevel = 0;
			}

			para = EXOAppletConfig.getParaByName("TextMacroFiles");
			if (para == null) {

				// Use configuration file name if TextMacroFiles not set
				para = mConfigFileName;
				// Remove extension
				String str = para;
				// Strips every extension, not just the last: "plant.view.acav" becomes "plant". A
				// name without a dot is used as it is.
				int pos = para.lastIndexOf(".");
				while (pos != -1) {
					str = para.substring(0, pos);
					pos = str.lastIndexOf(".");
				}
				paraTextMacroFiles = str;
			} else {
				paraTextMacroFiles = para;
			}
			EXOWebSys.ReadLanguageFile(paraTextMacroFiles);

		} catch (Exception e) {
			EXOWebSys.LogMessage(mName, "ReadConfig exception: " + e.getMessage());
		}

	}

	// Update all values
	public void UpdateMyValue(int row, int col, Object newValueIn, int intError) {

		// Generate a HashKey
		Object oKey = Common.GenerateKey(row, col);

		// Retrieve the element from the Hashtable
		Element thisCell = MyElements.get(oKey);

		// ElementText and any other types fall through to the MyTextField branch. A key with no
		// element, or an element that never got a control, throws here.
		if (thisCell instanceof ElementNumeric) {

			MyTextField mtf = (MyTextField) thisCell.getMyComponent();
			mtf.UpdateMyValue(newValueIn, intError);

		} else if (thisCell instanceof ElementTextSelect) {

			MyTextSelect mtf = (MyTextSelect) thisCell.getMyComponent();
			mtf.UpdateMyValue(newValueIn, intError, true);

		} else if (thisCell instanceof ElementTime) {

			MyTextField mtf = (MyTextField) thisCell.getMyComponent();
			mtf.UpdateMyValue(newValueIn, intError);
			
		} else if(thisCell instanceof ElementDate) {
			
			MyTextField mtf = (MyTextField) thisCell.getMyComponent();
			mtf.UpdateMyValue(newValueIn, intError);
			
		} else if(thisCell instanceof ElementSymbol) {

			MySymbol ms = (MySymbol) thisCell.getMyComponent();
			ms.UpdateMyValue(newValueIn, intError);

		} else {

			MyTextField mtf = (MyTextField) thisCell.getMyComponent();
			mtf.UpdateMyValue(newValueIn, intError);

		}
		
		// See what it looks like...
		repaint();

	}

	public int SetMyValue(int elementID1, int elementID2, Object newValueIn) {

		int ok = -1;
		boolean accessOK = false;

		EXOWebSys.LogMessageDebug(mName, "SetMyValue, elementID1: " + elementID1 + " elementID2: " + elementID2
				+ " to: " + newValueIn.toString());

		// See if the user is allowed to change this value
		if (loggedInAccessLevel >= paraNeededAccessLevel) {
			accessOK = true;
			EXOWebSys.LogMessageDebug(mName, "Loggin access OK (logged in at level: "
					+ loggedInAccessLevel + ", needed level: " + paraNeededAccessLevel + ")");
		} else {
			String msg = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles,
					String.valueOf(EXOWebSys.intMsgAccessDeniedErr));
			Object oKey = Common.GenerateKey(elementID1, elementID2);
			Element thisCell = MyElements.get(oKey);
			// In the denied branch, thisCell may be null if no element has this key, and then
			// getTitle throws.
			EXOWebSys.ShowErrorMsgBox(msg, thisCell.getTitle(), EXOWebSys.MsgBox_OK);
			EXOWebSys.LogMessageDebug(mName, "Loggin access too low (logged in at level: "
					+ loggedInAccessLevel + ", needed level: " + paraNeededAccessLevel + ")!!");
		}

		if (accessOK) {
			
			// Stop PollThread from updating values
			EXOWebSys.holdPollThread(true);

			// Generate a hashkey from x and y (=hIndex and vIndex)
			Object oKey = Common.GenerateKey(elementID1, elementID2);
			// Retrieve the element from the Hashtable
			Element thisCell = MyElements.get(oKey);

			if (thisCell == null) {
				// Setting for this cell is null!
				String msg = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles,
						String.valueOf(EXOWebSys.intMsgChangeErr));
				EXOWebSys.ShowErrorMsgBox(msg, "", EXOWebSys.MsgBox_OK);
				ok = -1;
				// The hold must be released before the early return, or polling would stay held.
				EXOWebSys.holdPollThread(false);
				return ok;
			}

			// From here on the hold is released in the finally block, also when sending throws
			try {
				int dataType = Common.getVariabelRefDataType(thisCell.getCellInput());

				// Create a place to put the value
				Object objValueToSet;
				if (thisCell instanceof ElementNumeric) {
					ElementNumeric thisNumeric = (ElementNumeric) thisCell;
					objValueToSet = EXOWebSys.CheckValue(thisNumeric.getType(), dataType, newValueIn,
							thisNumeric.getMaxValue(), thisNumeric.getMinValue(), thisNumeric.getUnit(),
							thisNumeric.getFormat(), thisNumeric.getTitle());

				} else if (thisCell instanceof ElementTextSelect) {
					objValueToSet = newValueIn;
				} else if (thisCell instanceof ElementTime) {
					objValueToSet = EXOWebSys.CheckValue(thisCell.getType(), dataType, newValueIn, -1.0F, -1.0F,
							"", 0, thisCell.getTitle());
				} else if (thisCell instanceof ElementDate) {
					objValueToSet = EXOWebSys.CheckValue(thisCell.getType(), dataType, newValueIn, -1.0F, -1.0F,
							"", 0, thisCell.getTitle());
				} else if (thisCell instanceof ElementSymbol) {
					objValueToSet = EXOWebSys.CheckValue(thisCell.getType(), dataType, newValueIn, -1.0F, -1.0F,
							"", 0, thisCell.getTitle());
				} else {
					objValueToSet = newValueIn;
				}

				if (objValueToSet != null) {

					// CheckValue signals a cancelled edit with this text. The result is 0, meaning
					// nothing was written, as distinct from -1 for an error.
					if (String.valueOf(objValueToSet).equalsIgnoreCase("CANCEL EDITING")) {
						ok = 0;
					} else {
						// An input-value element is only rebuilt locally; only variable-backed
						// elements send the value to the controller.
						if (!thisCell.getIsInputValue()) {
							// Send value
							boolean retVal = EXOWebSys.mEXOline.SV(thisCell.getCellInput(),
									objValueToSet.toString());
							byte[] retValByte = EXOWebSys.mEXOline.getComAnsw(true);

							if (retVal) {
								thisCell.BuildString(objValueToSet, 0, false);
								ok = 1;
							} else {
								// retValByte is read only when SV reports failure; its first byte is
								// taken as the controller error code for the console message and log.
								int intError = retValByte[0];
								String strError = Common.createAnimConsoleError(true, thisCell
										.getTop(), thisCell.getLeft(), thisCell.getTitle(), thisCell
										.elementInput, intError, "Value");
								EXOWebSys.LogMessage(getName(), strError);
								String msg = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles,
										String.valueOf(EXOWebSys.intMsgChangeErr));
								EXOWebSys.ShowErrorMsgBox(msg, thisCell.getTitle(), EXOWebSys.MsgBox_OK);
								ok = -1;
							}
						} else {
							thisCell.BuildString(objValueToSet, 0, false);
							ok = 1;
						}

					}

				} else {
					ok = -1; // Unknown error
				}

			} finally {
				EXOWebSys.holdPollThread(false);
			}
		}

		return ok;

	}

	// Will try different values
	public void TryNewValues() {

		if (MyElements == null || MyElements.isEmpty()) {
			return;
		}

		Enumeration<Object> e = MyElements.keys();
		int i = 0;
		while (e.hasMoreElements()) {
			Object id = e.nextElement();
			Element thisCell = MyElements.get(id); 

			// The i parity alternates the test values between neighbouring elements. Hashtable key
			// order decides which element gets which.
			switch (thisCell.getType()) {

			case Common.CellType_Text:
				MyTextField mtf1 = (MyTextField) thisCell.getMyComponent();
				mtf1.UpdateMyValue("text...", 0);
				break;
			case Common.CellType_Numeric:
				MyTextField mtf = (MyTextField) thisCell.getMyComponent();
				if (i % 2 == 0)
					mtf.UpdateMyValue(12, 0);
				else
					mtf.UpdateMyValue(23, 0);
				break;
			case Common.CellType_TextSelect:
				MyTextSelect mtf2 = (MyTextSelect) thisCell.getMyComponent();
				mtf2.UpdateMyValue("666", 0, true);
				break;
			case Common.CellType_Symbol:
				MySymbol ms = (MySymbol) thisCell.getMyComponent();
				if (i % 2 == 0)
					ms.UpdateMyValue("2", 0);
				else
					ms.UpdateMyValue("0", 0);
				break;
			case Common.CellType_Time:
				MyTextField mtf3 = (MyTextField) thisCell.getMyComponent();
				mtf3.UpdateMyValue("23,59", 0);
				break;
			case Common.CellType_Date:
				MyTextField mtf4 = (MyTextField) thisCell.getMyComponent();
				mtf4.UpdateMyValue("12,99", 0);
				break;
				
			}
			i++;
		}

		// See what it looks like...
		repaint();

	}

	
	// ----------------------------------------------------------------------------
	// Updated from the interface EXOWebSysCallback when something happens
	@Override
	public synchronized void OnDataChange(int callbackKEY, Object obj) {

		EXOVariableAdviser eva = (EXOVariableAdviser) obj;

		if (eva != null) {

			// Check if an error occured
			if ((eva.getOwner().intError) != 0) {

				// Callback keys match the codes passed to addVariableOneShot: 1 for Visible, 5 for
				// Title.
				if (callbackKEY == Common.callbackKEY_VISIBLE) {

					// Retrive this variables cell
					Object oKey = Common.GenerateKey(eva.getRow(), eva.getCol());
					Element cell = MyElements.get(oKey);
					// An element of an unsupported type is not stored, so there is no title to mark
					if (cell == null) {
						return;
					}

					String text = "<"
							+ EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String
									.valueOf(EXOWebSys.intMsgErrorText)) + "> " + cell.getTitle();
					cell.setTitle(text);

					text = "Can not read the variable '" + eva.getOwner().getVariableID() + "'. "
							+ EXOWebSys.getConsoleErrorText(eva.getOwner().intError) + ". "
							+ eva.getInfo(cell.getTitle(), "Visible");
					EXOWebSys.LogMessage(mName, text);

				} else if (callbackKEY == Common.callbackKEY_TITLE) {

					// Retrive this variables cell
					Object oKey = Common.GenerateKey(eva.getRow(), eva.getCol());
					Element cell = MyElements.get(oKey);
					// An element of an unsupported type is not stored, so there is no title to mark
					if (cell == null) {
						return;
					}

					String text = "<"
							+ EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String
									.valueOf(EXOWebSys.intMsgErrorText)) + "> " + cell.getTitle();
					cell.setTitle(text);

					text = "Can not read the variable '" + eva.getOwner().getVariableID() + "'. "
							+ EXOWebSys.getConsoleErrorText(eva.getOwner().intError) + ". "
							+ eva.getInfo(cell.getTitle(), "Title");
					EXOWebSys.LogMessage(mName, text);

				}

			} else {

				Object newVal = eva.getOwner().getValue();
				if (newVal != null) {

					if (callbackKEY == Common.callbackKEY_VISIBLE) {

						// Check if Visable is boolean
						if (newVal instanceof Boolean) {
							// newVal is already known to be a Boolean, so this only unboxes it; a
							// null or non-Boolean value never reaches here.
							boolean b = Boolean.TRUE.equals(newVal);

							Object oKey = Common.GenerateKey(eva.getRow(), eva.getCol());
							
							Element cell = MyElements.get(oKey);
							if (cell != null) {

								cell.setVisible(b);
								if (!b) {
									EXOWebSys.LogMessageDebug(mName, "Set element ("
											+ eva.getInfo(cell.getTitle(), "Visible") + ") to: "
											+ Boolean.toString(b));
								}
							} 
						}

					} else if (callbackKEY == Common.callbackKEY_TITLE) {

						// Check if Title is string
						if (newVal instanceof String) {
							String s = String.valueOf(newVal);

							Object oKey = Common.GenerateKey(eva.getRow(), eva.getCol());
							Element cell = MyElements.get(oKey);
							if (cell != null) {
								cell.setTitle(s);
								EXOWebSys.LogMessageDebug(mName, "Set element ("
										+ eva.getInfo(cell.getTitle(), "Title") + ") to: " + s);
							} 
						}

					}

				}

			}

		}

	}

	// --------------------------------------------------------------------------------
	@Override
	public void start() {
		super.start();
	}


	// --------------------------------------------------------------------------------
	@Override
	public void stop() {
		super.stop();
	}

}
