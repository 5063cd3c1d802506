/*
 * Swing applet that shows a password login panel for a controller and passes the login work to the
 * static EXOWebSys helpers. init reads the applet parameters and takes the controller address from
 * the page it was loaded from. It then connects, passing whether the page asked for a logout, and
 * builds the login panel hidden. After that it tries a session login, then the saved cookie, then
 * the temporary cookie, and shows the panel only if none of them succeeds. A manual login, by
 * button or by Enter in the password field, stores the password as a permanent or time-limited
 * cookie depending on the checkbox, and reports the resulting level to the page's JavaScript
 * OnLogin function. In debug mode a blank password instead runs a test read of variables, and the
 * results come back through OnDataChange.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.LayoutStyle;
import javax.swing.border.Border;

import netscape.javascript.JSObject;

/**
 * Listens to its own button and password field, and is also the EXOWebSysCallback target for the
 * variable reads that tryCommunication registers.
 */
public class EXOWebLogin extends JApplet implements ActionListener, EXOWebSysCallback {
    
	private static final long serialVersionUID = 1L;
	/**
	 * Passed as the source tag to every EXOWebSys log call and to EXOWebSys.LogIn and LogOut.
	 */
	private String mName = "EXOWebLogin";
	/**
	 * These three IDs are turned into strings and looked up with EXOWebSys.getLanguageMsg to get
	 * the label, button and checkbox texts; the top heading reuses the button ID.
	 */
	public static int intTitleLblLogin			= 102;
	public static int intTitleBtnLogin			= 103;
	public static int intTitleCbRememberMe		= 104;
	private static final int intButtonWidthLong 	= 158;
	private static final int intButtonWidthShort 	= 128;
	/**
	 * Static, so once any text switches this to the long width, the switch stays for the class and
	 * is not reset by a later createMainPanel.
	 */
	private static int intButtonWidthToUse 		= intButtonWidthShort;	
	/**
	 * Null until createMainPanel runs; showLoginControls and layOutControls need that call to have
	 * happened first.
	 */
	public JPanel mPanel 						= null;
	public JCheckBox cbAutoLogin 				= null;
	private JLabel lblTop;
	private JLabel lblPass;
	private JPasswordField tbPass;
	private JButton btnLogIn;
	private ImageIcon iconLogin;
	private JLabel lblIcon;
	
	/**
	 * These hold cookie names, not passwords, and stay null until getControllerIP fetches them, so
	 * every cookie read or write must come after that call.
	 */
	private String cookie_Password;
	private String cookie_TempPassword;
	private String ControllerIP = "";			// Login-Applet will run on the controller itself

