import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.border.Border;

import netscape.javascript.JSObject;

// ==================================================================================================================================
// ====================================================================================   Class:  Common 
// ================================================================================================================================== 
public class Common
{
	// ============================================================================================================================ 
	// ========================================================================================================   DEFINITIONS   = 
	// ============================================================================================================================ 
	public static final int callbackKEY_VISIBLE = 1;
	public static final int callbackKEY_SYSTEM_VARIABLES = 2;
	public static final int callbackKEY_OTHER = 3;
	public static final int callbackKEY_RealTimeChart = 4;
	public static final int callbackKEY_TITLE = 5;
	
	// BorderStyles: 0=By default a left padding and nothing else, 1=Left padding and a gray line around, 2=  Same as 1 but with 2 pixels of padding
	public static final int BorderTypeLabel = 0;
	public static final int BorderTypeCombo = 1;
	public static final int BorderTypeTextField = 2;
	
	public final static Cursor Cursor_Hand = new Cursor(Cursor.HAND_CURSOR);
	public final static Cursor Cursor_Default = new Cursor(Cursor.DEFAULT_CURSOR);
	public final static Cursor Cursor_Wait = new Cursor(Cursor.WAIT_CURSOR);
	
	// ExoWeb CellTypes
	public static final int CellType_Text = 1;
	public static final int CellType_Numeric = 2;
	public static final int CellType_TextSelect = 5;
	public static final int CellType_Symbol = 7;
	public static final int CellType_Time = 16;
	public static final int CellType_Date = 17;
	
	/** "X" data type */
	public final static int DataType_X = 1;
	/** "R" data type */
	public final static int DataType_R = 2;
	/** "L" data type */
	public final static int DataType_L = 3;
	/** "I" data type */
	public final static int DataType_I = 4;
	/** "$..." data type */
	public final static int DataType_$ = 5;
	/** "Unknown" data type */
	public final static int DataType_Unknown = 0;
	
	// Region colors
	public static Color ColorReginBG_ColumnTitles = new Color(14477017); // color: DCE6D9
	public static Color ColorReginBG_Headings = new Color(15397096); // color: EAF0E8
	public static Color ColorReginBG_ParameterCells = new Color(15397096); // color: EAF0E8
	public static Color ColorReginBG_UnusedSpace = new Color(16777215); // color: FFFFFF
	public static Color ColorReginBG_SelectedRow = new Color(13294572); // color: CADBEC
	
	public static Color ColorReginTextColumnTitles = new Color(0); // color: 000000
	public static Color ColorReginTextHeadings = new Color(0); // color: 000000
	public static Color ColorReginTextParameterTitles = new Color(0); // color: 000000
	public static Color ColorReginTextParameterCellsLocked = new Color(0); // color: 000000
	public static Color ColorReginTextParameterCells = new Color(2518679); // color: 266E97 
	
	public static Color ColorReginLineOuter = new Color(14477017); // color: DCE6D9
	public static Color ColorReginLineBetweenRows = new Color(14477017); // color: DCE6D9
	public static Color ColorReginLineBetweenHeadingCells = new Color(15397096); // color: EAF0E8
	public static Color ColorReginLineBetweenParamCells = new Color(14477017); // color: DCE6D9
	public static Color ColorReginLineInsideManeouverCells = new Color(12438998); // color: BDCDD6
	public static Color ColorReginLine_ScrollbarPane = new Color(14477017); // color: DCE6D9
	public static Color ColorReginLine_Scrollbar = new Color(12438998); // color: BDCDD6
	
	public static Color ColorReginBG_ScrollbarPane = new Color(16777215); // color: FFFFFF
	public static Color ColorReginBG_Scrollbar = new Color(15397096); // color: EAF0E8
	public static Color ColorReginBG_ScrollbarSelected = new Color(12242613); // color: BACEB5
	
	public static Color ColorReginLine_ButtonOuter = new Color(12439510); // color: BDCFD6
	public static Color ColorReginLine_White = new Color(16777215); // color: FFFFFF
	
	public static Color ColorReginBG_ButtonDisabled = new Color(15922418); // color: F2F4F2
	public static Color ColorReginLine_ButtonDisabled = new Color(14477017); // color: DCE6D9
	
	
	// RealTimeChart colors
	public static Color ColorRegin_RealTimeChart_Sig1 = new Color(12599360); //C04040 
	public static Color ColorRegin_RealTimeChart_Sig2 = new Color(4210880); //4040C0 
	public static Color ColorRegin_RealTimeChart_Sig3 = new Color(4227136); //408040 
	public static Color ColorRegin_RealTimeChart_Sig4 = new Color(8413376); //8060C0 
	public static Color ColorRegin_RealTimeChart_Sig5 = new Color(12615712); //C08020 
	public static Color ColorRegin_RealTimeChart_Sig6 = new Color(8421631); //8080FF 
	public static Color ColorRegin_RealTimeChart_Sig7 = new Color(8437888); //80C080 
	public static Color ColorRegin_RealTimeChart_Sig8 = new Color(12624127); //C0A0FF 
	public static Color ColorRegin_RTC_BG = new Color(15397096); // color: EAF0E8
	public static Color ColorRegin_RTC_Line_Light = new Color(14477017); // color: DCE6D9 
	public static Color ColorRegin_RTC_Line_Dark = new Color(7839148); // color: 779DAC 
	public static Color ColorRegin_RTC_Line = new Color(12439510); // color: BDCFD6 
	public static Color ColorRegin_RTC_TitleText = Color.black;
	
