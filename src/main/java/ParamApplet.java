/*
 * Shows a table of controller parameters that is built from a configuration file and kept up to
 * date with live variable values. init runs all setup on the Swing event thread. It reads the
 * applet parameters, connects through the static EXOWebSys layer and reads the configuration
 * twice: first every Row into MyRows so a one-shot read can fill row visibility, then the visible
 * rows and their cells into MyCells, each cell with its own editor. Every lookup uses
 * Common.GenerateKey(row, col), where column 0 holds a row's CellRow and higher columns hold its
 * cells. Edits pass from the cell editors to SetMyValue, which checks the access level, validates
 * the value and writes it while the poll thread is held, and OnDataChange applies incoming
 * visibility and title values to rows.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * OnDataChange is the EXOWebSysCallback method; it receives the row visibility and title values
 * that the rows register.
 */
public class ParamApplet extends JApplet implements EXOWebSysCallback{

	private static final long serialVersionUID = 8654022198697232226L;
	
	// Parameters
	protected static String 				mName 						= "EXOParameterApplet";
	/**
	 * Holds every Row section in file order, keyed by its original index at column 0, including
	 * rows that end up hidden; OnDataChange looks rows up here rather than in MyCells.
	 */
	protected Hashtable<Object,Cell>		MyRows 						= null;
	/**
	 * Holds the visible rows, renumbered from 0 with the CellRow at column 0, and their cells at
	 * the position each cell reports. The table model, renderer, editors and SetMyValue all read
	 * through this map.
	 */
	protected Hashtable<Object,Cell>		MyCells 					= null;
	
	/**
	 * Set in init from hashCode(), the same value that is passed to createOneShotCollection.
	 */
	protected int							myClientKey;
	protected static String 				mConfigFileName;
	protected String 						inpara_DebugConfigIP 		= "";
	protected String 						inpara_DebugControllerIP	= "";
	/**
	 * Kept when the ComPort parameter is missing or fails isNumeric_int; it is handed to EXOWebSys
	 * as a string.
	 */
	protected int 							inpara_ComPort 				= 26486;
	/**
	 * Stays empty unless the page URL names an explicit port; when empty, ConnectToSysApplet
	 * builds the configuration URL without a port.
	 */
	protected String						inpara_WebPort				= "";
	private String							inpara_Language				= "";
	/**
	 * MyTableModel.BuildString prepends this once per heading level of a row.
	 */
	private final String					mIndent 					= "    ";
	
	public 	EXOAppletConf					EXOAppletConfig=null;
	/**
	 * Created before either read pass, because every CellRow and Cell receives it in its
	 * constructor.
	 */
	protected	MyParamAppletThreadManager	threadManager=null;
	
	protected MyTableModel				MyModel;
	protected MyCellEditorManager     	cellEditors;
	/**
	 * ReadParamTableSection never leaves this below 2.
	 */
	private int 						paraNoOfColumns=2;
	/**
	 * Set twice: first to the number of Row sections, then to the number of visible rows.
	 * CreateTable and TryQueue use the second value.
	 */
	private int 						paraNoOfRows=0;
	private boolean 					paraShowColumnTitles=false;
	/**
	 * Compared with loggedInAccessLevel by SetMyValue and MyTable.getCellEditor; Integer.MAX_VALUE
	 * blocks every level.
	 */
	private int		 					paraNeededAccessLevel=0;
	private int							loggedInAccessLevel=0;
	private String[]					paraColumnTitle;
	private int[]						paraColumnWidth;
	private boolean						paraAutoSizeColumns=false;
	private String 						paraTextMacroFiles="";
	private boolean 					paraShowVerticalLines=false;
	/**
	 * Sum of the column widths that ReadParamTableSection adds up; used with totalHeight as the
	 * preferred viewport size.
	 */
	private int							totalWidth=0;
	private int							totalHeight=0;
	
	public	 MyTable					mTable;
	private  JScrollPane   				scrollPane;

	/**
	 * Filled by getControllerIP; ConnectToSysApplet uses it both to connect and to build the
	 * configuration URL.
	 */
	private String						ControllerIP			="";
	
	
	/**
	 * All setup runs inside invokeAndWait, so the thread that calls init blocks until the table is
	 * built. An exception thrown inside run reaches the catch wrapped by invokeAndWait and is only
	 * logged.
	 */
	@Override
	public void init(){
		
		// Run the following in the EDT...
		try {
			SwingUtilities.invokeAndWait( new Runnable() {
				public void run(){
					
					// mName is static, so it is set again here before ReadInParameters may replace
					// it with the Name parameter.
					mName = "EXOParameterApplet";	
					ReadInParameters();
					myClientKey = hashCode();
					// Needs the host, ports and file name from ReadInParameters. It loads
					// EXOAppletConfig, which both read passes use.
					ConnectToSysApplet();
					
					
					// Polling stays stopped while rows and cells are created. It restarts only at
					// the end of run, after the advise commands are built.
					EXOWebSys.stopPollThread(true,false);
					// Must come before both read passes, which hand threadManager to every row and
					// cell.
					StartThreadManager();
					
					// Poll visible status one time
					Object mHandle = EXOWebSys.createOneShotCollection(hashCode());
					
					// The first pass gives mHandle to each row's ReadConfig. Commands are built
					// and the one-shot read is fired only when that pass succeeds.
					if (ReadRowsInConfigFile(mHandle)){
						EXOWebSys.buildOneShotCommands(mHandle);
						 
						if (EXOWebSys.fireReadOneShot(mHandle, true)!=true){
							EXOWebSys.LogMessage(mName, "Can not poll visible variables!");
						}
					} else {
						EXOWebSys.LogMessage(mName, "ERROR: Could not read rows in configuration file!");
					}
					
					// The collection is deleted whether or not the pass and the read succeeded.
					EXOWebSys.deleteOneShotCollection(mHandle);
					
					// The second pass skips the rows that MyRows marks invisible. When it fails,
					// no table is created, but initControls still runs with mTable null.
					if (ReadConfigFile()){
						CreateTable();
						
					}
					
					initControls();
					setVisible(true);
					// Advise commands are built only after both passes have created every row and
					// cell.
					EXOWebSys.buildAdviseCommands();
					EXOWebSys.startPollThread();
					
				}});
			 
		} catch (Exception e) {
			EXOWebSys.LogMessage(mName, "Could not load the applet! Exception: " + e.getMessage());
		}
		
	}
	
	/**
	 * After teardown the static poll thread is started and released again, so it keeps running
	 * after this applet is gone. threadManager is cleared only after its advises have been removed
	 * from EXOWebSys.
	 */
	public void destroy(){
		// clean up...
		// if not called "hold" before...
		// the polling thread can still use the thread manager and
		// try to use methods that have been erased...
		
		EXOWebSys.holdPollThread(true);
		EXOWebSys.stopPollThread(true,false);
		
		if (threadManager!=null){
			threadManager.StopThread();
			// remove all references + clean up
			EXOWebSys.removeAdvises(threadManager);
		}
		threadManager=null;
		EXOAppletConfig=null;
		
		EXOWebSys.startPollThread();
		EXOWebSys.holdPollThread(false);
		
		EXOWebSys.LogMessageDebug(mName, "-- Destroyed applet/objects and removed callback. --");
		
		super.destroy();
		
	}

	/**
	 * Name, type and description of each listed applet parameter, returned to the applet host.
	 */
	@Override
	public String[][] getParameterInfo() {
		String[][] pinfo = {
			    {"Name",             	"string",    "This Applets name"},
			    {"SystemAppletName",	"string",    "Name of the EXOSystemApplet"},
			    {"ConfigFile",         	"string",    "Name of the configuration file for this applet"},
			    {"HTML Title",         	"string",    "The title of the calling HTML site, used in MessageBoxes etc."},
			};
		return pinfo;
	}
	
	public String getName()	{
		return mName;
	}
	
	public int getNeededAccessLevel(){
		return paraNeededAccessLevel;
	}
	
	public int getLoggedInAccessLevel(){
		return loggedInAccessLevel;
	}
	
	/**
	 * Returns null when no visible row or cell sits at the position; column 0 returns the CellRow.
	 */
	public Cell getCellAt(int row, int col){
		Object oKey=Common.GenerateKey(row,col);
		
		return MyCells.get(oKey);
	}
	