	private boolean inpara_DebugMsgON		= false;
	private String inpara_DebugConfigIP		= "";
	private String inpara_DebugControllerIP = "";
	private int inpara_ComPort				= 26486;		// 0x6776
	/**
	 * Stays empty unless the page URL names an explicit port; see getControllerIP.
	 */
	private String inpara_WebPort			= "";
	/**
	 * Empty means ConnectToSysApplet falls back to the applet's locale language.
	 */
	private String inpara_Language			= "";	
	
	
	@Override
	public void init() {
		
		// Any exception lands in the single catch at the end; it is logged, and showLoginControls
		// is not reached, so the panel stays hidden or is never built.
		try {
			
			boolean loggedIn = false;
			boolean loggedOut = false;
			// Overwritten before each login attempt, so after a success it names the source that
			// worked; a successful reconnect keeps the temp-cookie text.
			String tempText = "";
			
			//get inparas
			String paramValue=this.getParameter("DebugMode");
			// Only the value "yes", in any letter case, turns debug on; any other value or no
			// parameter leaves it off.
			if (paramValue!=null && paramValue.equalsIgnoreCase("yes")){
				inpara_DebugMsgON = true;
				EXOWebSys.setDebugMsgON(inpara_DebugMsgON);
			}
			
			paramValue=this.getParameter("DebugConfigIP");
			if (paramValue!=null){
				inpara_DebugConfigIP = paramValue;
				EXOWebSys.setDebugConfigIP(inpara_DebugConfigIP);
				EXOWebSys.LogMessage(mName, "Found inparameter DebugConfigIP: " + inpara_DebugConfigIP);
			}
			
			paramValue=this.getParameter("DebugControllerIP");
			if (paramValue!=null){
				inpara_DebugControllerIP = paramValue;
				EXOWebSys.LogMessage(mName, "Found inparameter DebugControllerIP: " + inpara_DebugControllerIP);
			}
			
			paramValue = this.getParameter("ComPort");
			// A missing or non-numeric ComPort keeps the default, but the port is still forwarded
			// to EXOWebSys in either case.
			if (paramValue != null && Common.isNumeric_int(paramValue)) {
				inpara_ComPort = Integer.parseInt(paramValue);
			}
			EXOWebSys.setComPort(String.valueOf(inpara_ComPort));
			
			// Must run before setWebPort, which uses the web port this call fills in, and before
			// any login check, because it loads the cookie names.
			this.getControllerIP();
			EXOWebSys.setWebPort(inpara_WebPort);

			//get Language
			paramValue = this.getParameter("Language");
			// The applet parameter wins; otherwise the language comes from
			// Common.getLanguageInPara, and both are normalized through CheckLanguageString.
			if (paramValue != null && paramValue != "" && paramValue.length() > 0) {
				inpara_Language = Common.CheckLanguageString(paramValue);
				
				EXOWebSys.LogMessage(mName,	"Found inparameter Language: " + paramValue + ". Use as: " + inpara_Language);
			} else {
				
				String val = Common.getLanguageInPara(this);
				if (val != null && val != "" && val.length() > 0) {
					inpara_Language = Common.CheckLanguageString(val);
					
					EXOWebSys.LogMessage(mName,	"Got language from WebSys.js: " + val + ". Use as: " + inpara_Language);
				}
			}	
			
			
			// check if logout was clicked
			if (checkLogOut() == true) {
				// checkLogOut has already logged out and deleted both cookies when this is true.
				loggedOut = true;
			} 
			
			// connect, disconnect, connect if logout was clicked or already connected
			this.ConnectToSysApplet(loggedOut);
			
			this.createMainPanel();

			// After a page-requested logout no automatic login is tried, so the panel is always
			// shown.
			if (loggedOut == false){
				//check logged in session? Try cookie password ...
				tempText = " (using session password)";
				// Each source is tried only if the one before it failed: session first, then the
				// saved cookie, then the temporary cookie.
				loggedIn = Common.checkSessionLogin(this, mName);	
				if (loggedIn==false){
					tempText = " (using cookie password)";
					loggedIn = Common.checkAutoLogin(this, mName, cookie_Password);
				}
				//... temp cookie password?
				if (loggedIn==false){
					tempText = " (using tempcookie password)";
					loggedIn = Common.checkTempPassLogin(this, mName);
					
					//try reconnect if a temp password was used and still not logged in
					if (loggedIn==false && EXOWebSys.bTempPassUsed==true){
						int retVal = EXOWebSys.ReconnectToController(this);
EXOWebSys.LogMessage("EXOWebLogin", "Tried reconnect, retVal: " + retVal);						
						// Any return from 1 to 5 counts as logged in and is passed to OnLogin;
						// other values, such as 0, leave loggedIn false so the panel is shown.
						if (retVal == 1 || retVal == 2 || retVal == 3 || retVal == 4 || retVal == 5) {
							loggedIn = true;
							
							// call an OnLogIn() function
							try {
								JSObject jso = JSObject.getWindow(this);
								if (jso != null) {
									jso.call("OnLogin", new Integer[] { retVal });
									EXOWebSys.LogMessage(mName, "Logged in with temp-cookie at level: " + retVal);
								}
							} catch (Exception ex) {
								EXOWebSys.LogMessage(mName, "Error calling OnLogin function! Error: " + ex.getMessage());
								// If the page's OnLogin cannot be called, the login is treated as
								// failed and the panel is shown.
								loggedIn = false;
							}
						}
					}
				}				
			}
			
			//nobody is logged in
			if (loggedIn==false){
				this.showLoginControls();
			} else {
				EXOWebSys.LogMessage(mName, "Logged in at level: " + EXOWebSys.getLoggedIn_Level() + tempText + ".");
			}

		} catch (Exception e) {
			EXOWebSys.LogMessage("EXOWebLogin", "Can not load login applet! Error: " + e.getMessage());
		}
	}
	