	/* Time Conversions 
	 * for internal functions
	 * */
	public final static String DATE_FORMAT_HHMMSS = "HH:mm:ss";
	
	public final static String DATE_FORMAT_HHMM = "HH:mm";
	
	/* Fonts 
	 * */
	public static Font myVerdana11 = new Font("Verdana",Font.PLAIN,11);
	
	public static Font myVerdana11Bold = new Font("Verdana",Font.BOLD,11);
	
	/**
	 * Returns true only if a session login already exists and the page's OnLogin call did not
	 * throw. A missing JavaScript window still leaves the result true.
	 */
	public static boolean checkSessionLogin(JApplet applet, String mName)
	{
		// Login with exiting session?
		boolean ok = false; 
		ok = EXOWebSys.checkLoggedIn(mName); 
		
		if (ok == true)
		{
			int iLevel;
			
			// The client name and password values read here are not stored.
			EXOWebSys.getLoggedIn_ClientName();
			iLevel = EXOWebSys.getLoggedIn_Level();
			EXOWebSys.getLoggedIn_Password();
			EXOWebSys.LogMessageDebug(mName, "Logged in with current session at level: "+iLevel);
			
			// Notify the page's JavaScript of the login level
			JSObject jso; 
			jso = JSObject.getWindow(applet);
			if (jso != null)
			{	
				try 
				{
					jso.call("OnLogin", new Integer[]{iLevel});
                } catch (Exception ex) 
                {
                	EXOWebSys.LogMessage(mName, "Error calling OnLogin function! Error: "+ex.getMessage());
                	ok = false;
                } 				
			}
		}
		
		
		return ok;
	}
	