	/**
	 * Returns the controller value as a string. It returns an empty string when mEXOline is null
	 * or the read throws; both cases are logged, as is every call.
	 */
	public Object Peek(String variable){
		String retVal="";
		
		EXOWebSys.LogMessage(mName, "Peeking: " + variable);
		
		try {
			if (EXOWebSys.mEXOline!=null){
				retVal=String.valueOf(EXOWebSys.Peek(variable));
			} else {
				EXOWebSys.LogMessage(mName, "Can not Peek: " + variable + "! mEXOline is null!");
			}
		} catch (Exception e) {
			EXOWebSys.LogMessage(mName, "Can not Peek: " + variable + "! Reason: " + e.getMessage());
		}
		
		return retVal;
	}
	
	/**
	 * Returns "-" when no cell sits at the position, and still sleeps delay_ms on the calling
	 * thread in that case. An interrupt ends the sleep early and is ignored.
	 */
	public String getValueAt(int row, int col, int delay_ms){
			Object oKey=Common.GenerateKey(row,col);
			Cell cell = MyCells.get(oKey);
			String retVal="-";
			
			if (cell!=null){
				retVal=cell.getValue();
			}
			
			// Optional delay after reading the value
			if (delay_ms>0){
				try{
					Thread.sleep(delay_ms);
				}catch (Exception e){
					// do nothing...
				}
			}
			
			return retVal;
	}
	
		
	
	
	/**
	 * Every parameter is optional: Name keeps its default and ConfigFile falls back to test.acpt.
	 * getControllerIP must run before setWebPort, because it fills inpara_WebPort from the page
	 * URL.
	 */
	public void ReadInParameters(){
		String s;
		
		s = getParameter("Name");
		if (s !=null){
			mName = s;
		}
		
		mConfigFileName = getParameter("ConfigFile");
		if ((mConfigFileName==null) || mConfigFileName.isEmpty()) {
			mConfigFileName="test.acpt";
		}
		
		// Only "yes", in any letter case, turns debug messages on; any other value leaves the
		// setting as it was.
		s = getParameter("DebugMode");
		if ((s!=null) && (s.equalsIgnoreCase("yes"))) {
			
			// Turn-on debug mode in EXOWebSys class
			EXOWebSys.setDebugMsgON(true);
		}
		
		
		s = getParameter("DebugConfigIP");
		if (s!=null) {
			inpara_DebugConfigIP = s;
		}

		s = getParameter("DebugControllerIP");
		if (s!=null) {
			inpara_DebugControllerIP = s;
		}
		
		
		s = getParameter("ComPort");
		if ((s!=null) && Common.isNumeric_int(s)){
			inpara_ComPort = Integer.parseInt(s);
		}
		
		EXOWebSys.setComPort(String.valueOf(inpara_ComPort));
		
		getControllerIP();
		EXOWebSys.setWebPort(inpara_WebPort);
		
	
		// Check if we have a parameter for language
		s = getParameter("Language");
		if ((s!=null) && (s!="") && (s.length()>0)){			
			inpara_Language=Common.CheckLanguageString(s);
		} else {
			String val=Common.getLanguageInPara(this); 
			if ((val!=null) && (val!="") && (val.length()>0)){
				inpara_Language=Common.CheckLanguageString(val);
			}
		}
		
		
	}
	
	/**
	 * Chooses the controller host in steps, later ones overriding: the page URL's host when there
	 * is one, else the local host address, and then DebugControllerIP when it is set. The port
	 * comes only from the URL; getPort() returns -1 when the URL has none, which leaves
	 * inpara_WebPort empty.
	 */
	public synchronized void getControllerIP(){
		URL documentBase=getDocumentBase();
		String hostURL="";
		String hostPort="";
		String inetHostAddr="";
			
		
		try {
			hostURL =documentBase.getHost();
			
			EXOWebSys.LogMessageDebug(mName, "getIP() Host in URL: " + hostURL);
			if (documentBase.getPort()!=-1){
				hostPort = String.valueOf(documentBase.getPort());
			}
			
			// The local host lookup is only a fallback and a debug log. When it throws
			// UnknownHostException, the host already read from the URL still counts.
			InetAddress localHost = InetAddress.getLocalHost();
			
			String inetHostName =localHost.getHostName();
			EXOWebSys.LogMessageDebug(mName, "getIP() localHostName in InetAddr: " + inetHostName);
			
			inetHostAddr =localHost.getHostAddress();
			EXOWebSys.LogMessageDebug(mName, "getIP() localHostAddress: " + inetHostAddr);
			
			
		} catch (UnknownHostException e) {
			e.printStackTrace();
			EXOWebSys.LogMessage(mName, "Error getting ControllerIP, error: " + e.getMessage());
		}
		
		
		if ((hostURL!="") && (hostURL!=null)){
			ControllerIP=hostURL;
		} else {
			ControllerIP=inetHostAddr;
		}
		
		if ((hostPort!="") && (hostPort!="-1")){
			inpara_WebPort=hostPort;
		}
				
		if (!inpara_DebugControllerIP.isEmpty()) {
			ControllerIP=inpara_DebugControllerIP;
		}
		
		EXOWebSys.LogMessageDebug(mName, "getControllerIP() returns: " + ControllerIP);
	}
	
    /**
     * Wraps mTable, which CreateTable must build first, in a scroll pane with custom scrollbars.
     * With one child, the default GridLayout gives the scroll pane the whole applet.
     */
    public void initControls(){
		
    	GridLayout lay = new GridLayout();
		
				
    	// Create the scroll pane and add the table to it.
    	scrollPane = new JScrollPane(mTable);
    	scrollPane.setAutoscrolls(true);
		
    	// set modern scrollbars on viewport
    	scrollPane.getHorizontalScrollBar().setUI(new MyScrollBarUI(MyScrollBarUI.MyScrollbarType_Horizontal));
    	scrollPane.getVerticalScrollBar().setUI(new MyScrollBarUI(MyScrollBarUI.MyScrollbarType_Vertical));
		
		Border myBorder = BorderFactory.createLineBorder(Common.ColorReginLineOuter);
		myBorder=BorderFactory.createEmptyBorder();
		
		scrollPane.getViewport().setBackground(Common.ColorReginBG_UnusedSpace);
		scrollPane.setBorder(myBorder);

    	
    	// .. then set the main layout manager for the window as a whole...
		setBackground(Common.ColorReginBG_UnusedSpace);
		setLayout(lay);
		add(scrollPane);
		
    }
    
	
	/**
	 * A second call keeps the existing manager.
	 */
	public void StartThreadManager(){

		if (threadManager==null) {
			threadManager=new MyParamAppletThreadManager(mName,this);
		}
	}
	
	public synchronized void ConnectToSysApplet(){
		
		String strFile = "http://" + ControllerIP + "/" + mConfigFileName;
		if (inpara_WebPort!=""){
			strFile = "http://" + ControllerIP + ":" + inpara_WebPort + "/" + mConfigFileName;
		}
		
		if (!inpara_DebugConfigIP.isEmpty()){
			strFile = "http://" + inpara_DebugConfigIP + "/" + mConfigFileName;
			EXOWebSys.setDebugConfigIP(inpara_DebugConfigIP);
		}
		
		String LangExtension = inpara_Language;
			
		// An empty language falls back to the locale's language code, for example "en".
		if (LangExtension == ""){
			LangExtension=getLocale().getLanguage();
		}

		try{
			int i=0;
			boolean EXOWebSysRunning=false;
			EXOWebSys.ConnectToController(this, ControllerIP, inpara_ComPort, LangExtension, false,false);
			
			// Checks getStartupDone every 10 ms. After 2001 checks, about 20 seconds, it logs a
			// time-out and continues, so the configuration is still requested.
			while(!EXOWebSysRunning){

				EXOWebSysRunning = EXOWebSys.getStartupDone();
				Thread.sleep(10);
				i++;
				if (i>2000){
					EXOWebSys.LogMessage(mName,"ERROR connecting to controller! Time-out fired!");
					break;
				}
			}

			
			// A null result is only logged here; both read passes then log, show a message box and
			// return false.
			EXOAppletConfig = EXOWebSys.getConfig(strFile);

			// check if loading of the configuration file did go ok
			if (EXOAppletConfig == null){
				EXOWebSys.LogMessageDebug(mName,"ERROR receiving EXOAppletConfig from EXOWebSys");
			
			}
			
			// A password from Common.getPassword is tried only when not logged in (level 0). A
			// positive DoLogin result makes the level be read again; otherwise it stays 0.
			loggedInAccessLevel=EXOWebSys.getLoggedIn_Level();			
			if (loggedInAccessLevel==0){
				String pass = Common.getPassword(this,mName);
				
				if ((pass!=null) && (pass.equalsIgnoreCase("")==false)){
						int retVal=Common.DoLogin(mName,pass);
						if (retVal>0){
							// we are now logged in
							loggedInAccessLevel=EXOWebSys.getLoggedIn_Level();	
						} 
				}
			} 
			
		} catch (Exception e){
			EXOWebSys.LogMessage(mName,e.getMessage());
		}
	
	}
	
