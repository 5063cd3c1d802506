/**
 * This is a general class used to represent one row in a AlarmApplet.java
 * Each row handles all its children(cells) for the row.
 * 
 * This class AlarmApplet_CellRow.java is a modified version of CellRow.java which is used in ParamApplet.java!
 * 
 * @see AlarmApplet.java
 *
 */

public class AlarmApplet_CellRow {
	
	// Own stuff:
	protected EXOWebSysCallback callbackID = null;
	protected AlarmApplet ownerApplet; 
	
	// Row position in the table
	protected int mRowIndex = 0; 
	
	// The controller's alarm status (AlarmApplet.AlarmStatus_*_Controller); 0 until it is read
	private int mAlarmStatus = 0;

	// Controller Alarm Types (Checkbox values(Alarm group1)) 
	// A = 8
	// B = 4
	// C = 2
	// E = 1
	private int mAlarmTypeValue = -1; 

	// The alarm type letter from the config file: A, B, C or E.
	private String mAlarmTypeStr = ""; 
	
	// Title also used to store the alarmtext
	private String mTitle = "";
	
	// Tooltip texts (from Config)
	private String mToolTip = "";
	
	// Values from Config file and can be read as html tag
	private int mLevel = 0;
	private boolean mVisible = true;
	private boolean mHidden = false;
	private int mVisibleAccess = 0;
	
	// Style of this row
	private String mStyle = "Point"; // Point, Heading, HeadingOpen or HeadingClosed
	
	// The following style is used when mStyle equals "Point"
	protected boolean mStyleIsPoint = true;

	// The number to show in the format <*Figure><*SepDot><*Number> for Point Number
	private String mPtNo_str = ""; 
	
	// The number to show in the format <*Figure><*SepDot><*Number> for Point Number
	private int mPtNo_Int = -1; 
	
	// Type of row
	private String mType = "";
	
	// True if the main row text should be shown in bold
	private boolean mFontBold = false;

	// Table cell data containing column values for the Alarm Type Cell
	private AlarmApplet_CellText cell1=null;

	// Table cell data containing column values for the Alarm Status Cell
	private AlarmApplet_CellText cell2=null;
	
	// Variableid used on the AlarmStatus
	protected String mAlarmStatusVariableID = "";
	

	/**
	 * The constructor
	 * 
	 * @param owner   The applet that "owns" the row. Not important for the
	 *                actual functionallity.
	 * @param id      The callbackID for an EXOWebSys class that is using the
	 *                communication with eXe.
	 * @param row     The row in the HTML table to set to the value of this object.
	 */
	public AlarmApplet_CellRow(AlarmApplet owner, EXOWebSysCallback id, int row) {
		this.ownerApplet = owner;
		this.callbackID = id;
		this.mRowIndex = row;
	}