	/** Uses EXOWEB cookies to automatically sign in with password, in background.
	 */
	public static boolean checkAutoLogin(JApplet applet, String mName, String cookie_Password)
	{
		// Login with a cookie?
		boolean ok = true;
        String strCookiePassword = EXOWebSys.decipherCookiePassword(EXOWebSys.getCookieVal(applet,cookie_Password));
        if (strCookiePassword.length() > 0)
        {
        		int iLevel = 0;
        		iLevel = EXOWebSys.LogIn(mName,strCookiePassword);
        		if (iLevel == 0)
        		{
        			EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(EXOWebSys.intMsgLoginErrorPassword));
					ok = false;
					EXOWebSys.LogMessageDebug(mName,"Could not log in with cookie key");
        		} 
        		// OnLogin is called even after a failed login, and then it receives level 0 so the
        		// page can react to the failure.
        		try 
        		{
	    			JSObject jso = null; 
        			jso = JSObject.getWindow(applet);
        			if (jso != null)
        			{	
                    		jso.call("OnLogin", new Integer[]{iLevel});
        			}
                } catch (Exception ex) 
                {
            		EXOWebSys.LogMessage(mName, "Error calling OnLogin function! Error: "+ex.getMessage());
                	ok = false;
                } 
        } else
        {
        	EXOWebSys.LogMessageDebug(mName,"Did not find cookie: "+cookie_Password);
    		ok = false;
        }                        	
		return ok;
	}
	
	/**
	 * Same flow as checkAutoLogin, but the password comes from the temp-pass cookie instead of a
	 * named cookie.
	 */
	public static boolean checkTempPassLogin(JApplet applet, String mName)
	{
		// Login with a temp password-cookie?
		boolean ok = true;
        String strCookiePassword = EXOWebSys.getTempPassCookie();
        if (strCookiePassword.length() > 0)
        {
        		int iLevel = 0;
        		iLevel = EXOWebSys.LogIn(mName,strCookiePassword);
        		if (iLevel == 0)
        		{
        			EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(EXOWebSys.intMsgLoginErrorPassword));
					ok = false;
        		} 
        		try 
	        	{
		    			JSObject jso = null; 
	        			jso = JSObject.getWindow(applet);
	        			if (jso != null)
	        			{	
	        				jso.call("OnLogin", new Integer[]{iLevel});
	        				EXOWebSys.LogMessageDebug(mName, "Logged in with temp-cookie at level: "+iLevel);
		        		}
	            } catch (Exception ex) 
	            {
	        			EXOWebSys.LogMessage(mName, "Error calling OnLogin function! Error: "+ex.getMessage());
                	ok = false;
	            } 
        } else
        {
        	EXOWebSys.LogMessageDebug(mName,"Did not find cookie: "+strCookiePassword);
    		ok = false;
        }                        	
		return ok;
	}
	
	/**
	 * Returns the login level, or 0 when the login fails or returns a non-positive level.
	 */
	public static int DoLogin(String clientName, String strPassword)
	{
		int retVal = 0;
		
		int iLevel = EXOWebSys.LogIn(clientName,strPassword);
		if (iLevel > 0)
		{
			EXOWebSys.LogMessage(clientName,"DoLogin> Logged in at level: "+iLevel);
			retVal = iLevel;
		} else
		{
			EXOWebSys.LogMessage(clientName,"DoLogin> Could not log in with the given key");
		}
		
		return retVal;
	}
	
	/** Checks if there's a password in the Site-object.  If so, use this key to log in with
	 * automatically. */
	public static String getPassword(JApplet applet, String clientName)
	{
		String pass = "";
		
		try 
    	{
			JSObject jso = null; 
			jso = JSObject.getWindow(applet);
			if (jso != null)
			{	
				Object obj = jso.eval("getPassword();");
				if (obj != null)
		 		{
					String val = String.valueOf(obj);
			        // The string "null" is rejected because String.valueOf turns a JavaScript null
			        // result into that text.
			        if (!val.equalsIgnoreCase("") && !val.equals("null"))
			        {
			        	pass = val;
		        		EXOWebSys.LogMessage(clientName,"getPassword() found password in site-variable");
			        } 
		        }
    		}
        } catch (Exception ex) 
        {
        	pass = "";
        	EXOWebSys.LogMessageDebug(clientName,"Exception in getPassword function! Error: "+ex.getMessage());
        }
		
		return pass;
	}
	
	public static String getLanguageCode()
	{
		String lang = "";
		
		// ISO 639-1 codes
		lang = Locale.getDefault().getLanguage();
		if ((lang != null) && (lang != ""))
  	{
				// Java can report Norwegian Bokmal as "nb", and it is mapped to the shorter "no"
				// code.
				if (lang.equalsIgnoreCase("nb"))
	     {
				// Norwegian Bokmal (Bokmal)
	     	lang = "no";
		     }
  	}
		else// Couldn't find a language-code?
		{
			lang = "en"; // Default value
		}
		return lang;
	}
	
	/**
	 * Returns "" when the page call fails or gives no usable value. A JavaScript null comes back
	 * as the text "null".
	 */
	public static String getLanguageInPara(JApplet applet)
	{
		String lang = "";
		JSObject jso = JSObject.getWindow(applet);
		if (jso != null)
		{	
			try {
				// Calls the page's getLanguageInPara() JavaScript function
				String val = String.valueOf(jso.eval("getLanguageInPara();"));
		        if ((val != null) && (val != ""))
			      {
		        		lang = val;
			      }
					
			}	catch(Exception e)	{
	         EXOWebSys.LogMessage("EXOWebSys","Exception in getLanguageInPara function! Error: "+e.getMessage());
	         e.printStackTrace();
			}
        /* This method will execute the JavaScript function called from the applet. 
         The Applet must be included within a web page (with jso javascript-COM active). 
         The applet can access a javascript function defined within the web page containing the applet.
	        */
		}
		return lang;
	}
	
	/**
	 * Reduces a code such as "sv-SE" to "sv". Codes without a hyphen are only lowercased.
	 */
	public static String CheckLanguageString(String lang)
	{
		// Just to check the input string... is it a format from EXOWeb?   sv-SE
		String newLang = lang;
		
		if ((lang != null) && (lang != ""))
		{
			if ((lang.length() > 2) && (lang.contains("-")))
			{
				String[] parts = lang.split("-");
				newLang = parts[0];
			}	// else not from ExoWeb, return the same input string
		}
		return newLang.toLowerCase();
	}
	
	/**
	 * Builds the border for a table cell renderer. BorderType is expected to be one of the
	 * BorderType constants, and any other value gets the plain 3-pixel left padding.
	 */
	public static Border getCellBorder(boolean rowIsSelected, boolean cellIsEditable, boolean cellHasFocus, int row, int column, int BorderType)
	{
		// The purpose of this function is to draw borders/lines around JTables, like when they have a selected rows, etc.
		
		Border myBorder;
		
		if (BorderType == BorderTypeLabel)
		{
			// JLabel, used by default by a JTable
			if (rowIsSelected)
			{
				if (cellHasFocus)
				{
					// Padding and the lines around... 
					Border in,out;
					// Cells on the first row or column get a 2-pixel matte edge on that outer
					// side. This keeps the focus frame visible where the table's own grid line is
					// missing.
					if ((row == 0) && (column == 0))
					{
						// 1:st parameter: Negative numbers = Move up
						in = BorderFactory.createEmptyBorder(-1, 1, 0, 0);
						out = BorderFactory.createMatteBorder(2, 2, 1, 1, ColorReginLineBetweenParamCells.darker());
					} else if ((row == 0) && (column != 0))
					{
						in = BorderFactory.createEmptyBorder(-1, 1, 0, 0);
						out = BorderFactory.createMatteBorder(2, 1, 1, 1, ColorReginLineBetweenParamCells.darker());
					} else if ((row != 0) && (column == 0))
					{
						in = BorderFactory.createEmptyBorder(0, 1, 0, 0);
						out = BorderFactory.createMatteBorder(1, 2, 1, 1, ColorReginLineBetweenParamCells.darker());
					} else
					{
						in = BorderFactory.createEmptyBorder(0, 2, 0, 0);
						// Line around.
						out = BorderFactory.createLineBorder(ColorReginLineBetweenParamCells.darker());
					} 
					// The outer border is the line and the inner border is the padding, so the
					// padding sits inside the frame.
					myBorder = BorderFactory.createCompoundBorder(out, in);
				} else
				{
					// Like the label default border
					myBorder = BorderFactory.createEmptyBorder(0, 3, 0, 0);
				}
			} else
			// Not selected:
			{
				if (cellHasFocus)
				{
					EXOWebSys.LogMessage("Common.getCellBorder", "Not selected, has Focus!??");
					myBorder = BorderFactory.createEmptyBorder(0, 3, 0, 0);
				}
				else
				{
					// The label defaults for regular rows, not Focus
					myBorder = BorderFactory.createEmptyBorder(0, 3, 0, 0);
				}
			}
		} else if (BorderType == BorderTypeCombo)
		{
			Border padding = BorderFactory.createEmptyBorder(0, 1, 0, 0);
		  Border line = BorderFactory.createLineBorder(ColorReginLineBetweenParamCells.darker());
		  myBorder = BorderFactory.createCompoundBorder(line, padding);
		} else if (BorderType == BorderTypeTextField)
		{
			Border padding = BorderFactory.createEmptyBorder(0, 2, 0, 0);
		  Border line = BorderFactory.createLineBorder(ColorReginLineBetweenParamCells.darker());
		  myBorder = BorderFactory.createCompoundBorder(line, padding);
		} else // Unknown border
		{
			myBorder = BorderFactory.createEmptyBorder(0, 3, 0, 0);
		}
		
		return myBorder;
	}
	
	public static Border getCellBorder_OLD(boolean rowIsSelected, boolean cellIsEditable, boolean cellHasFocus, int row, int column, int BorderType)
	{
		// The purpose of this function is to draw borders/lines around JTables, like when they have a selected rows, etc.
		
		Border myBorder;
		
		if (BorderType==BorderTypeLabel)
		{
			// JLabel, used by default by a JTable
			if (rowIsSelected)
			{
					if (cellHasFocus)
					{
						// Padding and the lines around... 
						Border in,out;
						if ((row == 0) && (column == 0))
						{
							// 1:st parameter: Negative numbers = Move up
							in = BorderFactory.createEmptyBorder(-1, 1, 0, 0);
							out = BorderFactory.createMatteBorder(2, 2, 1, 1, ColorReginLineBetweenParamCells.darker());
						} else if ((row == 0) && (column != 0))
						{
							in = BorderFactory.createEmptyBorder(-1, 1, 0, 0);
							out = BorderFactory.createMatteBorder(2, 1, 1, 1, ColorReginLineBetweenParamCells.darker());
						} else if ((row != 0) && (column == 0))
						{
							in = BorderFactory.createEmptyBorder(0, 1, 0, 0);
							out = BorderFactory.createMatteBorder(1, 2, 1, 1, ColorReginLineBetweenParamCells.darker());
						} else
						{
							in = BorderFactory.createEmptyBorder(0, 2, 0, 0);
							// Line around.
							out = BorderFactory.createLineBorder(ColorReginLineBetweenParamCells.darker());
						} 
						myBorder = BorderFactory.createCompoundBorder(out, in);
					} else
					{
						// Like the label default border
						myBorder = BorderFactory.createEmptyBorder(0, 3, 0, 0);
					}
					
			} else
			// Not selected:
			{
				if (cellHasFocus)
				{
					EXOWebSys.LogMessage("Common.getCellBorder", "Not selected, has Focus!??");
					myBorder = BorderFactory.createEmptyBorder(0, 3, 0, 0);
				}
				else
				{
					// The label defaults for regular rows, not Focus
					myBorder = BorderFactory.createEmptyBorder(0, 3, 0, 0);
				}
			}
		} else if (BorderType==BorderTypeCombo)
		{
			Border padding = BorderFactory.createEmptyBorder(0, 1, 0, 0);
      Border line = BorderFactory.createLineBorder(ColorReginLineBetweenParamCells.darker());
      myBorder = BorderFactory.createCompoundBorder(line, padding);
		} else if (BorderType==BorderTypeTextField)
		{
			Border padding = BorderFactory.createEmptyBorder(0, 2, 0, 0);
      Border line = BorderFactory.createLineBorder(ColorReginLineBetweenParamCells.darker());
      myBorder = BorderFactory.createCompoundBorder(line, padding);
		} else // Unknown border
		{
      myBorder = BorderFactory.createEmptyBorder(0, 3, 0, 0);
		}
		
		return myBorder;
	}
	
	/**
	 * The message names the top and left position in place of the row and column used in
	 * createConsoleError.
	 */
	public static String createAnimConsoleError(boolean isSetCommand, int top, int left, String cellTitle, String cellInput, int intError, String variableLabel)
	{
		// Create the Console Text/Error
		String errText;
		if (isSetCommand)
		{
			errText = "Can not set the variable '"+cellInput+"'. "+EXOWebSys.getConsoleErrorText(intError)+". ";
		} else
		{
			errText = "Can not read the variable '"+cellInput+"'. "+EXOWebSys.getConsoleErrorText(intError)+". ";
		}
		errText =  errText 
							+"Top: "+String.valueOf(top)+" ("+cellTitle+"), "
							+"Left: "+String.valueOf(left)+", "
							+variableLabel+"='"+cellInput+"'.";
		return errText;
	}
	
	public static String createConsoleError(boolean isSetCommand, int row, int col, String cellTitle, String cellInput, int intError, String variableLabel)
	{
		// Create the Console Text/Error
		String errText;
		if (isSetCommand)
		{
			errText = "Can not set the variable '"+cellInput+"'. "+EXOWebSys.getConsoleErrorText(intError)+". ";
		} else
		{
			errText = "Can not read the variable '"+cellInput+"'. "+EXOWebSys.getConsoleErrorText(intError)+". ";
		}
		errText =  errText 
							+"Row: "+String.valueOf(row)+" ("+cellTitle+"), "
							+"Column: "+String.valueOf(col)+", "
							+variableLabel+"='"+cellInput+"'.";
			return errText;
	}
	
	/**
	 * The message reports alarmPt as the variable value, while the first sentence still names
	 * cellInput.
	 */
	public static String createAlarmConsoleError(boolean isSetCommand, int row, int col, String alarmPt, String cellInput, int intError, String variableLabel)
	{
		// Create the Console Text/Error
		String errText;
		if (isSetCommand)
		{
			errText = "Can not set the variable '"+cellInput+"'. "+EXOWebSys.getConsoleErrorText(intError)+". ";
		} else
		{
			errText = "Can not read the variable '"+cellInput+"'. "+EXOWebSys.getConsoleErrorText(intError)+". ";
		}
		errText =  errText 
							+"Row: "+String.valueOf(row)+", "
							+"Column: "+String.valueOf(col)+", "
							+variableLabel+"='"+alarmPt+"'.";
			return errText;
	}
	
	// Builds a "row,col" key
	public synchronized static Object GenerateKey(int row, int col)
	{
		String key;
		key = String.valueOf(row)+","+col;
		return key;
	}
	
	/**
	 * A value such as "12a", or one outside the int range such as "3000000000", gives false.
	 */
	public synchronized static boolean isNumeric_int(String strNumber)
	{
		boolean retVal = false;
		try
		{
			if ((strNumber != null) && (strNumber != ""))
			{
				Integer.parseInt(strNumber);
				retVal = true;
			}
		} catch (NumberFormatException e)
		{
			retVal = false;
		}
		return retVal;
	}
	
	/**
	 * Returns false only when the input contains a comma, starts with V, T, B or L in either case,
	 * and is not a number, a quoted string or a yes/no word. Example: "V,1" gives false and "12"
	 * gives true. Empty or null input throws inside the try and so gives true.
	 */
	public static synchronized boolean isInputValue(String input)
	{
		try
		{
			// The first character:
			String start = input.substring(0,1);
			if (start.matches("\\d"))
			{
				// The first character is a digit.  Assume INTEGER value.
				return true;
			} else if (start.matches("-"))
			{
				// The first character is a minus sign.  Assume negative INTEGER value.
				return true;
			} else if (start.matches("\""))
			{
				// The first character is a ".   String value
				return true;
			} else if (input.equalsIgnoreCase("Yes") || input.equalsIgnoreCase("True"))
			{
				return true;
			} else if (input.equalsIgnoreCase("No") || input.equalsIgnoreCase("False"))
			{
				return true;
			} else 
			{
				// The first character is not a digit nor minus sign. Assume column,row ref... (V,1 or T,2)
				String[] temp;
				// Input with no comma is treated as a plain value, never as a reference.
				temp = input.split(",");
				if (temp.length <= 1)
				{
					// not found
					return true;
				}
				else
				{
					// Could be a reference...
					String s = start.toUpperCase();
					if (s.matches("[VTBL]"))
					{
						return false;
					} else
					{
						return true;
					}
				}
			}
		} catch (Exception e)
			{
				// Unknown error, return true
				return true;
			}
	}
	
	/**
	 * The return values match the DataType_ constants: 1 = X, 2 = R, 3 = L, 4 = I, 5 = $, and 0 =
	 * unknown or not a reference.
	 */
	public static synchronized int getVariabelRefDataType(String input)
	{
		try
		{
			// The first character:
			String start = input.substring(0,1);
			if (start.matches("\\d"))
			{
				// The first character is a digit.  Assume INTEGER value.
				return 0;
			} else if (start.matches("-"))
			{
				// The first character is a minus sign.  Assume negative INTEGER value.
				return 0;
			} else if (start.matches("\""))
			{
				// The first character is a ".   String value
				return 0;
			} else if (input.equalsIgnoreCase("Yes") || input.equalsIgnoreCase("True"))
			{
				return 0;
			} else if (input.equalsIgnoreCase("No") || input.equalsIgnoreCase("False"))
			{
				return 0;
			} else 
			{
				// The first character is not a digit nor minus sign. Assume column,row ref... (V,1 or T,2)
				String[] temp;
				temp = input.split(",");
				if (temp.length <= 1)
				{
					// not found
					return 0;
				}
				else
				{
					// Could be a reference...
					String s = start.toUpperCase();
					if (s.matches("[VTBL]"))
					{
						// The type is taken from the suffix after the last comma. Example: "v,3,r"
						// becomes "V,3,R", which gives 2.
						String dt = input.toUpperCase();
						if (dt.endsWith(",X"))
						{
							return DataType_X;
						} else if (dt.endsWith(",R"))
						{
							return DataType_R;
						} else if (dt.endsWith(",L"))
						{
							return DataType_L;
						} else if (dt.endsWith(",I"))
						{
							return DataType_I;
						} else if (dt.endsWith(",$"))
						{
							return DataType_$;
						} else
						{
							// Probably not a reference
							return 0;
						}
					} else
					{
						return 0;
					}
				}
			}
		} catch (Exception e)
			{
				// Unknown error, return 0
				return 0;
			}
	}
	
	/**
	 * Reads a signed 16-bit value with b[0] as the low byte and b[1] as the high byte. b needs at
	 * least two elements. Example: {0x34, 0x12} gives 0x1234 = 4660, and {0xFE, 0xFF} gives -2.
	 */
	public static int byteArrayToEXOInt(byte[] b)
	{
		// Signed 16-bit value: b[0] is the low byte, b[1] the high byte
		int value = 0;
		
		// A negative high byte is sign-extended before shifting, so the result stays negative.
		// Example: b[1] = -1 gives 0xFFFFFFFF << 8 = -256, and adding 0xFE (254) gives -2.
		if (b[1] < 0)
		{
			value += (b[1] | 0xFFFFFF00) << 8;           // upper byte
		} else
		{
			value += (b[1] & 0xFF) << 8;           // upper byte
		}
		// The low byte is masked to 0..255 so its own sign bit is not carried into the result.
		value += (b[0] & 0xFF) << 0;
		
		return value;
	}
	
	/**
	 * Only "", NO, FALSE, 0 and Off, in any case, give false. Any other text, such as "abc", gives
	 * true.
	 */
	public synchronized static boolean StringToBoolean(String text)
	{
		if (text.equalsIgnoreCase("") || text.equalsIgnoreCase("NO") || text.equalsIgnoreCase("FALSE") || text.equalsIgnoreCase("0")  || text.equalsIgnoreCase("Off"))
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	public static void ShowSysInfo(String header)
	{
		String text = System.getProperty("os.name");
		String text2 = System.getProperty("os.version");
		EXOWebSys.LogMessage(header,"Operating System: "+text+" ("+text2+")");
		
		text = System.getProperty("java.version");
		EXOWebSys.LogMessage(header,"Java Version: "+text);	
	}
	
	/**
	 * Every element must be a JApplet, or the cast throws. The applet info is preferred over the
	 * name parameter, and the class name is the last choice.
	 */
	public synchronized static void printApplets(String header, Enumeration e) 
	{
		EXOWebSys.LogMessage(header,"Printing Applets...");
    while (e.hasMoreElements()) 
    {
	    JApplet applet = (JApplet) e.nextElement();
	    String info = applet.getAppletInfo();
	    String name = applet.getParameter("name");
	    if (info != null)
	    {
	    	EXOWebSys.LogMessage(header,"- "+info+" (AppletInfo)");
	    } 
	    else if (name != null) 
	    {
	    	EXOWebSys.LogMessage(header,"- "+name+" (Class: "+applet.getClass().getName()+")");
	    } 
	    else
	    {
	    	EXOWebSys.LogMessage(header,"- "+applet.getClass().getName());
	  	} 
   }
}

	//1. Time
	
	public static String now(Calendar cal, int intervalFunction, boolean printDebugMsg)
	{
		String retVal="";
		switch (intervalFunction)
	  {
	    case -1:
	      // None selected
	    	break;
	    case 0: // Cases 0-2: second periods
	    case 1:
	    case 2:
	      // Seconds
		      SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_HHMMSS);
					retVal = sdf.format(cal.getTime());
	      break;
	    case 3: // Cases 3-11: minute/hour periods
	    case 4:
	    case 5:
	    case 6:
	    case 7:
	    case 8:
	    case 9:
	    case 10:
	    case 11:
	    	SimpleDateFormat sdf2 = new SimpleDateFormat(DATE_FORMAT_HHMMSS);
					retVal = sdf2.format(cal.getTime());
	      break;
	  }
		if (printDebugMsg)
		{
			EXOWebSys.LogMessage("Common.now","TimeNow: "+retVal);
		}
		return retVal;
	}
	
	/**
	 * Parse errors give "". Functions 3 to 11 parse and return HH:mm, so any seconds in the input
	 * are not kept. Only the time part is used.
	 */
	public static String FormatTimeString(String time, int intervalFunction)
	{
		try
		{
			Calendar cal = Calendar.getInstance();
			String retVal="";
			switch (intervalFunction)
		  {
		    case -1:
		      // None selected
		    	break;
		    case 0: // Cases 0-2: second periods
		    case 1:
		    case 2:
		      // Seconds
				    SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_HHMMSS);
				    Date dt = sdf.parse(time);
				    cal.setTime(dt);
						retVal = sdf.format(dt);
		      break;
		    case 3: // Cases 3-11: minute/hour periods
		    case 4:
		    case 5:
		    case 6:
		    case 7:
		    case 8:
		    case 9:
		    case 10:
		    case 11:
		    	SimpleDateFormat sdf2 = new SimpleDateFormat(DATE_FORMAT_HHMM);
		    	Date dt2 = sdf2.parse(time);
		    	cal.setTime(dt2);
					retVal = sdf2.format(dt2);
		      break;
		  }
			return retVal;
		} catch (Exception e)
		{
				return "";
		}
	}
	
	// Rounds the time down to the start of the current even period.
	public static Calendar AlignTimeToEvenPeriod(Calendar cal, int function)
	{
		int nr=-1;
    int sub=-1;
    int newVal=-1;
    now(cal,function,false);
    switch (function)
		{
    	// Seconds
			case 0:
				// Round to even 10 seconds
				nr = cal.get(Calendar.SECOND);
		    sub = nr % 10;
		    newVal = nr - sub;
				cal.set(Calendar.SECOND, newVal);
				break;
    	case 1:
				// Round to even 20 seconds
				nr = cal.get(Calendar.SECOND);
		    sub = nr % 20;
		    newVal = nr - sub;
				cal.set(Calendar.SECOND, newVal);
    		break;
    	case 2:
				// Round to even 30 seconds
				nr = cal.get(Calendar.SECOND);
		    sub = nr % 30;
		    newVal = nr - sub;
				cal.set(Calendar.SECOND, newVal);
    		break;
			// Minutes/Hours
    	case 3:
				// Round to even minute
				cal.set(Calendar.SECOND, 0);
    		break;
    	case 4:
				// Round to even 2 minutes
				nr = cal.get(Calendar.MINUTE);
		    sub = nr % 2;
		    newVal = nr - sub;
				cal.set(Calendar.MINUTE, newVal);
		    cal.set(Calendar.SECOND, 0);
    		break;
    	case 5:
				// Round to even 5 minute
				nr = cal.get(Calendar.MINUTE);
		    sub = nr % 5;
		    newVal = nr - sub;
				cal.set(Calendar.MINUTE, newVal);
		    cal.set(Calendar.SECOND, 0);
    		break;
    	case 6:
				// Round to even 10 minutes
				nr = cal.get(Calendar.MINUTE);
		    sub = nr % 10;
		    newVal = nr - sub;
				cal.set(Calendar.MINUTE, newVal);
		    cal.set(Calendar.SECOND, 0);
    		break;
    	case 7:
				// Round to even 20 minutes
				nr = cal.get(Calendar.MINUTE);
		    sub = nr % 20;
		    newVal = nr - sub;
				cal.set(Calendar.MINUTE, newVal);
		    cal.set(Calendar.SECOND, 0);
    		break;
    	case 8:
				// Round to even 30 minutes
				nr = cal.get(Calendar.MINUTE);
		    sub = nr % 30;
		    newVal = nr - sub;
				cal.set(Calendar.MINUTE, newVal);
		    cal.set(Calendar.SECOND, 0);
    		break;
    	case 9:
				//  Round to even hour
				cal.set(Calendar.MINUTE, 0);
		    cal.set(Calendar.SECOND, 0);
    		break;
    	case 10:
				// Round to even 2 hours
				nr = cal.get(Calendar.HOUR_OF_DAY);
		    sub = nr % 2;
		    newVal = nr - sub;
				cal.set(Calendar.HOUR_OF_DAY, newVal);
		    cal.set(Calendar.MINUTE, 0);
		    cal.set(Calendar.SECOND, 0);
    		break;
    	case 11:
				// Round to even 4 hours
				nr = cal.get(Calendar.HOUR_OF_DAY);
		    sub = nr % 4;
		    newVal = nr - sub;
				cal.set(Calendar.HOUR_OF_DAY, newVal);
		    cal.set(Calendar.MINUTE, 0);
		    cal.set(Calendar.SECOND, 0);
    		break;
		}
		now(cal,function,false);
		return cal;
	}
	
	// Adds offsetSeconds to cal and returns the new time as HH:mm:ss
	public static String AddOffsetToTime(Calendar cal, int offsetSeconds, int intervalFunction)
	{
		String retVal="";
		now(cal,intervalFunction,false);
		switch (intervalFunction)
	  {
	    case -1:
	      // None selected
	    	break;
	    case 0: // Cases 0-2: second periods
	    case 1:
	    case 2:
	      // Seconds
        cal.add(Calendar.SECOND, offsetSeconds);
        SimpleDateFormat sdf_eq0 = new SimpleDateFormat(DATE_FORMAT_HHMMSS);
        retVal = sdf_eq0.format(cal.getTime());
	      break;
	    case 3: // Cases 3-11: minute/hour periods
	    case 4:
	    case 5:
				  cal.add(Calendar.SECOND, offsetSeconds);
        SimpleDateFormat sdf_gt0 = new SimpleDateFormat(DATE_FORMAT_HHMMSS);
        retVal = sdf_gt0.format(cal.getTime());
	      break;
	    case 6:
	    case 7:
	    case 8:
	    case 9:
	    case 10:
	    case 11:
      cal.add(Calendar.SECOND, offsetSeconds);
        SimpleDateFormat sdf3 = new SimpleDateFormat(DATE_FORMAT_HHMMSS);
				retVal = sdf3.format(cal.getTime());
	      break;
	  }
		return retVal;
	}

	// Parses strTime (HH:mm:ss), adds offsetSeconds and returns the new time as HH:mm:ss
	public static String AddOffsetToStringTime(String strTime, int offsetSeconds, int intervalFunction)
	{
		try
		{
			String retVal = "";
			Calendar cal = Calendar.getInstance();
			now(cal,intervalFunction,false);
			switch (intervalFunction)
		  {
		    case -1:
		      // None selected
		    	break;
		    case 0: // Cases 0-2: second periods
		    case 1:
		    case 2:
		      // Seconds
		    	SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_HHMMSS);
			    Date dt = sdf.parse(strTime);
				  cal.setTime(dt);
	        cal.add(Calendar.SECOND, offsetSeconds);
	        retVal = sdf.format(cal.getTime());
		      break;
		    case 3: // Cases 3-11: minute/hour periods
		    case 4:
		    case 5:
	        	SimpleDateFormat sdf2 = new SimpleDateFormat(DATE_FORMAT_HHMMSS);
			    	Date dt2 = sdf2.parse(strTime);
				    cal.setTime(dt2);
	        	cal.add(Calendar.SECOND, offsetSeconds);
	        	retVal = sdf2.format(cal.getTime());
		      break;
		    case 6:
		    case 7:
		    case 8:
		    case 9:
		    case 10:
		    case 11:
		    	SimpleDateFormat sdf4 = new SimpleDateFormat(DATE_FORMAT_HHMMSS);
				  Date dt4 = sdf4.parse(strTime);
			    cal.setTime(dt4);

	        cal.add(Calendar.SECOND, offsetSeconds);
        	SimpleDateFormat sdf3 = new SimpleDateFormat(DATE_FORMAT_HHMMSS);
					retVal = sdf3.format(cal.getTime());
		      break;
		  }
			return retVal;
		} catch (Exception e)
		{
				return "";
		}
	}

	// Returns the date (yyyy-MM-dd) reached by adding offsetSeconds to the given date and time
	public static String AddOffsetToStringDate(String strDate, String strTime, int offsetSeconds, int intervalFunction)
	{
		try
		{
			String retVal;
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    Date dt = sdf.parse(strDate+" "+strTime);
		  cal.setTime(dt);
      cal.add(Calendar.SECOND, offsetSeconds);
      sdf = new SimpleDateFormat("yyyy-MM-dd");
      retVal = sdf.format(cal.getTime());
      return retVal;
		} catch (Exception e)
		{
				return "";
		}
	}

	// Rounds a positive value up to 1, 2.5, 5 or 10 times a power of ten, for the chart's max scale.
	// Negative values give 0, and 0 gives 2.5.
	public static double CalcChartAutoMaxValue(double max_round, boolean printDebugMsg)
	{
		double max;
		double powerOfTenMax = 0;
		double retVal = 0;
		double initValue = max_round;
		
		if (max_round > 0)
		{
			// Divides by ten until the value is below 10 and counts the divisions as the power of
			// ten. Example: 370 becomes 3.7 with power 2.
			while (max_round >= 10)
			{
				max_round = max_round / 10;
				powerOfTenMax++;
			}
			// Now I have a number below 10 and a power of ten
			if (max_round < 1)
			{
				max = 1 * Math.pow(10,powerOfTenMax);
			} else if (max_round < 2.5)
			{
				max = 2.5 * Math.pow(10,powerOfTenMax);
			} else if (max_round < 5)
			{
				max = 5 * Math.pow(10,powerOfTenMax);
			} else
			{
				max = 10 * Math.pow(10,powerOfTenMax);
			}
			retVal = max;
		} else if (max_round < 0)
		{
			// Do nothing, a negative value
			max = 0;
		} else
		{
			// max_round is 0.0
			max = 0;
			// A zero maximum still gets a non-zero scale of 2.5, so the axis span is never empty.
			retVal = 2.5;
		}
		
		if (printDebugMsg)
		{
			EXOWebSys.LogMessage("CalcChartAutoMaxValue", "Value: "+initValue+" gives max: "+retVal);
		}
		
		return retVal;
	}
	
	// Rounds a negative value down to -1, -2.5, -5 or -10 times a power of ten, for the chart's min scale.
	// Zero and positive values give 0.
	public static double CalcChartAutoMinValue(double min_round, boolean printDebugMsg)
	{
		double min = 0;
		double powerOfTenMin = 0;
		double retVal = 0;
		double initValue = min_round;
		
		if (min_round > 0)
		{
			min = 0;
		} else if (min_round < 0)
		{
			// OK, a negative value
			while (min_round <= -10)
			{
				min_round = min_round / 10;
				powerOfTenMin++;
			}
			// Now I have a number between -10 and 0 and a power of ten
			if (min_round > -1)
			{
				min = -1 * Math.pow(10,powerOfTenMin);
			} else if (min_round > -2.5)
			{
				min = -2.5 * Math.pow(10,powerOfTenMin);
			} else if (min_round > -5)
			{
				min = -5 * Math.pow(10,powerOfTenMin);
			} else
			{
				min = -10 * Math.pow(10,powerOfTenMin);
			}
			retVal = min;
		} else
		{
			// min_round is 0.0
			min = 0;
			// A zero minimum keeps the chart's lower edge at 0.
			retVal = 0;
		}
		
		if (printDebugMsg)
		{
			EXOWebSys.LogMessage("CalcChartAutoMinValue", "Value: "+initValue+" gives min: "+retVal);
		}
		
		return retVal;
	}
	
	/**
	 * Returns def when para is "" or matches none of the listed formats. Spaces are removed first,
	 * so "1 min" also matches.
	 */
	public static int EXOTimeParaToChartInterval(String para, int def)
	{
		int retVal = def;
		// Accepted formats: 1min, 2min, 5min, 10min, 20min, 30min, 1h, 2h, 4h, 6h, 12h, 1d (or 24h)
		if (para != "")
		{
			// Remove any spaces:
			para = para.replace(" ", "");
			if (para.equalsIgnoreCase("1min"))
			{
				// 1 min
				retVal = 0;
			} else if (para.equalsIgnoreCase("2min"))
			{
				// 2 min
				retVal = 1;
			} else if (para.equalsIgnoreCase("5min"))
			{
				// 5 min
				retVal = 2;
			} else if (para.equalsIgnoreCase("10min"))
			{
				// 10 min
				retVal = 3;
			} else if (para.equalsIgnoreCase("20min"))
			{
				// 20 min
				retVal = 4;
			} else if (para.equalsIgnoreCase("30min"))
			{
				// 30 min
				retVal = 5;
			} else if (para.equalsIgnoreCase("1h"))
			{
				// 1 hour
				retVal = 6;
			} else if (para.equalsIgnoreCase("2h"))
			{
				// 2 hours
				retVal = 7;
			} else if (para.equalsIgnoreCase("4h"))
			{
				// 4 hours
				retVal = 8;
			} else if (para.equalsIgnoreCase("6h"))
			{
				// 6 hours 
				retVal = 9;
			} else if (para.equalsIgnoreCase("12h"))
			{
				// 12 hours
				retVal = 10;
			} else if (para.equalsIgnoreCase("1d") || para.equalsIgnoreCase("24h"))
			{
				// 1 day
				retVal = 11;
			} 
		}
		return retVal;
	}
	
	// ==================================================================================================================================
	// ===============================================================================================   VerticalSpace 
	// ====================================================================================================================================
	public static double VerticalSpace(double min, double max, double spacing)
	{
	 double ReturnValue = (max-min)/spacing;
	 return ReturnValue;
	} 
}