	/**
	 * An interrupt is logged and swallowed, and the thread's interrupt flag is not set again.
	 */
	public void Sleep(long ms) {
		try {
		   Thread.sleep(ms);
		} catch(InterruptedException ie){
			EXOWebSys.LogMessageDebug(mName, "Error in Sleep: " + ie.getMessage());
		} 
	}
	
	
	public void setControls(boolean bEnable){	
	}
	

	
	/**
	 * Needs ReadConfigFile to have filled MyCells, cellEditors, paraColumnTitle and paraNoOfRows.
	 * The model gets its titles before MyTable is constructed, because JTable creates its columns
	 * from getColumnCount at that point.
	 */
	public void CreateTable(){
					
		Border myBorder = BorderFactory.createEmptyBorder();
		myBorder = BorderFactory.createLineBorder(Common.ColorReginLineOuter);
		
		MyModel=new MyTableModel();
		MyModel.setColumnTitles(paraColumnTitle);
		mTable = new MyTable(MyModel);
		mTable.setBackground(Common.ColorReginBG_UnusedSpace);
		mTable.setSelectionBackground(Common.ColorReginBG_UnusedSpace);
		
		mTable.setRowEditor(cellEditors);
		mTable.setDragEnabled(false);
		mTable.setGridColor(Common.ColorReginLineBetweenParamCells);
		mTable.setFont(Common.myVerdana11);
		
		JTableHeader jth=mTable.getTableHeader();
		
		
		jth.setFont(Common.myVerdana11);
		jth.setReorderingAllowed(false);
		jth.setBackground(Common.ColorReginBG_ColumnTitles);
		
		// The default header renderer is used as a JLabel; a preferred height of 20 sets the
		// header row height.
		JLabel l = (JLabel)jth.getDefaultRenderer();
		l.setPreferredSize(new Dimension (0,20));
		l.setHorizontalAlignment(SwingConstants.LEFT);
		Border jthBorder = BorderFactory.createLineBorder(Common.ColorReginLineOuter);
		
		
		// For example, 12 visible rows at JTable's default 16 px row height give 192 px.
		totalHeight=paraNoOfRows*mTable.getRowHeight();
		mTable.setPreferredScrollableViewportSize(new Dimension(totalWidth,totalHeight));
		
		// With vertical lines, the full grid and line borders are shown. Without them, only
		// horizontal lines show, and a spacing of (0,1) leaves 1 px between rows and none between
		// columns.
		if (paraShowVerticalLines==true){
			mTable.setShowGrid(true);
			mTable.setBorder(myBorder);
			jth.setBorder(jthBorder);
		} else {
			mTable.setShowHorizontalLines(true);
			mTable.setShowVerticalLines(false);
			mTable.setIntercellSpacing(new Dimension(0,1));
			
		}
		
		// paraColumnWidth has exactly getColumnCount entries, since both come from
		// paraNoOfColumns, so the index in the fixed-width loop stays in range.
		if (paraAutoSizeColumns==true){
			mTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			
			for (int i=0;i<MyModel.getColumnCount();i++){
				TableColumn col=mTable.getColumnModel().getColumn(i);
				col.setCellRenderer(new MyLabelRenderer());

			}
		} else {
			mTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			
			for (int i=0;i<MyModel.getColumnCount();i++){
				TableColumn col=mTable.getColumnModel().getColumn(i);
				col.setCellRenderer(new MyLabelRenderer());
				col.setPreferredWidth(paraColumnWidth[i]);
			}
		}
		
		if (paraShowColumnTitles==false){
			mTable.setTableHeader(null);
		}

		
		// Each row is walked from column 0 up to the first column with no cell. For example, cells
		// at 0, 1 and 3 store only 0 and 1. MyTableModel.getValueAt reads MyCells directly, so the
		// model uses this array only for its row count.
		Object[][] data = new Object[paraNoOfRows][paraNoOfColumns];
		
		for (int i=0;i<paraNoOfRows;i++){
			
			boolean more=true;
			int x=0;
			
			while (more){
				Object oKey = Common.GenerateKey(i,x);
				Cell  thisCell = MyCells.get(oKey);
				if (thisCell!=null){
					// check if the cell is in the range of columns
					if (x<MyModel.getColumnCount()){
						data[i][x] = thisCell;
					} else {
						EXOWebSys.LogMessage(mName, "Can not add cell ("+i+","+x+"). Column out of bounds!");
					}
					
				} else {
					more=false;
				}
				x++;
			}
		}
		
		MyModel.setDataObject(data);
	}
	
	/**
	 * First pass: parses the file, reads the table section, then creates one CellRow per Row
	 * section, numbered from 0 in file order. Each row's ReadConfig receives the heading level
	 * returned by the row before it and may add reads to mHandle. A failed parse clears
	 * EXOAppletConfig, so the second pass returns false too.
	 */
	public boolean ReadRowsInConfigFile(Object mHandle){
		
	
		
		if (EXOAppletConfig==null) {
			EXOWebSys.LogMessage(mName,"ReadConfigFile() Can not read configuration file: " + mConfigFileName);
			EXOWebSys.ShowErrorMsgBox("Can not read configuration file:\r\n" + mConfigFileName, "", EXOWebSys.MsgBox_OK);
			return false;
		}
		
		if (EXOAppletConfig.ReadConfigFile()==false){
			EXOAppletConfig=null;
			return false;
		}
		
		// first check if we have a Parameter Table section; without one every key of it takes
		// its default
		ReadParamTableSection(EXOAppletConfig.getSectionByName("Parameter Table"));
		
		MyRows = new Hashtable<Object,Cell>();
		
		String section;
		int currentRow=-1;
		int lastHeadingLevel=0;
				
		// Then run through all rows first to enable rows/cells to be visible/invisible without
		// using the +/- sign to unroll them manually. Without the table section the rows start at
		// the first Row.
		
		for (section=EXOAppletConfig.getFirstSectionAfter("Parameter Table", "Row"); section!=null; section=EXOAppletConfig.getNextSection()){
			
			if (section.equalsIgnoreCase("Row")){
				currentRow++;
				CellRow thisRow= new CellRow(this,threadManager,currentRow,-1);
				lastHeadingLevel=thisRow.ReadConfig(paraTextMacroFiles,EXOAppletConfig,mHandle,lastHeadingLevel);
				
				Object oKey = Common.GenerateKey(currentRow,0);
				MyRows.put(oKey, thisRow);
			} 
			
		}
		
		// For example, five Row sections give 5, hidden ones included.
		paraNoOfRows=currentRow+1;
	
		// reset lets ReadConfigFile walk the sections again from the start.
		EXOAppletConfig.reset();
		return true;
	}
	