	/**
	 * Adds a variable to the list of variables that should always be checked for
	 * changes in value (advised).
	 * 
	 * @param AlaDataLn       The DataLn number where the alarm values should be
	 *                        read from.
	 * @param AlaListLn       The DataLn number where the alarm type list is placed.
	 * @param AlaTextLn       The DataLn number where the alarm texts should be read
	 *                        from.
	 */
	public void addAlaDataVariables(int AlaDataLn, int AlaListLn, int AlaTextLn) {

		// Only point rows with a configured PtNo get an advised status variable; heading and group
		// rows keep the status set in createCellTextObject.
		if (mPtNo_Int != -1 && mStyleIsPoint) {
			// Builds the status variable ID from the data line and point number, e.g. AlaDataLn 40
			// and PtNo 7 give "V,40,7,X".
			mAlarmStatusVariableID = "V," + AlaDataLn + "," + mPtNo_Int + ",X";

			boolean ok = EXOWebSys.addVariableAdvise(callbackID, 0, getRowIndex(), 2, mAlarmStatusVariableID, ownerApplet.getName());
			// When the advise cannot be registered, the localized error text is put in angle
			// brackets in front of the title, so the failure shows in the row itself.
			if (!ok) {
				String title = getTitle();
				String err = "<" + EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(EXOWebSys.intMsgErrorText)) + ">";
				setTitle(err + title);
			}
		}
	}

	/**
	 * Adds a variable through EXOWebSys.addVariableOneShot to the outgoing command package.
	 * One-shot variables only get their values updated when they are first added.
	 *  
	 * This method:
	 * Adds the relevant variables to updated
	 * certain values regarding the Alarms. Title(text) and Alarm Type.
	 * Note! The Alarm Status variable is an advise variable
	 * added by a call to {@linkplain #addAlaDataVariables(int, int, int)}.
	 * 
	 * 
	 * @param AlaDataLn       The DataLn number where the alarm values should be
	 *                        read from.
	 * @param AlaListLn       The DataLn number where the alarm type list is placed.
	 * @param AlaTextLn       The DataLn number where the alarm texts should be read
	 *                        from.
	 */
	public void addAlaDataVariablesOneShot(Object mHandle, int AlaDataLn, int AlaListLn, int AlaTextLn){
		
		String AlarmTypeVariableID = "";
		String AlarmTextVariableID = "";
		
		
		// Rows without a point number, and heading rows, have nothing to read from eXe here.
		if( mPtNo_Int != -1 && mStyleIsPoint ){
			
			// Get the title for this row, this will get the alarm text. 
			if(getTitle().isEmpty() ){
				
				// Each point has its own text line, offset from AlaTextLn by the point number,
				// e.g. AlaTextLn 100 and PtNo 7 read "T,107,$".
				AlarmTextVariableID = "T," + (AlaTextLn + mPtNo_Int) + ",$"; // Read the text for this point.
				EXOWebSys.addVariableOneShot(mHandle, ownerApplet, Common.callbackKEY_OTHER, getRowIndex(), 0, AlarmTextVariableID, ownerApplet.getName()); 
				
			}
			
			// Read the alarm type only if it was not set in the config file.
			if(getAlarmTypeValue() == -1){
				// The type list uses two entries per point, so the index is twice the point
				// number, e.g. PtNo 7 reads "B,60,14,X" when AlaListLn is 60.
				AlarmTypeVariableID = "B," + AlaListLn + "," + (mPtNo_Int*2) + ",X"; 
				EXOWebSys.addVariableOneShot(mHandle, ownerApplet, Common.callbackKEY_OTHER, getRowIndex(), 1, AlarmTypeVariableID, ownerApplet.getName()); 
			}
			

		}
	}
	
	/**
	 * Returns the text that is used as title for this row.
	 * 
	 * @return The title text
	 */
	public String getTitle() {
		return this.mTitle;
	}

	/**
	 * Sets the text to use as title for this row.
	 * 
	 * @param newTitle The text to use as title for this row.
	 */
	public void setTitle(String newTitle) {
		this.mTitle = newTitle;
	}
	
	/**
	 * Builds a new ALARM CELL. cell1 = for Alarm Type Text cell2 = for Alarm
	 * Status Text 
	 * 
	 * @param columnIndex The column to add
	 */
	public void createCellTextObject(int columnIndex) {

		// A new cell object is always created, but it is only kept for columns 1 and 2; any other
		// column index discards it.
		AlarmApplet_CellText thisCell = new AlarmApplet_CellText(ownerApplet, this, callbackID, columnIndex);

		if (columnIndex == 1) { // Alarm Type
			cell1 = thisCell;

			// The type text is filled in only when the type came from the config; otherwise it
			// arrives later from the one-shot read.
			if (this.mAlarmTypeValue != -1) {
				cell1.setCellText(ownerApplet.getAlarmTypeText(this.getAlarmTypeValue()));
			}
			

		} else if (columnIndex == 2) { // Alarm Status
			cell2 = thisCell;
			
			// No point number means that this is actually not a alarm point but a alarm group
			if( this.mPtNo_Int == -1 ) {
				// Set the status to 1 = Alarm Released
				setAlarmStatus(AlarmApplet.AlarmStatus_Normal_Controller);
				
				cell2.setCellText( ownerApplet.getAlarmStatusText(this.getAlarmStatusValue(), this.getAlarmTypeValue() ) );
				
			}
		}
	}

	/**
	 * Gets a reference to a CELL (column text object)
	 * 
	 * @param columnIndex  column number
	 *                     
	 * @return cell object
	 */
	public AlarmApplet_CellText getCellTextObject(int columnIndex) {
		if (columnIndex == 1) {
			return cell1;
		} else if (columnIndex == 2) {
			return cell2;
		}

		// Column 0 and any column above 2 have no cell object; callers must handle null.
		return null;
	}

	/**
	 * Returns the level that this row has in the tree structure. If style is Point,
	 * an automatically generated value is returned.
	 * 
	 * @return The level that this row has in the tree structure
	 */
	public int getLevel() {
		return this.mLevel;
	}

	/**
	 * Returns the visibility status this row. Note that this might also depend on
	 * other factors.
	 * 
	 * @return True means visible and false = not visible
	 */
	public boolean getVisible() {
		return this.mVisible;
	}

	/**
	 * Sets the visibility. Note that this might be overruled by other factors. For
	 * example that this row is a child under a hidden branch item. To get the final
	 * visible setting a call to getVisible should be used. This property is used
	 * for example when hiding children and parents when their parent or child isn't
	 * displayed.
	 * 
	 * @param bVisible New alarm applet visibility. Makes it possible to override
	 *                 visibility set in config file when working in set modes or
	 *                 hiding rows when grouped under collapsed row.
	 */
	public void setVisible(boolean bVisible) {
		this.mVisible = bVisible;
	}

	/**
	 * Returns whether this row is hidden.
	 * @return True if hidden
	 */
	public boolean getHidden() {
		return this.mHidden;
	}

	/**
	 * Sets whether this row is hidden.
	 * @param bHidden
	 */
	public void setHidden(boolean bHidden) {
		this.mHidden =bHidden ;
	}
	
	/**
	 * Returns the visibility access this row needs
	 * @return
	 */
	public int getVisibleAccess() {
		return this.mVisibleAccess;
	}
	
	/**
	 * Returns true if the main row text should be empolden 
	 *  False if else. 
	 * @return
	 */
	public boolean getFontBold() {
		return this.mFontBold;
	}
	
	/**
	 * Manages data coming from variables and updates the cell values. The
	 * cellColumn value is used to determine which column to change.
	 * 
	 * This method:
	 * only use this method if a textvalue is expected from a event/variable!
	 * 
	 * @param str       The data from Exe
	 * @param intError  A status for the result of a request if any errors has occured
	 * @param columnIndex The column requested. 0 just asks for the string
	 *                 value of that object. 1 and more means the cell object of
	 *                 that column will manage the new data.
	 * @return The final formated string
	 */
	public String BuildString(Object str, int intError, int columnIndex) {
		
		// Column 0 and negative columns bypass the cells and return the raw value as text.
		if(columnIndex > 0 ) {
			
			AlarmApplet_CellText thisCell = this.getCellTextObject(columnIndex);
			if (thisCell != null) {
				
				// The cell object does the formatting and error handling.
				return thisCell.BuildString(str, intError);
			}

			return ""; // No cell object for this column.
			
		} else {
			return String.valueOf(str);
		}
	}
	
	/**
	 * Reads the needed settings needed from the config file
	 * 
	 * @param TextMacroFile
	 * @param myConf
	 * @param mHandle
	 * @param lastHeadingLevel
	 * 
	 * @return last lastHeadingLevel
	 */
	public int ReadConfig(String TextMacroFile, EXOAppletConf myConf, Object mHandle, int lastHeadingLevel){
		String para;
		
		
		/** Style **/
		para = myConf.getParaByName("Style");
		if (para != null) {
			mStyle = para;
		} else {
			// Default is Point.
			mStyle = "Point";
		}

		// Any style other than the three heading names, including unknown values, leaves the row
		// as a point.
		if (mStyle.equalsIgnoreCase("Heading")) {
			mStyleIsPoint = false;
		} else if (mStyle.equalsIgnoreCase("HeadingOpen")) {
			mStyleIsPoint = false;
		} else if (mStyle.equalsIgnoreCase("HeadingClosed")) {
			mStyleIsPoint = false;
		}

		
		/** Title **/
		para = myConf.getParaByName("Title");
		if (para != null) {
			mTitle = EXOWebSys.ReplaceTextMacro(TextMacroFile, para);
		} else {
			if (mStyleIsPoint) {
				// If the style is Point then the title can be comming from eXe
				mTitle = "";
			} else {
				mTitle = ""; 
			}
		}
		
		/** PtNo **/
		para = myConf.getParaByName("PtNo");
		// A non-numeric PtNo is taken as missing.
		if (para != null && Common.isNumeric_int(para)){
			this.mPtNo_str = para;
			this.mPtNo_Int = Integer.parseInt(mPtNo_str);
		}else{
			// A point row without PtNo is hidden instead of failing; heading rows need no PtNo.
			if (mStyleIsPoint) {
				this.mVisible = false; 
				EXOWebSys.LogMessage(AlarmApplet.mName, "PtNo parameter missing for row "+ this.getTitle() + ". Row will be invisible!");
			}
		}
		
		/** Level **/
		para = myConf.getParaByName("Level");
		// Level
		if (para != null && Common.isNumeric_int(para)) {
			this.mLevel = Integer.parseInt(para);
		} else {
			// A point placed after a level-2 heading gets level 3 unless Level is set explicitly.
			if (mStyleIsPoint) {
				//All Point items should have a level one larger than previous heading.
				this.mLevel = lastHeadingLevel + 1; 		
			} else {
				this.mLevel = 0;
			}
		}
		
		// Do not use the previous heading level number if the currentrow is not a heading.
		// No other lines should be compared with the current row.
		if( !mStyleIsPoint){
			lastHeadingLevel = this.mLevel;
		}
		
		/** AlarmType **/
		para = myConf.getParaByName("Type");
		// An unknown letter leaves mAlarmTypeValue at -1, so the type is then read from eXe.
		if (para != null) {
			
			this.mAlarmTypeStr = para; // "A, B, C or E"
			this.mAlarmTypeValue = getAlarmTypeValueFromString(mAlarmTypeStr);
		}
		
		/** Tooltip **/
		para = myConf.getParaByName("ToolTipText");
		if (para != null) {
			this.setToolTip(EXOWebSys.ReplaceTextMacro(TextMacroFile, para));
		} else {
			this.setToolTip("");
		}

		/** Bold font **/
		para = myConf.getParaByName("Bold");
		if (para != null) {
			this.mFontBold = Common.StringToBoolean(para);
		}
		
		/** Visibility access **/
		para = myConf.getParaByName("VisibleAccess");
		if (para != null) {
			this.mVisibleAccess = Integer.parseInt(para);
		} else {
			this.mVisibleAccess = 0;
		}

		int loggedInAccessLevel = ownerApplet.getLoggedInAccessLevel();

		
		/** Visibility **/
		if(loggedInAccessLevel >= this.mVisibleAccess ){
		
			para = myConf.getParaByName("Visible");
			if (para != null) {
				// A literal value sets visibility now; anything else is treated as a variable ID
				// and the result arrives later through a one-shot read with type 1.
				if (Common.isInputValue(para)) {
					this.mVisible = Common.StringToBoolean(para);
	
				} else {
					// It is a variable that is to be used to extract this new value from eXe. 
					EXOWebSys.addVariableOneShot(mHandle, ownerApplet, Common.callbackKEY_VISIBLE, mRowIndex, 0, para, ownerApplet.getName());
				}
			}
		}else{
			
			EXOWebSys.LogMessageDebug(ownerApplet.getName(), "Loggin access too low (logged in at level: "
							+ loggedInAccessLevel  + ", needed level: "+ this.mVisibleAccess +") Setting Visible=No!!");
			this.mVisible = false;
		}
		
		return lastHeadingLevel;
		
	}

	/**
	 * Gets the constant value for the Alarm Type based on the ALARM letters
	 * 
	 * @param strAlarmType "A", "B", "C" or "E"
	 * 
	 * @return Alarm Type value, default is -1
	 */
	public int getAlarmTypeValueFromString(String strAlarmType) {
		
		// Values are single bits, A=8, B=4, C=2, E=1; anything else, including an empty string,
		// gives -1.
		if (strAlarmType.equalsIgnoreCase("A")) {
			return AlarmApplet.AlarmTypes_ClassA;
		} else if (strAlarmType.equalsIgnoreCase("B")) {
			return AlarmApplet.AlarmTypes_ClassB;
		} else if (strAlarmType.equalsIgnoreCase("C")) {
			return AlarmApplet.AlarmTypes_ClassC;
		} else if (strAlarmType.equalsIgnoreCase("E")) {
			return AlarmApplet.AlarmTypes_Event;
		}

		return -1;
	}

	/**
	 * Returns the row position in the tree grid that this CellRow is in.
	 * 
	 * @return Row position (zero based).
	 */
	public int getRowIndex() {
		return mRowIndex;
	}

	/**
	 * Sets the row position in the tree grid table for this CellRow. Zero based.
	 * 
	 * @param row The row index
	 */
	public void setRowIndex(int row) {
		this.mRowIndex = row;
	}

	/**
	 * Sets the style for this row.
	 * <p>
	 * If true the row is a point in eXe otherwise it is used as a heading
	 *       and then is generated manually.
	 * 
	 * @param newStyle The new style
	 */
	public void setStyleIsPoint(boolean newStyle) {
		this.mStyleIsPoint = newStyle;
	}

	/**
	 * Returns true if the style property is set to Point.
	 * <p>
	 * If true the row is a point in eXe otherwise it is used as a heading
	 *       and then is generated manually.
	 * 
	 * @return See description.
	 */
	public boolean getStyleIsPoint() {
		return this.mStyleIsPoint;
	}
	
	/**
	 * Returns the current AlarmStatusValue for this row
	 * 
	 * @return Alarm status value
	 *      
	 */
	public int getAlarmStatusValue() {
		return this.mAlarmStatus;
	}
	
	/**
	 * Sets a new status to this row's Alarm Status field
	 * 
	 * @param newAlarmStatus
	 */
	public void setAlarmStatus(int newAlarmStatus) {
		this.mAlarmStatus = newAlarmStatus;
	}

	/**
	 * Returns the Alarm group type value 1 = E, 2 = C, 4 = B and 8 = A
	 * 
	 * @return Alarm Group Type, default value is -1
	 */
	public int getAlarmTypeValue() {
		return this.mAlarmTypeValue;
	}

	/**
	 * Sets the Alarm Type value to this row
	 * <p> 1E, 2C, 4B, 8A
	 * 
	 * @param newAlarmTypeValue
	 */
	public void setAlarmType(int newAlarmTypeValue) {
		
		// Only bits 4 and 8 of the raw value are passed on for conversion, e.g. 13 becomes 12
		// before mapping.
		int cbType = ownerApplet.ControllerAlarmType_to_Checkbox_Value( (newAlarmTypeValue & 12) ); 
		
		// A converted value other than 8, 4, 2 or 1 leaves the previous type and letter unchanged.
		if (cbType == AlarmApplet.AlarmTypes_ClassA) {
			mAlarmTypeValue = AlarmApplet.AlarmTypes_ClassA;
			mAlarmTypeStr = "A";
		} else if (cbType == AlarmApplet.AlarmTypes_ClassB) {
			mAlarmTypeValue = AlarmApplet.AlarmTypes_ClassB;
			mAlarmTypeStr = "B";
		} else if (cbType == AlarmApplet.AlarmTypes_ClassC) {
			mAlarmTypeValue = AlarmApplet.AlarmTypes_ClassC;
			mAlarmTypeStr = "C";
		} else if (cbType == AlarmApplet.AlarmTypes_Event) {
			mAlarmTypeValue = AlarmApplet.AlarmTypes_Event;
			mAlarmTypeStr = "E";
		}
	}
	
	/**
	 * Returns the value in a specific column. Normally the text (and fonttags) for
	 * the row.
	 * <p>
	 * Column 0 returns the Title value for the row. When no cell object is found,
	 * an empty string is returned.
	 * 
	 * @param columnIndex Which column
	 * @return Column value through a cell object.
	 */
	public String getCellValue(int columnIndex) {
		
		// Column 0 is the title; columns without a cell object give an empty string instead of
		// null.
		if ( columnIndex > 0 ){
			AlarmApplet_CellText thisCell = getCellTextObject(columnIndex);
			if (thisCell != null) {			
				return thisCell.getCellText(); 
			} else {
				return "";
			}
		}else{
			
			return getTitle();
		}

		
	}
	
	/**
	 * Returns the defined Point Number for this row
	 * 
	 * @return PointNumber, default is -1
	 */
	public int getPtNo() {
		return mPtNo_Int;
	}
	
	/**
	 * Sets the Tooltip text
	 * 
	 * @param tip ToolTip text
	 */
	public void setToolTip(String tip) {
		this.mToolTip = tip;
	}
	
	/**
	 * Gets the Tooltip text
	 * 
	 * @return ToolTip text
	 */
	public String getToolTip() {
		return this.mToolTip;
	}  
	
}
