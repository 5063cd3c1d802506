/*
 * Runs an alarm console in a web page: it connects to a controller through EXOWebSys, reads a
 * configuration file of alarm rows and shows them in a filtered table. Beside the table are panels
 * of type and status checkboxes and three command buttons. init builds everything on the Swing
 * thread in a fixed order: parameters, connection, two one-shot variable reads, controls, then
 * advises and polling. MyRows_ALL holds every configured row by config index, and
 * buildVisibleTableData rebuilds MyRows_VISIBLE by display index. The table model, the renderer,
 * the selection listener and the button handlers all look rows up in MyRows_VISIBLE, while
 * OnDataChange writes controller replies into rows.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

//************************************************************************
//		Alarm-console
//************************************************************************
public class AlarmApplet extends JApplet implements EXOWebSysCallback, ActionListener
{
		private static final long 								serialVersionUID = 8654022198697232226L;
		/**
		 * Static, so every instance in one JVM shares it; init resets it, and ReadInParameters may
		 * then replace it with the Name parameter before it is used as the log source.
		 */
		protected static String										mName								= "EXOAlarmStatusApplet";
		/**
		 * Every row read from the configuration, keyed by Common.GenerateKey(index, 0) with
		 * indices 0..n-1 in file order. The loops that run from 0 to size() rely on that gap-free
		 * numbering. ReadRowsInConfigFile replaces the table as a whole.
		 */
		protected Hashtable<Object, AlarmApplet_CellRow> 	MyRows_ALL							= new Hashtable<Object, AlarmApplet_CellRow>();
		/**
		 * Maps the display row index to its row and is refilled by each buildVisibleTableData
		 * call. It stays null until ReadRowsInConfigFile creates it, so nothing may look rows up
		 * here before the config is read.
		 */
		protected Hashtable<Object, AlarmApplet_CellRow> 	MyRows_VISIBLE						= null;
		/**
		 * Set in init from the hash code of the setup Runnable, not of the applet.
		 */
		protected int												myClientKey;
		/**
		 * Static like mName; when the ConfigFile parameter is missing or empty it defaults to
		 * Alarms.acas, and it forms the last part of the config URL.
		 */
		protected static String										mConfigFileName;
		/**
		 * Prepended once per heading level to the title in column 0, so a row at level 2 starts
		 * with eight spaces.
		 */
		private final String										mIndent 							= "    ";
		public EXOAppletConf         							EXOAppletConfig 					= null;
		/**
		 * Created once by StartThreadManager, handed to each row in ReadRowsInConfigFile, and
		 * stopped and removed from the advises in destroy.
		 */
		protected MyAlarmAppletThreadManager					threadManager						= null;
		protected MyTableModel 									MyModel; 
		private boolean 											paraShowColumnTitles 				= false;
		/**
		 * Column count of the table; ReadAlarmStatusTableSection never leaves it below 3, because
		 * columns 0, 1 and 2 are always written.
		 */
		private int 												paraNoOfColumns 					= 3;
		/**
		 * The login level must be at least this value for the acknowledge button; a non-numeric
		 * Access parameter sets it to Integer.MAX_VALUE.
		 */
		private int 												paraNeededAccessLevel 				= 0;
		/**
		 * Login level needed for block and unblock; it defaults to the Access level when
		 * BlockAccess is missing.
		 */
		private int 												paraNeededBlockAccessLevel 			= 0;
		private int 												loggedInAccessLevel 				= 0;
		/**
		 * Preferred widths by column: 0 the title, 1 the alarm type, 2 the alarm status; entries
		 * past index 2 stay 0.
		 */
		private int[] 											paraColumnWidth ;
	    /**
	     * True unless at least one width parameter is numeric; then the columns get fixed widths
	     * and auto-resize is switched off.
	     */
	    private boolean 											paraAutoSizeColumns 				= false;
		/**
		 * Base name of the text macro files passed to EXOWebSys.ReadLanguageFile; by default the
		 * config file name cut at its first dot.
		 */
		private String 												paraTextMacroFiles 					= "";
		private String[] 											paraColumnTitle;
		private boolean												paraShowVerticalLines				= true;
		// internal fields
		private int 												totalWidth							= 0;
		/**
		 * Set in CreateTable as the number of configured rows times the table row height.
		 */
		private int 												totalHeight							= 0;
		private static final int 									intPanelWidthLong					= 165;
		private static final int 									intPanelWidthShort					= 130;
		/**
		 * Static, so once any caption longer than 13 characters switches it to intPanelWidthLong,
		 * it stays there for later instances in the same JVM as well.
		 */
		private static int 											intPanelWidthToUse					= intPanelWidthShort;
		/**
		 * Bit mask of the checked alarm types, rebuilt by updateCheckBoxControls; with Class A and
		 * Class C checked it is 8 + 2 = 10, and 16 stands for all types.
		 */
		private int 												cbAlarmTypesValue;					
		/**
		 * The type bits are distinct powers of two so that any set of checked types adds up to a
		 * unique mask that can be ANDed with a row's type.
		 */
		public static final int 									AlarmTypes_All 						= 16 ;
		public static final int 									AlarmTypes_ClassA 					= 8 ;
		public static final int 									AlarmTypes_ClassB 					= 4 ;
		public static final int 									AlarmTypes_ClassC 					= 2 ;
		public static final int 									AlarmTypes_Event 					= 1 ;
		/**
		 * Bit mask of the checked statuses, built the same way from the *_Checkboxes values; 32
		 * stands for all statuses.
		 */
		private int 												cbAlarmStatusValue;					
		/**
		 * The *_Checkboxes values are filter bits, while the *_Controller values are the status
		 * codes the rows carry; EventON and EventOFF reuse the codes 7 and 1 of Alarmed and
		 * Normal, so the row's type decides which meaning applies.
		 */
		public static final int 									AlarmStatus_All_Checkboxes			= 32 ;
		public static final int 									AlarmStatus_Normal_Checkboxes 		= 16 ;
		public static final int 									AlarmStatus_Blocked_Checkboxes 		= 8 ;
		public static final int 									AlarmStatus_Ack_Checkboxes 			= 4 ;
		public static final int 									AlarmStatus_Returned_Checkboxes 	= 2 ;
		public static final int 									AlarmStatus_Alarmed_Checkboxes 		= 1 ;
		public static final int 									AlarmStatus_Normal_Controller 		= 1 ;
		public static final int 									AlarmStatus_Blocked_Controller 		= 2 ;
		public static final int 									AlarmStatus_Ack_Controller 			= 3 ;
		public static final int 									AlarmStatus_Returned_Controller 	= 5 ;
		public static final int 									AlarmStatus_Alarmed_Controller 		= 7 ;
		public static final int 									AlarmStatus_EventON_Controller 		= 7 ;
		public static final int 									AlarmStatus_EventOFF_Controller 	= 1 ;
		/**
		 * Indexed by controller status code, entry [code][1] gives the checkbox bit: code 5 reads
		 * row 5 and yields 2. Codes 0, 4 and 6 have zero rows and yield bit 0, which always passes
		 * the status filter because 0 & mask equals 0. Status codes must lie in 0..8 to index this
		 * table.
		 */
		public static final int[][] AlarmStatus_to_CheckboxValue = new int[][] { 	new int[2], 
																					new int[] {AlarmStatus_Normal_Controller, 		AlarmStatus_Normal_Checkboxes} , 
																					new int[] {AlarmStatus_Blocked_Controller, 		AlarmStatus_Blocked_Checkboxes} , 
																					new int[] {AlarmStatus_Ack_Controller, 			AlarmStatus_Ack_Checkboxes} , 
																					new int[2], 	
																					new int[] {AlarmStatus_Returned_Controller,		AlarmStatus_Returned_Checkboxes} , 
																					new int[2], 
																					new int[] {AlarmStatus_Alarmed_Controller, 		AlarmStatus_Alarmed_Checkboxes} , 
																					new int[] {8, 									AlarmStatus_All_Checkboxes}
																					};
		/**
		 * Message ids for EXOWebSys.getLanguageMsg, passed as strings; the 100x group labels
		 * statuses and events in cells, 1011 to 1014 label types.
		 */
		public static int 											intTextAlarmStatusNormal			= 1001;
		public static int 											intTextAlarmStatusBlocked			= 1002;
		public static int 											intTextAlarmStatusAck				= 1003;
		public static int 											intTextAlarmStatusReturned			= 1005;
		public static int 											intTextAlarmStatusAlarmed			= 1007;
		public static int 											intTextEventOFF						= 1008;
		public static int 											intTextEventON						= 1009;
		public static int 											intTextAlarmTypeClassA				= 1011;
		public static int 											intTextAlarmTypeClassB				= 1012;
		public static int 											intTextAlarmTypeClassC				= 1013;
		public static int 											intTextAlarmTypeEvent				= 1014;
		/**
		 * Captions for the panel headings, checkboxes and buttons, looked up when the controls are
		 * created.
		 */
		public static int 											intTitleShowTypes					= 1020;
		public static int 											intTitleAllTypes					= 1021;
		public static int 											intTitleTypeClassA					= 1022;
		public static int 											intTitleTypeClassB					= 1023;
		public static int 											intTitleTypeClassC					= 1024;
		public static int 											intTitleTypeEvents					= 1025;
		public static int 											intTitleShowStatuses				= 1030;
		public static int 											intTitleAllStatuses					= 1031;
		public static int 											intTitleStatusNormal				= 1032;
		public static int 											intTitleStatusBlocked				= 1033;
		public static int 											intTitleStatusAcknowledged			= 1034;
		public static int 											intTitleStatusReturned				= 1035;
		public static int 											intTitleStatusAlarmActive			= 1036;
		public static int 											intTitleBtnAck						= 1041;
		public static int 											intTitleBtnBlock					= 1042;
		public static int 											intTitleBtnUnblock					= 1043;
		// Alarm system variables
		private String 												AlaDataLn_VarID 					= "V,37,13,X";
		/**
		 * These defaults hold until the system-variable replies arrive; every row receives the
		 * current values through addAlaDataVariables and addAlaDataVariablesOneShot.
		 */
		private int 												AlaDataLn_int 						= 39;
		private String 												AlaListLn_VarID 					= "V,37,14,X";
		private int 												AlaListLn_int 						= 40;
		private String 												AlaTextLn_VarID 					= "V,37,5,X";
		private int 												AlaTextLn_int 						= 0;
		/**
		 * Command variables: sendAlarmCommand reads the chosen one until it holds 255, then writes
		 * the row's point number into it.
		 */
		private String 												AlaAckCommand_VarID 				= "V,37,1,X";		// Alarm commands
		private String 												AlaBlockCommand_VarID 				= "V,37,2,X";
		private String 												AlaUnblockCommand_VarID 			= "V,37,3,X";
		
		/**
		 * Public controls, null until CreateTypesPanel, CreateStatusPanel, CreateButtons and
		 * CreateTable create them; updateCheckBoxControls and updateButtonControls dereference
		 * them and must not run earlier.
		 */
		public JPanel 												mPanelTypes 						= null;								
		public JCheckBox 											cbAllTypes 							= null;
		public JLabel 												lblAllTypes 						= null;
		public JCheckBox 											cbTypeClassA 						= null;
		public JLabel 												lblTypeClassA 						= null;
		public JCheckBox 											cbTypeClassB 						= null;
		public JLabel 												lblTypeClassB 						= null;
		public JCheckBox 											cbTypeClassC 						= null;
		public JLabel 												lblTypeClassC 						= null;
		public JCheckBox 											cbTypeEvents 						= null;
		public JLabel 												lblTypeEvents 						= null;
		public JPanel 												mPanelStatus 						= null;
		public JCheckBox 											cbAllStatuses 						= null;
		public JLabel 												lblAllStatuses 						= null;
		public JCheckBox 											cbStatusNormal 						= null;
		public JLabel 												lblStatusNormal 					= null;
		public JCheckBox 											cbStatusBlocked 					= null;
		public JLabel 												lblStatusBlocked 					= null;
		public JCheckBox 											cbStatusAck 						= null;
		public JLabel 												lblStatusAck 						= null;
		public JCheckBox 											cbStatusReturned 					= null;
		public JLabel 												lblStatusReturned 					= null;
		public JCheckBox 											cbStatusAlarmed 					= null;
		public JLabel 												lblStatusAlarmed 					= null;
		public JPanel 												mPanelButtons 						= null;
		public JButton 												mBtnAck 							= null;
		public JButton 												mBtnBlock 							= null;
		public JButton 												mBtnUnblock 						= null;
		public MyTable 												mTable;
		// input parameters
		private String 												ControllerIP 						= "";
		private String 												inpara_DebugConfigIP 				= "";
		private String 												inpara_DebugControllerIP 			= "";
		/**
		 * Kept unless the ComPort parameter passes Common.isNumeric_int.
		 */
		private int 												inpara_ComPort						= 26486;
		/**
		 * Stays empty unless the page URL carries an explicit port; ConnectToSysApplet then adds
		 * it to the config URL.
		 */
		private String 												inpara_WebPort						= "";
		private String 												inpara_Language 					= "";
		
		// Init								
		@Override
		public void init() 
		{
			try 
			{
				// invokeAndWait runs the whole setup on the Swing thread and blocks init until it
				// ends; an exception from it lands in the catch below, which only logs, leaving
				// the applet without controls.
				SwingUtilities.invokeAndWait (new Runnable() 
				{ 
					@Override
					public void run()   // Construct the GUI here, ideally...
					{
						// Becomes 1 only when the configuration rows were read, and the controls
						// are built only then.
						int ok = 0;
						mName = "EXOAlarmStatusApplet";
						// ReadInParameters sets ControllerIP and the ports, which
						// ConnectToSysApplet needs for the config URL, so it must come first.
						ReadInParameters();
						// Inside this anonymous Runnable, this is the Runnable, so myClientKey and
						// both collection handles use its hash code rather than the applet's.
						myClientKey = this.hashCode();
						ConnectToSysApplet();
						// The poll thread is stopped while the two one-shot reads run and only
						// restarted at the end of this method.
						EXOWebSys.stopPollThread(true, false);
						StartThreadManager();
						// The first collection gathers the variables each row adds in ReadConfig
						// plus the three system variables, and it is deleted afterwards whether
						// the rows were read or not.
						Object mCollectionHandle = EXOWebSys.createOneShotCollection(this.hashCode());
						if (ReadRowsInConfigFile(mCollectionHandle) == true)
						{
							// The system-variable replies set the three line fields through
							// OnDataChange, and the second collection below is built only after
							// this read, so it uses the fetched values.
							addSystemVariablesToOneShot(mCollectionHandle);
							EXOWebSys.buildOneShotCommands(mCollectionHandle);
							EXOWebSys.PrintVariableListsOneShot(mCollectionHandle);
							if (EXOWebSys.fireReadOneShot(mCollectionHandle, true) == false)
							{
								EXOWebSys.LogMessageDebug(mName, "Can not read visible/system variables!");
							}
							ok = 1;
						}
						else
						{
							EXOWebSys.LogMessageDebug(mName, "ERROR: Could not read rows in configuration file!");
						}
						EXOWebSys.deleteOneShotCollection(mCollectionHandle);
						
						// The second collection reads the alarm data of the visible rows. When the
						// config failed, MyRows_ALL is still the empty table from the field, so no
						// rows are added.
						mCollectionHandle = EXOWebSys.createOneShotCollection(this.hashCode());
						addAlaDataVariablesOneShot(mCollectionHandle);
						EXOWebSys.buildOneShotCommands(mCollectionHandle);
						EXOWebSys.PrintVariableListsOneShot(mCollectionHandle);
						if (EXOWebSys.fireReadOneShot(mCollectionHandle, true) == false)
						{
							EXOWebSys.LogMessageDebug(mName, "Can not read oneshot-variables!");
						}
						EXOWebSys.deleteOneShotCollection(mCollectionHandle);
						
						// The controls are built and laid out only when the config rows were read.
						if (ok == 1)
						{
							// Order matters: updateCheckBoxControls needs both panels,
							// updateButtonControls(-1, 0) needs the buttons and disables all
							// three, CreateTable filters with the masks just set, and initControls
							// wraps the finished table.
							CreateTypesPanel();
							CreateStatusPanel();
				    		updateCheckBoxControls();
							CreateButtons();
				            updateButtonControls(-1,0);
							CreateTable();
							// Registers the alarm-data variables of the visible rows, which
							// buildAdviseCommands and startPollThread below then act on.
							addAlaDataVariables();
							initControls();
						}
						// The applet is shown and polling restarts even when ok is 0, only without
						// controls.
						setVisible(true);
						EXOWebSys.buildAdviseCommands();
						EXOWebSys.startPollThread();
					}
				});
	    	}
			catch (Exception e) 
			{
	    		EXOWebSys.LogMessage(mName, "Could not load the applet! Exception: " + e.getMessage());
	    	}
    	} 
		@Override
		public void destroy() 
		{
			// Polling is held and stopped before the thread manager stops and its advises are
			// removed, then started and released again.
			EXOWebSys.holdPollThread(true);         // Stop all added variables.
			EXOWebSys.stopPollThread(true, false);
			if (threadManager != null)
			{
				threadManager.StopThread();
				EXOWebSys.removeAdvises(threadManager);
			}
			threadManager = null;
			EXOAppletConfig = null;
			EXOWebSys.startPollThread();
			EXOWebSys.holdPollThread(false);
			EXOWebSys.LogMessageDebug(mName, "-- Destroyed applet/objects and removed callback. --");
		} 
		@Override
		public String[][] getParameterInfo() {
			// Name, type and description of each applet parameter, as JApplet.getParameterInfo
			// expects.
			String[][] pinfo =
			{
				{"Name", "string", "This Applets name"},
				{"SystemAppletName", "string", "Name of the EXOSystemApplet"},
				{"ConfigFile", "string", "Name of the configuration file for this applet"},
				{"HTML Title", "string", "The title of the calling HTML site, used in MessageBoxes etc." },
			};
			return pinfo;
		}
		@Override
		public String getName() 
		{
			return mName;
		}

		/// Input parameters
		//<param name="Name" value="EXOAlarmApplet">
		//<param name="ConfigFile" value="Alarms.acfs">
		//<param name="DebugConfigIP" value="192.168.254.200:2010">
		//<param name="DebugControllerIP" value="192.168.254.200">
		//<param name="ComPort" value="26486">
		//<param name="Language" value="en">
		public void ReadInParameters()
		{
			// Each optional parameter keeps its field default when getParameter returns null.
			String s;
			// in-parameter: Name
			if ((s = getParameter("Name"))!=null) 				{ mName = s; }
			// in-parameter: ConfigFile
			mConfigFileName = getParameter("ConfigFile");
			// A missing or empty parameter takes the default.
			if (mConfigFileName==null || mConfigFileName.isEmpty()) { mConfigFileName = "Alarms.acas"; }
			if ((s = getParameter("DebugConfigIP"))!=null) 		{ inpara_DebugConfigIP = s; }
			if ((s = getParameter("DebugControllerIP"))!=null) 	{ inpara_DebugControllerIP = s; }
			// A ComPort that Common.isNumeric_int rejects leaves the default, which is still
			// passed on to setComPort.
			if ((s = getParameter("ComPort"))!=null) 			{ if (Common.isNumeric_int(s)) { inpara_ComPort = Integer.parseInt(s); } } 
			EXOWebSys.setComPort(String.valueOf(inpara_ComPort));
			// getControllerIP may fill inpara_WebPort, so it has to run before setWebPort.
			getControllerIP();
			EXOWebSys.setWebPort(inpara_WebPort);
			s = getParameter("Language");
			// The Language parameter wins; otherwise Common.getLanguageInPara supplies one, and
			// both go through CheckLanguageString. If neither gives text, inpara_Language stays
			// empty and ConnectToSysApplet uses the locale language.
			if (s!=null && s!="" && s.length()>0)
			{
				inpara_Language = Common.CheckLanguageString(s);
			}
			else
			{
				String val = Common.getLanguageInPara(this);
				if (val != null && val != "" && val.length()>0)
				{
					inpara_Language = Common.CheckLanguageString(val);
				}
			}
		}
		public synchronized void getControllerIP()
		{
			// The page host wins, the local host address is used only when the host is empty, and
			// DebugControllerIP overrides both. For a page served on port 8080 the web port
			// becomes "8080"; when the URL has no port, getPort returns -1 and inpara_WebPort
			// stays unchanged.
			URL documentBase = getDocumentBase();
			String hostURL = "";
			String hostPort = "";
			String inetHostAddr = "";
			try 
			{
				hostURL = documentBase.getHost();
				EXOWebSys.LogMessageDebug(mName, "getIP() Host in URL: " + hostURL);
				if (documentBase.getPort() != -1)
				{
					hostPort = String.valueOf(documentBase.getPort());
				}
				// The local-host lookup may throw UnknownHostException; hostURL and hostPort read
				// before it are kept, and inetHostAddr stays empty.
				InetAddress localHost = InetAddress.getLocalHost();
				String inetHostName = localHost.getHostName();
				EXOWebSys.LogMessageDebug(mName, "getIP() localHostName in InetAddr: " + inetHostName);					
				inetHostAddr = localHost.getHostAddress();
				EXOWebSys.LogMessageDebug(mName, "getIP() localHostAddress: " + inetHostAddr);
			} 
			catch (UnknownHostException e) 
			{
				e.printStackTrace();
				EXOWebSys.LogMessage(mName, "Error getting ControllerIP, error: " + e.getMessage());
			}			
			if (hostURL != "" && hostURL != null)
			{
				ControllerIP = hostURL;
			}
			else
			{
				ControllerIP = inetHostAddr;
			}
			if (hostPort != "" && hostPort != "-1")
			{
				inpara_WebPort = hostPort;
			}
			// Checked last so a debug controller address replaces whatever the URL or local host
			// gave.
			if (!inpara_DebugControllerIP.isEmpty())
			{
				ControllerIP = inpara_DebugControllerIP;
			}
		}
		/**
		 * Lays out the content pane with GroupLayout: the three panels stacked on the left at
		 * intPanelWidthToUse pixels wide, and the table's scroll pane to their right. With widths
		 * 200, 100 and 100, totalWidth is 400 and the pane is 420 pixels wide and 497 high.
		 */
		public void initControls()
		{
			JScrollPane scrollPane2 = null;
			if (mTable != null)
			{
				scrollPane2 = new JScrollPane(mTable);
				scrollPane2.setAutoscrolls(true);
			    
				// Horizontal scrollbar
				scrollPane2.getHorizontalScrollBar().setUI(new MyScrollBarUI(MyScrollBarUI.MyScrollbarType_Horizontal));
				// Vertical scrollbar
				scrollPane2.getVerticalScrollBar().setUI(new MyScrollBarUI(MyScrollBarUI .MyScrollbarType_Vertical));

				Border myBorder = BorderFactory.createLineBorder(Common.ColorReginLineOuter);
				myBorder = BorderFactory.createEmptyBorder();
				scrollPane2.getViewport().setBackground(Common.ColorReginBG_UnusedSpace);
				scrollPane2.setBorder(myBorder);
			}
			
			Container contentPane = getContentPane();
			GroupLayout mainPanelLayout 	= new GroupLayout(contentPane);
			contentPane.setLayout(mainPanelLayout);
			
			// The panel column is a non-resizable parallel group, so all three panels share the
			// same fixed width, followed by an unrelated gap, the scroll pane and a 126-pixel
			// trailing gap.
			mainPanelLayout.setHorizontalGroup(
				mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(mainPanelLayout.createSequentialGroup()
					.addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
						.addComponent(mPanelTypes, GroupLayout.PREFERRED_SIZE, intPanelWidthToUse, GroupLayout.PREFERRED_SIZE)
						.addComponent(mPanelStatus, GroupLayout.PREFERRED_SIZE, intPanelWidthToUse, GroupLayout.PREFERRED_SIZE)
						.addComponent(mPanelButtons,GroupLayout.PREFERRED_SIZE, intPanelWidthToUse, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
					.addComponent(scrollPane2, GroupLayout.PREFERRED_SIZE, totalWidth + 20, GroupLayout.PREFERRED_SIZE)
					.addGap(126, 126, 126))
					);
			
			// Vertically the panels stack at 160, 180 and preferred height beside the scroll pane,
			// with a 160-pixel gap below.
			mainPanelLayout.setVerticalGroup(
				mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(mainPanelLayout.createSequentialGroup()
					.addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(mainPanelLayout.createSequentialGroup()
							.addComponent(mPanelTypes, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
							.addComponent(mPanelStatus, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
							.addComponent(mPanelButtons,GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
							)
						.addComponent(scrollPane2, GroupLayout.PREFERRED_SIZE, 497, GroupLayout.PREFERRED_SIZE)
						)
					.addGap(160, 160, 160))
					);
			contentPane.setBackground(Common.ColorReginBG_UnusedSpace);
		}
		/**
		 * A GridBagLayout arrangement: the three panels fill rows 0 to 2 of column 0, and the
		 * table's scroll pane sits in column 1 spanning three rows and filling both ways; controls
		 * that are null are left out.
		 */
		public void initControlsOLD()
		{ 
			GridBagLayout lay = new GridBagLayout();
			GridBagConstraints con;
			
			Container contentPane = getContentPane();
				contentPane.setLayout(lay);
			// Alarm-Type panel
			if (mPanelTypes != null)
			{
				con = new GridBagConstraints();
				con.gridx = 0;
				con.gridy = 0;
				con.anchor = GridBagConstraints.NORTHWEST;
				con.fill = GridBagConstraints.HORIZONTAL;
					lay.setConstraints(mPanelTypes, con);
					contentPane.add(mPanelTypes);
			}
			// Alarm-Status panel
			if (mPanelStatus != null)
			{
				con = new GridBagConstraints();
				con.insets = new Insets(10, 0, 0, 0);
				con.gridx = 0;
				con.gridy = 1;
				con.anchor = GridBagConstraints.WEST;
				con.fill = GridBagConstraints.HORIZONTAL;
					lay.setConstraints(mPanelStatus, con);
					contentPane.add(mPanelStatus);
			}
			// Buttons panel
			if (mPanelButtons != null)
			{
				con = new GridBagConstraints();
				con.gridx = 0;
				con.gridy = 2;
				con.gridheight = 2;
				con.anchor = GridBagConstraints.SOUTHWEST;
				con.fill = GridBagConstraints.HORIZONTAL;
				con.insets = new Insets(10, 0, 0, 0);
					lay.setConstraints(mPanelButtons, con);
					contentPane.add(mPanelButtons);
			}
			// AlarmStatus Table
			if (mTable != null)
			{
				con = new GridBagConstraints();
				con.gridx = 1;
				con.gridy = 0;
				con.gridheight = 3;
				con.anchor = GridBagConstraints.NORTHEAST;
				con.fill = GridBagConstraints.BOTH;
				con.insets = new Insets(0, 10, 0, 0);
			    
				JScrollPane scrollPane2 = new JScrollPane(mTable);
					scrollPane2.setAutoscrolls(true);
			    
					// Horizontal scrollbar
					scrollPane2.getHorizontalScrollBar().setUI(new MyScrollBarUI(MyScrollBarUI.MyScrollbarType_Horizontal));
					// Vertical scrollbar
					scrollPane2.getVerticalScrollBar().setUI(new MyScrollBarUI(MyScrollBarUI.MyScrollbarType_Vertical));

					Border myBorder = BorderFactory.createLineBorder(Common.ColorReginLineOuter);
					myBorder = BorderFactory.createEmptyBorder();
					scrollPane2.getViewport().setBackground(Common.ColorReginBG_UnusedSpace);
					scrollPane2.setBorder(myBorder);
					lay.setConstraints(scrollPane2, con);
					contentPane.add(scrollPane2);
			}
			contentPane.setBackground(Common.ColorReginBG_UnusedSpace);
		}
		/**
		 * Creates the thread manager only once; later calls keep the existing one.
		 */
		public void StartThreadManager()
		{
			if (threadManager == null)
			{
				threadManager = new MyAlarmAppletThreadManager(mName, this);
			}
		}
		public synchronized void ConnectToSysApplet()
		{

			String strFile = "http://" + ControllerIP + "/" + mConfigFileName;
			if (inpara_WebPort != "")
			{
				strFile = "http://" + ControllerIP + ":" + inpara_WebPort + "/" + mConfigFileName;
			}
			if (!inpara_DebugConfigIP.isEmpty())
			{
				strFile = "http://" + inpara_DebugConfigIP + "/" + mConfigFileName;
				EXOWebSys.setDebugConfigIP(inpara_DebugConfigIP);
			}
			String LangExtension = inpara_Language;
	        // Without a Language parameter, the applet locale's language code is sent to the
	        // controller connection.
	        if (LangExtension == "")
	        {
	        	LangExtension = getLocale().getLanguage();
	        }
	        int i = 0;
			try 
			{
				boolean EXOWebSysRunning = false;
                // After starting the connection, the loop checks getStartupDone every 10 ms; past
                // 2000 checks, at least 20 seconds, it logs a time-out and goes on, so the config
                // is still requested.
                EXOWebSys.ConnectToController(this, ControllerIP, inpara_ComPort, LangExtension, false, false);
                while (!EXOWebSysRunning)
                {
                    // wait until EXOWebSys.getStartupDone() returns "true"
	            	EXOWebSysRunning = EXOWebSys.getStartupDone();
                    Thread.sleep(10);
                    i++;
                    if (i > 2000)
                    {
                    	EXOWebSys.LogMessage(mName, "ERROR connecting to controller! Time-out fired!");
                    	break;
                    }
                }
				// getConfig may return null; ReadRowsInConfigFile reports that later and returns
				// false.
				EXOAppletConfig = EXOWebSys.getConfig(strFile);
                if (EXOAppletConfig==null)
				{
					EXOWebSys.LogMessageDebug(mName, "ERROR receiving EXOAppletConfig from EXOWebSys");
				}
				// The level is read once and cached; actionPerformed compares buttons against this
				// value. Only at level 0 is a password asked for, an empty or null one skips the
				// login, and a DoLogin result above 0 reads the level again.
				loggedInAccessLevel = EXOWebSys.getLoggedIn_Level();
				if (loggedInAccessLevel == 0)
				{
					String pass = Common.getPassword(this, mName);
					if (pass != null  && !pass.equalsIgnoreCase(""))
					{
						if (Common.DoLogin(this.getName(), pass) > 0)
						{
							loggedInAccessLevel = EXOWebSys.getLoggedIn_Level();
						}
					}
				}
			} 
			catch (Exception e) 
			{
				EXOWebSys.LogMessage(mName, e.getMessage());
			} 
		}	
		/**
		 * Interruption is logged and swallowed, so the caller simply continues early.
		 */
		public void Sleep(long ms)
		{
			try
			{
				Thread.sleep(ms);
			}
			catch (InterruptedException ie)
			{
				EXOWebSys.LogMessageDebug(mName, "Error in Sleep: " + ie.getMessage());
			}
		}
		/**
		 * Returns the peeked value as a string, or an empty string when mEXOline is null or the
		 * peek throws; each call is logged.
		 */
		public Object Peek(String variable)
		{
			String retVal = "";

			EXOWebSys.LogMessage(mName, "Peeking: " + variable);
			try
			{
				if (EXOWebSys.mEXOline != null)
				{
					retVal = String.valueOf(EXOWebSys.Peek(variable));
				}
				else
				{
					EXOWebSys.LogMessage(mName, "Can not Peek: " + variable + "! mEXOline is null!");
				}
			}
			catch (Exception e) 
			{
				EXOWebSys.LogMessage(mName, "Can not Peek: " + variable + "! Reason: " + e.getMessage());
			}
			return retVal;
		}
		/**
		 * Builds the alarm-type panel: a heading label and five checkbox and label pairs, each
		 * checkbox reporting to actionPerformed. All, Class A and Class B start checked; since All
		 * is checked, updateCheckBoxControls disables the class boxes until All is cleared.
		 */
		public void CreateTypesPanel()
		{
			Border 				myBorder;
			// Set Font
			Font f 				= new Font("Verdana", Font.PLAIN, 11);
			
			// Create Panel, set border and background color
			myBorder 			= javax.swing.BorderFactory.createEmptyBorder();
			myBorder 			= javax.swing.BorderFactory.createLineBorder(Common.ColorReginLineOuter);
			mPanelTypes 		= new javax.swing.JPanel();
			mPanelTypes.setBackground(Common.ColorReginBG_UnusedSpace);
			mPanelTypes.setBorder(myBorder);
			mPanelTypes.setFont(f);
			
			// TOP JLabel
			JLabel lblTop 		= new JLabel();
			// The leading space counts toward the 13-character test, so a 13-character title
			// already selects the long panel width.
			String text 		= " " + EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTitleShowTypes));
			if (text.length() > 13)
			{
				intPanelWidthToUse = intPanelWidthLong;
			}
			lblTop.setText(text);
			lblTop.setBackground(Common.ColorReginBG_Headings);
			lblTop.setOpaque(true);
			lblTop.setFont(f);
			myBorder 			= javax.swing.BorderFactory.createEmptyBorder(-1, -1, 1, -1);
			lblTop.setBorder(myBorder);
			
			// All Types Checkbox
			cbAllTypes 			= new JCheckBox();
			cbAllTypes.setBackground(Common.ColorReginBG_UnusedSpace);
			cbAllTypes.setCursor(Common.Cursor_Hand);
			cbAllTypes.setSelected(true);
			cbAllTypes.addActionListener(this);
			
			lblAllTypes 		= new JLabel();
			text 				= EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTitleAllTypes));
			if (text.length() > 13)
			{
				intPanelWidthToUse = intPanelWidthLong;
			}
			lblAllTypes.setText(text);
			lblAllTypes.setLabelFor(cbAllTypes);
			lblAllTypes.setFont(f);
			
			// Type-A Checkbox
			cbTypeClassA 		= new JCheckBox();
			cbTypeClassA.setBackground(Common.ColorReginBG_UnusedSpace);
			cbTypeClassA.setSelected(true);
			cbTypeClassA.addActionListener(this);
			
			lblTypeClassA 		= new JLabel();
			text 				= EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTitleTypeClassA));
			if (text.length() > 13)
			{
				intPanelWidthToUse = intPanelWidthLong;
			}
			lblTypeClassA.setText(text);
			lblTypeClassA.setLabelFor(cbTypeClassA);
			lblTypeClassA.setFont(f);
			
			// Type-B Checkbox
			cbTypeClassB 		= new JCheckBox();
			cbTypeClassB.setBackground(Common.ColorReginBG_UnusedSpace);
			cbTypeClassB.setSelected(true);
			cbTypeClassB.addActionListener(this);
			
			lblTypeClassB 		= new JLabel();
			text 				= EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTitleTypeClassB));
			lblTypeClassB.setText(text);
			lblTypeClassB.setLabelFor(cbTypeClassB);
			lblTypeClassB.setFont(f);
			
			// Type-C Checkbox
			cbTypeClassC 		= new JCheckBox();
			cbTypeClassC.setBackground(Common.ColorReginBG_UnusedSpace);
			// Class C and Events start unchecked, so clearing All first gives the mask 8 + 4 = 12.
			cbTypeClassC.addActionListener(this);
			
			lblTypeClassC 		= new JLabel();
			text 				= EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTitleTypeClassC));
			lblTypeClassC.setText(text);
			lblTypeClassC.setLabelFor(cbTypeClassC);
			lblTypeClassC.setFont(f);
			
			// Type-Event Checkbox
			cbTypeEvents 		= new JCheckBox();
			cbTypeEvents.setBackground(Common.ColorReginBG_UnusedSpace);
			cbTypeEvents.addActionListener(this);
			
			lblTypeEvents 		= new JLabel();
			text 				= EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTitleTypeEvents));
			if (text.length() > 13)
			{
				intPanelWidthToUse = intPanelWidthLong;
			}
			lblTypeEvents.setText(text);
			lblTypeEvents.setLabelFor(cbTypeEvents);
			lblTypeEvents.setFont(f);
			
			GroupLayout mTypesBoxLayout 	= new GroupLayout(mPanelTypes);
			mPanelTypes.setLayout(mTypesBoxLayout);
			
			// Labels go in a leading column and checkboxes in a trailing one, with a stretchable
			// gap between them; the heading label spans the full width.
			mTypesBoxLayout.setHorizontalGroup(
				mTypesBoxLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(lblTop, GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE)
				.addGroup(mTypesBoxLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(mTypesBoxLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(lblAllTypes)
						.addComponent(lblTypeClassA)
						.addComponent(lblTypeClassB)
						.addComponent(lblTypeClassC)
						.addComponent(lblTypeEvents))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addGroup(mTypesBoxLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
						.addComponent(cbAllTypes)
						.addComponent(cbTypeClassA)
						.addComponent(cbTypeClassB)
						.addComponent(cbTypeClassC)
						.addComponent(cbTypeEvents))
					.addContainerGap())
					);
			
			// Vertically: heading, a 10-pixel gap, then one row per label and checkbox pair, and
			// 10 pixels at the bottom.
			mTypesBoxLayout.setVerticalGroup(
				mTypesBoxLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(mTypesBoxLayout.createSequentialGroup()
					.addComponent(lblTop, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGap(10, 10, 10)
					.addGroup(mTypesBoxLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(cbAllTypes)
						.addComponent(lblAllTypes))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(mTypesBoxLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(lblTypeClassA)
						.addComponent(cbTypeClassA))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(mTypesBoxLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(lblTypeClassB)
						.addComponent(cbTypeClassB))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(mTypesBoxLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(lblTypeClassC)
						.addComponent(cbTypeClassC))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(mTypesBoxLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(lblTypeEvents)
						.addComponent(cbTypeEvents))
					.addGap(10, 10, 10))
					);
		}
		/**
		 * Builds the status panel in the same way as the types panel. All, Blocked, Acknowledged,
		 * Returned and Alarmed start checked and Normal does not, so clearing All first gives 8 +
		 * 4 + 2 + 1 = 15, which hides points in normal state.
		 */
		public void CreateStatusPanel()
		{
			Border 				myBorder;
			// Set Font
			Font f 				= new Font("Verdana", Font.PLAIN, 11);
			
			myBorder 			= javax.swing.BorderFactory.createEmptyBorder();
			myBorder 			= javax.swing.BorderFactory.createLineBorder(Common.ColorReginLineOuter);
			mPanelStatus 		= new javax.swing.JPanel();
			mPanelStatus.setBackground(Common.ColorReginBG_UnusedSpace);
			mPanelStatus.setBorder(myBorder);
			mPanelStatus.setFont(f);
			
			// TOP JLabel
			JLabel lblTop 		= new JLabel();
			String text 		= " " + EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTitleShowStatuses));
			if (text.length() > 13)
			{
				intPanelWidthToUse = intPanelWidthLong;
			}
			lblTop.setText(text);
			lblTop.setBackground(Common.ColorReginBG_Headings);
			lblTop.setOpaque(true);
			lblTop.setFont(f);
			myBorder = javax.swing.BorderFactory.createEmptyBorder(-1, -1, 1, -1);
			lblTop.setBorder(myBorder);
			
			// All Statuses Checkbox
			cbAllStatuses 		= new JCheckBox();
			cbAllStatuses.setBackground(Common.ColorReginBG_UnusedSpace);
			cbAllStatuses.setSelected(true);
			cbAllStatuses.setCursor(Common.Cursor_Hand);
			cbAllStatuses.addActionListener(this);
			
			lblAllStatuses = new JLabel();
			text 				= EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTitleAllStatuses));
			if (text.length() > 13)
			{
				intPanelWidthToUse = intPanelWidthLong;
			}
			lblAllStatuses.setText(text);
			lblAllStatuses.setLabelFor(cbAllStatuses);
			lblAllStatuses.setFont(f);
			
			// Status-Normal Checkbox
			cbStatusNormal 		= new JCheckBox();
			cbStatusNormal.setBackground(Common.ColorReginBG_UnusedSpace);
			cbStatusNormal.addActionListener(this);
			
			lblStatusNormal 	= new JLabel();
			text 				= EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTitleStatusNormal));
			lblStatusNormal.setText(text);
			lblStatusNormal.setLabelFor(cbStatusNormal);
			lblStatusNormal.setFont(f);
			
			// Status-Blocked Checkbox
			cbStatusBlocked = new JCheckBox();
			cbStatusBlocked.setBackground(Common.ColorReginBG_UnusedSpace);
			cbStatusBlocked.setSelected(true);
			cbStatusBlocked.addActionListener(this);
			
			lblStatusBlocked = new JLabel();
			text 				= EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTitleStatusBlocked));
			if (text.length() > 13)
			{
				intPanelWidthToUse = intPanelWidthLong;
			}
			lblStatusBlocked.setText(text);
			lblStatusBlocked.setLabelFor(cbStatusBlocked);
			lblStatusBlocked.setFont(f);
			
			// Status-Acknowledged Checkbox
			cbStatusAck 		= new JCheckBox();
			cbStatusAck.setBackground(Common.ColorReginBG_UnusedSpace);
			cbStatusAck.setSelected(true);
			cbStatusAck.addActionListener(this);
			
			lblStatusAck 		= new JLabel();
			text 				= EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTitleStatusAcknowledged));
			lblStatusAck.setText(text);
			lblStatusAck.setLabelFor(cbStatusAck);
			lblStatusAck.setFont(f);
			
			// Status-Returned Checkbox
			cbStatusReturned 	= new JCheckBox();
			cbStatusReturned.setBackground(Common.ColorReginBG_UnusedSpace);
			cbStatusReturned.setSelected(true);
			cbStatusReturned.addActionListener(this);
			
			lblStatusReturned 	= new JLabel("Återgången");
			// The label text passed to the constructor is replaced at once by the localized
			// caption.
			text 				= EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTitleStatusReturned));
			lblStatusReturned.setText(text);
			lblStatusReturned.setLabelFor(cbStatusReturned);
			lblStatusReturned.setFont(f);
			
			// Status-Alarmed Checkbox
			cbStatusAlarmed 	= new JCheckBox();
			cbStatusAlarmed.setBackground(Common.ColorReginBG_UnusedSpace);
			cbStatusAlarmed.setSelected(true);
			cbStatusAlarmed.addActionListener(this);
			
			lblStatusAlarmed 	= new JLabel();
			text 				= EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTitleStatusAlarmActive));
			if (text.length() > 13)
			{
				intPanelWidthToUse = intPanelWidthLong;
			}
			lblStatusAlarmed.setText(text);
			lblStatusAlarmed.setLabelFor(cbStatusAlarmed);
			lblStatusAlarmed.setFont(f);
			
			GroupLayout mTypesBoxLayout	= new GroupLayout(mPanelStatus);
			mPanelStatus.setLayout(mTypesBoxLayout);
			
			mTypesBoxLayout.setHorizontalGroup(
				mTypesBoxLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(lblTop, GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE)
				.addGroup(mTypesBoxLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(mTypesBoxLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(lblAllStatuses)
						.addComponent(lblStatusNormal)
						.addComponent(lblStatusBlocked)
						.addComponent(lblStatusAck)
						.addComponent(lblStatusReturned)
						.addComponent(lblStatusAlarmed))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addGroup(mTypesBoxLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
						.addComponent(cbAllStatuses)
						.addComponent(cbStatusNormal)
						.addComponent(cbStatusBlocked)
						.addComponent(cbStatusAck)
						.addComponent(cbStatusReturned)
						.addComponent(cbStatusAlarmed))
					.addContainerGap())
					);
			
			mTypesBoxLayout.setVerticalGroup(
				mTypesBoxLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(mTypesBoxLayout.createSequentialGroup()
					.addComponent(lblTop, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGap(10, 10, 10)
					.addGroup(mTypesBoxLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(cbAllStatuses)
						.addComponent(lblAllStatuses))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(mTypesBoxLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(lblStatusNormal)
						.addComponent(cbStatusNormal))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(mTypesBoxLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(lblStatusBlocked)
						.addComponent(cbStatusBlocked))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(mTypesBoxLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(lblStatusAck)
						.addComponent(cbStatusAck))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(mTypesBoxLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(lblStatusReturned)
						.addComponent(cbStatusReturned))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(mTypesBoxLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(lblStatusAlarmed)
						.addComponent(cbStatusAlarmed))
					.addGap(10, 10, 10))
					);
		}
		/**
		 * Stacks the acknowledge, block and unblock buttons in a three-row grid with 10-pixel
		 * gaps; actionPerformed and sendAlarmCommand tell them apart by reference, not by text.
		 */
		public void CreateButtons()
		{
			Font f 						= new Font("Verdana", Font.PLAIN, 11);
			GridLayout gl 				= new GridLayout(3,1);
			gl.setVgap(10);
			
			mPanelButtons 				= new javax.swing.JPanel();
			mPanelButtons.setBackground(Common.ColorReginBG_UnusedSpace);
			mPanelButtons.setFont(f);
			mPanelButtons.setLayout(gl);
			
			// Acknowledge Button
			mBtnAck 					= new JButton();
			String text 				= EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTitleBtnAck));
			if (text.length() > 13)
			{
				intPanelWidthToUse = intPanelWidthLong;
			}
			mBtnAck.setText(text);
			mBtnAck.setBackground(Common.ColorReginBG_Headings);
			mBtnAck.addActionListener(this);
			mBtnAck.setFont(f);
			
		    // Icons are loaded by ImageHelper relative to this applet.
		    ImageIcon icon 				= ImageHelper.loadImageIconFromURL(this, "AckCommand_24.png");
		    mBtnAck.setIcon(icon);
		    mBtnAck.setHorizontalAlignment(SwingConstants.LEFT);
		    mBtnAck.setCursor(Common.Cursor_Hand);
		    mPanelButtons.add(mBtnAck);
			
			// Block Button
			mBtnBlock 					= new JButton();
			text 				= EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTitleBtnBlock));
			if (text.length() > 13)
			{
				intPanelWidthToUse = intPanelWidthLong;
			}
			mBtnBlock.setText(text);
			mBtnBlock.setBackground(Common.ColorReginBG_Headings);
			mBtnBlock.addActionListener(this);
			mBtnBlock.setFont(f);
			
		    icon 						= ImageHelper.loadImageIconFromURL(this, "BlockCommand_24.png");
		    mBtnBlock.setIcon(icon);
		    mBtnBlock.setHorizontalAlignment(SwingConstants.LEFT);
		    mBtnBlock.setCursor(Common.Cursor_Hand);
		    mPanelButtons.add(mBtnBlock);
			
			// Unblock Button
			mBtnUnblock 				= new JButton();
			text 				= EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTitleBtnUnblock));
			if (text.length() > 13)
			{
				intPanelWidthToUse = intPanelWidthLong;
			}
			mBtnUnblock.setText(text);
			mBtnUnblock.setBackground(Common.ColorReginBG_Headings);
			mBtnUnblock.addActionListener(this);
			mBtnUnblock.setFont(f);
			
		    icon 						= ImageHelper.loadImageIconFromURL(this, "UnblockCommand_24.png");
		    mBtnUnblock.setIcon(icon);
		    mBtnUnblock.setHorizontalAlignment(SwingConstants.LEFT);
		    mBtnUnblock.setCursor(Common.Cursor_Hand);
		    mPanelButtons.add(mBtnUnblock);

		}
		public void CreateTable()
		{
			Border 												myBorder;
			myBorder 											= BorderFactory.createEmptyBorder();
			myBorder 											= BorderFactory.createLineBorder(Common.ColorReginLineOuter);
			// Set Font
			Font f 												= new Font("Verdana", Font.PLAIN, 11);
			
			// Create the table
			MyModel 											= new MyTableModel();
			// The column count is the length of paraColumnTitle, i.e. paraNoOfColumns, so
			// ReadAlarmStatusTableSection must have run before this.
			MyModel.setColumnTitles(paraColumnTitle);
			mTable 												= new MyTable( MyModel );
			mTable.setBackground(Common.ColorReginBG_UnusedSpace);
			mTable.setDragEnabled(false);
			mTable.setGridColor(Common.ColorReginLineBetweenParamCells);
			mTable.setFont(f);
			// RowListener enables or disables the buttons for the selected row.
			mTable.getSelectionModel().addListSelectionListener(new RowListener());
			mTable.setRowSelectionAllowed(true);
			mTable.setColumnSelectionAllowed(false);
			// Single selection, so the buttons always act on exactly one row.
			mTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION  );
			JTableHeader jth = mTable.getTableHeader();
			Font fd = new Font("Verdana", Font.PLAIN, 11);
			jth.setFont(fd);
			jth.setReorderingAllowed(false);
			jth.setBackground(Common.ColorReginBG_ColumnTitles);
			// The header's default renderer is used as a JLabel to give the header a 20-pixel
			// height and left-aligned titles.
			JLabel l = (JLabel) jth.getDefaultRenderer();
			l.setPreferredSize(new Dimension(0, 20));
			l.setHorizontalAlignment(SwingConstants.LEFT);
			Border jthBorder = BorderFactory.createLineBorder(Common.ColorReginLineOuter);
			// Uses all configured rows, not only visible ones: 25 rows at 16 pixels each give a
			// viewport height of 400.
			totalHeight = MyRows_ALL.size() * mTable.getRowHeight();
			Dimension d = new Dimension(totalWidth, totalHeight);
			mTable.setPreferredScrollableViewportSize(d);
			if (paraShowVerticalLines)
			{
				mTable.setShowGrid(true);
				mTable.setBorder(myBorder);
				jth.setBorder(jthBorder);
			}
			else
			{
				mTable.setShowHorizontalLines(true);
				mTable.setShowVerticalLines(false);
				mTable.setIntercellSpacing(new Dimension(0, 1));
			}
			// Both branches install MyLabelRenderer on every column; only the fixed-width branch
			// sets preferred widths, read from paraColumnWidth, which has exactly one entry per
			// column.
			if (paraAutoSizeColumns == true)
			{
				mTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
				// Perform this on all columns
				for (int i=0; i<MyModel.getColumnCount() ; i++)
				{
					TableColumn col = mTable.getColumnModel().getColumn(i);			
					col.setCellRenderer(new MyLabelRenderer());
				}
			}
			else
			{
				mTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				// Perform this on all columns
				for (int i=0 ; i<MyModel.getColumnCount() ; i++)
				{
					TableColumn col = mTable.getColumnModel().getColumn(i);
					col.setCellRenderer(new MyLabelRenderer());
					col.setPreferredWidth(paraColumnWidth[i]);
				}
			}
			// Without column titles, the header is removed and only the rows show in the scroll
			// pane.
			if (paraShowColumnTitles == false)	{ mTable.setTableHeader(null); }
			// Loads the first filtered rows, which needs the masks set by updateCheckBoxControls.
			MyModel.setDataObject(buildVisibleTableData());
		} 
        private class RowListener implements ListSelectionListener 
        {
          @Override
          public void valueChanged(ListSelectionEvent event) 
          {
            // Intermediate events while the selection is still changing are skipped, so the
            // buttons are updated once per final selection; with nothing selected, row is -1 and
            // all buttons are disabled.
            if (event.getValueIsAdjusting()) 
              return;
            int row = mTable.getSelectedRow();
            updateButtonControls(row, 0);
          }
        }
		/**
		 * Synchronized on the applet like OnDataChange, so a filter rebuild and a data callback do
		 * not run at the same time.
		 */
		@Override
		public synchronized void actionPerformed(ActionEvent e)
		{
			Object source = e.getSource();
			if (source instanceof JCheckBox)	
			{
				// Checkboxes handled in method
			    // The filter bits are recomputed from all checkboxes before the rows are rebuilt,
			    // so the table follows the current checkbox state.
			    updateCheckBoxControls();
				setRowsVisible();
		    }
			else if (source instanceof JButton)	
			{
				// Block and unblock need paraNeededBlockAccessLevel, every other button
				// paraNeededAccessLevel, compared with >=. With login level 2, Access 1 and
				// BlockAccess 3, acknowledge passes and block is refused.
				boolean accessOK = false;
				if (source == mBtnBlock)
				{
					if (loggedInAccessLevel >= paraNeededBlockAccessLevel)
					{
						accessOK = true;
					}
				}
				else if (source == mBtnUnblock)
				{
					if (loggedInAccessLevel >= paraNeededBlockAccessLevel)
					{
						accessOK = true;
					}
				}
				else
				{
					if (loggedInAccessLevel >= paraNeededAccessLevel)
					{
						accessOK = true;
					}
				}
				if (accessOK)
				{
					// The selected index is a display index, so the row comes from MyRows_VISIBLE;
					// when no visible row matches the key, nothing is sent.
					int row = mTable.getSelectedRow();
					 
					Object oKey = Common.GenerateKey(row, 0);
					AlarmApplet_CellRow thisRow = MyRows_VISIBLE.get(oKey);
					if (thisRow != null)
					{
						sendAlarmCommand(thisRow, (JButton) source);
					}
				}
				else
				{
					// A refusal shows the localized access-denied message titled with the pressed
					// button's caption.
					JButton btn = (JButton) source;
					String msgTitle = btn.getText();
					String msg = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(EXOWebSys.intMsgAccessDeniedErr));
					EXOWebSys.ShowErrorMsgBox(msg, msgTitle, EXOWebSys.MsgBox_OK);			
					EXOWebSys.LogMessageDebug(mName, "Loggin access too low (logged in at level: " + loggedInAccessLevel + 
							", needed level: " + paraNeededAccessLevel + ")!!");
				}
			}
		}
		public void updateCheckBoxControls()
		{
			// Both masks are rebuilt from zero on each call, so they always reflect the checkboxes
			// as they stand now.
			cbAlarmTypesValue = 0;
			cbAlarmStatusValue = 0;
			// Alarm-Type Checkboxes
			if (cbAllTypes.isSelected())
			{
				// disable Class-controls
				cbTypeClassA.setEnabled(false);					cbTypeClassA.setCursor(Common.Cursor_Default);
				lblTypeClassA.setEnabled(false);
				cbTypeClassB.setEnabled(false);					cbTypeClassB.setCursor(Common.Cursor_Default);
				lblTypeClassB.setEnabled(false);
				cbTypeClassC.setEnabled(false);					cbTypeClassC.setCursor(Common.Cursor_Default);
				lblTypeClassC.setEnabled(false);
				cbTypeEvents.setEnabled(false);					cbTypeEvents.setCursor(Common.Cursor_Default);
				lblTypeEvents.setEnabled(false);
				cbAlarmTypesValue = AlarmTypes_All;
			}
			else
			{
				// enable Class-controls
				cbTypeClassA.setEnabled(true);					cbTypeClassA.setCursor(Common.Cursor_Hand);
				lblTypeClassA.setEnabled(true);
				cbTypeClassB.setEnabled(true);					cbTypeClassB.setCursor(Common.Cursor_Hand);
				lblTypeClassB.setEnabled(true);
				cbTypeClassC.setEnabled(true);					cbTypeClassC.setCursor(Common.Cursor_Hand);
				lblTypeClassC.setEnabled(true);
				cbTypeEvents.setEnabled(true);					cbTypeEvents.setCursor(Common.Cursor_Hand);
				lblTypeEvents.setEnabled(true);
				// Check what is selected
				if (cbTypeClassA.isSelected())		{ cbAlarmTypesValue += AlarmTypes_ClassA; }
				if (cbTypeClassB.isSelected())		{ cbAlarmTypesValue += AlarmTypes_ClassB; }
				if (cbTypeClassC.isSelected())		{ cbAlarmTypesValue += AlarmTypes_ClassC; }
				if (cbTypeEvents.isSelected())		{ cbAlarmTypesValue += AlarmTypes_Event; }
			}
			// Status Checkboxes
			if (cbAllStatuses.isSelected())
			{
				// disable alarm status controls
				cbStatusNormal.setEnabled(false);				cbStatusNormal.setCursor(Common.Cursor_Default);
				lblStatusNormal.setEnabled(false);
				cbStatusBlocked.setEnabled(false);				cbStatusBlocked.setCursor(Common.Cursor_Default);
				lblStatusBlocked.setEnabled(false);
				cbStatusAck.setEnabled(false);					cbStatusAck.setCursor(Common.Cursor_Default);
				lblStatusAck.setEnabled(false);
				cbStatusReturned.setEnabled(false);				cbStatusReturned.setCursor(Common.Cursor_Default);
				lblStatusReturned.setEnabled(false);
				cbStatusAlarmed.setEnabled(false);				cbStatusAlarmed.setCursor(Common.Cursor_Default);
				lblStatusAlarmed.setEnabled(false);
				cbAlarmStatusValue = AlarmStatus_All_Checkboxes;
			}
			else
			{
				// enable alarm status controls
				cbStatusNormal.setEnabled(true);				cbStatusNormal.setCursor(Common.Cursor_Hand);
				lblStatusNormal.setEnabled(true);
				cbStatusBlocked.setEnabled(true);				cbStatusBlocked.setCursor(Common.Cursor_Hand);
				lblStatusBlocked.setEnabled(true);
				cbStatusAck.setEnabled(true);					cbStatusAck.setCursor(Common.Cursor_Hand);
				lblStatusAck.setEnabled(true);
				cbStatusReturned.setEnabled(true);				cbStatusReturned.setCursor(Common.Cursor_Hand);
				lblStatusReturned.setEnabled(true);
				cbStatusAlarmed.setEnabled(true);				cbStatusAlarmed.setCursor(Common.Cursor_Hand);
				lblStatusAlarmed.setEnabled(true);
				// Check what is selected
				if (cbStatusNormal.isSelected())	{ cbAlarmStatusValue += AlarmStatus_Normal_Checkboxes; }
				if (cbStatusBlocked.isSelected())	{ cbAlarmStatusValue += AlarmStatus_Blocked_Checkboxes; }
				if (cbStatusAck.isSelected())		{ cbAlarmStatusValue += AlarmStatus_Ack_Checkboxes; }
				if (cbStatusReturned.isSelected())	{ cbAlarmStatusValue += AlarmStatus_Returned_Checkboxes; }
				if (cbStatusAlarmed.isSelected())	{ cbAlarmStatusValue += AlarmStatus_Alarmed_Checkboxes; }
			}
		}
		/**
		 * Rebuilds the filtered rows and hands them to the model, which then notifies the table.
		 */
		public void setRowsVisible()
		{
			// Set the new data in the table
			MyModel.setDataObject(buildVisibleTableData());
		}
		/**
		 * Sends an acknowledge, block or unblock command for one row. It picks the command
		 * variable from the button, waits until that variable reads 255, and writes the row's
		 * point number into it. Errors are logged and shown in a message box titled with the row's
		 * title.
		 */
		public void sendAlarmCommand(AlarmApplet_CellRow thisRow, JButton btn)
		{
			String btnName = "";
			String btnCommand_VarID = "";
			int val = 0;
			int loops = 0;
			boolean ok = true;
			
			if (btn == mBtnAck)			{ btnName = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTitleBtnAck));				btnCommand_VarID = AlaAckCommand_VarID;}
			else if (btn == mBtnBlock)	{ btnName = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTitleBtnBlock));			btnCommand_VarID = AlaBlockCommand_VarID;}
			else if (btn == mBtnUnblock){ btnName = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTitleBtnUnblock));			btnCommand_VarID = AlaUnblockCommand_VarID;}
			// Polling is held so the command's reads and writes do not interleave with poll
			// traffic; it is released at the end on both result paths.
			EXOWebSys.holdPollThread(true);
			setCursor(Common.Cursor_Wait);
		    // The buttons are disabled during the command and restored afterwards for the selected
		    // (visible) row.
		    updateButtonControls(-1,0);
			// First: Check if controller is ready
			while (val < 255)
			{
				Object varStatus = EXOWebSys.mEXOline.RV(btnCommand_VarID);
				if (varStatus == null)
				{
					ok = false;
					break;
				}
				else
				{
					val = Integer.parseInt(String.valueOf(varStatus));
					if (val == 255)
					{
						break;
					}
					Sleep(100);
	            	update(getGraphics());
	            	++loops;
	            	if (loops > 100)
	            	{
	            		ok = false;
	            		break;
	            	}
				}
			}
			// Second/Final: Send the command
			if (ok == true)
			{
				// getComAnsw(true) returns the raw controller reply, whose first byte is taken as
				// the error code when SV reports failure.
				boolean answ = EXOWebSys.mEXOline.SV(btnCommand_VarID, String.valueOf(thisRow.getPtNo()));
				byte[] answByte = EXOWebSys.mEXOline.getComAnsw(true);
				if (answ==false)
				{
					int intError = answByte[0];
					String strError = Common.createAlarmConsoleError(true, thisRow.getRowIndex(), 0, String.valueOf(thisRow.getPtNo()), btnCommand_VarID, intError, "Alarm-point");
					EXOWebSys.LogMessage(getName(), strError);
					String msg = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(EXOWebSys.intMsgAlarmCommandErr));
					// The localized message carries the placeholder @1, which is replaced by the
					// button's caption.
					msg = msg.replace("@1", btnName);
					EXOWebSys.ShowErrorMsgBox(msg, thisRow.getTitle(), EXOWebSys.MsgBox_OK);
				}
			}
			else
			{
				// When the variable never became ready, the logged error uses
				// EXOWebSys.err_AlarmCommandRead instead of a controller reply code.
				String strError = Common.createAlarmConsoleError(false, thisRow.getRowIndex(), 0, String.valueOf(thisRow.getPtNo()), btnCommand_VarID, EXOWebSys.err_AlarmCommandRead, "Alarm-point");
				EXOWebSys.LogMessage(getName(), strError);
				String msg = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(EXOWebSys.intMsgAlarmCommandErr));
				msg = msg.replace("@1", btnName);
				EXOWebSys.ShowErrorMsgBox(msg, thisRow.getTitle(), EXOWebSys.MsgBox_OK);
			}

		    // Restores the buttons for whatever row is selected now, after they were all disabled
		    // for the command.
		    updateButtonControls(mTable.getSelectedRow(),0);
			setCursor(Common.Cursor_Default);
			EXOWebSys.holdPollThread(false);
		}
		/**
		 * Sets the three buttons from the row's state: row -1 disables all. For a point row of
		 * non-event type, status 7 or 5 allows acknowledge and block, status 1 or 3 allows block
		 * only, and status 2 allows unblock only. Other status codes, and display rows not found
		 * in MyRows_VISIBLE, leave the buttons as they were. The column argument is ignored, and
		 * the borders are built anew on each call.
		 */
		public void updateButtonControls(int row, @SuppressWarnings("unused") int column)
		{
			Border out 					= BorderFactory.createLineBorder(Common.ColorReginLine_ButtonOuter);
			Border in 					= BorderFactory.createLineBorder(Common.ColorReginLine_White);
		    Border bOut 				= BorderFactory.createCompoundBorder(out, in);
		    Border bIn 					= BorderFactory.createEmptyBorder(5, 5, 5, 0);
		    Border btnEnabledBorder 	= BorderFactory.createCompoundBorder(bOut, bIn);
			Border out2 				= BorderFactory.createLineBorder(Common.ColorReginLine_ButtonDisabled);
			Border in2 					= BorderFactory.createLineBorder(Common.ColorReginLine_White);
		    Border bOut2 				= BorderFactory.createCompoundBorder(out2, in2);
		    Border bIn2 				= BorderFactory.createEmptyBorder(5, 5, 5, 0);
		    Border btnDisabledBorder 	= BorderFactory.createCompoundBorder(bOut2, bIn2);
			
			if (row == -1)
			{
				// Disable All
				mBtnAck.setEnabled(false);					
				mBtnAck.setBackground(Common.ColorReginBG_ButtonDisabled);							
				mBtnAck.setBorder(btnDisabledBorder);
				mBtnBlock.setEnabled(false);					
				mBtnBlock.setBackground(Common.ColorReginBG_ButtonDisabled);							
				mBtnBlock.setBorder(btnDisabledBorder);
				mBtnUnblock.setEnabled(false);				
				mBtnUnblock.setBackground(Common.ColorReginBG_ButtonDisabled);									
				mBtnUnblock.setBorder(btnDisabledBorder);
			}
			else
			{
				Object oKey = Common.GenerateKey(row, 0);
				AlarmApplet_CellRow thisRow = MyRows_VISIBLE.get(oKey);
				if (thisRow != null)
				{
					// Heading rows and event rows never take commands, so all buttons are disabled
					// for them.
					if (thisRow.getStyleIsPoint() && thisRow.getAlarmTypeValue() != AlarmApplet.AlarmTypes_Event)
					{
						int stat = thisRow.getAlarmStatusValue();
						if (stat == AlarmStatus_Alarmed_Controller || stat == AlarmStatus_Returned_Controller)
						{
							// Can Ack and Block
							mBtnAck.setEnabled(true);					
							mBtnAck.setBackground(Common.ColorReginBG_Headings);		
							mBtnAck.setBorder(btnEnabledBorder);	
							mBtnBlock.setEnabled(true);					
							mBtnBlock.setBackground(Common.ColorReginBG_Headings);		
							mBtnBlock.setBorder(btnEnabledBorder);	
							// can not Unblock
							mBtnUnblock.setEnabled(false);				
							mBtnUnblock.setBackground(Common.ColorReginBG_ButtonDisabled);									
							mBtnUnblock.setBorder(btnDisabledBorder);
						}
						else if (stat == AlarmStatus_Normal_Controller || stat == AlarmStatus_Ack_Controller)
						{
							// Can not Ack
							mBtnAck.setEnabled(false);					
							mBtnAck.setBackground(Common.ColorReginBG_ButtonDisabled);							
							mBtnAck.setBorder(btnDisabledBorder);
							// can Block
							mBtnBlock.setEnabled(true);					
							mBtnBlock.setBackground(Common.ColorReginBG_Headings);		
							mBtnBlock.setBorder(btnEnabledBorder);
							// can not Unblock
							mBtnUnblock.setEnabled(false);				
							mBtnUnblock.setBackground(Common.ColorReginBG_ButtonDisabled);									
							mBtnUnblock.setBorder(btnDisabledBorder);
						}
						else if (stat == AlarmStatus_Blocked_Controller)
						{
							mBtnAck.setEnabled(false);					
							mBtnAck.setBackground(Common.ColorReginBG_ButtonDisabled);							
							mBtnAck.setBorder(btnDisabledBorder);
							mBtnBlock.setEnabled(false);					
							mBtnBlock.setBackground(Common.ColorReginBG_ButtonDisabled);							
							mBtnBlock.setBorder(btnDisabledBorder);
							// can only Unblock
							mBtnUnblock.setEnabled(true);				
							mBtnUnblock.setBackground(Common.ColorReginBG_Headings);
							mBtnUnblock.setBorder(btnEnabledBorder);
						}
					}
					else
					{
						// Disable All
						mBtnAck.setEnabled(false);					
						mBtnAck.setBackground(Common.ColorReginBG_ButtonDisabled);							
						mBtnAck.setBorder(btnDisabledBorder);
						mBtnBlock.setEnabled(false);					
						mBtnBlock.setBackground(Common.ColorReginBG_ButtonDisabled);							
						mBtnBlock.setBorder(btnDisabledBorder);
						mBtnUnblock.setEnabled(false);				
						mBtnUnblock.setBackground(Common.ColorReginBG_ButtonDisabled);									
						mBtnUnblock.setBorder(btnDisabledBorder);
					}
				}
				
			}
		}
		/**
		 * Row -1 with columns 0, 1 and 2 tells OnDataChange which of the three line fields a reply
		 * fills.
		 */
		private void addSystemVariablesToOneShot(Object mCollectionHandle)
		{
			// callback key 2: system variables
			EXOWebSys.addVariableOneShot(mCollectionHandle, this, Common.callbackKEY_SYSTEM_VARIABLES, -1, 0, this.AlaDataLn_VarID, mName);
			EXOWebSys.addVariableOneShot(mCollectionHandle, this, Common.callbackKEY_SYSTEM_VARIABLES, -1, 1, this.AlaListLn_VarID, mName);
			EXOWebSys.addVariableOneShot(mCollectionHandle, this, Common.callbackKEY_SYSTEM_VARIABLES, -1, 2, this.AlaTextLn_VarID, mName);
		}
		/**
		 * Walks the configured rows by index and lets each visible row register its alarm-data
		 * variables, passing the line numbers fetched from the system variables.
		 */
		public void addAlaDataVariables()
		{
		    for (int i=0; i<MyRows_ALL.size(); i++)
		    {
		    	Object oKey = Common.GenerateKey(i, 0);
		    	AlarmApplet_CellRow thisRow = MyRows_ALL.get(oKey);
		    	if (thisRow != null && thisRow.getVisible())
		    	{
		    		thisRow.addAlaDataVariables(AlaDataLn_int, AlaListLn_int, AlaTextLn_int);
		    	}
		    }
		}
		/**
		 * Does the same as addAlaDataVariables, but adds the variables to a one-shot collection
		 * for a single read.
		 */
		public void addAlaDataVariablesOneShot(Object mCollectionHandle)
		{
		    for (int i=0; i<MyRows_ALL.size(); i++)
		    {
		    	Object oKey = Common.GenerateKey(i, 0);
		    	AlarmApplet_CellRow thisRow = MyRows_ALL.get(oKey);
		    	if (thisRow != null && thisRow.getVisible())
		    	{
		    		thisRow.addAlaDataVariablesOneShot(mCollectionHandle, AlaDataLn_int, AlaListLn_int, AlaTextLn_int);
		    	}
		    }
		}
		/**
		 * Works in two passes over MyRows_ALL. The first marks point rows hidden or shown by the
		 * filter masks and counts the rows that are both visible and not hidden. The second fills
		 * an array of that many rows and rebuilds MyRows_VISIBLE with display keys 0..n-1, so
		 * model, renderer and buttons can find a row by display index.
		 */
		public Object[][] buildVisibleTableData()
		{ 
			// This function goes through the whole visible rows of all data
			// Count and builds all visible rows
			int nrNewRows = 0;
		    for (int i=0; i<MyRows_ALL.size(); i++)
		    {
		    	int mskType;
		    	int mskStatus;
				boolean typesOK;
				boolean statusOK;
		    	Object oldKey = Common.GenerateKey(i, 0);
		    	AlarmApplet_CellRow thisRow = MyRows_ALL.get(oldKey);
			    if (thisRow != null)
			    {	    	
					// Convert controller alarm status into checkbox value
					int alarmStatusVal = AlarmApplet.AlarmStatus_to_CheckboxValue[thisRow.getAlarmStatusValue()][1];
					int alarmTypeVal = thisRow.getAlarmTypeValue();
					// With the type mask 10 (Class A and C), a Class B row gives 10 & 4 = 0, not
					// 4, so it fails; a Class A row gives 10 & 8 = 8 and passes. The masks 16 and
					// 32 let every row pass.
					mskType   = cbAlarmTypesValue & alarmTypeVal;	 // filter on alarm types
					mskStatus = cbAlarmStatusValue & alarmStatusVal; // filter on alarm status
					typesOK   = (mskType == alarmTypeVal || cbAlarmTypesValue == AlarmApplet.AlarmTypes_All);
					statusOK  = (mskStatus == alarmStatusVal || cbAlarmStatusValue == AlarmApplet.AlarmStatus_All_Checkboxes);
					// Only point rows are hidden by the filter; heading rows always pass, but like
					// points they still need getVisible to be counted and shown.
					if (thisRow.getStyleIsPoint() && (typesOK == false || statusOK == false))
					{
						thisRow.setHidden(true);
					}
					else
					{
						thisRow.setHidden(false);
						if (thisRow.getVisible())	{ nrNewRows++; }
					}
				}
		    }
			// Create the new table
			Object[][] newData 		= new Object[nrNewRows][paraNoOfColumns];
			// Add visible rows to table
			int newRowIndex 		= 0;
			// Cleared before refilling, so display keys left from an earlier, longer list do not
			// remain.
			MyRows_VISIBLE.clear();
		    for (int oldRowIndex=0; oldRowIndex<MyRows_ALL.size(); oldRowIndex++)
		    {
		    	Object oldKey = Common.GenerateKey(oldRowIndex, 0);
		    	AlarmApplet_CellRow thisRow = MyRows_ALL.get(oldKey);
				// Same test as in the counting pass, so newRowIndex never exceeds the array's
				// size.
				if (thisRow.getVisible() == true && thisRow.getHidden() == false)
				{
					Object newKey 		= Common.GenerateKey(newRowIndex, 0);
					// Column 0 holds the row object itself; columns 1 and 2 hold its type and
					// status text cells.
					newData[newRowIndex][0] = thisRow;
					MyRows_VISIBLE.put(newKey, thisRow);
					if (thisRow.getStyleIsPoint() == true)
					{
						AlarmApplet_CellText thisCell = thisRow.getCellTextObject(1);
						if (thisCell != null)
						{
							newData[newRowIndex][1] = thisCell;
						}
						thisCell = thisRow.getCellTextObject(2);
						if (thisCell != null)
						{
							newData[newRowIndex][2] = thisCell;
						}
					}
					++newRowIndex;
				}
			}
		
			return newData;
			} 
		public int getLoggedInAccessLevel()
		{
			return this.loggedInAccessLevel;
		}	
		
		/**
		 * Chooses a 16-pixel icon: events use the on and off icons, alarms the icon for their
		 * status code; any other combination returns null, and the renderer then shows no icon.
		 */
		public ImageIcon getAlarmIcon(int status, int type)
		{
			ImageIcon icon = null;
			if (type == AlarmTypes_Event)
			{
				if (status == AlarmStatus_EventOFF_Controller)
				{
					icon = ImageHelper.loadImageIconFromURL(this, "StateOff_16.png");
				}
				else if (status == AlarmStatus_EventON_Controller)			
				{					
					icon = ImageHelper.loadImageIconFromURL(this, "StateOn_16.png");
				}
			}
			else
			{
				if (status == AlarmStatus_Normal_Controller)
				{
					icon = ImageHelper.loadImageIconFromURL(this, "AlarmStatus1_16.png");
				}
				else if (status == AlarmStatus_Ack_Controller)
				{
					icon = ImageHelper.loadImageIconFromURL(this, "AlarmStatus3_16.png");
				}
				else if (status == AlarmStatus_Alarmed_Controller)
				{
					icon = ImageHelper.loadImageIconFromURL(this, "AlarmStatus7_16.png");				
				}
				else if (status == AlarmStatus_Returned_Controller)
				{
					icon = ImageHelper.loadImageIconFromURL(this, "AlarmStatus5_16.png");				
				}
				else if (status == AlarmStatus_Blocked_Controller)
				{
					icon = ImageHelper.loadImageIconFromURL(this, "AlarmStatus2_16.png");
				}
			}
			return icon;
		}
		public Color getAlarmFontColor(int status, int type)
		{
			Color newColor = null;
			// Events and normal alarms fall through to black, like any status code not listed.
			if (type == AlarmTypes_Event || status == AlarmStatus_Normal_Controller)
			{
				// Normal
			}
			else if (status == AlarmStatus_Ack_Controller)
			{
				newColor = Color.blue;
			}
			else if (status == AlarmStatus_Alarmed_Controller)
			{
				newColor = Color.red;
			}
			else if (status == AlarmStatus_Returned_Controller)
			{
				newColor = Color.pink;
			}
			else if (status == AlarmStatus_Blocked_Controller)
			{
				newColor = Color.gray;
			}
			if (newColor == null)	{ newColor = Color.black; }
			return newColor;
		}
		/**
		 * Converts a controller alarm type to its checkbox bit: 12 gives 8 (Class A), 8 gives 4, 4
		 * gives 2 and 0 gives 1 (Event); any other value gives 0.
		 */
		public int ControllerAlarmType_to_Checkbox_Value(int ControllerType)
		{
			int val = 0;
			if (ControllerType == 12)	{ val = AlarmTypes_ClassA; }	
			else if (ControllerType == 8)	{ val = AlarmTypes_ClassB; }
			else if (ControllerType == 4)	{ val = AlarmTypes_ClassC; }
			else if (ControllerType == 0)	{ val = AlarmTypes_Event; }	// Event
			return val;
		}
		/**
		 * Returns the localized type name, or an empty string for values that are not a single
		 * type bit.
		 */
		public String getAlarmTypeText(int alarmType)
		{
			String text = "";
			if (alarmType == AlarmApplet.AlarmTypes_ClassA)						{ text = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTextAlarmTypeClassA)); }
			else if (alarmType == AlarmApplet.AlarmTypes_ClassB)				{ text = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTextAlarmTypeClassB)); }
			else if (alarmType == AlarmApplet.AlarmTypes_ClassC)				{ text = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTextAlarmTypeClassC)); }
			else if (alarmType == AlarmApplet.AlarmTypes_Event)					{ text = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTextAlarmTypeEvent)); }
			return text;
		}
		/**
		 * Event rows read codes 1 and 7 as event off and on; other rows map all five alarm codes.
		 * Unmatched codes return an empty string.
		 */
		public String getAlarmStatusText(int alarmStatus, int alarmType)
		{
			String text = "";
			if (alarmType == AlarmTypes_Event)
			{
				if (alarmStatus == AlarmStatus_EventOFF_Controller)				{ text = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTextEventOFF)); }
				else if (alarmStatus == AlarmStatus_EventON_Controller)			{ text = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTextEventON)); }
			}
			else
			{
				if (alarmStatus == AlarmApplet.AlarmStatus_Normal_Controller)		{ text = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTextAlarmStatusNormal)); }
				else if (alarmStatus == AlarmApplet.AlarmStatus_Blocked_Controller)	{ text = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTextAlarmStatusBlocked)); }
				else if (alarmStatus == AlarmApplet.AlarmStatus_Ack_Controller)		{ text = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTextAlarmStatusAck)); }
				else if (alarmStatus == AlarmApplet.AlarmStatus_Returned_Controller){ text = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTextAlarmStatusReturned)); }
				else if (alarmStatus == AlarmApplet.AlarmStatus_Alarmed_Controller)	{ text = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(intTextAlarmStatusAlarmed)); }
			}
			return text;
		}
		/**
		 * A null config shows an error box and returns false; a failing ReadConfigFile drops the
		 * config and returns false. Otherwise the table parameters are read, then each Row section
		 * becomes a row, and the config is reset so it can be read again.
		 */
		public boolean ReadRowsInConfigFile(Object mHandle)
		{
	        // Go through and read configuration file
	        if (EXOAppletConfig == null)
	        {
	            EXOWebSys.LogMessage(mName, "ReadConfigFile() Can not read configuration file: " + mConfigFileName);
	            EXOWebSys.ShowErrorMsgBox("Can not read configuration file:\r\n" + mConfigFileName, "", EXOWebSys.MsgBox_OK);
	            return false;
	        }
	        if (EXOAppletConfig.ReadConfigFile() == false)
	        {
	        	EXOAppletConfig = null;
	            return false;
	        }
	        // read table parameters. Without the section the cursor stays on the first section, a
	        // Row, which has none of them, so each takes its default.
	        EXOAppletConfig.getSectionByName("Alarm Status Applet");
	        ReadAlarmStatusTableSection();
	        // Now read all rows
	        MyRows_ALL = new Hashtable<Object,AlarmApplet_CellRow>(); 
	        MyRows_VISIBLE = new Hashtable<Object,AlarmApplet_CellRow>(); 
	        // Starts at -1 so the first Row section becomes row 0, matching the gap-free keys
	        // MyRows_ALL needs.
	        int currentRow = -1;
	        // Each row returns its heading level, which is passed to the next row so that rows can
	        // nest under earlier headings.
	        int lastHeadingLevel = 0;
	        // Without the table section the rows start at the first Row.
	        String section = EXOAppletConfig.getFirstSectionAfter("Alarm Status Applet", "Row");
	        while (section != null)
	        {	
				// Sections with any other name are skipped without taking a row index.
				if (section.equalsIgnoreCase("Row"))
				{
					++currentRow;
					// Create cell
					AlarmApplet_CellRow thisRow = new AlarmApplet_CellRow(this, threadManager, currentRow);
					// Read cell from configuration file
					lastHeadingLevel = thisRow.ReadConfig( paraTextMacroFiles, EXOAppletConfig, mHandle, lastHeadingLevel);
					// add cell to list		
					MyRows_ALL.put(Common.GenerateKey(currentRow, 0), thisRow);
					if (thisRow.getStyleIsPoint())
					{
						// Point rows get text cells 1 and 2, which buildVisibleTableData puts in
						// the table and OnDataChange fills with the type text.
						thisRow.createCellTextObject(1);	
						thisRow.createCellTextObject(2);
					}
				}
				section = EXOAppletConfig.getNextSection();
	        }
	        // Reset sections and paragraphs so we can re-read the file again (if needed)
			EXOAppletConfig.reset();
			return true;
		}
		/**
		 * Reads the table parameters from the section the config cursor is on. An exception here
		 * is logged, and fields set before it keep their new values.
		 */
		public void ReadAlarmStatusTableSection()
		{ 
			try 
			{
				// number of columns
				String para = EXOAppletConfig.getParaByName("NoOfColumns");
	            // A number below 3 is raised to 3 with a log message, and a missing or non-numeric
	            // value also gives 3.
	            if (para != null && Common.isNumeric_int(para))
	            {
	                paraNoOfColumns = Integer.parseInt(para);
	                // check for invalid parameter values
	                if (paraNoOfColumns < 3)
	                {
	                	// The width code below and the table data write indexes 0..2, so at least 3
	                	// columns are needed.
	                	EXOWebSys.LogMessage(mName, "Can not have less then 3 columns! Setting NoOfColumns=3.");
	                    paraNoOfColumns = 3;
	                }
	            }
	            else
	            {
	                paraNoOfColumns = 3;
	            }
				// ShowVerticalLines
				para = EXOAppletConfig.getParaByName("ShowVerticalLines");
	            // Any present value goes through Common.StringToBoolean; only a missing one gives
	            // true.
	            if (para != null) 
	            {
	            	paraShowVerticalLines = Common.StringToBoolean(para);
	            }
	            else 
	            {
	            	paraShowVerticalLines = true;
	            }
	            // Access Level; a level that is no number lets no login level give commands
				para = EXOAppletConfig.getParaByName("Access");
	            if (para != null && Common.isNumeric_int(para))	{ paraNeededAccessLevel = Integer.parseInt(para); }
	            else if (para != null)	{ paraNeededAccessLevel = Integer.MAX_VALUE; EXOWebSys.LogMessage(mName, "Access is no number: " + para); }
	            else 				{ paraNeededAccessLevel = 0; }
	            // Block Access Level
				para = EXOAppletConfig.getParaByName("BlockAccess");
	            if (para != null && Common.isNumeric_int(para))	{ paraNeededBlockAccessLevel = Integer.parseInt(para); }
	            else if (para != null)	{ paraNeededBlockAccessLevel = Integer.MAX_VALUE; EXOWebSys.LogMessage(mName, "BlockAccess is no number: " + para); }
	            else 				{ paraNeededBlockAccessLevel = paraNeededAccessLevel; }
	            // Column width
				paraColumnWidth = new int[paraNoOfColumns];
				paraColumnTitle = new String[paraNoOfColumns];
				paraAutoSizeColumns = true;
				
				// Column 1 (type) and column 2 (status) default to 100 pixels, and any numeric
				// width turns auto-sizing off. All three widths are added to totalWidth.
				para = EXOAppletConfig.getParaByName("ColumnWidthType");
	            if (para != null && Common.isNumeric_int(para))	
	            { 
	            	paraAutoSizeColumns = false;
	            	paraColumnWidth[1] = Integer.parseInt(para); 
	            }
	            else 				
	            { 
	            	paraColumnWidth[1] = 100; 
	            }
				totalWidth += paraColumnWidth[1];
				
				para = EXOAppletConfig.getParaByName("ColumnWidthStatus");
	            if (para != null && Common.isNumeric_int(para))	
	            { 
	            	paraAutoSizeColumns = false;
	            	paraColumnWidth[2] = Integer.parseInt(para); 
	            }
	            else 				
	            { 
	            	paraColumnWidth[2] = 100; 
	            }
				totalWidth += paraColumnWidth[2];
				
				para = EXOAppletConfig.getParaByName("ColumnWidthTitle");
	            if (para != null && Common.isNumeric_int(para))	
	            { 
	            	paraAutoSizeColumns = false;
	            	paraColumnWidth[0] = Integer.parseInt(para); 
	            }
	            else 				
	            { 
	            	// The title column defaults to an equal share of the applet's current width:
	            	// 900 pixels and 3 columns give 300.
	            	paraColumnWidth[0] = getWidth() / paraNoOfColumns; 
	            }
				totalWidth += paraColumnWidth[0];
				// TextMacroFiles
				para = EXOAppletConfig.getParaByName("TextMacroFiles");
	            if (para == null) 
	            {
	                // The loop cuts the name at its first dot: "a.b.c" becomes "a.b" and then "a";
	                // a name without a dot is kept whole.
	                String str = mConfigFileName;
	                int pos = mConfigFileName.lastIndexOf(".");
	                while(pos != -1)
	                {
	                	str = mConfigFileName.substring(0, pos);
	                	pos = str.lastIndexOf(".");
	                }
	                paraTextMacroFiles = str;
	            }
	            else 
	            {
	            	paraTextMacroFiles = para;
	            }
	            // The language file is loaded here so that the rows read afterwards can resolve
	            // their texts.
	            EXOWebSys.ReadLanguageFile(paraTextMacroFiles);
			}
			catch(Exception e)
			{
				EXOWebSys.LogMessage(mName, "ReadConfig exception: " + e.getMessage());
			}
		}
		/**
		 * Rebuilds the row's text for the column and then the whole filtered table; row must be a
		 * key present in MyRows_ALL.
		 */
		public void UpdateMyValue(int row, int col, Object newValueIn, int intError) 
		{
			Object oKey = Common.GenerateKey(row, 0);
			AlarmApplet_CellRow thisRow = MyRows_ALL.get(oKey);
			thisRow.BuildString(newValueIn, intError, col);
			setRowsVisible();
		}
		@Override
		public synchronized void OnDataChange(int callbackKEY, Object obj)
		{
			// callback keys: 1 = visible-variable, 2 = system variable, 3 = alarm data
			EXOVariableAdviser eva = (EXOVariableAdviser) obj;
			if (eva != null)
			{
				// A non-zero intError means the read failed: visible and alarm-data failures put
				// the localized error marker in front of the row's title, or into the text cell
				// for columns other than 0. Each failure is logged with the variable id and the
				// console error text.
				if (eva.getOwner().intError != 0)
				{
					if (callbackKEY == Common.callbackKEY_VISIBLE)
					{
						Object oKey = Common.GenerateKey(eva.getRow(), 0);
						AlarmApplet_CellRow cellRow = MyRows_ALL.get(oKey);
						String text = "<" + EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(EXOWebSys.intMsgErrorText)) + "> " + cellRow.getTitle();
						cellRow.setTitle(text);
						text = "Can not read the visible-variable '" + eva.getOwner().getVariableID() + "'. " + EXOWebSys.getConsoleErrorText(eva.getOwner().intError) + ". "
								+ eva.getAlarmInfo(String.valueOf(cellRow.getPtNo()), "Alarm-Point");
						EXOWebSys.LogMessage(mName, text);
					}
					else if (callbackKEY == Common.callbackKEY_SYSTEM_VARIABLES)
					{
						String text = "Can not read the system-variable '" + eva.getOwner().getVariableID() + "'. " + EXOWebSys.getConsoleErrorText(eva.getOwner().intError) + ".";
						EXOWebSys.LogMessage(mName, text);
					}
					else
					{
						Object oKey = Common.GenerateKey(eva.getRow(), 0);
						AlarmApplet_CellRow cellRow = MyRows_ALL.get(oKey);
						if (eva.getCol() == 0)
						{
							String text = "<" + EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(EXOWebSys.intMsgErrorText)) + "> " + cellRow.getTitle();
							cellRow.setTitle(text);
							text = "Can not read the variable '" + eva.getOwner().getVariableID() + "'. " + EXOWebSys.getConsoleErrorText(eva.getOwner().intError) + ". "
									+ eva.getAlarmInfo(String.valueOf(cellRow.getPtNo()), "Alarm-Point");
							EXOWebSys.LogMessage(mName, text);
						}
						else
						{
							// Columns 1 and 2 exist only on point rows, so the error marker lands
							// in their text cell.
							AlarmApplet_CellText thisCell = cellRow.getCellTextObject(eva.getCol());
							String text = "<" + EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(EXOWebSys.intMsgErrorText)) + "> ";
							thisCell.setCellText(text);
							text = "Can not read the variable '" + eva.getOwner().getVariableID() + "'. " + EXOWebSys.getConsoleErrorText(eva.getOwner().intError) + ". "
									+ eva.getAlarmInfo(String.valueOf(cellRow.getPtNo()), "Alarm-Point");
							EXOWebSys.LogMessage(mName, text);
						}
					}
				}
				else
				{
					String strVal;
					Object newVal = eva.getOwner().getValue();
					// A null value leaves the row unchanged.
					if (newVal != null)
					{
						if (callbackKEY == Common.callbackKEY_VISIBLE)
						{
							if (newVal instanceof Boolean)
							{
								// Only Boolean replies are used for visibility; any other type is
								// ignored.
								boolean b = (Boolean.TRUE.equals(newVal));
								Object oKey = Common.GenerateKey(eva.getRow(), 0);
								AlarmApplet_CellRow cellRow = MyRows_ALL.get(oKey);
								if (cellRow != null)
								{
									cellRow.setVisible(b);
									if (b == false)
									{
										EXOWebSys.LogMessageDebug(mName, "Set cell (" + eva.getInfo(cellRow.getTitle(), "Visible") + ") to: " + b);
									}
								}
							}
						}
						else if (callbackKEY == Common.callbackKEY_SYSTEM_VARIABLES)
						{
							int x = eva.getRow();
							int y = eva.getCol();
							strVal = String.valueOf(newVal);
							// Row -1 marks a system variable, and the column says which line field
							// the parsed reply replaces; the value must be a decimal integer for
							// parseInt.
							if (x == -1 && y == 0)			{ this.AlaDataLn_int = Integer.parseInt(strVal); }
							else if (x == -1 && y == 1)		{ this.AlaListLn_int = Integer.parseInt(strVal); }
							else if (x == -1 && y == 2)		{ this.AlaTextLn_int = Integer.parseInt(strVal); }
						}
						else if (callbackKEY == Common.callbackKEY_OTHER)
						{
							Object oKey = Common.GenerateKey(eva.getRow(), 0);
							AlarmApplet_CellRow cell = MyRows_ALL.get(oKey);
							if (cell != null)
							{
								strVal = String.valueOf(newVal);
								// Column 0 sets the row's title with whitespace trimmed from both
								// ends.
								if (eva.getCol() == 0)		{ strVal = strVal.trim(); cell.setTitle(strVal); }
								else if (eva.getCol() == 1)	
								{ 
									// Alarm type (0 = alarm disabled)
									if (Integer.parseInt(strVal) == 0)
									{
										cell.setVisible(false);
										EXOWebSys.LogMessageDebug(mName, "Set cell (" + eva.getInfo(cell.getTitle(), "visible") + ") to: false. Alarm is disabled!");
									}
									else
									{
										cell.setAlarmType(Integer.parseInt(strVal)); 
										AlarmApplet_CellText cellText = cell.getCellTextObject(1);
										strVal = getAlarmTypeText(cell.getAlarmTypeValue());
										cellText.setCellText(strVal);
									}
								}
							}
						}
					}
				}
			}
		}
		
		/**
		 * One renderer instance paints every cell of its column, so each call first resets the
		 * icon, tooltip and edit flag before styling the cell from the row found in
		 * MyRows_VISIBLE.
		 */
		public class MyLabelRenderer extends JLabel implements TableCellRenderer 
		{
			private boolean isEditable = false;
			private static final long serialVersionUID = -1323629311476810156L;

			public MyLabelRenderer() 
			{ 
				super(); 
				setOpaque(true); 
			}
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
			{

				this.setIcon(null);
				this.isEditable = false;
				setToolTipText(null);
				Object oKey = Common.GenerateKey(row, 0);
				AlarmApplet_CellRow thisRow = MyRows_VISIBLE.get(oKey);
				if (thisRow != null)
				{
					// Set Font Style
					int style = Font.PLAIN; 
					// Bold rows get the table font in bold; others get it plain.
					if (thisRow.getFontBold() == true) 			{ style = Font.BOLD; }
		            Font f = table.getFont().deriveFont(style);
					this.setFont(f);
					this.setText(value.toString());
					setToolTipText(thisRow.getToolTip());
					// Point rows get the plain background and heading rows the heading color,
					// unless the row is selected.
					if (thisRow.getStyleIsPoint() == true)
					{
						this.setBackground(Common.ColorReginBG_UnusedSpace);
					}
					else
					{
						this.setBackground(Common.ColorReginBG_Headings);
					}

					// Only the status column (2) shows an icon, chosen from the row's status and
					// type.
					if (column == 2)
					{
						ImageIcon icon = getAlarmIcon(thisRow.getAlarmStatusValue(), thisRow.getAlarmTypeValue());						
						
						if (icon != null)
						{
						    this.setIcon(icon);
						}
					}
					// The text from the row's BuildString replaces the value's toString set above.
					String cellText = thisRow.BuildString(value, 0, column);
					this.setText(cellText);
					// Selected cells get the selection background; the border comes from
					// Common.getCellBorder with the selection and focus flags, and unselected
					// cells get one only when they lack focus.
					if (isSelected) 
					{
						this.setBackground(Common.ColorReginBG_SelectedRow);
						if (hasFocus)	{ this.setBorder(Common.getCellBorder(isSelected, this.isEditable, hasFocus, row, column, -1)); }
						else 			{ this.setBorder(Common.getCellBorder(isSelected, this.isEditable, hasFocus, row, column, -1)); }
					} 
					else if (!isSelected) 
					{
						if (!hasFocus)	{ this.setBorder(Common.getCellBorder(isSelected, this.isEditable, hasFocus, row, column, -1)); }
					}
				return this;
				}
			return null;
			} 
		}
		
		/**
		 * Plain JTable built on the given model, with no behavior of its own.
		 */
		public class MyTable extends JTable 
		 {
		  private static final long serialVersionUID = 3594904105062046013L;

		  public MyTable(TableModel tm) 
		  {
		    super(tm);
		  }
		}

		/**
		 * Table model whose row count comes from the array set with setDataObject and whose column
		 * count comes from the titles array, while getValueAt reads rows from MyRows_VISIBLE by
		 * display index.
		 */
		public class MyTableModel extends AbstractTableModel 
		{ 
			private static final long serialVersionUID = -3373323402597098242L;
			private String[] columnTitles;
			private Object[][] TableData = null; 
			
			public MyTableModel() 
			{ 
				super(); 
			}  
			/**
			 * Only this constructor creates a titles array; the others leave it null until
			 * setColumnTitles.
			 */
			public MyTableModel(int columns) 
			{ 
				super(); 
				columnTitles = new String[columns];
			}  
			public MyTableModel(int rows, int columns) 
			{ 
	            super();
			}
			
			public MyTableModel(Vector<?> data) 
			{ 
	           super();
			} 
			
			public void setDataVector(Vector<?> data) 
			{ 
				
			}
			
			/**
			 * Stores the new rows, which sets the row count, and tells the table that all data
			 * changed.
			 */
			public void setDataObject(Object[][] data)
			{
				TableData = data;
				fireTableDataChanged();
	        } 
			public void setColumnTitles(String[] cols)
			{
				columnTitles = cols;
	        } 
			/**
			 * Needs setColumnTitles first, since the column count is the length of columnTitles.
			 */
			@Override
			public int getColumnCount() 
			{
	            return columnTitles.length;
			} 
			/**
			 * Needs setDataObject first, since the row count is the length of TableData.
			 */
			@Override
			public int getRowCount() 
			{
	    		return TableData.length;
			} 
			@Override
			public String getColumnName(int col) 
			{
				return columnTitles[col];
			} 
			/**
			 * Ignores TableData and reads the row from MyRows_VISIBLE. Column 0 shows the title
			 * indented by level, and other columns show the row's cell value; a missing row shows
			 * an empty string.
			 */
			@Override
			public Object getValueAt(int row, int col) 
			{ 
				String retVal = "";
				Object oKey = Common.GenerateKey(row, 0);
				AlarmApplet_CellRow thisRow = MyRows_VISIBLE.get(oKey);
				if (col == 0)
				{ 
					if (thisRow == null)		{ return "" ;}
					else 
					{
						retVal = BuildString(thisRow, thisRow.getTitle());
					}
				} 
				else 
				{ 
					if (thisRow == null)		{ return "" ;}
					else 
					{
						// Build the columns
						retVal = thisRow.getCellValue(col);
					}
			   } 
			   return retVal; 
			} 
			/**
			 * Prepends mIndent once per level: level 2 with title "Pump" gives eight spaces and
			 * then "Pump".
			 */
			public String BuildString(AlarmApplet_CellRow thisRow, String text)
			{
				String retVal = "";
				for (int i=0; i<thisRow.getLevel(); ++i)
				{
					retVal = mIndent + retVal;
				}
				retVal = retVal + text;
				return retVal;
			}
			@Override
			public Class getColumnClass(int c) 
			{
	            // Defers to AbstractTableModel, which reports Object for every column.
	            return super.getColumnClass(c);
			} 
			@Override
			public boolean isCellEditable(int row, int col) 
			{
				// All cells are read-only, so setValueAt below is never needed to store edits.
				return false;
			}
			@Override
			public void setValueAt(Object value, int row, int col) 
			{
			}  
		}
}