	/**
	 * Second pass: numbers the visible rows and creates their cells and editors. For example, with
	 * Rows A, B and C where B is hidden, A becomes row 0 and C row 1, and B's Cell sections are
	 * skipped. MyRowsIndex still counts 0, 1, 2 to find each row in MyRows.
	 */
	public boolean ReadConfigFile(){
		
		
		
		if (EXOAppletConfig==null) {
			EXOWebSys.LogMessage(mName,"ReadConfigFile() Can not read configuration file: " + mConfigFileName);
			EXOWebSys.ShowErrorMsgBox("Can not read configuration file:\r\n" + mConfigFileName, "", EXOWebSys.MsgBox_OK);
			return false;
		}
		
		cellEditors=new MyCellEditorManager();
		MyCells = new Hashtable<Object,Cell>();
		
		String section;
		int type;
		int currentRow=-1;
		int MyRowsIndex=-1;
		boolean thisRowIsVisible=true;
		
		// The same rows as the first pass, from the first Row when there is no table section
		for (section=EXOAppletConfig.getFirstSectionAfter("Parameter Table", "Row"); section!=null; section=EXOAppletConfig.getNextSection()){
			
			if (section.equalsIgnoreCase("Row")){
				currentRow++;
				MyRowsIndex++;
				
				// check in MyRows Hashtable if the row is visible
				Object rowKey=Common.GenerateKey(MyRowsIndex,0);
				// MyRows holds one entry per Row section, so this lookup matches only while both
				// passes see the same sections in the same order.
				CellRow thisRow=(CellRow)MyRows.get(rowKey);
				
				if (thisRow.getVisible()==false){
					// If this row is invisible then we need to decrease the current row counter
					// and set thisRowIsVisible flag to false...
					// if not; the row setting will failed as it will use the old
					// row number
					
					currentRow--;
					thisRow = null;
					thisRowIsVisible=false;
				} else {
					Object oKey = Common.GenerateKey(currentRow,0); 	// Row (0-index), 
																		// Column (1=1st Column in Table, 0=Cell Information)
					thisRow.setRow(currentRow);
					MyCells.put(oKey, thisRow);
					thisRowIsVisible=true;
				}
			} else if (section.equalsIgnoreCase("Cell")){
				// check if the current row is hidden or not
				// if hidden; we can skip this, and continue to the next...
				if (thisRowIsVisible){
					
					// First get this rows style (CellRow or CellText)
					Object rowKey=Common.GenerateKey(currentRow,0);
					CellRow myRow=(CellRow)MyCells.get(rowKey);
					
					// first check if this cell is reported in the [Cell] as being e.g. a numeric
					// otherwise use the rows style (Text or Unit)
					
					// Supported cell types:
					// 1=Text
					// 2=Numeric
					// 5=Text select
					// 16=Time
					// 17=Date
					
					String para=EXOAppletConfig.getParaByName("Type");
					if (para!=null){
						try{
							type=Integer.parseInt(para);
						} catch (NumberFormatException nfe){
							// probably just a missing ";" someplace... 
							type=0;
						}
					} else {
						if (myRow.getRowStyleIsParameter()){
							type=Common.CellType_Numeric;
						} else {
							type=Common.CellType_Text;
						}
					}
					
					switch (type){
						case Common.CellType_Text: {// Cell style
							CellText thisCell=new CellText(this,threadManager,currentRow);
							thisCell.ReadConfig(paraTextMacroFiles,EXOAppletConfig);
							
							int row=thisCell.getRow();
							int col=thisCell.getColumn();
							thisCell.setRowStyleIsParameter(myRow.getRowStyleIsParameter());
							
							// Row and column are read back from the cell after its ReadConfig, and
							// both the editor and the cell are stored under that key. A second
							// cell at the same position replaces both entries.
							cellEditors.addEditorForCell(row,col, 
				    				new MyTextFieldCellEditor(thisCell.getManeuver(),row,col));
				    		
				    		Object oKey = Common.GenerateKey(row,col);
							MyCells.put(oKey, thisCell);
						} break;
						
						case Common.CellType_Numeric:
						{// Int/Float/Unit
							CellNumeric thisCell=new CellNumeric(this,threadManager,currentRow);
							thisCell.ReadConfig(paraTextMacroFiles,EXOAppletConfig);
							
							int row=thisCell.getRow();
							int col=thisCell.getColumn();
							thisCell.setRowStyleIsParameter(myRow.getRowStyleIsParameter());
							
							cellEditors.addEditorForCell(row,col, 
				    				new MyTextFieldCellEditor(thisCell.getManeuver(),row,col));
				    		
				    		Object oKey = Common.GenerateKey(row,col);
							MyCells.put(oKey, thisCell);
							
						} break;

						case Common.CellType_TextSelect: {// Range
							CellTextSelect thisCell=new CellTextSelect(this,threadManager,currentRow);
							thisCell.ReadConfig(paraTextMacroFiles,EXOAppletConfig);
							
							int row=thisCell.getRow();
							int col=thisCell.getColumn();
							thisCell.setRowStyleIsParameter(myRow.getRowStyleIsParameter());
							
							// Only text-select cells get a combo editor, filled with the cell's
							// texts; every other type gets a text field.
							cellEditors.addEditorForCell(row,col, 
				    				new MyComboCellEditor(thisCell.getTexts(),thisCell.getManeuver(),row,col));
				    		
				    		Object oKey = Common.GenerateKey(row,col);
							MyCells.put(oKey, thisCell);
							
						} break;
						
						case Common.CellType_Time:{// Time
							CellTime thisCell=new CellTime(this,threadManager,currentRow);
							thisCell.ReadConfig(paraTextMacroFiles,EXOAppletConfig);
							
							int row=thisCell.getRow();
							int col=thisCell.getColumn();
							thisCell.setRowStyleIsParameter(myRow.getRowStyleIsParameter());
							
							cellEditors.addEditorForCell(row,col, 
				    				new MyTextFieldCellEditor(thisCell.getManeuver(),row,col));
				    		
				    		Object oKey = Common.GenerateKey(row,col);
							MyCells.put(oKey, thisCell);
							
						} break;
						
						case Common.CellType_Date:{// Date
							CellDate thisCell=new CellDate(this,threadManager,currentRow);
							thisCell.ReadConfig(paraTextMacroFiles,EXOAppletConfig);
							
							int row=thisCell.getRow();
							int col=thisCell.getColumn();
							thisCell.setRowStyleIsParameter(myRow.getRowStyleIsParameter());
							
							cellEditors.addEditorForCell(row,col, 
				    				new MyTextFieldCellEditor(thisCell.getManeuver(),row,col));
				    		
				    		Object oKey = Common.GenerateKey(row,col);
							MyCells.put(oKey, thisCell);
							
						} break;
						
						
						
						default: {
							EXOWebSys.LogMessage(mName,"ReadConfigFile() Invalid cell type (" + type + ") found at row " + currentRow +"!");
						}
					}
					
					
				}
			} else {
				// Any section other than Row or Cell is logged and skipped.
				EXOWebSys.LogMessage(mName,"ReadConfigFile() Invalid section read: '" + section + "'");
			}	
		}
		
		// paraNoOfRows now counts visible rows only, replacing the count from the first pass.
		paraNoOfRows=currentRow+1;
		
		EXOWebSys.PrintVariableLists();
		return true;
	}
	
	/**
	 * Reads the "Parameter Table" section, or takes the default of each key when hasSection is
	 * false. A non-numeric NoOfColumns or ColumnWidth takes its default too, and a non-numeric
	 * Access lets no login level edit. Any other exception stops the rest of the section, and the
	 * fields not yet read keep their earlier values.
	 */
	public void ReadParamTableSection(boolean hasSection){
		
		// Each key is looked up only when hasSection is true; otherwise para is null and its
		// default branch runs.
		try{
					
			String para=hasSection ? EXOAppletConfig.getParaByName("NoOfColumns") : null;
			if ((para!=null) && Common.isNumeric_int(para)){
				paraNoOfColumns = Integer.parseInt(para);
				// A NoOfColumns of 0 or 1 becomes 2, with a log line.
				if (paraNoOfColumns<2){
					EXOWebSys.LogMessage(mName, "Can not have less then 2 columns! Setting NoOfColumns=2.");
					paraNoOfColumns=2;
				}
			} else {
				paraNoOfColumns=2;				
			}
					
			para=hasSection ? EXOAppletConfig.getParaByName("ShowColumnTitles") : null;
			if (para!=null){
				paraShowColumnTitles = Common.StringToBoolean(para);		
			} else {
				paraShowColumnTitles=false;
			}
			
			
			para=hasSection ? EXOAppletConfig.getParaByName("ShowVerticalLines") : null;
			if (para!=null){
				paraShowVerticalLines = Common.StringToBoolean(para);		
			} else {
				paraShowVerticalLines=false;
			}
			
			
			para=hasSection ? EXOAppletConfig.getParaByName("Access") : null;
			if ((para!=null) && Common.isNumeric_int(para)){
				paraNeededAccessLevel = Integer.parseInt(para);		
			} else if (para!=null){
				EXOWebSys.LogMessage(mName, "Access is no number: " + para);
				// No int is greater than Integer.MAX_VALUE, so the access checks in SetMyValue and
				// getCellEditor fail at every level.
				paraNeededAccessLevel=Integer.MAX_VALUE;
			} else {
				paraNeededAccessLevel=0;
			}
			
			// Each title gets a leading space; a missing ColumnTitle2, for example, becomes "
			// Column 2".
			paraColumnTitle = new String[paraNoOfColumns];
			
			
			for(int i=0;i<paraNoOfColumns;i++){
				para=hasSection ? EXOAppletConfig.getParaByName("ColumnTitle" + (i+1)) : null;
				if (para!=null){
					// Add an extra space to clearly separate column fields
					paraColumnTitle[i] = " " + para;
				} else {
					paraColumnTitle[i] = " Column " + (i+1);
				}
			}
			
			// paraAutoSizeColumns ends false as soon as any ColumnWidth is numeric. Columns
			// without a width then take getWidth()/paraNoOfColumns; for example, a 600 px applet
			// with 3 columns gives 200 each.
			paraColumnWidth = new int[paraNoOfColumns];
			paraAutoSizeColumns = true;
			
			for(int i=0;i<paraNoOfColumns;i++){
				para=hasSection ? EXOAppletConfig.getParaByName("ColumnWidth" + (i+1)) : null;
				if ((para!=null) && Common.isNumeric_int(para)){
					paraAutoSizeColumns = false;
					paraColumnWidth[i]=Integer.parseInt(para);
				} else {
					paraColumnWidth[i]=getWidth()/paraNoOfColumns;
				}
				
				// totalWidth is added to here and is not set back to 0 in this method.
				totalWidth+=paraColumnWidth[i];
			}
			
			para=hasSection ? EXOAppletConfig.getParaByName("TextMacroFiles") : null;
			// Strips every extension from the configuration name: "a.b.acpt" gives "a.b" and then
			// "a", and the loop stops when no dot is left. A name without a dot is used as it is.
			if (para==null) {
				// Create the text array from the name of the configuration file
				String str=mConfigFileName;
				
				int pos=mConfigFileName.lastIndexOf(".");
				while (pos!=-1){
					str=mConfigFileName.substring(0,pos);
					pos=str.lastIndexOf(".");
				}
				
				paraTextMacroFiles=str;
				
			} else {
				// Create the text array from the parameter list
				paraTextMacroFiles=para;
			}
			
			// The language file is read using the macro file base name chosen above.
			EXOWebSys.ReadLanguageFile(paraTextMacroFiles);
		} catch (Exception e){
			EXOWebSys.LogMessage(mName,"ReadConfig exception: "+e.getMessage());
		}
	}
	
