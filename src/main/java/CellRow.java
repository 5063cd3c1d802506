/**
 * This is a general class used to represent one row in a ParamApplet.java
 * Each row handles all its children(cells) for the row.
 * 
 * @see Cell.java
 *
 */


public class CellRow extends Cell {
	
	// Own stuff:
	private String rowTitle = "";
	/**
	 * Row settings are read from the config by ReadConfig; the defaults here apply to keys that
	 * are absent.
	 */
	private int rowLevel = 0;
	private boolean rowVisible = true;
	private int rowVisibleAccess = 0;
	private String rowStyle = "Parameter";
	private boolean rowBold = false;
	
	/**
	 * The constructor
	 * 
	 * @param owner The applet that "owns" the row.
	 * @param id The callbackID for an EXOWebSys class that is using the communication with eXe.
	 * @param row The row in the HTML table to set to the value of this object.
	 * @param type The type of value in this object row. For example ASCII 
	 */
	public CellRow(ParamApplet owner, EXOWebSysCallback id, int row, int type){
		super(owner, id, row, type);
	}
	
	/**
	 * Returns the text that is used as title for this row.
	 * @return The title text
	 */
	public String getTitle(){
		return this.rowTitle;
	}
	
	/**
	 * Sets the text to use as title for this row.
	 * @param newTitle The text to use as title for this row.
	 */
	public void setTitle(String newTitle){
		this.rowTitle = newTitle;
	}
	
	/**
	 * Returns the level that this row has in the tree structure.
	 * If style is Parameter, an automatically generated value is returned.
	 * @return The level that this row has in the tree structure 
	 */
	public int getLevel(){
		return this.rowLevel;
	}
	
	/**
	 * Returns the visibility status this row. Note that this might also depend on other factors.
	 * @return True means visible and false = not visible
	 */
	public boolean getVisible(){
		return this.rowVisible;
	}
	
	/**
	 * Sets the visibility. Note that this might be overruled by other factors. For example that this row
	 * is a child under a hidden branch item. To get the final visible setting a call to getVisible should be used.
	 * This property is used for example when hiding children and parents when their parent or child isn't displayed.
	 * @param bVisible New paramform visibility. Makes it possible to override visibility set in config file when
	 * working in set modes or hiding rows when grouped under collapsed row.
	 */
	public void setVisible(boolean bVisible){
		this.rowVisible = bVisible;
	}
	
	/**
	 * Returns the visibility access this row needs
	 * @return
	 */
	public int getVisibleAccess(){
		return this.rowVisibleAccess;
	}
	
	/**
	 * Returns true if the main row text should be emphasised 
	 *  False if else. 
	 * @return
	 */
	public boolean getRowBold(){
		return this.rowBold;
	}
		
	/**
	 * Returns the data coming from variables as a string.
	 * 
	 * @param str       The data from Exe
	 * @param intError  A status for the result of a request if any errors has occured
	 * 
	 * @return The final formated string
	 */
	@Override
	public String BuildString(Object str, int intError) {
		return String.valueOf(str);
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
		String newPara;
		
		/** Title **/
		para = myConf.getParaByName("Title");
		// A title that is not a literal value is read from eXe as a one-shot with type 5, and
		// rowTitle stays empty until it arrives.
		if (para != null) {
			newPara = EXOWebSys.ReplaceTextMacro(TextMacroFile, para);
			if (Common.isInputValue(newPara)) {
				rowTitle = newPara;
			} else {
				// Title is variable
				EXOWebSys.addVariableOneShot(mHandle, mOwner, Common.callbackKEY_TITLE, cellRow, cellColumn, newPara, mOwner.getName());
	
			}
		} else {
			rowTitle = ""; 
		}
		
		/** Style **/
		para = myConf.getParaByName("Style");
		// Without a Style key rowStyle stays "Parameter", and rowStyleIsParameter keeps whatever
		// value the base class set.
		if (para != null) {
			rowStyle = para;
		}
		// Style must be known before Level, since the default level depends on it.
		if (rowStyle.equalsIgnoreCase("Heading")) {
			rowStyleIsParameter = false;
		} else if (rowStyle.equalsIgnoreCase("HeadingOpen")) {
			rowStyleIsParameter = false;
		} else if (rowStyle.equalsIgnoreCase("HeadingClosed")) {
			rowStyleIsParameter = false;
		}

		/** Level **/
		para = myConf.getParaByName("Level");
		// Integer.parseInt throws on a non-numeric Level or VisibleAccess, and nothing here
		// catches it.
		if (para != null) {
			rowLevel = Integer.parseInt(para);
		}else{
			// A parameter after a heading at level 1 defaults to level 2; headings default to 0.
			if(rowStyleIsParameter){
				//All Parameter items should have a level one larger than previous heading.
				rowLevel = lastHeadingLevel + 1; 		
			}else{
				rowLevel = 0;
			}
		}
		
		/** Heading level **/
		//No other lines should be compared with the current row if the currentrow is a heading.
		if( !rowStyleIsParameter){
			lastHeadingLevel = this.rowLevel;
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
			rowBold = Common.StringToBoolean(para);
		}
		
		/** Visibility access **/
		para = myConf.getParaByName("VisibleAccess");
		if (para != null) {
			rowVisibleAccess = Integer.parseInt(para);
		} else {
			rowVisibleAccess = 0;
		}
		
		int loggedInAccessLevel = mOwner.getLoggedInAccessLevel();
				
		/** Visibility **/
		if(loggedInAccessLevel >= rowVisibleAccess ){
			para = myConf.getParaByName("Visible");
			if (para != null) {
				// A non-literal Visible value is a variable ID resolved later from eXe with a
				// one-shot of type 1.
				if (Common.isInputValue(para)) {
					rowVisible = Common.StringToBoolean(para);
	
				} else {
					// It is a variable that is to be used to extract this new value from eXe. 
					EXOWebSys.addVariableOneShot(mHandle, mOwner, Common.callbackKEY_VISIBLE, cellRow, cellColumn, para, mOwner.getName());
				}
			}
		}else{
			rowVisible = false;
		}
		
		return lastHeadingLevel;
		
	}
	
}