	/**
	 * Logs each source of language information next to the others, from the library default locale
	 * to the applet parameter, so they can be compared in the log.
	 */
	public void TestLanguage() {
    	
        String languageCode = Common.getLanguageCode();
        
        String defaultLanguage = Locale.getDefault().getLanguage();
        String defaultDisplayLanguage = Locale.getDefault().getDisplayLanguage();
        String defaultCountry = Locale.getDefault().getCountry();
        String appletLanguage = this.getLocale().getLanguage();
        String userLanguage = System.getProperty("user.language");
        String arg_Language = inpara_Language;
        
        
        EXOWebSys.LogMessage("EXOWebLogin", "Common.getLanguageCode(): " + languageCode);
        
        EXOWebSys.LogMessage("EXOWebLogin", "Locale.getDefault().getLanguage(): " + defaultLanguage);
        EXOWebSys.LogMessage("EXOWebLogin", "Locale.getDefault().getDisplayLanguage(): " + defaultDisplayLanguage);
        EXOWebSys.LogMessage("EXOWebLogin", "Locale.getDefault().getCountry(): " + defaultCountry);
        
        EXOWebSys.LogMessage("EXOWebLogin", "this.getLocale().getLanguage(): " + appletLanguage);
        EXOWebSys.LogMessage("EXOWebLogin", "System.getProperty('user.language'): " + userLanguage);
        
        EXOWebSys.LogMessage("EXOWebLogin", "inpara_Language: "  + arg_Language);
    	
	
	}

	/**
	 * layOutControls also adds mPanel to the applet, so the panel only becomes part of the applet
	 * through this call.
	 */
	public void showLoginControls() {
		this.mPanel.setVisible(true);
		this.layOutControls();
	}
	


	/**
	 * Deciphers the cookie password and logs in with it. OnLogin is called with the returned level
	 * even when that level is 0. Returns true only if the level is non-zero and the OnLogin call
	 * does not throw.
	 */
	public boolean checkAutoLogin_OLD(){
		boolean ok = true;
		
		String strCookiePassword = EXOWebSys.decipherCookiePassword(EXOWebSys.getCookieVal(this, this.cookie_Password));
		if (strCookiePassword.length()>0){
			int okLevel = EXOWebSys.LogIn(mName, strCookiePassword);
			if (okLevel == 0) {
				String msgTitle = this.btnLogIn.getText();
				String msg = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(EXOWebSys.intMsgLoginErrorPassword));
				
				ok = false;
				EXOWebSys.LogMessageDebug(mName, "Could not log in with cookie: " + this.cookie_Password);
			}
			
			//call an OnLogIn() function
			try {
				JSObject jso = JSObject.getWindow(this);
				if (jso != null){
					jso.call("OnLogin", new Integer[] {okLevel});
				}
			} catch (Exception ex){
				EXOWebSys.LogMessage(mName, "Error calling OnLogin function! Error: " + ex.getMessage());
				ok = false;
			}
		}else{
			EXOWebSys.LogMessageDebug(mName, "Did not find cookie: " + this.cookie_Password);
			ok = false;
		}		