	/**
	 * Passes a value and error code for a cell to that cell's BuildString; each type branch passes
	 * newValueIn unchanged. The position must hold a cell in MyCells.
	 */
	public void UpdateMyValue(int row, int col, Object newValueIn, int intError){
		Object oKey = Common.GenerateKey(row,col); 	// Row (0-index), Column
		Cell thisCell = MyCells.get(oKey);
		Object objValueToSet;
		
		if (thisCell instanceof CellNumeric){
			
			objValueToSet=newValueIn;
		
		} else if (thisCell instanceof CellTextSelect){
			
			objValueToSet=newValueIn;
		
		} else if (thisCell instanceof CellTime){
			objValueToSet=newValueIn;
		} else if (thisCell instanceof CellDate){
			
			objValueToSet=newValueIn;
			
		} else  {
			objValueToSet=newValueIn;
		}
		
		thisCell.BuildString(objValueToSet,intError);
	}
    
    /**
     * Returns 1 when the value was written, or only displayed for an input-value cell. Returns 0
     * when the check answers CANCEL EDITING. Returns -1 when access is refused, no cell exists,
     * the check gives null or the controller refuses the write. The editors stay open on -1 and
     * close on 0 or 1.
     */
    public int SetMyValue(int row, int col, Object newValueIn){
    	Object oKey;
    	boolean accessOK=false;
    	int ok=-1;
    	
    	EXOWebSys.LogMessageDebug(mName, "SetMyValue, row: " + row + " col: " + col + " to: " + newValueIn.toString());
    	
    	// Check if the user is allowed to edit this value
    	if (loggedInAccessLevel>= paraNeededAccessLevel){
    		accessOK=true;
    		EXOWebSys.LogMessageDebug(mName, "Loggin access OK (logged in at level: " + loggedInAccessLevel + ", needed level: " + paraNeededAccessLevel +")");
    	} else {
			String msg=EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles,String.valueOf(EXOWebSys.intMsgAccessDeniedErr));
			oKey = Common.GenerateKey(row,col); 	// Row (0-index), Column
			Cell thisCell = MyCells.get(oKey);
			
			EXOWebSys.ShowErrorMsgBox(msg,thisCell.getMyRowTitle(), EXOWebSys.MsgBox_OK);
			EXOWebSys.LogMessageDebug(mName, "Loggin access too low (logged in at level: " + loggedInAccessLevel + ", needed level: " + paraNeededAccessLevel +")!!");
    		
    	}
    		