		return ok;
	}
	
	/**
	 * Works like checkAutoLogin_OLD, but takes the password from EXOWebSys.getTempPassCookie
	 * without deciphering it.
	 */
	public boolean checkTempPassLogin_OLD(){
		boolean ok = true;
		
		String strCookiePassword = EXOWebSys.getTempPassCookie();
		if (strCookiePassword.length()>0){
			int okLevel = EXOWebSys.LogIn(mName, strCookiePassword);
			if (okLevel == 0) {
				String msgTitle = this.btnLogIn.getText();
				String msg = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(EXOWebSys.intMsgLoginErrorPassword));
				
				ok = false;
			}
			
			// call an OnLogIn() function
			try {
				JSObject jso = JSObject.getWindow(this);
				if (jso != null){
					jso.call("OnLogin", new Integer[] {okLevel});
					EXOWebSys.LogMessageDebug(mName, "Logged in with temp-cookie at level: " + okLevel);
				}
			} catch (Exception ex){
				EXOWebSys.LogMessage(mName, "Error calling OnLogin function! Error: " + ex.getMessage());
				ok = false;
			}
		}else{
			EXOWebSys.LogMessageDebug(mName, "Did not find cookie: " + strCookiePassword);
			ok = false;
		}		

		return ok;
	}
	
	/**
	 * Returns false unless EXOWebSys already reports a logged-in session; it then reports that
	 * session's level to OnLogin and returns false only if the call throws.
	 */
	public boolean checkSessionLogin_OLD(){
		boolean ok = false;
		
		ok = EXOWebSys.checkLoggedIn(mName);
		if (ok){
			String usr = EXOWebSys.getLoggedIn_ClientName();
			int level = EXOWebSys.getLoggedIn_Level();
			String pass = EXOWebSys.getLoggedIn_Password();
			EXOWebSys.LogMessageDebug(mName, "Logged in with current session at level: " + level);
			//call an OnLogIn() function
			JSObject jso = JSObject.getWindow(this);
			if (jso != null){
				try {
					jso.call("OnLogin", new Integer[] {level});
				} catch (Exception ex){
					EXOWebSys.LogMessage(mName, "Error calling OnLogin function! Error: " + ex.getMessage());
					ok = false;
				}
			}
		}

		return ok;
	}

	public boolean checkLogOut(){
		boolean ok = false;
		
		ok = this.getLogout();
		
		return ok;
	}
	
	/**
	 * Evaluates the page's getLogout() and logs out only when the result reads as 1. For example,
	 * "1" parses as an int, while "1.0" fails the int parse and matches through the float branch.
	 * Results such as "true" or "undefined" fail both parses and mean no logout.
	 */
	public boolean getLogout(){
		boolean ok = false;
		JSObject jso = JSObject.getWindow(this);
		
		if (jso != null){
			try {
				String val = String.valueOf(jso.eval("getLogout();"));
				int intVal = Integer.parseInt(val);
				
				if (intVal == 1){
					this.LogOut();
					ok = true;
				} 
			} catch (NumberFormatException ne) {
				// The float branch evaluates getLogout() a second time instead of reusing the
				// first result.
				String val = String.valueOf(jso.eval("getLogout();"));
				try {
					float fVal = Float.parseFloat(val);
					
					if (fVal == 1){
						this.LogOut();
						ok = true;
					} 
				} catch (NumberFormatException nf) {
					// Not a number (true, undefined ...): no log out
				}
			} catch (Exception ex){
				// Any other failure is logged and the method returns false, so no logout happens.
				EXOWebSys.LogMessage(mName, "Exception in getLogout function! Error: " + ex.getMessage());
				ex.printStackTrace();
			}
		}

		return ok;
	}
	
	/**
	 * Runs on a button click or on Enter in the password field. It first reconnects if the
	 * connection timed out, then logs in and records the password in a cookie.
	 */
	public void LogIn(){
		
		//test connection and try reconnect if timed-out
		if (EXOWebSys.mEXOline.checkConnection() != true){
			// The first element of the communication answer holds the error code; only a lost
			// connection triggers the reconnect here.
			int errCode = EXOWebSys.mEXOline.getComAnsw(false)[0];
			if (errCode == EXOWebSys.err_ConnectionLost) {
				//time-out fired, reconnect
				EXOWebSys.LogMessageDebug(mName, " - Connection timed-out, reconnect to: " + this.ControllerIP + " - ");
				this.ConnectToSysApplet(true);
			}
		}
		
		String pass = String.valueOf(this.tbPass.getPassword());
		// In debug mode a blank password skips the login entirely and only runs the communication
		// test.
		if (this.inpara_DebugMsgON == true && (pass.isEmpty() || pass.equalsIgnoreCase(""))){
			//for test, login is not needed
			tryCommunication();
		} else {
			// A level of 0 means the login failed; any other value is the level that was reached.
			int okLevel = EXOWebSys.LogIn(mName, pass);
			String tempText = "";
			if (okLevel == 0) {
				String msgTitle = this.btnLogIn.getText();
				String msg;				
				
				// The extended answer tells a wrong password apart from other errors; only other
				// errors are also logged with their console text.
				int errCode = EXOWebSys.mEXOline.getExtendedComAnsw()[0];
				if (errCode == EXOWebSys.err_EXOreal_WrongPassword){		//wrong password for the requested level
					msg = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(EXOWebSys.intMsgLoginErrorPassword));
				} else {
					msg = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(EXOWebSys.intMsgLoginError));
					String cErr = EXOWebSys.getConsoleErrorText(errCode);
					EXOWebSys.LogMessage(mName, "Could not login, error: " + cErr);
				}
				
				
				EXOWebSys.ShowErrorMsgBox(msg, msgTitle, EXOWebSys.MsgBox_OK);

				//reconnect to control, needed as 'getExtendedComAnsw()' does not work properly if client isn't connected. 
				this.ConnectToSysApplet(true);
				
			} else if (this.inpara_DebugMsgON != true){
				// Both cookies are cleared first, so after a success at most one of them holds the
				// password.
				EXOWebSys.deleteCookie(this, this.cookie_Password);
				EXOWebSys.deleteCookie(this, this.cookie_TempPassword);
				EXOWebSys.bTempPassUsed = false;
				
				// Checked stores the enciphered password permanently; unchecked stores it with a
				// time limit of 5 and sets bTempPassUsed, which lets init try a reconnect later.
				if (this.cbAutoLogin.isSelected()){
					EXOWebSys.setCookie(this, this.cookie_Password, EXOWebSys.encipherCookiePassword(pass));
					tempText = "Cookie: " + this.cookie_Password + " saved.";
				}else{
					EXOWebSys.bTempPassUsed = true;
					EXOWebSys.setCookieWithTimeLimit(this, this.cookie_TempPassword, EXOWebSys.encipherCookiePassword(pass), 5);
				}
				
			} else if (this.inpara_DebugMsgON == true){
				tryCommunication();
			}
			
			// OnLogin is called even with level 0, so the page also learns of a failure; only a
			// positive level is logged.
			if (this.inpara_DebugMsgON != true){
				//call an OnLogIn() function
				try {
					JSObject jso = JSObject.getWindow(this);
					if (jso != null){
						jso.call("OnLogin", new Integer[] {okLevel});
						if (okLevel > 0){
							EXOWebSys.LogMessage(mName, "Logged in at level: " + okLevel + ". " + tempText);
						}	
					}
				} catch (Exception ex){
					EXOWebSys.LogMessage(mName, "Error calling OnLogin function! Error: " + ex.getMessage());
				}
			}

		}
   
	}
	

	/**
	 * Both cookies are deleted along with the session, so the next init has nothing to log in with
	 * automatically.
	 */
	public void LogOut(){
		
		EXOWebSys.LogOut(mName);
		EXOWebSys.deleteCookie(this, this.cookie_Password);
		EXOWebSys.deleteCookie(this, this.cookie_TempPassword);
	}
	
	
	/**
	 * Returns the string form of the value from EXOWebSys.Peek, or an empty string when there is
	 * no connection object or the read throws.
	 */
	public Object Peek(String variable){
		String retVal = "";
		EXOWebSys.LogMessage(mName, "Peeking: " + variable);
		try {
			if (EXOWebSys.mEXOline!=null){
				retVal = String.valueOf(EXOWebSys.Peek(variable));
			} else {
				EXOWebSys.LogMessage(mName, "Can not Peek: " + variable + "! mEXOline is null!");
			}
		} catch (Exception e){
			EXOWebSys.LogMessage(mName, "Can not Peek: " + variable + "! Reason: " + e.getMessage());
		}
		
		return retVal;
	}
	
	
	/**
	 * Reads the same seven variables three ways: one direct read, one one-shot collection, and an
	 * advise list that polls. One-shot results reach OnDataChange under
	 * callbackKEY_SYSTEM_VARIABLES, advise results under callbackKEY_OTHER.
	 */
	public void tryCommunication() {
		
		//try communication directly
		Object val = EXOWebSys.mEXOline.RV("V,200,13,L");
		if (val != null) {
			EXOWebSys.LogMessage(mName,"Try encrypted communication, read: " + String.valueOf(val));
		}

		// try communication, One-Shot, init variables
		// add all variables that should be readable
		Object mCollectionHandle = EXOWebSys.createOneShotCollection(this.hashCode());
		// The fifth argument, 0 to 6, is each entry's position in the list; the advise list below
		// uses the same positions.
		EXOWebSys.addVariableOneShot(mCollectionHandle, this, Common.callbackKEY_SYSTEM_VARIABLES, 0, 0, "V,200,13,L", mName);
		EXOWebSys.addVariableOneShot(mCollectionHandle, this, Common.callbackKEY_SYSTEM_VARIABLES, 0, 1, "V,200,14,L", mName);
		EXOWebSys.addVariableOneShot(mCollectionHandle, this, Common.callbackKEY_SYSTEM_VARIABLES, 0, 2, "V,200,15,L", mName);
		EXOWebSys.addVariableOneShot(mCollectionHandle, this, Common.callbackKEY_SYSTEM_VARIABLES, 0, 3, "V,201,21,R", mName);
		EXOWebSys.addVariableOneShot(mCollectionHandle, this, Common.callbackKEY_SYSTEM_VARIABLES, 0, 4, "V,201,18,R", mName);
		EXOWebSys.addVariableOneShot(mCollectionHandle, this, Common.callbackKEY_SYSTEM_VARIABLES, 0, 5, "B,46,13,L", mName);
		EXOWebSys.addVariableOneShot(mCollectionHandle, this, Common.callbackKEY_SYSTEM_VARIABLES, 0, 6, "T,52,$", mName);

		// Set the mOneShot-commands to the temporary lists and send them to
		// the controller (internal call)
		EXOWebSys.buildOneShotCommands(mCollectionHandle);

		// Print the One-Shot-commands to the console, debug purpose only!
		EXOWebSys.PrintVariableListsOneShot(mCollectionHandle);

		// read the variables one-shot
		if (!EXOWebSys.fireReadOneShot(mCollectionHandle, true)){
			EXOWebSys.LogMessageDebug(mName, "Can not read visible/system variables!");
		}
		
		// reset OneShot list
		EXOWebSys.deleteOneShotCollection(mCollectionHandle);
		

		// try communication, Advise, add variables that should be readable
		EXOWebSys.addVariableAdvise(this, Common.callbackKEY_OTHER, 0, 0, "V,200,13,L", mName);
		EXOWebSys.addVariableAdvise(this, Common.callbackKEY_OTHER, 0, 1, "V,200,14,L", mName);
		EXOWebSys.addVariableAdvise(this, Common.callbackKEY_OTHER, 0, 2, "V,200,15,L", mName);
		EXOWebSys.addVariableAdvise(this, Common.callbackKEY_OTHER, 0, 3, "V,201,21,R", mName);
		EXOWebSys.addVariableAdvise(this, Common.callbackKEY_OTHER, 0, 4, "V,201,18,R", mName);
		EXOWebSys.addVariableAdvise(this, Common.callbackKEY_OTHER, 0, 5, "B,46,13,L", mName);
		EXOWebSys.addVariableAdvise(this, Common.callbackKEY_OTHER, 0, 6, "T,52,$", mName);

		// Set the mAdvise- and the mPoll-commands to the templist
		EXOWebSys.buildAdviseCommands();

		// start polling
		EXOWebSys.startPollThread();
		
	}
	

	/**
	 * Horizontally, the heading spans the full width; below it a column with the label and the
	 * 32-pixel icon sits beside a column with the button, the field and the checkbox. That second
	 * column's preferred width is intButtonWidthToUse. Vertically, the heading is 18 high and is
	 * followed by a 25 gap, the baseline-aligned password row, then the checkbox and button next
	 * to the icon, then a 287 gap.
	 */
	public void layOutControls() {
		GroupLayout mPanelLayout = new GroupLayout(this.mPanel);
		this.mPanel.setLayout(mPanelLayout);
		
		mPanelLayout.setHorizontalGroup(mPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(this.lblTop, GroupLayout.DEFAULT_SIZE, 277, Short.MAX_VALUE)
			.addGroup(mPanelLayout.createSequentialGroup().addContainerGap()
				.addGroup(mPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(this.lblPass)
					.addComponent(this.lblIcon, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(mPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
					.addComponent(this.btnLogIn, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, this.intButtonWidthToUse, Short.MAX_VALUE)
					.addComponent(this.tbPass, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, this.intButtonWidthToUse, Short.MAX_VALUE)
					.addGroup(GroupLayout.Alignment.LEADING, mPanelLayout.createSequentialGroup()
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(this.cbAutoLogin))
					)
				.addGap(83, 83, 83))
		);
	
		mPanelLayout.setVerticalGroup(mPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(mPanelLayout.createSequentialGroup()
			        .addComponent(this.lblTop, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
		            
			        .addGap(25, 25, 25)
			        .addGroup(mPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
		                .addComponent(this.lblPass)
		                .addComponent(this.tbPass, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
		            
			        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			        .addGroup(mPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		                .addGroup(mPanelLayout.createSequentialGroup()
				            .addComponent(this.cbAutoLogin)
				            .addGap(9, 9, 9)
		                    .addComponent(this.btnLogIn)
		                )
		                .addComponent(this.lblIcon, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
			        )
		            
			        .addGap(287, 287, 287)
				)
			);

		this.mPanel.setBackground(Color.white);
		// This call is what puts the panel into the applet.
		this.add(this.mPanel);
		this.setBackground(Color.white);

	}
	
	/**
	 * Builds every control while the panel is hidden. Any text longer than 16 characters switches
	 * the field and button to the long width. The heading gets a leading space, so a 16-character
	 * text becomes 17 and selects 158.
	 */
	public void createMainPanel(){
		
		Border myBorder = BorderFactory.createEmptyBorder();
		myBorder = BorderFactory.createLineBorder(Common.ColorReginLineOuter);
		
		Font f = new Font("Verdana", Font.PLAIN, 11);

		this.mPanel = new JPanel();
		this.mPanel.setBackground(Common.ColorReginBG_UnusedSpace);
		this.mPanel.setBorder(myBorder);
		this.mPanel.setFont(f);
		

		this.lblTop	 = new JLabel();
		String text = " " + EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(this.intTitleBtnLogin));
		if (text.length() > 16) {
			this.intButtonWidthToUse = this.intButtonWidthLong;
		}
		this.lblTop.setText(text);
		this.lblTop.setBackground(Common.ColorReginBG_Headings);
		this.lblTop.setOpaque(true);
		this.lblTop.setFont(f);
		myBorder = BorderFactory.createEmptyBorder(-1, -1, 1, -1);
		this.lblTop.setBorder(myBorder);

		Border out = BorderFactory.createLineBorder(Common.ColorReginLine_ButtonOuter);
		Border in = BorderFactory.createLineBorder(Common.ColorReginLine_White);
		Border bOut = BorderFactory.createCompoundBorder(out, in);
		Border bIn = BorderFactory.createEmptyBorder(5, 5, 5, 0);
		// Outer colored line, inner white line, then padding of 5 on all sides except the right.
		Border btnEnabledBorder = BorderFactory.createCompoundBorder(bOut, bIn);
	
		
		// Eight columns wide; the layout may stretch it up to intButtonWidthToUse.
		this.tbPass	= new JPasswordField(8);
		this.tbPass.setFont(f);
		this.tbPass.setBorder(BorderFactory.createLineBorder(Common.ColorReginLine_ButtonOuter));
		// Pressing Enter in the field fires actionPerformed, which starts LogIn just like the
		// button does.
		this.tbPass.addActionListener(this);
	
		this.lblPass = new JLabel();
		text = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(this.intTitleLblLogin));
		if (text.length() > 16) {
			this.intButtonWidthToUse = this.intButtonWidthLong;
		}
		this.lblPass.setText(text);
		this.lblPass.setLabelFor(this.tbPass);
		this.lblPass.setFont(f);
		
		this.iconLogin = ImageHelper.loadImageIconFromURL(this, ImageHelper.LoginApplet_LogIn);
		this.lblIcon = new JLabel(this.iconLogin);
		
		text = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(this.intTitleBtnLogin));
		if (text.length() > 16) {
			this.intButtonWidthToUse = this.intButtonWidthLong;
		}
		this.btnLogIn = new JButton(text);
		this.btnLogIn.setBackground(Common.ColorReginBG_Headings);
		this.btnLogIn.setCursor(Common.Cursor_Hand);
		this.btnLogIn.addActionListener(this);
		this.btnLogIn.setBorder(btnEnabledBorder);
		this.btnLogIn.setFont(f);
		
		this.cbAutoLogin = new JCheckBox();
		this.cbAutoLogin.setMargin(new Insets(-1, -1, 0, 0));
		this.cbAutoLogin.setText(EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(this.intTitleCbRememberMe)));
		this.cbAutoLogin.setBackground(Common.ColorReginBG_UnusedSpace);
		this.cbAutoLogin.setSelected(false);
		this.cbAutoLogin.setCursor(Common.Cursor_Hand);
		this.cbAutoLogin.setFont(f);
		// actionPerformed ignores events from the checkbox; LogIn only reads its selected state.
		this.cbAutoLogin.addActionListener(this);

		// hide mPanel
		this.mPanel.setVisible(false);
	}


	/**
	 * Both the button and Enter in the password field lead to LogIn; events from other sources do
	 * nothing.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		
		if (e.getSource() == this.btnLogIn){
			LogIn();	
		
		} else if (e.getSource() == this.tbPass){
			LogIn();
		}

	}
	
	/**
	 * Starts the connection and then blocks the calling thread while EXOWebSys finishes its
	 * startup. That thread is init's, or the event thread when LogIn calls this.
	 */
	public synchronized void ConnectToSysApplet(boolean loggedOut){
		
		String LangExtension = this.inpara_Language;			//use language string directly if set
		if (LangExtension == "") {
			LangExtension = this.getLocale().getLanguage();		//use defined applet language
		}
		int i = 0;

			try {	
				boolean EXOWebSysRunning = false;
				EXOWebSys.ConnectToController(this, this.ControllerIP, this.inpara_ComPort, LangExtension, loggedOut, true);
				
				// Checks getStartupDone every 10 ms, and breaks on the pass after it first returns
				// true. With i running from 0 to 2000, that is up to 2001 checks, about 20
				// seconds. A time-out is only logged; no exception is thrown.
				do {
					if (EXOWebSysRunning) break; 				//done, Init() was done before callback, so we can proceed

					EXOWebSysRunning = EXOWebSys.getStartupDone();//waits for Init() to be done
					Thread.sleep(10);
					i++;
				}while (i<=2000);								//safety time-out after 20sec.

				if (EXOWebSysRunning == false){
					EXOWebSys.LogMessage(mName, "ERROR connecting to controller! Time-out fired!");
				}
			} catch (Exception e) {
				EXOWebSys.LogMessage(mName, e.getMessage());
			}
		
	}
	
	
	/**
	 * The host of the page that loaded the applet becomes the controller address, with the local
	 * host address as a fallback when the host is empty. DebugControllerIP, when given, overrides
	 * both. A page URL with port 8080 sets the web port to "8080"; without an explicit port,
	 * getPort returns -1 and the web port stays empty.
	 */
	public synchronized void getControllerIP(){

		String hostURL 		= "";
		String hostPort 	= "";
		String inetHostAddr = "";
		
		try {

			URL documentBase = this.getDocumentBase();
			hostURL = documentBase.getHost();	//IP address of webserver, we use it also as controller IP
			if(documentBase.getPort() != -1){
				hostPort = String.valueOf(documentBase.getPort());	//port of web server
			}
			
		    // If the local host cannot be resolved, the exception is logged and any document-base
		    // host already read is still used.
		    InetAddress localHost = InetAddress.getLocalHost();
		    localHost.getHostName();
		    inetHostAddr = localHost.getHostAddress();
		    
		} catch (UnknownHostException e) {
			e.printStackTrace();
			EXOWebSys.LogMessage(mName,	"Error getting ControllerIP, error: " + e.getMessage());
		}
		
		if (hostURL == "" || hostURL == null){
			this.ControllerIP = inetHostAddr;
		} else {
			this.ControllerIP = hostURL;
		}
		
		if (hostPort != "" && !(hostPort == "-1")) {
			this.inpara_WebPort = hostPort;
		}

		if (!inpara_DebugControllerIP.isEmpty()) {
			this.ControllerIP = inpara_DebugControllerIP;
		}

		EXOWebSys.LogMessageDebug(mName, "getControllerIP() returns: " + this.ControllerIP);
		// The cookie names are fetched here, so getControllerIP must run before any cookie read or
		// delete.
		this.cookie_Password = EXOWebSys.getCookieName_password();
		this.cookie_TempPassword = EXOWebSys.getCookieName_temppassword();
	}


	/**
	 * Receives each read from tryCommunication; the owner of the EXOVariableAdviser carries the
	 * error code, the variable ID and the value. Errors are logged only for one-shot reads; values
	 * are logged for both kinds, and null values are skipped.
	 */
	@Override
	public synchronized void OnDataChange(int callbackKEY, Object obj) {
		
		EXOVariableAdviser eva = (EXOVariableAdviser)obj;

		if (eva!=null){
			if (eva.getOwner().intError != 0) {//error
				
				if (callbackKEY == Common.callbackKEY_SYSTEM_VARIABLES){
					String text = "Can not read the system-variable '" + eva.getOwner().getVariableID() +"'. " + EXOWebSys.getConsoleErrorText(eva.getOwner().intError) + ".";
					EXOWebSys.LogMessage(mName, text);
				}

			} else {	//no error
				Object newVal = eva.getOwner().getValue();
				if (newVal != null) {
					if (callbackKEY == Common.callbackKEY_SYSTEM_VARIABLES){
						EXOWebSys.LogMessage(mName, "Try encrypted OneShot communication, '" + eva.getOwner().getVariableID() + "' read: " + String.valueOf(newVal));
					}
					if (callbackKEY == Common.callbackKEY_OTHER){
						EXOWebSys.LogMessage(mName,	"Try encrypted Advise communication, '" + eva.getOwner().getVariableID() + "' read: " + String.valueOf(newVal));
					}
				} 
			}
		}
		 
		 
	}
	
	
}