    	if (accessOK==true){
        	// Halt the poll thread in the EXOWebSys class
    		EXOWebSys.holdPollThread(true);
    		try {
    		
	    		oKey = Common.GenerateKey(row,col); 	// Row (0-index), Column
	    		Cell thisCell = MyCells.get(oKey);
    		
	    		if (thisCell==null){
	    			String msg=EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles,String.valueOf(EXOWebSys.intMsgChangeErr));
		  	  		EXOWebSys.ShowErrorMsgBox(msg,"", EXOWebSys.MsgBox_OK);
				  	ok=-1;
				  	EXOWebSys.holdPollThread(false);
				  	return ok;
	    		}
    		
	    		// Get the data type of the cell's variable
	    		int dataType=Common.getVariabelRefDataType(thisCell.getCellInput());
    		
	    		Object objValueToSet;
    		
	    		if (thisCell instanceof CellNumeric){
	    			CellNumeric thisNumeric=(CellNumeric)thisCell;
    		
	    			// Numeric cells are checked against their limits, unit and format. Time and
	    			// date cells pass -1 limits, no unit and format 0.
	    			objValueToSet=EXOWebSys.CheckValue(thisNumeric.getType(), dataType, newValueIn, thisNumeric.getMaxValue(), thisNumeric.getMinValue(), thisNumeric.getUnit(), thisNumeric.getFormat(), thisNumeric.getMyRowTitle());
    		
	    		} else if (thisCell instanceof CellTextSelect){
    			
	    			// Text-select cells pass the value unchanged; the combo editor hands in the
	    			// selected index.
	    			objValueToSet=newValueIn;
    		
	    		} else if (thisCell instanceof CellTime){
    			
	    			objValueToSet=EXOWebSys.CheckValue(thisCell.getType(), dataType, newValueIn, -1f, -1f, "", 0, thisCell.getMyRowTitle());
    			
	    		} else if (thisCell instanceof CellDate){
    			
	    			objValueToSet=EXOWebSys.CheckValue(thisCell.getType(), dataType, newValueIn, -1f, -1f, "", 0, thisCell.getMyRowTitle());
    			
	    		} else  {
	    			objValueToSet=newValueIn;
	    		}
    		
	    		if (objValueToSet!=null) {
	    			// The check signals cancellation by returning this text; comparing its string
	    			// form ignoring case treats it as a deliberate cancel rather than an error.
	    			if (String.valueOf(objValueToSet).equalsIgnoreCase("CANCEL EDITING")){
	    				//no need to show a message box!
	    				ok=0;
	    			} else if (thisCell.getIsInputValue()==false){	// only variables that are not input values
		    													// are written to the controller
		    			boolean retVal = EXOWebSys.mEXOline.SV(thisCell.getCellInput(), objValueToSet.toString());
	    		 			    		
		    			// extract the controller answer
		    			byte[] retValByte=EXOWebSys.mEXOline.getComAnsw(true);
	    			
		    			if (retVal)	{
		    				thisCell.BuildString(objValueToSet, 0);
		    				ok=1;
		    			} else {
				  	  		// Extract error information
				  	  		// If error number is non-zero inform the user
				  	  		int intError=retValByte[0];
			  	  		
				  	  		String strError=Common.createConsoleError(true, row, col,thisCell.getMyRowTitle() , thisCell.cellInput, intError, "Value");
				  	  		EXOWebSys.LogMessage(getName(), strError);
				  	  		String msg=EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles,String.valueOf(EXOWebSys.intMsgChangeErr));
				  	  		EXOWebSys.ShowErrorMsgBox(msg,thisCell.getMyRowTitle(), EXOWebSys.MsgBox_OK);
						   	ok=-1;
						
						}
	    			} else {
	    				thisCell.BuildString(objValueToSet, 0);
	    				ok=1;
	    			}
				} else {
				
					ok=-1;
				}
    		
    		} finally {
	    		// fire up the polling thread again, also when a check or write above throws
	    		EXOWebSys.holdPollThread(false);
    		}
    	}
    		
    	return ok;
    }
    
    /**
     * Queues every cell of each visible row, resumes the thread manager, then checks every 50 ms
     * until it stops running and repaints. The caller stays blocked until the queue has run.
     */
    public void TryQueue(){
    	
    	if (MyCells==null || (MyCells.isEmpty())){
    		return;   // exit the method
    	}
    	
    	for (int i=0;i<paraNoOfRows;i++){
    		// Starts at column 1, because column 0 holds the CellRow, and stops at the first
    		// column with no cell.
    		int x=1;
    		
    		Object oKey = Common.GenerateKey(i,x);
    		Cell  thisCell = MyCells.get(oKey);
    		
    		while (thisCell!=null){
    			
    			threadManager.AddToQueue(thisCell);
    			
    			x++;
    			oKey = Common.GenerateKey(i,x);
    			thisCell = MyCells.get(oKey);
    		}
    	}
    		
    	threadManager.ResumeThread();
    	
    	while (threadManager.getThreadRunning()){
    		Sleep(50);
    	}
    	
    	mTable.repaint();
    	
    	
    }
    
    /**
     * Handles the visibility and title keys for rows, looking each row up in MyRows by the
     * adviser's row and column. On an error the title gets an error prefix and the failure is
     * logged. Otherwise a Boolean sets visibility and a String sets the title; values of other
     * types are ignored.
     */
    @Override
	public synchronized void OnDataChange(int callbackKEY, Object obj) {
		
	    EXOVariableAdviser eva=(EXOVariableAdviser)obj;
	    
	    // callbackKEY 1 is the Visible status, callbackKEY 5 is the row title
	    if (eva!=null){
	    	
	    	// First check if the callback reports an error
	    	if (eva.getOwner().intError!=0){
	    		
	    		if (callbackKEY==Common.callbackKEY_VISIBLE){
					
					Object oKey=Common.GenerateKey(eva.getRow(),eva.getCol()); 	// Row (0-index), 
																				// Column (1=1st Column in Table, 0=Cell Information)
					CellRow cell = (CellRow)MyRows.get(oKey);
					String text=" ";

					// For example, title "Pump" becomes "<text> Pump", where text is the language
					// error message. Repeated error callbacks each add another prefix, since the
					// current title is reused.
					text = "<" + EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles,String.valueOf(EXOWebSys.intMsgErrorText)) + "> " + cell.getTitle();
					cell.setTitle(text);
						 
					
					text = "Can not read the variable '" + eva.getOwner().getVariableID() + 
					"'. " + EXOWebSys.getConsoleErrorText(eva.getOwner().intError) +
					". " + eva.getInfo(cell.getTitle(), "Visible") ;
					EXOWebSys.LogMessage(mName, text);
					
		    	} else if (callbackKEY==Common.callbackKEY_TITLE){
					
					Object oKey=Common.GenerateKey(eva.getRow(),eva.getCol()); 	// Row (0-index), 
																				// Column (1=1st Column in Table, 0=Cell Information)
					CellRow cell = (CellRow)MyRows.get(oKey);
					String text=" ";

					text = "<" + EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles,String.valueOf(EXOWebSys.intMsgErrorText)) + "> " + cell.getTitle();
					cell.setTitle(text);
						 
					
					text = "Can not read the variable '" + eva.getOwner().getVariableID() + 
					"'. " + EXOWebSys.getConsoleErrorText(eva.getOwner().intError) +
					". " + eva.getInfo(cell.getTitle(), "Title") ;
					EXOWebSys.LogMessage(mName, text);
					
				}

	    		
	    		
	    	} else {
	    		
	    		Object newVal = eva.getOwner().getValue();
	    		
				if (newVal!=null){
					if (callbackKEY==Common.callbackKEY_VISIBLE){
						if (newVal instanceof Boolean){
							// Boolean.TRUE.equals turns the value into a primitive flag.
							boolean b=Boolean.TRUE.equals(newVal);
						 
							Object oKey=Common.GenerateKey(eva.getRow(),eva.getCol()); 	// Row (0-index), 
																						// Column (1=1st Column in Table, 0=Cell Information)
						
							CellRow cell = (CellRow)MyRows.get(oKey);
							
							if (cell!=null){
								cell.setVisible(b);
								if (b==false){
									EXOWebSys.LogMessageDebug(mName, "Set cell (" + eva.getInfo(cell.getTitle(),"Visible") + ") to: " + Boolean.toString(b) );
								}
							}
							
						}
					} else if (callbackKEY==Common.callbackKEY_TITLE){
						
						if (newVal instanceof String){
							
							String s = String.valueOf(newVal);
							
							Object oKey=Common.GenerateKey(eva.getRow(),eva.getCol()); 	// Row (0-index), 
																						// Column (1=1st Column in Table, 0=Cell Information)

							CellRow cell = (CellRow)MyRows.get(oKey);
							
							if (cell!=null){
								cell.setTitle(s);
								EXOWebSys.LogMessageDebug(mName, "Set cell (" + eva.getInfo(cell.getTitle(), "Title") + ") to: " + s);
							}
							
						}
					}
								
	    		}
	    		
	    	}
    	
	    }	
		
	}
    
    
    // -------------------------------------------------------
   	//  Custom Classes - Table, CellRenderer, CellEditor, TableModel
   	// -------------------------------------------------------
    public class MyTable extends JTable implements MouseMotionListener{

    	private static final long serialVersionUID = 3594904105062046013L;
    	
    	/**
    	 * The hand cursor marks cells whose getManeuver is true; mouseMoved switches between the
    	 * two.
    	 */
    	final Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
        final Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	
		/**
		 * Set by setRowEditor from CreateTable; while it is null, getCellEditor falls back to
		 * JTable's default editors.
		 */
		protected MyCellEditorManager cellEditors=null;
		
		/**
		 * Only this constructor registers the mouse-motion listener, so the hover cursor works
		 * only on tables built with it.
		 */
		public  MyTable(TableModel tm){
			super(tm);
			addMouseMotionListener(this);
		}
		
	    public MyTable( TableModel tm, MyCellEditorManager cellEditors){
	        super(tm,null,null);
	        this.cellEditors = cellEditors;
	        
	    }
	
	    public void setRowEditor(MyCellEditorManager cellEditors) {
	        this.cellEditors = cellEditors;
	    }
	
	    /**
	     * JTable asks for an editor when editing of an editable cell starts. If the level is too
	     * low, the access message is shown on each attempt and the default editor is returned.
	     */
	    public TableCellEditor getCellEditor(int row, int col) {
	    	
	    	boolean accessOK=false;
	    	
	    	// Check if the user is allowed to edit this value
	    	if (loggedInAccessLevel>= paraNeededAccessLevel){
	    		accessOK=true;
	    		EXOWebSys.LogMessageDebug(mName, "Loggin access OK (logged in at level: " + loggedInAccessLevel + ", needed level: " + paraNeededAccessLevel +")");
	    	} else {
				String msg=EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles,String.valueOf(EXOWebSys.intMsgAccessDeniedErr));
				Object oKey = Common.GenerateKey(row,col); 	// Row (0-index), Column
				Cell thisCell = MyCells.get(oKey);
				
				EXOWebSys.ShowErrorMsgBox(msg,thisCell.getMyRowTitle(), EXOWebSys.MsgBox_OK);
				EXOWebSys.LogMessageDebug(mName, "Loggin access too low (logged in at level: " + loggedInAccessLevel + ", needed level: " + paraNeededAccessLevel +")!!");
	    		
	    	}
	    	
	    	
	    	if (accessOK==true){
	    		TableCellEditor tmpEditor = null;
	    	
		        if (cellEditors != null) {
		            tmpEditor = cellEditors.getEditor(row,col);
		            
		            if (tmpEditor != null) {
		                return tmpEditor;
		            }
		        }
	        
		        // Positions with no registered editor get JTable's default editor for the column
		        // class.
		        return super.getCellEditor(row, col);
	    	} else {
	    		return super.getCellEditor(row, col);	    		
	    	}
	    }
	    
	    /**
	     * Fetches the active editor before super.removeEditor clears it, then cancels it. This
	     * sets isCanceled, so a later action event only stops editing instead of writing.
	     */
	    public void removeEditor() {
			 TableCellEditor editor = getCellEditor();
		     super.removeEditor();
			 if (editor != null) {
	             editor.cancelCellEditing();
	         }
	     }

		
		public void mouseDragged(MouseEvent e) {
		}
        
        /**
         * Row-title columns, empty positions and cells whose getManeuver is false all get the
         * default cursor.
         */
        public void mouseMoved(MouseEvent e) {
	    	     	
        	Point p = new Point(e.getX(),e.getY());
        	int row=this.rowAtPoint(p);
    		int col=this.columnAtPoint(p);
    		
        	Cell thisCell=getCellAt(row,col);
        	
        	if (thisCell!=null){
        		
        		if (thisCell.getManeuver()){
        			
        			setCursor(handCursor);
        			
        		} else {
        			setCursor(defaultCursor);
        		}
        		
        	} else {
    			setCursor(defaultCursor);
    		}
    	
    	}
        
	      
	      
	 }
    
    /**
     * Maps each position to one editor, using the same keys as MyCells; adding at an existing key
     * replaces the editor.
     */
    public class MyCellEditorManager {
        
    	private Hashtable<Object,TableCellEditor> data = new Hashtable<Object,TableCellEditor>();
        
	    public void addEditorForCell(int row, int col, TableCellEditor e) {
	    	Object oKey = Common.GenerateKey(row,col);
	    	data.put(oKey,e);
	    }
	    
	    public void removeEditorForCell(int row, int col) {
	    	Object oKey = Common.GenerateKey(row,col);
	        data.remove(oKey);
	    }
	    
	    public synchronized TableCellEditor getEditor(int row, int col) {
	    	Object oKey = Common.GenerateKey(row,col);
	        return data.get(oKey);
	    }
	    
    }
    
    
    
    
    /**
     * CreateTable gives each column its own renderer, which is reused for every cell in that
     * column. Each call therefore resets isEditable and the tooltip before setting font, colours
     * and text from the MyCells entry at the position.
     */
    public class MyLabelRenderer extends JLabel implements TableCellRenderer {
    	
    	 
    	private boolean isEditable=false;
    	private static final long serialVersionUID = -1323629311476810156L;
    	
		public MyLabelRenderer(){
			super();
			setOpaque(true);  // MUST do this for background to show up.
			
		}
		
		public Component getTableCellRendererComponent(JTable table,Object value, boolean isSelected, boolean hasFocus, int row, int column) {
						
			isEditable=false;
			
			setToolTipText(null);
			Object oKey = Common.GenerateKey(row,column);
			
			// For a row-title position, value is the indented title from the model; the font is
			// bold when the row says so, and the row style picks the background.
			if (MyCells.get(oKey) instanceof CellRow){
				CellRow thisRow=(CellRow)MyCells.get(oKey);
				
				if (value instanceof String){
					
					int style=Font.PLAIN;
					
					if (thisRow.getRowBold()){
						style=Font.BOLD;
					}
					
					Font f = table.getFont().deriveFont(style);
					setFont(f);
					setText(value.toString());
				}
				
				setToolTipText(thisRow.getToolTip());
				
				if (thisRow.getRowStyleIsParameter()){
					setBackground(Common.ColorReginBG_UnusedSpace);
				} else {
					setBackground(Common.ColorReginBG_Headings);
				}
				
			} else {

				// A cell's foreground shows whether getManeuver allows editing, and its text is
				// rebuilt by the cell's BuildString with error code 0. A position with no cell
				// shows empty text on the heading background.
				Cell thisCell = MyCells.get(oKey);
			
				if (thisCell!=null) {
				
					setToolTipText(thisCell.getToolTip());
					
					Font f = table.getFont().deriveFont(Font.PLAIN);
					setFont(f);
								
					if (thisCell.getManeuver()){
						setForeground(Common.ColorReginTextParameterCells);
						isEditable=true;
					} else {
						setForeground(Common.ColorReginTextParameterCellsLocked);
					}
					
					setFont(f);
					
					if (thisCell.getRowStyleIsParameter()){
						setBackground(Common.ColorReginBG_UnusedSpace);
					} else {
						setBackground(Common.ColorReginBG_Headings);
					}
					
					setText(thisCell.BuildString(value,0));
						
				} else {
					setText("");
					setBackground(Common.ColorReginBG_Headings);
					
				}
			} 
			
			// Common.getCellBorder chooses the border from selection, focus, editability and
			// position.
			if (isSelected){
				if (hasFocus){
					setBorder(Common.getCellBorder(isSelected, isEditable, hasFocus, row, column, Common.BorderTypeLabel));
				} else {
					setBorder(Common.getCellBorder(isSelected, isEditable, hasFocus, row, column, Common.BorderTypeLabel));
				}
			} else {
				if (hasFocus==false){
					setBorder(Common.getCellBorder(isSelected, isEditable, hasFocus, row, column, Common.BorderTypeLabel));
				}
			}
			
			return this;
		}
		
		public void paint(Graphics g) {
		   super.paint(g);
		}
		
	}
    
    /**
     * Edits a text-select cell by index: the combo lists the cell's texts, and SetMyValue receives
     * the selected index rather than its text. A write happens on a selection (actionPerformed) or
     * when JTable stops editing.
     */
    public class MyComboCellEditor extends AbstractCellEditor implements TableCellEditor, PopupMenuListener, ActionListener {
	    private static final long serialVersionUID = 7781742673697226327L;
		/**
		 * Replaced in the constructor by a combo that holds the items.
		 */
		JComboBox combo = new JComboBox();
	    private	int row;
	    private	int col;
	    private	boolean isCanceled=false;
	    /**
	     * Recorded when the popup opens and compared when it closes.
	     */
	    private	int oldIndex;
	    
	    public MyComboCellEditor (String[] items, boolean maneuver, int row, int col) {
	        combo = new JComboBox(items);
	        this.row=row;
	        this.col=col;
	        combo.setEditable(false);
	        // A cell whose getManeuver is false gets a disabled combo.
	        combo.setEnabled(maneuver);
	        combo.setForeground(Common.ColorReginTextParameterCells);
	        combo.setBackground(Color.white);
	        combo.setUI(new BasicComboBoxUI());
	        isCanceled=false;
	    }
	    
	    public synchronized Component getTableCellEditorComponent (JTable table, Object value, boolean isSelected, int rowIndex, int vColIndex) {
	    		        	
	    	isCanceled=false;
	    	
	    	// setSelectedItem selects the item whose text equals the value. On a non-editable
	    	// combo, a text that is not in the list leaves the selection unchanged.
	    	String str = String.valueOf(value);
	        // The action listener is removed while the value is selected, so showing the editor
	        // does not fire actionPerformed and write. The popup listener is removed and added
	        // again so that it is registered only once, however often the editor is shown.
	        combo.removeActionListener(this);
	        combo.setSelectedItem(str);
	        combo.addActionListener(this);
	        combo.removePopupMenuListener(this);
	        combo.addPopupMenuListener(this);
	        
			Font f = mTable.getFont().deriveFont(Font.PLAIN);
			
			combo.setFont(f);
			combo.setBorder(Common.getCellBorder(isSelected, true, false, rowIndex, vColIndex, Common.BorderTypeCombo));
			
			Object oKey = Common.GenerateKey(rowIndex,vColIndex);
			if (!(MyCells.get(oKey) instanceof CellRow)){
				Cell thisCell = MyCells.get(oKey);
				if (thisCell.getManeuver()){
					combo.setForeground(Common.ColorReginTextParameterCells);
				} else {
					combo.setForeground(Common.ColorReginTextParameterCellsLocked);
				}
			} 
	           
	        return combo;
	    }
	    
	    public synchronized Object getCellEditorValue() {
	        return combo.getSelectedItem();
	    }
	    
	    /**
	     * Returning false on -1 keeps the combo open, as JTable expects when a value cannot be
	     * committed. Result 1 fires stopped and 0 fires canceled; both close it.
	     */
	    public synchronized boolean stopCellEditing() {
	    	
	    	int retVal=-1;
	    	isCanceled=false;
	    		        	    	
	        int index = combo.getSelectedIndex();
	        retVal=SetMyValue(row, col, index);
	        
	        if (retVal==-1){
	        	return false;
	        } else {
	        	if (retVal==1){
	        		fireEditingStopped();	         	
	        	} else {
	        		fireEditingCanceled();
	        	}
	        }
	        
	        return true;
	    }
	    
	    /**
	     * After cancelCellEditing has set isCanceled, an action event only closes the editor and
	     * writes nothing.
	     */
	    public synchronized void actionPerformed(ActionEvent e) {
	    	int retVal;
	    	
	    	
	    	if (isCanceled==false){
	    		
	    		int index = combo.getSelectedIndex();
	        
		        retVal=SetMyValue(row, col, index);
		        
		        if (retVal!=-1){
		        	if (retVal==1){
		        		fireEditingStopped();	         	
		        	} else {
		        		fireEditingCanceled();
		        	}
		        }
	    	} else {
	    		fireEditingStopped();  
	    	}
	    	
	    }
	    
	    public synchronized void cancelCellEditing() {
	    	isCanceled=true;
	    	fireEditingCanceled();
	    }
	     
	    public void popupMenuCanceled(PopupMenuEvent e) {
	    }
	    
	    /**
	     * Closing the popup on the index it opened with cancels the edit. Any exception while
	     * reading the index is ignored.
	     */
	    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	    	try {
		    	int newIndex=combo.getSelectedIndex();
		    	
		    	if (newIndex == oldIndex){
		    		fireEditingCanceled();
		    	} 
		    
	        } catch (Exception e1) {
	        }
	    }
	    
	    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
	    	try {
		    	oldIndex=combo.getSelectedIndex();
		    	
		    } catch (Exception e1) {
		    }
	    }
	 
	 
	}
    
    /**
     * Edits text, numeric, time and date cells; the field is read-only when maneuver is false.
     * Enter runs actionPerformed and JTable's stop request runs stopCellEditing. Both skip the
     * write when the text equals the cell's value ignoring case, so "on" against "ON" writes
     * nothing.
     */
    public class MyTextFieldCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener{
	    private static final long serialVersionUID = 5549640875358644579L;
		JTextField tf = new JTextField();
	    private int row;
	    private int col;
	    private boolean isCanceled;
	    
	    public MyTextFieldCellEditor (boolean maneuver, int row, int col) {
	    	this.row=row;
	    	this.col=col;
	    	tf.setEditable(maneuver);
	    	
	    	// The listener is added once here, since this field is shown again for each edit of
	    	// the same position.
	    	tf.addActionListener(this);
	    	
	    	isCanceled=false;
	    }
	    
	    public synchronized Component getTableCellEditorComponent (JTable table,Object value, boolean isSelected, int rowIndex, int vColIndex) {
	    	
			Font f = table.getFont().deriveFont(Font.PLAIN);
			tf.setFont(f);
			tf.setBorder(Common.getCellBorder(isSelected, true, true, rowIndex,vColIndex,Common.BorderTypeTextField));
			
	        // value comes from MyTableModel.getValueAt, which returns a String.
	        tf.setText(value.toString());
	        isCanceled=false;
	        
	        Object oKey = Common.GenerateKey(rowIndex,vColIndex);
	        
	        if (!(MyCells.get(oKey) instanceof CellRow)){
				Cell thisCell = MyCells.get(oKey);
				if (thisCell.getManeuver()){
					tf.setForeground(Common.ColorReginTextParameterCells);
				} else {
					tf.setForeground(Common.ColorReginTextParameterCellsLocked);
				}
			} 
			
	        return tf;
	    }
	    
	    public synchronized Object getCellEditorValue() {
	        return tf.getText();
	    }
	    
	    public synchronized boolean stopCellEditing() {
	    	int retVal;
	    	isCanceled=false;
	    	
	    	Object oKey = Common.GenerateKey(row,col); 	// Row (0-index), Column
		  	Cell thisCell = MyCells.get(oKey);
	    	
	    	if (thisCell!=null){
	    		if (thisCell.getValue().equalsIgnoreCase(tf.getText())==true){
	        		fireEditingStopped();
	        		return true;
	        	}	
	    	} 
	    	
	    	
	        // On -1 the field stays open so the entry can be corrected.
	        retVal=SetMyValue(row, col, tf.getText());
	        
	        if (retVal==-1){
	        	return false;
	        } else {
	        	if (retVal==1){
	        		fireEditingStopped();	
	        		
	        	} else {
	        		fireEditingCanceled();
	        	}
	        }
	        
	        return true;
	    }
		
	 	
	 	
		public synchronized void cancelCellEditing() {
			 // Marks the edit as canceled so that a later Enter event only closes the editor.
			 isCanceled=true;
			 fireEditingCanceled();
		 }
		
		@Override
		public synchronized void actionPerformed(ActionEvent e) {
			// Used when "ENTER" is pressed

			int retVal;
			if (isCanceled==false){
				
				Object oKey = Common.GenerateKey(row,col); 	// Row (0-index), Column
				Cell thisCell = MyCells.get(oKey);
				
				if (thisCell!=null){
					if (thisCell.getValue().equalsIgnoreCase(tf.getText())==true){
		        		fireEditingStopped();
		        		return;
		        	}	
	        	} 
				
				retVal=SetMyValue(row, col, tf.getText());
				
				if (retVal!=-1){
					if (retVal==1){
						fireEditingStopped();	         	
					} else {
						fireEditingCanceled();
					}
				}
			} else {
				fireEditingStopped(); 
			}
		     
		}
	}
    
    /**
     * Takes its column count from the title array and its row count from the data array, but reads
     * cell values from MyCells by position. setColumnTitles must come before the table is created,
     * and setDataObject before the first row count is requested.
     */
    public class MyTableModel extends AbstractTableModel{
		
    	private static final long serialVersionUID = -3373323402597098242L;
    	
		private String[] columnTitles;
	    
		/**
		 * Only the length of this array is used, as the row count.
		 */
		private Object[][] TableData=null;
		
		
	    public MyTableModel(){
	    	super();
	    }
	    public MyTableModel(int rows, int columns) {
	    
	    }
	    public MyTableModel(Vector<?> data) {
	    }
	    
	    public MyTableModel(int columns) {
	    	columnTitles = new String[columns];
	    }
	    
	    public void setDataVector(Vector<?> data) {
	    }
	    
	    public void setDataObject(Object[][] data) {
	    	TableData=data;
	    }
	
	    public void setColumnTitles(String[] cols){
	    	columnTitles=cols;
	    }
	    
	    public void addCell(Cell newCell){
	    	return;
	 
	    }
	   

		public int getColumnCount() {
					
			return columnTitles.length;
			
		}

		
		public int getRowCount() {
			
			 return TableData.length;
			 
		}

		
		public String getColumnName(int col) {
			return columnTitles[col];
			
		}

		
		/**
		 * A row-title position returns the title indented by heading level; any other cell returns
		 * its getValue, and an empty position returns an empty string.
		 */
		public Object getValueAt(int row, int col) {
			String retVal="";
			Object oKey=Common.GenerateKey(row,col); 	// Row (0-index), 
			
			if (MyCells.get(oKey) instanceof CellRow){
				CellRow thisCell = (CellRow)MyCells.get(oKey);
				if (thisCell==null){
					return "";
				}
				retVal=BuildString(thisCell, thisCell.getTitle());
			} else {
				Cell  thisCell = MyCells.get(oKey);
			
				if (thisCell==null){
					return "";
				}
			
				retVal =thisCell.getValue();
			}
			
			return retVal;
			
		}
		
	
		
		/**
		 * For example, level 2 and title "Pump" give eight spaces followed by "Pump".
		 */
		public String BuildString(CellRow thisCell, String text){
			 
			String retVal="";
			
			for(int i=0; i< thisCell.getLevel(); i++){
		   		retVal=mIndent + retVal;
		   	}
		   	
		   	retVal=retVal+text;
		   	return retVal;
		}
		
		public Class getColumnClass(int c) {
			return super.getColumnClass(c);
			
		}
		
		/**
		 * Row-title columns and empty positions are never editable; any other cell is editable
		 * when its getManeuver is true.
		 */
		public boolean isCellEditable(int row, int col) {
		
		  Object oKey=Common.GenerateKey(row,col); 	// Row (0-index), 
													// Column (1=1st Column in Table, 0=Cell Information)
		  if (MyCells.get(oKey) instanceof CellRow){
			  return false;
		  } else {
		
			 Cell  thisCell = MyCells.get(oKey);
		  	 if (thisCell==null){
		  		 return false;
		  	 }
		  	 return thisCell.getManeuver();
		  }
		}
	
		/**
		 * JTable calls this after an editor stops, but values reach the controller only through
		 * SetMyValue, and the shown text comes back from the cell, so nothing is stored here.
		 */
		public void setValueAt(Object value, int row,int col){

			return;
	   
		}

}

	@Override
	public void start(){
		super.start();
	}
	
	@Override
	public void stop(){
		super.stop();
	}

	
}
