/*
 * Plots up to eight polled signals against a scrolling timeline, with left and right value scales,
 * a signal table and a draggable ruler, in a Swing applet. init reads applet parameters, connects
 * and logs in through EXOWebSys and reads the configuration. StartReading then schedules
 * java.util.Timer tasks for timestamps, polling and drawing. Every 500 ms TimerTaskDrawGraph
 * copies stored values and timestamps into valuesInGraph and timeStampsInGraph and calls
 * redrawChart. paint draws into the off-screen lineImage through g2b, then copies it to the
 * screen. Signals live in MySignals under Common.GenerateKey(slot, 0), and adding or removing one
 * raises bHoldUpdateDisplay and waits out bIsUpdatingDisplay.
 */
import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class LineChart extends JApplet implements MouseListener, MouseMotionListener
{
	private static final long serialVersionUID = 1L;

    /**
     * Caps the slot numbers 0 to 7. These slots serve as MySignals keys, table rows, default
     * colors, ruler arrays and cookie names, and AddNewSignal refuses a ninth signal.
     */
    public final int MAX_SIGNALS_AND_TABLEROWS = 8;
    /**
     * 24 * 60 * 60 / 5 gives 17280 samples. The one-day setting in setInterval spans 240 gaps of
     * 72 polls, which is the same 17280 store positions.
     */
    public final int MAX_SIGNAL_VALUES = 24 * 60 * 60 / 5;      // Store 1 day (24h/24hours) in sec, max create value every 5 sec.
    // ************************ Layout parameters.
    private int showSmallPoints = 1;                            // 1 = show sample marks. 0 = don't show sample marks.
    /**
     * When this is 0, CalcDimensions gives the chart the screen height the table would have used,
     * and paint skips paintTable.
     */
    private int showTable = 1;                                  // 1 = show table. 0 = don't show table.
    /**
     * Column widths start at 0, and paintTable replaces each zero with a default on its first run.
     * A non-zero value set here therefore overrides that default.
     */
    private int tableColTitleWidth = 0;                         // Width of title table column.
    private int tableColScaleWidth = 0;                         // Width of scale table column.
    private int tableColValueWidth = 0;                         // Width of value table column.
    private int tableColShowWidth = 0;                          // Width of show table column.
    private int tableColConfigWidth = 0;                        // Width of config table column.
    /**
     * The table placement fields are -1 until CalcDimensions runs with the table shown. It fills
     * only the ones still at -1.
     */
    private double table_pos_x;                                 // Table information starts at this x position.
    private double table_pos_y;                                 // Table information starts at this y position.
    private double table_width;                                 // Width of table information.
    private double table_height;                                // Height of table information.
    /**
     * Left at 0, so DrawGraph skips DrawTitle and the interval text above the chart is not drawn.
     */
    private int showTitle = 0;                                  // 1 = show chart title. 0 = don't show chart title.
    private String title;                                       // Chart title, taken from the 'intervals' texts.
    /**
     * initControls sets this to 90. CalcDimensions uses it both as the starting left edge of the
     * chart and as the right margin when it sizes chart_width.
     */
    private double chartXOffset;                                // Chart left start x position. (offset)
    /**
     * Estimated pixel width of the left scale labels plus 30 px for ticks and spacing, set by
     * CalcDimensions. The chart's left edge is kept at least 10 px past it.
     */
    private double verticalStringLengthLeft;                    // The vertical string length at left side.
    private int spriteSize = 3;                                 // Sample mark size (shape).
    /**
     * A value of -1 in these chart rectangle fields means CalcDimensions computes them. Because it
     * only replaces -1, the first successful computation fixes position and size for the rest of
     * the applet's life.
     */
    private double chart_pos_x;                                 // Chart left start x position.
    private double chart_pos_y;                                 // Chart top start y position.
    private double chart_width;                                 // Chart width.
    private double chart_height;                                // Chart height.
    private int showGrid = 1;                                   // 1 = show chart background grid. 0 = don't show chart grid.
    private int title_pos_x;                                    // If value not '-1', use this position value. Else autocenter.
    private int title_pos_y;                                    // The Chart title y position.
    /**
     * Number of bands between horizontal grid lines. DrawGrid draws lines for k = 0..5, and
     * CalcDimensions trims frame.height to a multiple of this value so each band is whole pixels.
     */
    private double verticalDivisionsNumber = 5.0;               // The number of vertical divisions
    /**
     * Points per signal on the x axis, one more than the number of gaps. SetInitNum sets it first,
     * then setInterval sets 13, 25, 61, 121 or 241 depending on the interval index.
     */
    private int numberOfValuesInGraph;                          // Number of values shown in the graph for each signal.
    /**
     * Count of occupied slots. The slot loops in CalcDimensions, DrawLines, paintTable and the
     * ruler code stop once they have found this many signals, so it must match the entries in
     * MySignals.
     */
    private int currentNumberOfSignals = 0;                     // Current number of used signals.
    /**
     * Indexed [slot][point]. AddNewSignal allocates a slot's row with maxNumberOfValuesInGraph
     * entries filled with NaN. A NaN entry marks a gap, which DrawLines leaves undrawn.
     */
    private double[][] valuesInGraph;                           // All values that should be displayed in graph
    /**
     * Label per point. After each rebuild the draw task blanks every entry except each
     * descriptionStep-th one, and DrawGrid draws ticks and text only for the non-empty entries.
     */
    private String[] timeStampsInGraph;                         // The time of the values in graph
    /**
     * Date per point. DrawGrid prints only the dates of the first and last point, on a second row
     * below the time labels.
     */
    private String[] dateStampsInGraph;                         // The date of the values in graph
    private String[] AllTimeStampsInGraph;                      // All timeStamps in one vector, before the labels between description steps are hidden.

    /**
     * DrawLines updates this to the unblanked timestamp of the last non-NaN point of each drawn
     * signal.
     */
    private String LastDebugTimeStamp = "";                     // The time of the last drawn value
    /**
     * First and last timestamps of the current window and their store indexes. The draw task
     * rewrites them on each rebuild, and CopyButton_Clicked passes them to the export dialog.
     */
    private String FirstTimeStampInGraph = "";
    private double FirstTimeStampInGraphIndex = 0.0;
    private String LastTimeStampInGraph = "";
    private double LastTimeStampInGraphIndex = 0.0;
    /**
     * The timestamp under the ruler, computed by MeasureLineValues. paintTable appends it to the
     * value column header in ruler mode.
     */
    private String TimeStampAtRuler = "";
    /**
     * Equals the largest numberOfValuesInGraph from setInterval, 241, so every row and timestamp
     * array can hold the points of any interval without resizing.
     */
    public final int maxNumberOfValuesInGraph = 241;

    /**
     * Off-screen buffer created on the first paint. All drawing goes through g2b into it, and
     * paint then copies it to the screen with one drawImage, so partial frames are not shown.
     */
    public Image lineImage;
    /**
     * g2 is the screen Graphics from the latest paint, and g2b draws into lineImage. paint
     * disposes g2b and takes a new one on each call.
     */
    private Graphics2D g2;
    private Graphics2D g2b;
    private Font fontNormal;
    private Font fontBold;
    /**
     * Pixel distances between grid lines, set by CalcDimensions. DrawGrid uses them to place grid
     * lines, ticks and labels.
     */
    private double verticalStep = 0;
    private double horizontalStep = 0;
    /**
     * Scale limits that CalcDimensions recomputes from signal extremes and then overrides with any
     * non-NaN paraLeft or paraRight limit. DrawLines and measureLineCrossY map values to pixels
     * with them.
     */
    public double max_Left = 0;
    public double min_Left = 0;
    public double max_Right = 0;
    public double min_Right = 0;
    /**
     * initControls sets these to 800 x 640. lineImage is made 20 px taller than screen_height.
     */
    private double screen_height;
    private double screen_width;
    /**
     * The plot rectangle. initControls gives it a provisional size, and CalcDimensions replaces
     * position and size on the first paint.
     */
    public Rectangle frame;
    private Timer timerSetTimeStamps;                           // Timer to set the timestamps.
    private Timer timerDrawGraph;                               // Timer to make the graph ready to be drawn.
    private Timer timerPollVariables;                           // Timer to poll variable values.
    /**
     * Period in milliseconds of the timestamp and polling timers. MeasureLineValues converts it to
     * whole seconds by integer division, 5000 giving 5, to date the ruler position.
     */
    public int timerPollInterval = 5000;                        // The timer poll time interval
    protected TimerTaskSetTimeStamps timerTaskSetTimeStamps = null;
    protected TimerTaskDrawGraph timerTaskDrawGraph = null;
    public boolean bDoReconnect = false;

    // ************************ Measure parameters.
    private int initRulerline = 0;
    private int showRulerline = 0;                              // is the measure tool active. 0=no, 1=yes.
    /**
     * Interpolated value per slot at the ruler x, or NaN when the ruler is over a gap. paintTable
     * prints it in ruler mode, and DrawMeasureLine skips slots holding NaN.
     */
    private double[] measureLineCrossValueY;
    /**
     * Pixel y per slot where the ruler crosses that signal's drawn line, computed by
     * measureLineCrossY and used for the dashed lines.
     */
    private double[] yCross;
    public Rectangle2D rulerHunter;                             // Rectangle that holds the center of the ruler point.
    public Point2D.Double rulerPointCenter;                     // The point center of the measure ruler
    /**
     * mousePressed sets this when the press lands on the ruler handle. mouseDragged moves the
     * ruler only while it is true, and mouseReleased clears it.
     */
    boolean dragging;

    // ************************ Function parameters.
    private int intervalFunction = 0;                           // def 0 = 1min/10s, 11 = 1 day/4h
    private int descriptionStep = 0;                            // The number of values between each description on bottom axis.
    private int resolutionStep = 1;                             // The step in number of values in realTimeValues array between fetch for the graph.
    /**
     * Twelve title texts indexed by intervalFunction. DrawTitle shows the current one, so their
     * order must match the cases in setInterval.
     */
    private String[] intervals = {
            "Intervall=1min, Steg=10sek",
            "Intervall=2min, Steg=20sek",
            "Intervall=5min, Steg=30sek",
            "Intervall=10min, Steg=1min",
            "Intervall=20min, Steg=2min",
            "Intervall=30min, Steg=5min",
            "Intervall=1tim, Steg=10min",
            "Intervall=2tim, Steg=20min",
            "Intervall=4tim, Steg=30min",
            "Intervall=6tim, Steg=1tim",
            "Intervall=12tim, Steg=2tim",
            "Intervall=1dygn, Steg=4tim"};
    private int scrollPaneStepTimeline = 0;                     // The timeline scroll offset, counted in description steps
    private boolean scrollPause = false;                        // is the timeline scrolling paused or not.
    // (used as reference to the timeline index when the user pauses the scrolling so that the timeline does not shift)
    private int scrollPauseTimerCycle = 0;
    /**
     * Both flags are volatile because the UI thread and the draw timer thread read and write them.
     * The draw task skips rebuilding while bHoldUpdateDisplay is true.
     */
    private volatile boolean bHoldUpdateDisplay = false;        // A flag to temporarily stop updating the display
    private volatile boolean bIsUpdatingDisplay = false;        // A flag to indicate that the display is being updated

    /**
     * Evaluated during construction, when the applet has no parent yet. SwingUtilities returns
     * null when no JDialog ancestor exists, and this value is passed to the dialog constructors
     * below.
     */
    public JDialog dlg = (JDialog) SwingUtilities.getAncestorOfClass(JDialog.class, this);
    /**
     * Dialogs are created on first use. The add dialog is kept and shown again. The config and
     * export dialogs are set back to null after each use, so the next use builds a new one.
     */
    private AddSignals addSignalDlg = null;
    private ConfigSignal configSignalDlg = null;
    private ExportDataDialog exportDataDlg = null;

    // ******************************* Parameters for connect to controller.
    protected static String mName = "EXORealTimeChartApplet";  // Give the applet name, same as in Html page.
    protected int myClientKey; // Unique identifier towards the rest of the system, use 'hashcode' for this.
    /**
     * Loaded by ConnectToSysApplet. It stays null when fetching fails, which makes ReadConfigFile
     * report the error and sends init into its failure path.
     */
    public EXOAppletConf EXOAppletConfig = null;               // Config-file parameters.
    /**
     * 0 means not logged in. init runs its login attempts only when ConnectToSysApplet left it at
     * 0.
     */
    private int loggedInAccessLevel = 0;                       // Web-access level.

    private String loggedInPassword = "";                      // Web-password.
    /**
     * The text macro file name from the config, or else the config file name with every extension
     * stripped. It is used for text macros and for the language file.
     */
    private String paraTextMacroFiles = "";
    /**
     * Fixed scale limits. NaN lets CalcDimensions auto-scale that limit. The config, the scale
     * arrow buttons and the zoom buttons write fixed values here, and AutoScaleButton_Clicked puts
     * NaN back.
     */
    private double paraLeftMin = Double.NaN;
    private double paraLeftMax = Double.NaN;
    private double paraRightMin = Double.NaN;
    private double paraRightMax = Double.NaN;
    /**
     * TimeInterval text from the config, default 10 min. ReadRealTimeChartSection turns it into
     * intervalFunction.
     */
    private String paraTimeInterval = "10 min";
    /**
     * Config toggles for ruler, sample marks and grid. ReadRealTimeChartSection applies them once
     * through the set...OnOff methods; after that the toolbar flags are the live state.
     */
    private boolean paraRuler = false;
    private boolean paraSampleMarks = false;
    private boolean paraGrid = true;
    /**
     * When true, signals come from cookies and the add dialog, Signal List sections are read and
     * Signal sections are ignored. When false, the reverse holds, and the add, clear and config
     * controls are drawn disabled.
     */
    private boolean paraAddRemoveSignals = true;

    /**
     * Signals keyed by Common.GenerateKey(slot, 0) for slots 0..7. Hashtable synchronizes each
     * single get and put, which matters because both the UI thread and the timer thread read it.
     */
    protected Hashtable<Object, Signal> MySignals = null;
    /**
     * Created only when a Signal List section is read, and handed to the add-signal dialog.
     */
    protected ArrayList<SignalList> MySignalLists = null;
    /**
     * Config file name from the ConfigFile parameter, default test.ini. It is joined to the
     * controller host to build the config URL.
     */
    protected String mConfigFileName;

    // ******************************** Debug parameters when starting applet in debug mode.
    private String ControllerIP = "";
    /**
     * Debug overrides taken from page parameters. A non-empty DebugConfigIP replaces the host and
     * drops the port in the config and list URLs. A non-empty DebugControllerIP replaces
     * ControllerIP.
     */
    private String inpara_DebugConfigIP = "";
    private String inpara_DebugControllerIP = "";
    /**
     * Default com port, used when the ComPort parameter is missing or not numeric.
     */
    private int inpara_ComPort = 26486;
    /**
     * Port taken from the page URL, or empty when the URL had none. A non-empty value is inserted
     * after the host in built URLs.
     */
    private String inpara_WebPort = "";
    /**
     * Language from the page. When it stays empty, ConnectToSysApplet falls back to the locale's
     * language.
     */
    private String inpara_Language = "";

    // ******************************* Texts, same order as in language-file.
    public final int SCALE_LEFT = 0;                              // Identifier for left scale.
    /**
     * Scale ids passed to Signal.setScale and AutoScaleButton_Clicked. Cookies store them as the
     * words Left or Right.
     */
    public final int SCALE_RIGHT = 1;                             // Identifier for right scale.
    // Tooltip messages
    public static int intChartText_AddSignalsTooltip = 2000;
    /**
     * Numeric ids of texts in the system language file. initControls looks each one up with
     * getLanguageMsg and stores it in the matching strChartText field.
     */
    public static int intChartText_RemoveSignalsTooltip = 2001;
    public static int intChartText_GridTooltip = 2002;
    public static int intChartText_PointsTooltip = 2003;
    public static int intChartText_RulerTooltip = 2004;
    public static int intChartText_CopyTooltip = 2005;
    public static int intChartText_PauseTooltip = 2006;
    public static int intChartText_PauseTooltipLong = 2007;
    public static int intChartText_TableCol1 = 2008;
    public static int intChartText_TableCol2 = 2009;
    public static int intChartText_TableCol3_LastValue = 2010;
    public static int intChartText_TableCol3_RulerValue = 2011;
    public static int intChartText_TableCol4 = 2012;
    public static int intChartText_TableCol4Tooltip = 2013;
    public static int intChartText_TableCol5Tooltip = 2014;
    public static int intChartText_AddSignalsTitle = 2015;
    public static int intChartText_AddSignalsLblAdd = 2016;
    public static int intChartText_AddSignalsBtnAddLeft_Tooltip = 2019;
    public static int intChartText_AddSignalsBtnAddRight_Tooltip = 2020;
    public static int intChartText_AddSignalsBtnClose = 2021;

    public static int intChartText_AddSignalsRootNode = 2022;
    public static int intChartText_ConfigSignalTitle = 2025;
    public static int intChartText_ConfigSignalBtnOk = 2026;
    public static int intChartText_ConfigSignalBtnRemove = 2027;
    public static int intChartText_ConfigSignalBtnClose = 2028;
    public static int intChartText_ConfigSignalLblColor = 2029;
    public static int intChartText_ConfigSignalLblScaleLeft = 2030;
    public static int intChartText_ConfigSignalLblScaleRight = 2031;
    public static int intChartText_ScaleLeft = 2032;
    public static int intChartText_ScaleRight = 2033;
    public static int intChartText_AutoScale = 2034;
    public static int intChartText_AutoScaleTooltip = 2035;

    public static int intChartText_ExportDataTitle = 2036;
    public static int intChartText_ExportDataLblInfo = 2037;
    public static int intChartText_ExportDataLblRes = 2038;
    public static int intChartText_ExportDataCbRes1 = 2039;
    public static int intChartText_ExportDataCbRes2 = 2040;
    public static int intChartText_ExportDataCbRes3 = 2041;
    public static int intChartText_ExportDataCbRes4 = 2042;
    public static int intChartText_ConfigSignalColorDlgTitle = 2043;

    /**
     * Ids for message box texts, looked up at the moment the box is shown.
     */
    public static int intChartText_MsgBox_RemoveAllSignals = 2050;
    public static int intChartText_MsgBox_Export_OK = 2051;
    public static int intChartText_MsgBox_Export_ERROR = 2052;
    public static int intChartText_MsgBox_AddSignal_EXIST = 2053;
    public static int intChartText_MsgBox_AddSignal_MAX = 2054;

    // ************************** Texts
    public static String strChartText_AddSignalTooltip = "";
    /**
     * initControls fills these texts only after a successful startup. Otherwise they stay empty,
     * so the labels and tooltips that use them draw nothing.
     */
    public static String strChartText_RemoveSignalsTooltip = "";
    public static String strChartText_GridTooltip = "";
    public static String strChartText_PointsTooltip = "";
    public static String strChartText_RulerTooltip = "";
    public static String strChartText_CopyTooltip = "";
    public static String strChartText_PauseTooltip = "";
    public static String strChartText_PauseTooltipLong = "";
    public static String strChartText_TableCol1 = "";
    public static String strChartText_TableCol2 = "";
    public static String strChartText_TableCol3_LastValue = "";
    public static String strChartText_TableCol3_RulerValue = "";
    public static String strChartText_TableCol4 = "";
    public static String strChartText_TableCol4Tooltip = "";
    public static String strChartText_TableCol5Tooltip = "";
    public static String strChartText_ScaleLeft = "";
    public static String strChartText_ScaleRight = "";
    public static String strChartText_AutoScaleTooltip = "";
    public static String strChartText_AutoScale = "";

    // ********************************* Debug parameters
    public boolean bAddDebugSignal = false;      // If we want to check old signals.
    public boolean bAddDebugValues = false;      // If we want to create values run this
    public boolean bStartUpOK = false;         // Set to true at very end of init.
    public boolean bShowLongPauseTooltip = false;   // Show this tooltip for a longer time after user clicks pause.
    /**
     * Paints left for the long pause tooltip. ShowLongPauseMsg sets it to 30 and paint counts it
     * down once per paint, so how long the tooltip stays depends on how often paint runs.
     */
    public int ShowLongPauseTooltipCycles = 0;

    /**
     * Applet constructor inits local
     */
    public LineChart()
    {
        // Listeners are attached at construction. init detaches them again when the configuration
        // cannot be read.
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    /**
     * init inits the applet
     */
    public void init()
    {
        boolean loggedIn = false;
        // *********************** Get all applet input parameters.
        ReadInParameters();
        // *********************** Connection part.
        myClientKey = hashCode();
        // Must run before ReadConfigFile, which needs the EXOAppletConfig and access level this
        // call sets.
        ConnectToSysApplet();
        // Cookie name handed to the auto-login attempt below.
        String cookie_Password = EXOWebSys.getCookieName_password();

        // SetInitNum creates MySignals, the per-point arrays and the default colors.
        // ReadConfigFile and initControls need these when they add signals.
        SetInitNum(maxNumberOfValuesInGraph);
        // Login is attempted only when the connection did not report an access level. The order is
        // session login, then cookie auto-login, then temporary password, each tried only if the
        // previous one failed.
        if (loggedInAccessLevel == 0)
        {
            loggedIn = Common.checkSessionLogin(this, mName);
            if (!loggedIn)
            {
                loggedIn = Common.checkAutoLogin(this, mName, cookie_Password);
                if (!loggedIn)
                {
                    loggedIn = Common.checkTempPassLogin(this, mName);
                }
            }
            // On success the access level and password are copied from EXOWebSys. On failure only
            // a log line is written here.
            if (!loggedIn) EXOWebSys.LogMessage(mName, "Applet could not log on to controller!");
            else
            {
                loggedInAccessLevel = EXOWebSys.getLoggedIn_Level();
                loggedInPassword = EXOWebSys.getLoggedIn_Password();
            }

            // As a last resort the user is prompted for a password. A null or empty answer is
            // skipped, and the level is taken only when DoLogin returns a positive value.
            if (!loggedIn && loggedInAccessLevel == 0)
            {
                String pass = Common.getPassword(this, mName);
                if (pass != null && !pass.equalsIgnoreCase("") && Common.DoLogin(mName, pass) > 0)
                {
                    loggedInAccessLevel = EXOWebSys.getLoggedIn_Level();
                    loggedInPassword = EXOWebSys.getLoggedIn_Password();
                }
            }
        }
        else
        {
            // Already logged in, only fetch the password.
            loggedInPassword = EXOWebSys.getLoggedIn_Password();
        }

        // On success bStartUpOK is set before initControls, because initControls loads cookie
        // signals and texts only when it is true. The timers start only after the controls exist.
        if (ReadConfigFile())
        {
            bStartUpOK = true;
            initControls();
            StartReading();
            this.setVisible(true);
        }
        else
        {
            // On failure initControls still runs, so frame and screen sizes exist for paint's
            // failure branch, which draws only the white frame area.
            bStartUpOK = false;
            removeMouseListener(this);
            removeMouseMotionListener(this);
            initControls();
            this.setVisible(false);
            EXOWebSys.ShowErrorMsgBox("Can not open the Chart!\nThere was an error reading the configuration file!",
                                      "RealTimeChart",
                                      EXOWebSys.MsgBox_OK
                                      );
            EXOWebSys.LogMessage(mName, "ERROR: Could not read Signals in configuration file!");
        }
    }

    /**
     * initControls initializes controls in applet
     */
    public void initControls()
    {
        // Fixed layout values. Entries left at -1 are filled by CalcDimensions on the first
        // successful paint.
        chartXOffset = 90.0;                          // Chart left start x position
        verticalStringLengthLeft = 0.0;
        title_pos_y = 70;                             // The chart Title y position

        title_pos_x = -1;                             // Autocenters chart title
        chart_pos_x = -1;                             // -1 = autocenter. Chart top-left x position.
        chart_pos_y = 100.0;
        chart_width = -1;                             // -1 = autoset.
        chart_height = -1;                            // -1 = autoset.

        table_pos_x = -1;
        table_pos_y = -1;
        table_width = -1;
        table_height = -1;

        screen_width = 800.0;
        screen_height = 640.0;

        // Provisional frame from the 800 x 640 screen: x 66, y 53, width 666 and height 320 after
        // the int casts. CalcDimensions overwrites it on the first paint.
        int frame_x = (int) (screen_width / 12);
        int frame_y = (int) (screen_height / 12);
        int frame_w = (int) (screen_width - (screen_width / 6));
        int frame_h = (int) (screen_height - (screen_height / 2));
        frame = new Rectangle(frame_x, frame_y, frame_w, frame_h);
        // The ruler point starts at 0,0, and paint moves it to the frame's left edge the first
        // time it runs.
        rulerPointCenter = new Point2D.Double();
        // Hit box for the ruler handle, re-centred on each mouse press by mousePressed.
        rulerHunter = new Rectangle2D.Double(0, 0, 8, 8);

        fontNormal = new Font("Verdana", Font.PLAIN, 11);
        fontBold = new Font("Verdana", Font.BOLD, 14);
        // Per-slot ruler results, indexed by slot number just like valuesInGraph.
        measureLineCrossValueY = new double[this.MAX_SIGNALS_AND_TABLEROWS];
        yCross = new double[this.MAX_SIGNALS_AND_TABLEROWS];

        // Runs only after a successful startup. When signals may be edited at runtime, cookie
        // signals are restored first into their saved slots, before any debug signals take the
        // first free slots.
        if (bStartUpOK)
        {
            // If we are allowed to add/remove signals during runtime get signals saved in cookie parameters from controller.
            if (paraAddRemoveSignals) GetSignalCookieParameters();
            // ****************** Create some test signals.
            if (this.bAddDebugSignal)
            {
                // Debug signal!
                Signal sig = new Signal(this);
                // Two fixed debug signals, one on each scale, added only when bAddDebugSignal is
                // set.
                sig.setTitle("Rumstemperatur");
                sig.setFormat(2);
                sig.setUnit("\u00b0C");
                sig.setScale(this.SCALE_LEFT);
                sig.setVariableStr("V,58,579,R");
                AddNewSignal(sig, -1);                           // -1 means Add to list. Not at specified index.

                // Debug signal!
                sig = new Signal(this);
                sig.setTitle("DI1");
                sig.setScale(this.SCALE_RIGHT);
                sig.setVariableStr("V,58,3,L");
                AddNewSignal(sig, -1);
            }
            // Logs every signal loaded so far, one line per occupied slot.
            PrintSignals();

            // Each text is fetched from the system text files by its numeric id converted to a
            // string.
            strChartText_AddSignalTooltip = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles,
                                                                     String.valueOf(this.intChartText_AddSignalsTooltip));
            strChartText_RemoveSignalsTooltip = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles,
                                                                         String.valueOf(this.intChartText_RemoveSignalsTooltip));
            strChartText_GridTooltip = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles,
                                                                String.valueOf(this.intChartText_GridTooltip));
            strChartText_PointsTooltip = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles,
                                                                  String.valueOf(this.intChartText_PointsTooltip));
            strChartText_RulerTooltip = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles,
                                                                 String.valueOf(this.intChartText_RulerTooltip));
            strChartText_CopyTooltip = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles,
                                                                String.valueOf(this.intChartText_CopyTooltip));
            strChartText_PauseTooltip = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles,
                                                                 String.valueOf(this.intChartText_PauseTooltip));
            strChartText_PauseTooltipLong = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles,
                                                                     String.valueOf(this.intChartText_PauseTooltipLong));
            strChartText_TableCol1 = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles,
                                                              String.valueOf(this.intChartText_TableCol1));
            strChartText_TableCol2 = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles,
                                                              String.valueOf(this.intChartText_TableCol2));
            strChartText_TableCol3_LastValue = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles,
                                                                        String.valueOf(this.intChartText_TableCol3_LastValue));
            strChartText_TableCol3_RulerValue = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles,
                                                                         String.valueOf(this.intChartText_TableCol3_RulerValue));
            strChartText_TableCol4 = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles,
                                                              String.valueOf(this.intChartText_TableCol4));
            strChartText_TableCol4Tooltip = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles,
                                                                     String.valueOf(this.intChartText_TableCol4Tooltip));
            strChartText_TableCol5Tooltip = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles,
                                                                     String.valueOf(this.intChartText_TableCol5Tooltip));
            strChartText_ScaleLeft = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles,
                                                              String.valueOf(this.intChartText_ScaleLeft));
            strChartText_ScaleRight = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles,
                                                               String.valueOf(this.intChartText_ScaleRight));
            strChartText_AutoScale = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles,
                                                              String.valueOf(this.intChartText_AutoScale));
            strChartText_AutoScaleTooltip = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles,
                                                                     String.valueOf(this.intChartText_AutoScaleTooltip));
        }
    }

    /**
     * SetInitNum init values
     *
     * @param NumberOfValues the number of values to initialize
     */
    public void SetInitNum(int NumberOfValues)
    {
        // Creates a fresh MySignals table and timestamp task. init calls this with 241 before any
        // signal exists.
        this.MySignals = new Hashtable<Object, Signal>();
        this.timerTaskSetTimeStamps = new TimerTaskSetTimeStamps(this);
        this.numberOfValuesInGraph = NumberOfValues;
        // Rows of valuesInGraph stay null until AddNewSignal allocates one for a slot. The
        // timestamp and date arrays start as empty strings, so the draw code finds no null labels.
        this.valuesInGraph = new double[NumberOfValues][];
        this.timeStampsInGraph = new String[NumberOfValues];
        this.AllTimeStampsInGraph = new String[NumberOfValues];
        // Just to make sure some timestamps have not been set by mistake.
        Arrays.fill(this.timeStampsInGraph, "");
        this.dateStampsInGraph = new String[NumberOfValues];
        Arrays.fill(this.dateStampsInGraph, "");
        // Eight default colors in fixed order. getEmptyDefaultColor hands out the first unused
        // one.
        this.MyDefaultColors = new ArrayList<MyDefaultColor>(this.MAX_SIGNALS_AND_TABLEROWS);
        this.MyDefaultColors.add(new MyDefaultColor(1));
        this.MyDefaultColors.add(new MyDefaultColor(2));
        this.MyDefaultColors.add(new MyDefaultColor(3));
        this.MyDefaultColors.add(new MyDefaultColor(4));
        this.MyDefaultColors.add(new MyDefaultColor(5));
        this.MyDefaultColors.add(new MyDefaultColor(6));
        this.MyDefaultColors.add(new MyDefaultColor(7));
        this.MyDefaultColors.add(new MyDefaultColor(8));
    }

    /**
     * getIntervalfunction returns the function interval represented by a corresponding integer (0-11)
     */
    public int getIntervalfunction()
    {
        return this.intervalFunction;
    }

    /**
     * setInterval set the time intervall for the timeline.
     *
     * @param newIntervalFunction the new function to use
     */
    public void setInterval(int newIntervalFunction)
    {
        // Only the three sizes change here. The draw task calls this on every tick with
        // intervalFunction, so zoom buttons that only move the index take effect on the next tick.
        // An index outside 0..11 matches no case and keeps the previous sizes.
        this.intervalFunction = newIntervalFunction;
        switch (this.intervalFunction)
        {
        // Each case sets points, label spacing and polls per point, so the span is (points - 1) x
        // resolutionStep polls. With 5000 ms polls, this case spans 12 x 1 x 5 s = 60 s.
        case 0:
            this.numberOfValuesInGraph = 12 + 1;     // This is 13
            this.descriptionStep = 2;                // has to be even number!! descriptionStep * (numberOfValuesInGraph-1) = One Hole Timeline.
            this.resolutionStep = 1;                 // Same intervall for grabbing values as for realTimeValues!
            break;

        case 1:
            this.numberOfValuesInGraph = 24 + 1;     // This is 25
            this.descriptionStep = 4;                // has to be even number!! descriptionStep * (numberOfValuesInGraph-1) = One Hole Timeline.
            this.resolutionStep = 1;                 // Same intervall for grabbing values as for realTimeValues!
            break;

        case 2:
        	this.numberOfValuesInGraph = 60 + 1;     // This is 61
            this.descriptionStep = 6;                // has to be even number!! descriptionStep * (numberOfValuesInGraph-1) = One Hole Timeline.
            this.resolutionStep = 1;                 // Same intervall for grabbing values as for realTimeValues!
            break;

        // 120 gaps x 1 poll x 5 s = 600 s, labelled every 12 points, which gives 10 labelled
        // sections.
        case 3:
        	this.numberOfValuesInGraph = 120 + 1;    // This is 121
            this.descriptionStep = 12;               // has to be even number!! descriptionStep * (numberOfValuesInGraph-1) = One Hole Timeline.
            this.resolutionStep = 1;                 // Same intervall for grabbing values as for realTimeValues!
            break;

        // Same 121 points as case 3, but every second stored poll is taken, so the span is 120 x 2
        // x 5 s = 1200 s.
        case 4:
        	this.numberOfValuesInGraph = 120 + 1;    // This is 121
            this.descriptionStep = 12;               // has to be even number!! descriptionStep * (numberOfValuesInGraph-1) = One Hole Timeline.
            this.resolutionStep = 2;                 // Grab twice the intervall between values as for realTimeValues!
            break;

        case 5:
        	this.numberOfValuesInGraph = 120 + 1;    // This is 121
            this.descriptionStep = 20;               // has to be even number!! descriptionStep * (numberOfValuesInGraph-1) = One Hole Timeline.
            this.resolutionStep = 3;                 // Grab three times the intervall between values as for realTimeValues!
            break;

        case 6:
        	this.numberOfValuesInGraph = 120 + 1;    // This is 121
            this.descriptionStep = 20;               // has to be even number!! descriptionStep * (numberOfValuesInGraph-1) = One Hole Timeline.
            this.resolutionStep = 6;                 // Grab six times the intervall between values as for realTimeValues!
            break;

        case 7:
        	this.numberOfValuesInGraph = 120 + 1;    // This is 121
            this.descriptionStep = 20;               // has to be even number!! descriptionStep * (numberOfValuesInGraph-1) = One Hole Timeline.
            this.resolutionStep = 12;                // Grab 12 times the intervall between values as for realTimeValues!
            break;

        // 120 x 24 x 5 s = 14400 s, labelled every 15 points.
        case 8:
        	this.numberOfValuesInGraph = 120 + 1;    // This is 121
            // 120 / 15 = 8 labelled sections.
            this.descriptionStep = 15;               // descriptionStep * (numberOfValuesInGraph-1) = One Hole Timeline.
            this.resolutionStep = 24;                // Grab 24 times the intervall between values as for realTimeValues!
            break;

        case 9:
        	this.numberOfValuesInGraph = 120 + 1;    // This is 121
            this.descriptionStep = 20;               // has to be even number!! descriptionStep * (numberOfValuesInGraph-1) = One Hole Timeline.
            this.resolutionStep = 36;                // Grab 36 times the intervall between values as for realTimeValues!
            break;

        // Doubling the points to 241 while keeping 36 polls per point doubles case 9's span: 240 x
        // 36 x 5 s = 43200 s.
        case 10:
        	this.numberOfValuesInGraph = 240 + 1;    // This is 241
            this.descriptionStep = 40;               // has to be even number!! descriptionStep * (numberOfValuesInGraph-1) = One Hole Timeline.
            this.resolutionStep = 36;                // Grab 36 times the intervall between values as for realTimeValues!
            break;

        // 240 x 72 polls = 17280 store positions, the same as MAX_SIGNAL_VALUES. At 5 s each that
        // is 86400 s.
        case 11:
        	this.numberOfValuesInGraph = 240 + 1;    // This is 241
            this.descriptionStep = 40;               // has to be even number!! descriptionStep * (numberOfValuesInGraph-1) = One Hole Timeline.
            this.resolutionStep = 72;                // Grab 72 times the intervall between values as for realTimeValues!
            break;
        }
    }

    /**
     * Redraws the whole chart on each call. The buffer is cleared, then toolbar, graph, ruler,
     * table and tooltips are drawn into it in that order, and the result is copied to the screen
     * once.
     */
    public void paint(Graphics g)
    {
    	g2 = (Graphics2D) g;
        // Created only while null and made 20 px taller than the screen area, so later paints
        // reuse it.
        if (lineImage == null) lineImage = createImage((int) screen_width, (int) screen_height + 20);
        // The previous buffer Graphics is disposed before a new one is taken, so only one is held
        // at a time.
        if (g2b != null) g2b.dispose();
        g2b = (Graphics2D) lineImage.getGraphics();
        g2b.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2b.setPaint(Color.white);
        // Clearing the whole buffer first means nothing from the previous frame survives into this
        // one.
        g2b.fillRect(0, 0, (int) screen_width, (int) screen_height + 20);
        // Failed startup: only the white frame area is drawn and copied to the screen, then paint
        // returns.
        if (!bStartUpOK)
        {
            DrawGridBackground();
            g2.drawImage(lineImage, 0, 0, (int) screen_width, (int) screen_height + 25, null);
            return;
        }
        // On the first successful paint, CalcDimensions runs because it needs g2b's font metrics,
        // which exist only from here. The ruler is then parked one pixel inside the frame's left
        // edge, at its top.
        if (initRulerline == 0)
        {
            CalcDimensions();
            rulerPointCenter.x = frame.x + 1;
            rulerPointCenter.y = frame.y;
            initRulerline = 1;
        }

        // ***** Toolbar Icons.

        if (paraAddRemoveSignals)
        {
            // Enabled or disabled add and clear icons, depending on whether signals may be changed
            // at runtime. The icon x positions come from Toolbar.
            g2b.drawImage(ImageHelper.loadImageFromURL(this, ImageHelper.DiagramApplet_AddSignalsIcon), Toolbar.AddSignalsButton_x, 0, this);
            g2b.drawImage(ImageHelper.loadImageFromURL(this, ImageHelper.DiagramApplet_ClearSignalsIcon), Toolbar.ClearSignalsButton_x, 0, this);
        }
        else
        {
            g2b.drawImage(ImageHelper.loadImageFromURL(this, ImageHelper.DiagramApplet_AddSignalsDisabledIcon), Toolbar.AddSignalsButton_x, 0, this);
            g2b.drawImage(ImageHelper.loadImageFromURL(this, ImageHelper.DiagramApplet_ClearSignalsDisabledIcon), Toolbar.ClearSignalsButton_x, 0, this);
        }
        // The grid, sample mark and ruler icons show their selected image when their flag is 1.
        if (showGrid == 1) g2b.drawImage(ImageHelper.loadImageFromURL(this, ImageHelper.DiagramApplet_GridSelectedIcon), Toolbar.GridOnButton_x, 0, this);
        else g2b.drawImage(ImageHelper.loadImageFromURL(this, ImageHelper.DiagramApplet_GridIcon), Toolbar.GridOnButton_x, 0, this);

        if (showSmallPoints == 1) g2b.drawImage(ImageHelper.loadImageFromURL(this, ImageHelper.DiagramApplet_PointLineSelectedIcon), Toolbar.PointLineButton_x, 0, this);
        else g2b.drawImage(ImageHelper.loadImageFromURL(this, ImageHelper.DiagramApplet_PointLineIcon), Toolbar.PointLineButton_x, 0, this);
        if (showRulerline == 1) g2b.drawImage(ImageHelper.loadImageFromURL(this, ImageHelper.DiagramApplet_MeasureLineSelectedIcon), Toolbar.RulerButton_x, 0, this);
        else g2b.drawImage(ImageHelper.loadImageFromURL(this, ImageHelper.DiagramApplet_MeasureLineIcon), Toolbar.RulerButton_x, 0, this);

        g2b.drawImage(ImageHelper.loadImageFromURL(this, ImageHelper.DiagramApplet_CopyIcon), Toolbar.CopyButton_x, 0, this);

        // While running, pause is drawn enabled and play disabled; while paused, the reverse.
        if (!scrollPause)
        {
            g2b.drawImage(ImageHelper.loadImageFromURL(this, ImageHelper.DiagramApplet_PauseIcon), Toolbar.PauseButton_x, 0, this);
            g2b.drawImage(ImageHelper.loadImageFromURL(this, ImageHelper.DiagramApplet_PlayDisabledIcon), Toolbar.PlayButton_x, 0, this);
        }
        else
        {
            g2b.drawImage(ImageHelper.loadImageFromURL(this, ImageHelper.DiagramApplet_PauseDisabledIcon), Toolbar.PauseButton_x, 0, this);
            g2b.drawImage(ImageHelper.loadImageFromURL(this, ImageHelper.DiagramApplet_PlayIcon), Toolbar.PlayButton_x, 0, this);
        }

        // Separator line under the toolbar at y 50.
        g2b.setColor(Common.ColorRegin_RTC_Line_Light);
        g2b.drawLine(0, 50, (int) screen_width, 50);

        // The graph is drawn before the ruler, so the ruler and its dashed lines lie on top of the
        // plotted lines.
        DrawGraph();

        if (showRulerline == 1) DrawMeasureLine();

        g2b.setColor(Common.ColorRegin_RTC_Line_Light);                     // Frame line above table.
        // Sits 20 px below table_pos_y, which CalcDimensions set on the first paint.
        g2b.drawLine(0, (int) table_pos_y + 20, (int) screen_width, (int) table_pos_y + 20);
        if (showTable == 1) this.paintTable();

        // ***** Tooltip info for PAUSE button after user clicks it.
        if (bShowLongPauseTooltip)
        {
            // Counts down once per paint. The long tooltip is drawn while the count stays above
            // zero, then both the flag and the counter are reset.
            ShowLongPauseTooltipCycles--;
            if (ShowLongPauseTooltipCycles > 0)
            {
                // The box width follows the text width plus 10 px of padding, and the text is
                // drawn 5 px in.
                int tooltipDescriptionLength = g2b.getFontMetrics().stringWidth(strChartText_PauseTooltipLong);
                g2b.setColor(Common.ColorRegin_RTC_Line_Light);
                g2b.fill3DRect(Toolbar.PauseButton_x + 30, 27, tooltipDescriptionLength + 10, 25, true);
                g2b.setColor(Color.BLACK);
                g2b.drawString(strChartText_PauseTooltipLong,
                               Toolbar.PauseButton_x + 30 + 5,
                               27 + 17
                               );
            }
            else
            {
                bShowLongPauseTooltip = false;
                ShowLongPauseTooltipCycles = 0;
            }
        }

        // ***** Tooltip info for buttons.
        if (Toolbar.tooltipDescription != "" && (!bShowLongPauseTooltip || Toolbar.tooltipDescription.equalsIgnoreCase(strChartText_PauseTooltipLong) == false))
        {
            int tooltipDescriptionLength = g2b.getFontMetrics().stringWidth(Toolbar.tooltipDescription);
            g2b.setColor(Common.ColorRegin_RTC_Line_Light);

            // The tooltip box starts 22 px below the last mouse position recorded by mouseMoved,
            // with the text 5 px in from its left edge.
            int box_x = this._lastMovedX;
            int box_y = this._lastMovedY + 22;
            int text_x = this._lastMovedX + 5;                // x position of the tooltip.
            int text_y = this._lastMovedY + 17 + 20;          // y position of the tooltip.

            // If the mouse cursor is too close to the end of x value dialog the tooltip becomes cut off at screen edge,
            // We want to shift the tooltip x position away from the current mouse cursor x position, so that the tooltip is completly visible on screen.
            if (this._lastMovedX > 700)                 // If the mouse cursor is close to the screen edge, shift tooltip x position left.
            {
                box_x = this._lastMovedX - 15;
                text_x = this._lastMovedX - 10;
            }
            if (this._lastMovedY > 620)                 // If the mouse cursor is close to bottom of screen edge, shift tooltip y position up.
            {
                box_y = this._lastMovedY - 20;
                text_y = this._lastMovedY - 5;
            }
            g2b.fill3DRect(box_x, box_y, tooltipDescriptionLength + 10, 20, true);
            g2b.setColor(Color.BLACK);
            g2b.drawString(Toolbar.tooltipDescription, text_x, text_y); // draws the first text row.
        }
        g2.drawImage(lineImage, 0, 0, (int) screen_width, (int) screen_height + 25, null);  // Draws the picture on screen finally.

        // show hand cursor for mouse
        if (Toolbar.showHandCursor) this.setCursor(Common.Cursor_Hand);
        else this.setCursor(Common.Cursor_Default);
    }

    public void update(Graphics g)
    { // Override update method, we dont want local update gleames and swiches.
        paint(g);
    }

    //********************************************************************************************
    //****** CalcDimensions.
    //****** Calculate horizontal and vertical distances between the marks on the x and y axis.
    //********************************************************************************************
    public void CalcDimensions()
    {
        // Recomputes scale limits, label width and the plot rectangle. Any exception leaves
        // whatever was set so far and returns without a message.
        try
        {
            // The font is set first so the label width below uses the same metrics as the labels
            // DrawGrid draws.
            g2b.setFont(fontNormal);
            // Just to be sure values are set to 0.0 again before running below checks.
            min_Left = 0.0;
            min_Right = 0.0;
            max_Left = 0.0;
            max_Right = 0.0;
            int curSig = 0;
            // Walks slots 0..7 and stops after currentNumberOfSignals occupied slots, skipping
            // empty ones.
            for (int i = 0; i < this.MAX_SIGNALS_AND_TABLEROWS && curSig <= currentNumberOfSignals-1; i++)    // Skip if no signals have been added yet.
            {
                Object oKey = Common.GenerateKey(i, 0);
                Signal sig = MySignals.get(oKey);
                if (sig != null)
                {
                    curSig++;
                    if (sig.getScaleIsLeft())
                    {
                        // Set left max value to first added value.
                        if (sig.getCurrentMaxVal() > max_Left || (sig.getCurrentMaxVal() == 0 && max_Left == 0))
                        {
                            // A limit is replaced when the signal exceeds it, or when both are 0.
                            // For left maxima of 0 and then 37.2, the first sets
                            // CalcChartAutoMaxValue(0), and the second is larger and sets
                            // CalcChartAutoMaxValue(37.2). Because max_Left starts at 0, a scale
                            // whose signals are all negative keeps 0 as its max.
                            max_Left = Common.CalcChartAutoMaxValue(sig.getCurrentMaxVal(), false);
                        }
                        // Set left min value to first added value.
                        if (sig.getCurrentMinVal() < min_Left || (sig.getCurrentMinVal() == 0 && min_Left == 0))
                        {
                            // Minima mirror the maxima. A signal below the current min, or both at
                            // 0, replaces min_Left. Starting from 0, a scale whose signals are all
                            // positive keeps 0 as its min.
                            min_Left = Common.CalcChartAutoMinValue(sig.getCurrentMinVal(), false);
                        }
                    }
                    else
                    {
                        // Set right max value to first added value.
                        if (sig.getCurrentMaxVal() > max_Right || (sig.getCurrentMaxVal() == 0 && max_Right == 0))
                        {
                            max_Right = Common.CalcChartAutoMaxValue(sig.getCurrentMaxVal(), false);
                        }
                        // Set right min value to first added value.
                        if (sig.getCurrentMinVal() < min_Right || (sig.getCurrentMinVal() == 0 && min_Right == 0))
                        {
                            min_Right = Common.CalcChartAutoMinValue(sig.getCurrentMinVal(), false);
                        }
                    }
                }
            }

            // Each configured or button-set limit overrides its auto value on its own. With only
            // LeftMax set, the left min still comes from the signals.
            if (!Double.isNaN(paraLeftMax)) max_Left = paraLeftMax;
            if (!Double.isNaN(paraRightMax)) max_Right = paraRightMax;
            if (!Double.isNaN(paraLeftMin)) min_Left = paraLeftMin;
            if (!Double.isNaN(paraRightMin)) min_Right = paraRightMin;

            String sMax = String.valueOf(max_Left);           // Calc vertical string length at left side in pixels
            int letters = sMax.length();
            // Label width is estimated as characters times the width of 'a'. For max_Left 120.0
            // the text has 5 characters; if 'a' is 6 px wide that gives 30, and adding 30 below
            // gives 60 px.
            int le = letters * g2b.getFontMetrics().stringWidth("a");  // Calculate string length (multiplying number of character by character size in pixels).
            le = le + 30;                                     // Add count for marks and space.
            verticalStringLengthLeft = le;

            sMax = String.valueOf(max_Right);                 // Calc vertical string length at right side in pixels
            letters = sMax.length();
            le = letters * g2b.getFontMetrics().stringWidth("a");  // Calculate string length (multiplying number of character by character size in pixels).
            le = le + 30;                                     // Add count for marks and space.

            if (this.chart_pos_y == -1) this.chart_pos_y = 50.0;
            // Starts at chartXOffset (90) but moves right when the labels need more room. A 100 px
            // label estimate puts the chart at 110.
            if (this.chart_pos_x == -1)
            {
                this.chart_pos_x = this.chartXOffset;
                if (this.chart_pos_x < (this.verticalStringLengthLeft + 10))
                {
                    this.chart_pos_x = this.verticalStringLengthLeft + 10;
                }
            }

            // Without a table, the chart takes the freed height: 640 - 100 - 70 - 20 = 450 with
            // the defaults.
            if (showTable == 0)
            {
                if (this.chart_width == -1) this.chart_width = (this.screen_width - chart_pos_x - this.chartXOffset);
                if (this.chart_height == -1) this.chart_height = (this.screen_height - chart_pos_y - this.title_pos_y - 20);

                frame.height = (int) this.chart_height;
                frame.width = (int) this.chart_width;
                frame.x = (int) this.chart_pos_x;
                frame.y = (int) this.chart_pos_y;

                // Adjusts each interval to the number of steps
                if (frame.height % this.verticalDivisionsNumber != 0) frame.height -= frame.height % this.verticalDivisionsNumber;
                // The width is trimmed to a multiple of the gap count so every point lands on a
                // whole pixel. A width of 620 with 120 gaps loses 20, down to 600, giving a
                // horizontalStep of 5 px.
                if (frame.width % (this.numberOfValuesInGraph - 1) != 0) frame.width -= frame.width % (this.numberOfValuesInGraph - 1);

                // Calculates the horizontal and vertical steps
                this.horizontalStep = frame.width / (double) (this.numberOfValuesInGraph - 1);
                this.verticalStep = frame.height / this.verticalDivisionsNumber;
                return;
            }
            else
            {
                // With the table shown, the defaults give a width of 800 - 90 - 90 = 620 when the
                // chart starts at 90, a table height of 192, a chart height of 640 - 100 - 192 -
                // 50 = 298 and a table top of 640 - 192 - 10 = 438.
                if (this.chart_width == -1) this.chart_width = (this.screen_width - chart_pos_x - this.chartXOffset);
                if (this.table_height == -1) this.table_height = 192;
                if (this.chart_height == -1) this.chart_height = (this.screen_height - chart_pos_y - table_height - 50);
                if (this.table_pos_x == -1) this.table_pos_x = 5;
                if (this.table_pos_y == -1) this.table_pos_y = this.screen_height - table_height - 10;
                if (this.table_width == -1) this.table_width = this.chart_width;

                frame.height = (int) this.chart_height;
                frame.width = (int) this.chart_width;
                frame.x = (int) this.chart_pos_x;
                frame.y = (int) this.chart_pos_y;

                // Adjusts the height to the number of vertical steps
                if (frame.height % this.verticalDivisionsNumber != 0) frame.height -= frame.height % this.verticalDivisionsNumber;

                // Calculates the horizontal and vertical steps
                this.horizontalStep = frame.width / (double) (this.numberOfValuesInGraph - 1);
                // Only the height is trimmed on this path. 298 becomes 295, so verticalStep is 59,
                // while 620 over 120 gaps leaves a fractional horizontalStep of about 5.17.
                this.verticalStep = frame.height / this.verticalDivisionsNumber;
                return;
            }
        }
        catch (Exception e)
        {
            return; // Silent return on all exceptions.
        }
    }

    //*****************************************************************
    //****** Draw graph grid background.
    //*******************************************************************
    public void DrawGridBackground()
    {
        // Clears the plot area to white, one pixel wider than the frame so the right border column
        // is cleared too.
        g2b.setColor(Color.white);
        g2b.fillRect(frame.x, frame.y, frame.width + 1, frame.height);
    }

    //******************************************************************************************
    //****** Draw graph grid.
    //******************************************************************************************
    public void DrawGrid()
    {
        // Draws the background, the vertical grid lines with time labels, the horizontal grid
        // lines with left and right scale labels, and finally the frame border on top.
        this.DrawGridBackground();
        int i = (int) this.verticalDivisionsNumber;

        g2b.setFont(fontNormal);
        int l2;
        int f_height;
        int m = 0;
        int DescriptionStepGridCounter = 0;
        int c = 0;

        for (; i < this.numberOfValuesInGraph; i++)
        {
            if (this.timeStampsInGraph[c].length() > m)
                m = this.timeStampsInGraph[c].length(); // Find the longest X-axis string.
        }

        g2b.setFont(fontNormal);
        double d_width = g2b.getFontMetrics().stringWidth(timerTaskSetTimeStamps.getTimeStamp(0, false)); // The width of first axis marking string.

        // DescriptionStepGridCounter starts at 0 and is reset after each line, so vertical grid
        // lines fall at k = descriptionStep, 2 x descriptionStep and so on. The frame border
        // covers k = 0.
        for (int k = 0; k < this.numberOfValuesInGraph; k++)
        {
            if (this.showGrid == 1)                     // If show grid, calc and draw vertical line.
            {
                g2b.setColor(Common.ColorRegin_RTC_Line_Light);  // Chart vertical line color.
                if (DescriptionStepGridCounter >= this.descriptionStep)
                {
                    g2b.drawLine((int) (k * this.horizontalStep + frame.x),
                                 frame.y,
                                 (int) (frame.x + k * this.horizontalStep),
                                 frame.height + frame.y
                                 );
                    DescriptionStepGridCounter = 0;
                }
            }
            // Width of this point's label, used to centre the text under its tick.
            d_width = g2b.getFontMetrics().stringWidth(this.timeStampsInGraph[k]);
            g2b.setColor(Common.ColorRegin_RTC_Line);                     // Chart Markings.
            // Only labelled points, the ones the draw task left non-empty, get a tick and text.
            if (this.timeStampsInGraph[k] != "")
            {
                // Tick mark from 20 to 25 px below the frame, underneath the bottom scrollbar
                // graphics.
                g2b.drawLine((int) (frame.x + k * this.horizontalStep),
                             frame.height + frame.y + 20,
                             (int) (frame.x + k * this.horizontalStep),
                             frame.height + frame.y + 25
                             );
                g2b.setColor(Common.ColorRegin_RTC_TitleText);
                g2b.setFont(fontNormal);

                // Common.FormatTimeString formats the stored label for the current interval.
                String time = Common.FormatTimeString(this.timeStampsInGraph[k], getIntervalfunction());
                // Centres the label under its tick. Intervals above index 2 then shift it 10 px to
                // the right.
                int x = (int) (frame.x + k * this.horizontalStep - d_width / 2);
                // Shift time/date string from the 10 min interval and up.
                if (getIntervalfunction() > 2) x = x + 10;
                g2b.drawString(time, x, frame.height + frame.y + 38);
                // Dates go on a second row 57 px below the frame, for the first and last point
                // only.
                if (k == 0 || k + 1 == this.numberOfValuesInGraph)
                    g2b.drawString(dateStampsInGraph[k], x, frame.height + frame.y + 57);
            }
            DescriptionStepGridCounter++;
            i++;
        }
        // k runs from 0 to 5 inclusive, six lines, from the top edge (k = 0, the max) down to the
        // bottom edge (the min).
        for (int k = 0; k <= this.verticalDivisionsNumber; k++)
        {
            if (this.showGrid == 1)                     // If show grid, calc and draw horizontal line.
            {
                g2b.setColor(Common.ColorRegin_RTC_Line_Light);  // Chart bottom line color.
                g2b.drawLine(frame.x,
                             (int) (k * this.verticalStep + frame.y),
                             frame.x + frame.width,
                             (int) (k * this.verticalStep + frame.y)
                             );
            }
            // Left labels are drawn only when the scale has a non-zero max and a non-empty range.
            if (max_Left != 0 && max_Left != min_Left)
            {
                // Label k steps down from the max in fifths of the range, so max 40 and min 0 give
                // 40, 32, 24, 16, 8, 0. Multiplying by 10, applying rint and dividing by 10 keeps
                // one decimal: 120.081 becomes 1200.81, then 1201, then 120.1.
                double gr = (max_Left - k * ((max_Left - min_Left) / this.verticalDivisionsNumber)); // Calculate interval for vertical axis.
                gr *= 10;                               // Compensation for rounding of X.X value, example 120.081
                gr = Math.rint(gr);                     // Rounds X.X value.
                gr /= 10;                               // Restore value.
                g2b.setColor(Common.ColorRegin_RTC_Line);     // Chart vertical Markings.
                f_height = g2b.getFontMetrics().getHeight();
                // Tick 20 to 25 px left of the frame. The text is right-aligned to end 30 px left
                // of the frame, and moving it a quarter of the font height down roughly centres it
                // on the line.
                g2b.drawLine(frame.x - 25,
                             (int) (k * this.verticalStep + frame.y),
                             frame.x - 20,
                             (int) (k * this.verticalStep + frame.y)
                             );
                g2b.setColor(Common.ColorRegin_RTC_TitleText);  // Vertical Chart String text color.
                String s = String.valueOf(gr);
                l2 = g2b.getFontMetrics().stringWidth(s);
                g2b.drawString(s,
                               frame.x - 30 - l2,
                               (int) (k * this.verticalStep + frame.y + f_height / 4)
                               );
            }
            // Right labels mirror the left ones: a tick 20 to 25 px past the right edge and text
            // starting 31 px past it.
            if (max_Right != 0 && max_Right != min_Right)
            {
                double gr2 = (max_Right - k * ((max_Right - min_Right) / this.verticalDivisionsNumber)); // Calculate interval for vertical axis.
                gr2 *= 10;                              // Compensation for rounding of X.X value, example 120.081
                gr2 = Math.rint(gr2);                   // Rounds X.X value.
                gr2 /= 10;                              // Restore value.
                g2b.setColor(Common.ColorRegin_RTC_Line);     // Chart vertical Markings.
                f_height = g2b.getFontMetrics().getHeight();
                g2b.drawLine(frame.x + frame.width + 20,
                             (int) (k * this.verticalStep + frame.y),
                             frame.x + frame.width + 25,
                             (int) (k * this.verticalStep + frame.y)
                             );
                g2b.setColor(Common.ColorRegin_RTC_TitleText);  // Vertical Chart String text color.
                g2b.drawString(String.valueOf(gr2),
                               frame.x + frame.width + 31,
                               (int) (k * this.verticalStep + frame.y + f_height / 4)
                               );
            }
        }

        // Drawn last so grid lines do not overwrite the border.
        g2b.setColor(Common.ColorRegin_RTC_Line);  // The rectangle around the graph
        g2b.drawRect(frame.x, frame.y, frame.width, frame.height);
    }

    //******************************************************************************************
    //****** Draw Title.
    //******************************************************************************************

    public void DrawTitle()
    {
        // The title is the interval text for intervalFunction. With title_pos_x at -1 it is
        // centred, so a 200 px title starts at 400 - 100 = 300.
        g2b.setFont(fontBold);
        g2b.setColor(Common.ColorRegin_RTC_TitleText);
        this.title = intervals[this.intervalFunction];
        double start_at;
        if (title_pos_x == -1)
        {
            double l = g2b.getFontMetrics().stringWidth(title);
            start_at = (screen_width / 2) - (l / 2);
        }
        else
        {
            start_at = title_pos_x;
        }
        g2b.drawString(title, (int) start_at, title_pos_y);
    }

    //*****************************************************
    //****** DrawGraph()  (draw graph, horizontal and vertical line).
    //******************************************************
    public void DrawGraph()
    {
        // The order matters: background and grid first, lines on top, then the scrollbar graphics
        // around the frame.
        if (showTitle == 1) DrawTitle();
        DrawGrid();
        DrawLines();

        // Left Vertical Scrollbar
        DrawScrollPane(frame.x - 20,
                       frame.y,
                       16,
                       frame.height - 32,
                       true             // bOrientation vertical
                       );

        // Right Vertical Scrollbar
        DrawScrollPane(frame.x + frame.width + 4,           // Vertical scroll Right  (right side + 4)
                       frame.y,
                       16,
                       frame.height - 32,
                       true
                       );

        // Bottom Horizontal Scrollbar
        DrawScrollPane(frame.x,
                       frame.y + frame.height + 4,
                       frame.width - 32,
                       16,
                       false
                       );
    }


    //*****************************************************
    //****** DrawScrollPane  (draws the left, right and bottom Scrollbar)
    //******************************************************
    public void DrawScrollPane(int InsertPoint_x, int InsertPoint_y, int Width, int Height, boolean VerticalOrientation)
    {
        // Draws scrollbar graphics. A vertical bar gets an auto-scale label and checkbox above it,
        // an up-arrow, the track, plus, magnifier and minus icons, and a down-arrow. The
        // horizontal bar gets double and single arrows at both ends and minus, magnifier and plus
        // icons in the middle.
        if (VerticalOrientation)                        // True = vertical scroll pane.
        {
            // An x below 300 identifies the left bar. DrawGraph places it at frame.x - 20, which
            // is 70 when the chart starts at 90, while the right bar sits past frame.x +
            // frame.width.
            if (InsertPoint_x < 300)                      // True=left vertical scroll pane.
            {                                             // False=right vertical scroll pane.
                g2b.setColor(Common.ColorRegin_RTC_TitleText);
                // The left label is right-aligned 2 px before the checkbox, 20 px above the bar.
                // The checkbox shows unchecked only when both the left min and the left max are
                // fixed.
                int font_metrics = g2b.getFontMetrics().stringWidth(strChartText_AutoScale);
                g2b.drawString(strChartText_AutoScale, InsertPoint_x - font_metrics - 2, InsertPoint_y - 20);
                // The Left-scale Checkbox. Checked if min-max autocalc.
                if (!Double.isNaN(paraLeftMax) && !Double.isNaN(paraLeftMin))
                    g2b.drawImage(ImageHelper.loadImageFromURL(this, ImageHelper.DiagramApplet_CheckBoxUnchecked), InsertPoint_x + 2, InsertPoint_y - 30, this);
                else
                    g2b.drawImage(ImageHelper.loadImageFromURL(this, ImageHelper.DiagramApplet_CheckBoxChecked), InsertPoint_x + 2, InsertPoint_y - 30, this);
            }
            else
            {
                // The right label starts 18 px right of the bar. Its checkbox likewise shows
                // unchecked only when both right limits are fixed.
                g2b.setColor(Common.ColorRegin_RTC_TitleText);
                g2b.drawString(strChartText_AutoScale, InsertPoint_x + 18, InsertPoint_y - 20);
                // The Right-scale Checkbox. Checked if min-max autocalc.
                if ((!Double.isNaN(paraRightMax) && !Double.isNaN(paraRightMin)))
                    g2b.drawImage(ImageHelper.loadImageFromURL(this, ImageHelper.DiagramApplet_CheckBoxUnchecked), InsertPoint_x + 2, InsertPoint_y - 30, this);
                else
                    g2b.drawImage(ImageHelper.loadImageFromURL(this, ImageHelper.DiagramApplet_CheckBoxChecked), InsertPoint_x + 2, InsertPoint_y - 30, this);
            }
            // The Up-arrow above the Scrollbar
            g2b.drawImage(ImageHelper.loadImageFromURL(this, ImageHelper.DiagramApplet_ArrowUpIcon), InsertPoint_x, InsertPoint_y, this);

            // The Scrollbar
            g2b.setColor(Common.ColorReginLine_Scrollbar);
            // The track begins 16 px below the bar's top, leaving room for the up-arrow icon.
            g2b.drawRect(InsertPoint_x,
                         InsertPoint_y + 16,
                         Width,
                         Height
                         );

            // The Plus-icon in Scrollbar
            g2b.drawImage(ImageHelper.loadImageFromURL(this, ImageHelper.DiagramApplet_PlusIcon),
                          InsertPoint_x,
                          InsertPoint_y + (frame.height / 2) - 24,
                          this
                          );
            // The Minus-icon in Scrollbar
            g2b.drawImage(ImageHelper.loadImageFromURL(this, ImageHelper.DiagramApplet_MinusIcon),
                          InsertPoint_x - 1,
                          InsertPoint_y + (frame.height / 2) + 6,
                          this
                          );
            // The Magnifying glass icon in Scrollbar
            g2b.drawImage(ImageHelper.loadImageFromURL(this, ImageHelper.DiagramApplet_MagnifyingGlasIcon),
                          InsertPoint_x + 1,
                          InsertPoint_y + (frame.height / 2) - 6,
                          this
                          );

            // The Rotated Down-Arrow below the Scrollbar
            AffineTransform affineTransform = new AffineTransform();
            // Translate, then rotate 180 degrees about that point. The up-arrow image becomes a
            // down-arrow drawn up and to the left of the point, which lies 33 px plus the track
            // height below the bar's top.
            affineTransform.setToTranslation(InsertPoint_x + 17, InsertPoint_y + 33 + (Height));
            affineTransform.rotate(Math.toRadians(180.0));
            g2b.drawImage(ImageHelper.loadImageFromURL(this, ImageHelper.DiagramApplet_ArrowUpIcon), affineTransform, this);
        }
        else  // This is the bottom horizontal Scrollbar.
        {
            // The outer left-arrow for the horizontal scrollbar.
            AffineTransform affineTransform = new AffineTransform();
            // Rotating by -90 degrees turns the double up-arrow to point left. The single arrow
            // follows 16 px to its right.
            affineTransform.setToTranslation(InsertPoint_x, InsertPoint_y + 17);
            affineTransform.rotate(Math.toRadians(-90.0));
            g2b.drawImage(ImageHelper.loadImageFromURL(this, ImageHelper.DiagramApplet_Arrow2UpIcon), affineTransform, this);

            // The left-arrow for the horizontal scrollbar, inside.
            affineTransform = new AffineTransform();
            affineTransform.setToTranslation(InsertPoint_x + 16, InsertPoint_y + 17);
            affineTransform.rotate(Math.toRadians(-90.0));
            g2b.drawImage(ImageHelper.loadImageFromURL(this, ImageHelper.DiagramApplet_ArrowUpIcon), affineTransform, this);

            // The Scrollbar
            g2b.setColor(Common.ColorReginLine_Scrollbar);
            // The track starts 32 px in, after the two left arrows.
            g2b.drawRect(InsertPoint_x + 16 + 16,
                         InsertPoint_y,
                         Width,
                         Height
                         );

            // The Minus-icon in middle of horizontal scrollbar
            g2b.drawImage(ImageHelper.loadImageFromURL(this, ImageHelper.DiagramApplet_MinusIcon),
                          InsertPoint_x + ((frame.width / 2) - 30),
                          InsertPoint_y,
                          this
                          );
            // The Magnifying glass icon in middle of horizontal scrollbar
            g2b.drawImage(ImageHelper.loadImageFromURL(this, ImageHelper.DiagramApplet_MagnifyingGlasIcon),
                          InsertPoint_x + ((frame.width / 2) - 8),
                          InsertPoint_y + 2,
                          this
                          );
            // The Plus-icon in middle of horizontal scrollbar
            g2b.drawImage(ImageHelper.loadImageFromURL(this, ImageHelper.DiagramApplet_PlusIcon),
                          InsertPoint_x + ((frame.width / 2) + 8),
                          InsertPoint_y,
                          this
                          );

            affineTransform = new AffineTransform();      // Right-arrow inside horizontal scrollbar.
            // +90 degrees makes the arrows point right. The inner and outer arrows are placed 16
            // px apart past the track width.
            affineTransform.setToTranslation(InsertPoint_x + (Width) + 33 - 16, InsertPoint_y);
            affineTransform.rotate(Math.toRadians(90.0));
            g2b.drawImage(ImageHelper.loadImageFromURL(this, ImageHelper.DiagramApplet_ArrowUpIcon), affineTransform, this);

            affineTransform = new AffineTransform();      // Right-arrow outside horizontal scrollbar.
            affineTransform.setToTranslation(InsertPoint_x + (Width) + 33, InsertPoint_y);
            affineTransform.rotate(Math.toRadians(90.0));
            g2b.drawImage(ImageHelper.loadImageFromURL(this, ImageHelper.DiagramApplet_Arrow2UpIcon), affineTransform, this);
        }
    }


    //*****************************************************
    //****** DrawMeasureLine (Draws the rullars vertical line)
    //******************************************************
    public void DrawMeasureLine()
    {
        // Draws the ruler as a vertical line at rulerPointCenter.x across the frame, with an 8 x 8
        // handle centred on its top end, where mousePressed looks for it.
        g2b.setColor(Common.ColorRegin_RTC_Line_Dark);
        g2b.drawLine((int) this.rulerPointCenter.x, frame.y, (int) this.rulerPointCenter.x, frame.y + frame.height);
        // Draws the ruller 'handle'.
        g2b.fillRect((int) (this.rulerPointCenter.x - 4), frame.y - 4, 8, 8);
        g2b.setColor(Color.gray);
        g2b.draw3DRect((int) (this.rulerPointCenter.x - 4), frame.y - 4, 8, 8, true);

        // For each drawn signal that has a ruler value, a dashed horizontal line is drawn at
        // yCross toward that signal's scale side.
        int curSig = 0;
        for (int a=0; a < this.MAX_SIGNALS_AND_TABLEROWS && curSig <= currentNumberOfSignals-1; a++)
        {
            Object oKey = Common.GenerateKey(a, 0);
            Signal sig = MySignals.get(oKey);
            if (sig != null)
            {
                curSig++;
                if (sig.getShowInGraph())
                {
                    // Only draw dashed lines in graph if a correct value has been calculated.
                    // NaN means the ruler is over a gap for this signal, so no dashed line is
                    // drawn.
                    if (Double.isNaN(measureLineCrossValueY[a]) == false)    
                    {
        				g2b.setColor(sig.getColor());
                        // The clip reaches 20 px past the chart on both sides so the dashes can
                        // extend toward the scale ticks. It is then widened back to the full
                        // buffer.
                        g2b.setClip((int) this.chart_pos_x - 20, (int) this.chart_pos_y, (int) this.chart_width + 40, (int) this.chart_height);
                        float[] dash1 = {3.0f};
                        // A 0.5 px stroke with 3 px dashes and 3 px gaps.
                        BasicStroke dashed = new BasicStroke(0.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dash1, 0.0f);
                        // The current stroke is saved and restored after the line so later drawing
                        // stays solid.
                        Stroke s = g2b.getStroke();
                        g2b.setStroke(dashed);
                        // If the signal scale is using the left vertical frame, draw line against the lefthand frame.
                        if (sig.getScaleIsLeft()) g2b.drawLine(frame.x - 20, (int) yCross[a], frame.x + frame.width, (int) yCross[a]);
                        else g2b.drawLine(frame.x, (int) yCross[a], frame.x + frame.width + 20, (int) yCross[a]);
                        g2b.setClip(0, 0, (int) this.screen_width, (int) this.screen_height + 50);
                        g2b.setStroke(s);
                    }
                }            
            }
        }
    }

    //*****************************************************
    //****** DrawLines
    //******************************************************
    public void DrawLines()
    {
        // Pixels per gap on x, the same value as horizontalStep.
        double stepx = frame.width / (double) (this.numberOfValuesInGraph - 1);
        double stepy = 0;
        double local_min = 0;
        int x1, x2, y1, y2;
        int curSig = 0;
        for (int c = 0; c < MAX_SIGNALS_AND_TABLEROWS && curSig <= currentNumberOfSignals-1; c++)
        {
            Object oKey = Common.GenerateKey(c, 0);
            Signal sig = MySignals.get(oKey);
            if (sig != null)
            {
                curSig++;
                if (sig.getShowInGraph())       // If show the Signal in Graph.
                {
                    // Pixels per value unit for the signal's scale. A frame height of 295 with a
                    // left scale of 0..40 gives 7.375, so value 20 at frame.y 100 maps to y = 395
                    // - (int)147.5 + 0 = 248.
                    if (sig.getScaleIsLeft())
                    {
                        stepy = frame.height / (this.max_Left - min_Left);
                        local_min = min_Left;
                    }
                    else
                    {
                        stepy = frame.height / (this.max_Right - min_Right);
                        local_min = min_Right;
                    }
                    // Tracks the last non-NaN point, used for the timestamp update after the loop.
                    int lastIndex = 0;

                    for (int k = 0; k < this.numberOfValuesInGraph; k++)
                    {
                        g2b.setColor(sig.getColor());           // Set the color of line and sample marks for this signal.
                        // x1 and y1 = left above dot
                        x1 = frame.x + (int) (stepx * k);
                        // Both products are truncated separately before being combined.
                        // measureLineCrossY uses the same formula, so its dashed line meets this
                        // one.
                        y1 = (frame.y + frame.height) - (int) (stepy * valuesInGraph[c][k]) + (int) (stepy * local_min);
                        // A NaN point gets no mark and no segment on either side, which leaves a
                        // gap in the line.
                        if (Double.isNaN(valuesInGraph[c][k]) == false)
                        {
                            lastIndex = k;
                            // Dont draw sample marks if off-screen.
                            if (this.showSmallPoints == 1)
                            {
                                // Marks are drawn only strictly inside the chart's vertical range.
                                // DrawSymbols picks the symbol from the slot number c.
                                if (y1 > this.chart_pos_y && y1 < this.chart_pos_y + this.chart_height)
                                {
                                    DrawSymbols.LineSymbols(g2b, x1, y1, this.spriteSize, c);
                                }
                            }
                        }

                        // The last point has no right neighbour, so no segment starts there.
                        if (k < this.numberOfValuesInGraph - 1)            // Don't draw last line value. X axle stops before this value.
                        {
                            // x2 and y2 = right above dot
                            x2 = frame.x + (int) (stepx * (k + 1));
                            y2 = (frame.y + frame.height) - (int) (stepy * valuesInGraph[c][k + 1]) + (int) (stepy * local_min);
                            if (Double.isNaN(valuesInGraph[c][k + 1]) == false && Double.isNaN(valuesInGraph[c][k]) == false)
                            {
                                // The clip is narrowed to the chart rectangle for each segment, so
                                // values outside the scale are cut off at the frame. It is then
                                // widened to the full buffer again.
                                g2b.setClip((int) this.chart_pos_x, (int) this.chart_pos_y, (int) this.chart_width, (int) this.chart_height);
                                g2b.drawLine(x1, y1, x2, y2);
                                g2b.setClip(0, 0, (int) this.screen_width, (int) this.screen_height + 50);
                            }
                        }
                    }

                    // Reads the unblanked AllTimeStampsInGraph, because timeStampsInGraph holds
                    // only the labelled points.
                    if (this.LastDebugTimeStamp != this.AllTimeStampsInGraph[lastIndex])
                    {
                        this.LastDebugTimeStamp = this.AllTimeStampsInGraph[lastIndex];
                    }
                }
            }
        }
        g2b.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f)); // Restore transparens after sample mark draw.
    }

    //*****************************************************
    //****** paintTable
    //******************************************************
    public void paintTable()
    {
        // Rows are 20 px apart, and the header baseline is 50 px below table_pos_y. With
        // table_pos_y at 438, the header text sits at 488 and row a at 506 + 20a.
        final int verticalDistance = 20;
        final int verticalExtraOffset = 50;

        // Zero widths get defaults on the first call: 300, 90, 150, the Show header text width
        // plus 50, and 22.
        if (this.tableColTitleWidth == 0) this.tableColTitleWidth = 300;
        if (this.tableColScaleWidth == 0) this.tableColScaleWidth = 90;
        if (this.tableColValueWidth == 0) this.tableColValueWidth = 150;
        if (this.tableColShowWidth == 0) this.tableColShowWidth = g2b.getFontMetrics().stringWidth(strChartText_TableCol4) + 50;
        if (this.tableColConfigWidth == 0) this.tableColConfigWidth = 22;

        int a = 0;
        g2b.setFont(fontNormal);

        // Each header cell is a filled band, a border and its label. Cell x positions are running
        // sums of the widths before them, so with table_pos_x at 5 the scale cell starts near 305
        // and the value cell near 395.
        g2b.setColor(Common.ColorRegin_RTC_BG);
        g2b.fillRect((int) (this.table_pos_x - 3),
                     (int) (this.table_pos_y + verticalExtraOffset - 16),
                     this.tableColTitleWidth,
                     verticalDistance
                     );
        g2b.setColor(Common.ColorRegin_RTC_Line_Light);
        g2b.drawRect((int) (this.table_pos_x - 4),
                     (int) (this.table_pos_y + verticalExtraOffset - 17),
                     this.tableColTitleWidth + 1,
                     verticalDistance + 1
                     );
        g2b.setColor(Color.black);
        g2b.drawString(strChartText_TableCol1, (int) this.table_pos_x, (int) (this.table_pos_y + verticalExtraOffset));

        g2b.setColor(Common.ColorRegin_RTC_BG);
        g2b.fillRect((int) this.table_pos_x + this.tableColTitleWidth - 2,
                     (int) (this.table_pos_y + verticalExtraOffset - 16),
                     this.tableColScaleWidth - 1,
                     verticalDistance
                     );
        g2b.setColor(Common.ColorRegin_RTC_Line_Light);
        g2b.drawRect((int) (this.table_pos_x + this.tableColTitleWidth - 3),
                     (int) (this.table_pos_y + verticalExtraOffset - 17),
                     this.tableColScaleWidth,
                     verticalDistance + 1
                     );
        g2b.setColor(Color.black);
        g2b.drawString(strChartText_TableCol2,
                       (int) (this.table_pos_x + this.tableColTitleWidth + 1),
                       (int) (this.table_pos_y + verticalExtraOffset)
                       );

        g2b.setColor(Common.ColorRegin_RTC_BG);
        g2b.fillRect((int) this.table_pos_x + this.tableColTitleWidth + this.tableColScaleWidth - 2,
                     (int) (this.table_pos_y + verticalExtraOffset - 16),
                     this.tableColValueWidth - 1,
                     verticalDistance
                     );
        g2b.setColor(Common.ColorRegin_RTC_Line_Light);
        g2b.drawRect((int) (this.table_pos_x + this.tableColTitleWidth + this.tableColScaleWidth - 3),
                     (int) (this.table_pos_y + verticalExtraOffset - 17),
                     this.tableColValueWidth,
                     verticalDistance + 1
                     );
        g2b.setColor(Color.black);
        // The value column header switches between last value and ruler value according to the
        // ruler mode.
        if (this.showRulerline == 0)
            g2b.drawString(strChartText_TableCol3_LastValue,
                           (int) (this.table_pos_x + this.tableColTitleWidth + this.tableColScaleWidth + 3),
                           (int) (this.table_pos_y + verticalExtraOffset)
                           );
        else
            g2b.drawString(strChartText_TableCol3_RulerValue,
                           (int) (this.table_pos_x + this.tableColTitleWidth + this.tableColScaleWidth + 3),
                           (int) (this.table_pos_y + verticalExtraOffset)
                           );

        g2b.setColor(Common.ColorRegin_RTC_BG);
        g2b.fillRect((int) this.table_pos_x + this.tableColTitleWidth + this.tableColScaleWidth + this.tableColValueWidth - 2,
                     (int) (this.table_pos_y + verticalExtraOffset - 16),
                     this.tableColShowWidth - 1,
                     verticalDistance
                     );
        g2b.setColor(Common.ColorRegin_RTC_Line_Light);
        g2b.drawRect((int) (this.table_pos_x + this.tableColTitleWidth + this.tableColScaleWidth + this.tableColValueWidth - 3),
                     (int) (this.table_pos_y + verticalExtraOffset - 17),
                     this.tableColShowWidth,
                     verticalDistance + 1
                     );
        g2b.setColor(Color.black);
        g2b.drawString(strChartText_TableCol4,
                       (int) (this.table_pos_x + this.tableColTitleWidth + this.tableColScaleWidth + this.tableColValueWidth + (this.tableColShowWidth / 2) - (g2b.getFontMetrics().stringWidth(strChartText_TableCol4) / 2) - 4),
                       (int) (this.table_pos_y + verticalExtraOffset)
                       );

        g2b.setColor(Common.ColorRegin_RTC_BG);
        g2b.fillRect((int) this.table_pos_x + this.tableColTitleWidth + this.tableColScaleWidth + this.tableColValueWidth + this.tableColShowWidth - 2,
                     (int) (this.table_pos_y + verticalExtraOffset - 16),
                     this.tableColConfigWidth - 1,
                     verticalDistance
                     );
        g2b.setColor(Common.ColorRegin_RTC_Line_Light);
        g2b.drawRect((int) (this.table_pos_x + this.tableColTitleWidth + this.tableColScaleWidth + this.tableColValueWidth + this.tableColShowWidth - 3),
                     (int) ((this.table_pos_y + verticalExtraOffset - 17)),
                     this.tableColConfigWidth,
                     verticalDistance + 1
                     );
        g2b.setColor(Color.black);

        // a counts the rows actually drawn, so rows pack upward without gaps for empty slots.
        // colValRulerTitleIsSet makes the ruler header with its timestamp be drawn once per paint.
        int curSig = 0;
        boolean colValRulerTitleIsSet = false;
        for (int i = 0; i < MAX_SIGNALS_AND_TABLEROWS && curSig <= currentNumberOfSignals-1; i++)
        {
            Object oKey = Common.GenerateKey(i, 0);
            Signal sig = MySignals.get(oKey);
            if (sig != null)
            {
                curSig++;
                String str = sig.getTitle();
                if (this.timeStampsInGraph[i] != null && sig.getTitle() != "")
                {
                    g2b.setColor(sig.getColor());
                    // Legend symbol at twice spriteSize in the signal's color, using the slot
                    // number as DrawLines does, so table and lines match.
                    DrawSymbols.LineSymbols(g2b, (int) (this.table_pos_x + 5),
                                (int) (this.table_pos_y + verticalExtraOffset + (a * verticalDistance) + ((verticalDistance / 2) + 4)),
                                spriteSize * 2,
                                i
                                );

                    g2b.setColor(Color.black);
                    g2b.drawString(str, (int) (this.table_pos_x + 20), (int) (this.table_pos_y + verticalExtraOffset + (a * verticalDistance) + 18));
                    // The row grid cells use the same x positions and widths as the header cells.
                    g2b.setColor(Common.ColorRegin_RTC_Line_Light);

                    // Draw the table grid
                    g2b.drawRect((int) (this.table_pos_x - 4), (int) (this.table_pos_y + verticalExtraOffset + (a * verticalDistance) + 4), this.tableColTitleWidth + 1, verticalDistance);
                    g2b.drawRect((int) (this.table_pos_x + this.tableColTitleWidth - 3), (int) (this.table_pos_y + verticalExtraOffset + (a * verticalDistance) + 4), this.tableColScaleWidth, verticalDistance);
                    g2b.drawRect((int) (this.table_pos_x + this.tableColTitleWidth + this.tableColScaleWidth - 3), (int) (this.table_pos_y + verticalExtraOffset + (a * verticalDistance) + 4), this.tableColValueWidth, verticalDistance);
                    g2b.drawRect((int) (this.table_pos_x + this.tableColTitleWidth + this.tableColScaleWidth + this.tableColValueWidth - 3), (int) (this.table_pos_y + verticalExtraOffset + (a * verticalDistance) + 4), this.tableColShowWidth, verticalDistance);
                    g2b.drawRect((int) (this.table_pos_x + this.tableColTitleWidth + this.tableColScaleWidth + this.tableColValueWidth + this.tableColShowWidth - 3), (int) (this.table_pos_y + verticalExtraOffset + (a * verticalDistance) + 4), this.tableColConfigWidth, verticalDistance);

                    g2b.setColor(Color.black);  // Scale string text
                    // The scale column shows the left or right scale text.
                    if (sig.getScaleIsLeft())
                    {
                        g2b.drawString(strChartText_ScaleLeft,
                                       (int) (this.table_pos_x + this.tableColTitleWidth + 1),
                                       (int) (this.table_pos_y + verticalExtraOffset + (a * verticalDistance) + 18)
                                       );
                    }
                    else
                    {
                        g2b.drawString(strChartText_ScaleRight,
                                       (int) (this.table_pos_x + this.tableColTitleWidth + 1),
                                       (int) (this.table_pos_y + verticalExtraOffset + (a * verticalDistance) + 18)
                                       );
                    }

                    //******* Draws the signal value
                    if (this.showRulerline == 0)
                    {
                        // In last-value mode the cell reads index TimerCycles - 1 once more than
                        // one cycle has run, and index 0 before that.
                        String strVal = "";
                        if (timerTaskSetTimeStamps.TimerCycles > 1)
                        {
                            // Use -1 index because value in new vector is not properly set yet...
                            strVal = sig.BuildStringFromValueAtIndex(timerTaskSetTimeStamps.TimerCycles - 1, true);
                        }
                        else
                        {
                            strVal = sig.BuildStringFromValueAtIndex(0, true);
                        }

                        // A NaN value is shown as an empty cell.
                        if (strVal.equalsIgnoreCase("NaN")) strVal = "";
                        g2b.drawString(strVal,
                                       (int) (this.table_pos_x + this.tableColTitleWidth + this.tableColScaleWidth + 1),
                                       (int) (this.table_pos_y + verticalExtraOffset + (a * verticalDistance) + 18)
                                       );
                    }
                    else
                    {
                        // Ruler mode prints the interpolated value from MeasureLineValues,
                        // formatted by the signal.
                        String strVal = sig.FormatValue(measureLineCrossValueY[i]);
                        if (strVal != "")
                        {
                            if (colValRulerTitleIsSet == false)
                            {
                                // Draw title text 'Ruler value' with the timestamp at the ruler.
                                String strValTitle = strChartText_TableCol3_RulerValue;
                                // The header is redrawn once, with the ruler timestamp appended in
                                // brackets when one is known, over the plain header text drawn
                                // earlier.
                                if (TimeStampAtRuler.equalsIgnoreCase("") == false) strValTitle = strValTitle + " (" + TimeStampAtRuler + ")";
                                g2b.drawString(strValTitle,
                                               (int) (this.table_pos_x + this.tableColTitleWidth + this.tableColScaleWidth + 3),
                                               (int) (this.table_pos_y + verticalExtraOffset)
                                               );
                                colValRulerTitleIsSet = true;                             
                            }
                            g2b.drawString(strVal,
                                           (int) (this.table_pos_x + this.tableColTitleWidth + this.tableColScaleWidth + 1),
                                           (int) (this.table_pos_y + verticalExtraOffset + (a * verticalDistance) + 18)
                                           );
                        }
                    }

                    //****** Draws the 'Show Signal' checkbox
                    if (sig.getShowInGraph())
                    {
                        // The checkbox is centred in the show column (half its width less 8 px)
                        // and sits 8 px into the row. ScanSignal_Buttons uses the same x for its
                        // hit box.
                        g2b.drawImage(ImageHelper.loadImageFromURL(this, ImageHelper.DiagramApplet_CheckBoxChecked),
                                      (int) (this.table_pos_x + this.tableColTitleWidth + this.tableColScaleWidth + this.tableColValueWidth + ((this.tableColShowWidth / 2) - 8)),
                                      (int) (this.table_pos_y + verticalExtraOffset + (a * verticalDistance) + 8),
                                      this
                                      );
                    }
                    else
                    {
                        g2b.drawImage(ImageHelper.loadImageFromURL(this, ImageHelper.DiagramApplet_CheckBoxUnchecked),
                                      (int) (this.table_pos_x + this.tableColTitleWidth + this.tableColScaleWidth + this.tableColValueWidth + ((this.tableColShowWidth / 2) - 8)),
                                      (int) (this.table_pos_y + verticalExtraOffset + (a * verticalDistance) + 8),
                                      this
                                      );
                    }

                    //****** Draws the 'Config' icon to the far right.
                    if (paraAddRemoveSignals)
                    {
                        // Config icon at the far right of the row, using the disabled image when
                        // signals may not be changed.
                        g2b.drawImage(ImageHelper.loadImageFromURL(this, ImageHelper.DiagramApplet_ConfigIcon),
                                      (int) (this.table_pos_x + this.tableColTitleWidth + this.tableColScaleWidth + this.tableColValueWidth + this.tableColShowWidth - 1),
                                      (int) (this.table_pos_y + verticalExtraOffset + (a * verticalDistance) + 5),
                                      this
                                      );
                    }
                    else
                    {
                        g2b.drawImage(ImageHelper.loadImageFromURL(this, ImageHelper.DiagramApplet_ConfigDisabledIcon),
                                      (int) (this.table_pos_x + this.tableColTitleWidth + this.tableColScaleWidth + this.tableColValueWidth + this.tableColShowWidth - 1),
                                      (int) (this.table_pos_y + verticalExtraOffset + (a * verticalDistance) + 5),
                                      this
                                      );
                    }
                    // The row counter advances only for rows that were drawn.
                    a++;
                }
            }
        }
    }

    

    // ******************************************************
    // ******************** SIGNALS *************************
    // ******************************************************
    /**
     * AddNewSignal
     *
     * @param sig the Signal that will be added
     * @param sigIndex the index to use, or -1 to use the first free index
     * @return 0, -1 if the maximum number of signals is reached, -2 if the signal is already added
     */
    public int AddNewSignal(Signal sig, int sigIndex)
    {
        // If we have reached the maximum number of allowed Signals.
        if (currentNumberOfSignals >= this.MAX_SIGNALS_AND_TABLEROWS)
        {
            // Full: no slot is free once the count reaches 8, so the signal is refused with -1.
            EXOWebSys.LogMessage(this.mName, "Could not add any more signals! Only " + this.MAX_SIGNALS_AND_TABLEROWS + " signals are allowed!");
            return -1;
        }
        // contains compares values with Signal.equals, so this finds a signal of the same variable
        // already placed under any key.
        if (MySignals.contains(sig))
        {
            // Same variable already charted: the signal is refused with -2 and nothing changes.
            EXOWebSys.LogMessage(this.mName, "The signal '" + sig.getTitle() + "' is already added to the chart!");
            return -2;
        }

        // Hold the update of cache until updating display is finished.
        // Set before the wait so the draw timer skips rebuilding while the slot and count change.
        this.bHoldUpdateDisplay = true;
        // Waits in 10 ms sleeps until a running draw tick finishes. An interrupt only prints its
        // stack trace, and the wait continues.
        while (bIsUpdatingDisplay)
        {
            // The timerTask is currently updating the display thus wait.
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        // When we have done our updates of cache, set display back to true.
        // =============================================================

        int index = -1;
        if (sigIndex == -1)            // If -1 means add new Signal to list, else we want to replace added signal.
        {
            // Find empty position in hashtable.
            for (int i = 0; i < this.MAX_SIGNALS_AND_TABLEROWS; i++)
            {
                // The first slot with no key wins. With slots 0, 1 and 3 in use, the signal goes
                // to slot 2.
                Object oKey = Common.GenerateKey(i, 0);
                if (MySignals.containsKey(oKey) == false)
                {
                    index = i;
                    break;
                }
            }
        }
        else index = sigIndex;

        // Reached only when every slot key is present. The signal is then only logged as not
        // added.
        if (index == -1)
        {
            EXOWebSys.LogMessage(this.mName, "Could not add signal! No empty position found!!??");
        }
        else
        {
            // With an explicit index, an occupied slot is not rejected, and put replaces the
            // signal stored there.
            Object oKey = Common.GenerateKey(index, 0);
            // Check if signal already used. (If we are replacing existing signal we can have same index).
            if (MySignals.containsKey(oKey) && sigIndex == -1)
            {
                EXOWebSys.LogMessage(this.mName, "Could not add signal, key: " + oKey.toString() + " already exists?!");
            }
            else
            {
                // Initialize and set the Signal variable reference to static method.
                this.valuesInGraph[index] = new double[maxNumberOfValuesInGraph]; // Setting the size to max possible
                // A fresh NaN row means nothing is drawn for the slot until the draw task copies
                // stored values in.
                Arrays.fill(this.valuesInGraph[index], Double.NaN);
                // The signal is given this chart and its slot before it is stored. RemoveSignal
                // later rebuilds the key from that slot.
                sig.initSignal(this, index);
                MySignals.put(oKey, sig);
                // The timestamp task's signal count is kept equal to this count.
                currentNumberOfSignals++;
                timerTaskSetTimeStamps.numberOfSignals = currentNumberOfSignals;
            }
        }
        // The hold is released on every path, and 0 is returned even when the slot search or the
        // key check only logged a message.
        this.bHoldUpdateDisplay = false;
        return 0;
    }

    /**
     * Removes the specified Signal variable from list.
     *
     * @param sig the Signal that will be erased
     */
    public void RemoveSignal(Signal sig)
    {
        // A null signal skips the wait and the removal, but the hold flag is still cleared at the
        // end.
        if (sig != null)
        {
            // Hold the update of cache until updating display is finished.
            this.bHoldUpdateDisplay = true;
            while (bIsUpdatingDisplay)
            {
                // The TimerTaskDrawGraph is currently updating the display thus wait.
                try
                {
                    Thread.sleep(10);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            // When we have done our updates of cache set display back to true.
            // =============================================================

            int index = sig.getIndex();
            // The key is rebuilt from the slot stored in the signal, so the signal must have been
            // added through AddNewSignal.
            Object oKey = Common.GenerateKey(index, 0);
            // Check if signal already used.
            if (MySignals.containsKey(oKey) == false)
            {
                EXOWebSys.LogMessage(this.mName, "Could not remove signal, key: " + oKey.toString() + " does not exist!?");
            }
            else
            {
                // The row is kept but filled with NaN, so the old line disappears on the next
                // draw.
                Arrays.fill(this.valuesInGraph[index], Double.NaN);

                // Cookie names are the com port, a dot, then Signal<slot>.<field>. With a com port
                // value of 26486 and slot 2, the name cookie is 26486.Signal2.name.
                String cookiePara_sigName = "Signal" + index + ".name";
                String cookiePara_sigColorScaleShow = "Signal" + index + ".color.scale.show";
                String cookiePara_sigUnitFormat = "Signal" + index + ".unit.format";
                String cookiePara_sigVariable = "Signal" + index + ".variable";
                // Create cookie names from ComPort and Signal.
                cookiePara_sigName = EXOWebSys.inpara_ComPort + "." + cookiePara_sigName;
                cookiePara_sigColorScaleShow = EXOWebSys.inpara_ComPort + "." + cookiePara_sigColorScaleShow;
                cookiePara_sigUnitFormat = EXOWebSys.inpara_ComPort + "." + cookiePara_sigUnitFormat;
                cookiePara_sigVariable = EXOWebSys.inpara_ComPort + "." + cookiePara_sigVariable;
                EXOWebSys.deleteCookie(this, cookiePara_sigName);
                EXOWebSys.deleteCookie(this, cookiePara_sigColorScaleShow);
                EXOWebSys.deleteCookie(this, cookiePara_sigUnitFormat);
                EXOWebSys.deleteCookie(this, cookiePara_sigVariable);

                // Frees the signal's color if it is a default color, so the next new signal can
                // get it.
                SetDefaultColorAsNotUsed(sig.getColorString());
                MySignals.remove(oKey);
                // The count and the timestamp task's copy of it drop together.
                currentNumberOfSignals--;
                timerTaskSetTimeStamps.numberOfSignals = currentNumberOfSignals;
            }
        }
        this.bHoldUpdateDisplay = false;
    }

    // *******************************************************
    // ********************** TEST METHODS *******************
    // *******************************************************

    /**
     * Test method that logs all signals
     */
    public void PrintSignals()
    {
        // Logs one line per occupied slot and skips empty slots.
        for (int i = 0; i < this.MAX_SIGNALS_AND_TABLEROWS; i++)
        {
            String msg = "";
            Object oKey = Common.GenerateKey(i, 0);
            Signal sig = MySignals.get(oKey);
            if (sig != null)
            {
                msg = "Signal " + i + ": " + sig.getTitle() + ", ";
                String strColor = Integer.toHexString(sig.getColor().getRGB()).toUpperCase();
                // getRGB's hex string starts with the alpha byte, FF for an opaque color, so
                // dropping two characters leaves six digits. 0xFFC04040 is printed as 0xC04040.
                strColor = "0x" + strColor.substring(2, strColor.length());
                strColor = "Color: " + strColor + ", ";
                String strScale = (sig.getScaleIsLeft()) ? "Left, " : "Right, ";
                strScale = "Scale: " + strScale;
                String strShow = (sig.getShowInGraph()) ? "Yes, " : "No, ";
                strShow = "Show: " + strShow;
                String strUnit = sig.getUnit();
                strUnit = "Unit: " + strUnit + ", ";
                String strFormat = String.valueOf(sig.getFormat());
                strFormat = "Format: " + strFormat + ", ";
                String strIndex = String.valueOf(sig.getIndex());
                strIndex = "Index: " + strIndex;
                msg = " PrintSignals() " + msg + strColor + strScale + strShow + strUnit + strFormat + strIndex;
                EXOWebSys.LogMessage(this.getName(), msg);
            }
        }
    }

    // *******************************************************
    // ******************** BUTTONS **************************
    // *******************************************************
    
    public void AddSignalButton_Clicked()
    {
        // Does nothing unless signals may be changed at runtime.
        if (paraAddRemoveSignals)
        {
            if (addSignalDlg == null)
            {
                // The first click builds the dialog with the configured signal lists. Later clicks
                // show the same dialog again.
                addSignalDlg = new AddSignals(this, dlg, true);
                addSignalDlg.InitDialog(MySignalLists);
            }
            else addSignalDlg.setVisible(true);
            
            // After the dialog call returns, the next draw tick rebuilds, and all slots are
            // rewritten to cookies.
            timerTaskDrawGraph.setFullRefresh();
            WriteAllSignalsToCookie();
        }
    }

    /**
     * Toggles between 1 and 0. paint and DrawGrid read the flag on the next paint.
     */
    public void GridButton_Clicked()
    {
        if (this.showGrid == 0) this.showGrid = 1;
        else this.showGrid = 0;
    }

    /**
     * Used while reading the config, to apply the Grid parameter.
     */
    public void setGridOnOff(boolean on)
    {
        if (on) this.showGrid = 1;
        else this.showGrid = 0;
    }

    /**
     * Toggles the sample marks drawn by DrawLines and the matching toolbar icon.
     */
    public void PointLineButton_Clicked()
    {
        if (this.showSmallPoints == 1) this.showSmallPoints = 0;
        else this.showSmallPoints = 1;
    }

    public void setSampleMarksOnOff(boolean on)
    {
        if (on) this.showSmallPoints = 1;
        else this.showSmallPoints = 0;
    }
    
    public void ClearSignalsButton_Clicked()
    {
        if (paraAddRemoveSignals)
        {
            // Asks for confirmation with the language text. Only a Yes answer clears.
            String s = EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles,
                                                String.valueOf(this.intChartText_MsgBox_RemoveAllSignals));
            int i = EXOWebSys.ShowInformationMsgBox(s,
                                                    this.getName(),
                                                    EXOWebSys.MsgBox_Yes_No
                                                    );
            if (i == JOptionPane.YES_OPTION)
            {
                // clearValues removes every signal and its cookies. CalcDimensions then finds no
                // signals and falls back to 0 limits unless fixed limits are set.
                clearValues();                  // Just reset the current data.
                CalcDimensions();                // Calc min max value of the Signals to display
            }
        }
    }

    /**
     * Toggles ruler mode, which switches the table's value column and turns on the measure line
     * drawing.
     */
    public void RulerButton_Clicked()
    {
        if (this.showRulerline == 1)
            this.showRulerline = 0;
        else
            this.showRulerline = 1;
    }

    public void setRulerOnOff(boolean on)
    {
        if (on) this.showRulerline = 1;
        else this.showRulerline = 0;
    }
    
    /**
     * AutoScaleButton_Clicked reset the max and min scale.
     */
    public void AutoScaleButton_Clicked(int scale)
    {
        // Both limits of the chosen scale go back to NaN, so CalcDimensions auto-scales them. Any
        // other scale value changes nothing but still forces a refresh.
        if (scale == this.SCALE_LEFT)
        {
            this.paraLeftMax = Double.NaN;
            this.paraLeftMin = Double.NaN;
        }
        else if (scale == this.SCALE_RIGHT)
        {
            this.paraRightMax = Double.NaN;
            this.paraRightMin = Double.NaN;
        }
        this.timerTaskDrawGraph.setFullRefresh();
    }

    /**
     * CopyButton_Clicked
     */
    public void CopyButton_Clicked()
    {
        // There is nothing to export without signals.
        if (currentNumberOfSignals == 0) return;
        
        // Pause the timeline first if needed
        boolean wasPaused = false;
        // The timeline is paused so the window, and the first and last timestamps handed to the
        // dialog, stop moving while the dialog is open.
        if (scrollPause == false) this.DoPaus();
        else wasPaused = true;

        if (exportDataDlg == null)
        {
            exportDataDlg = new ExportDataDialog(this, dlg, true);
            exportDataDlg.InitDialog(this.FirstTimeStampInGraph,
                                     this.FirstTimeStampInGraphIndex,
                                     this.LastTimeStampInGraph,
                                     this.LastTimeStampInGraphIndex
                                     );
        }
        else exportDataDlg.setVisible(true);
        
        // The dialog is dropped so the next export builds a new one with the range current at that
        // time. The timeline resumes only if this method paused it.
        exportDataDlg = null;
        // Resume the timeline if it was running before
        if (!wasPaused) ResumePaus();
    }
    
    /**
     * PausePlayButton_Clicked
     */
    public void PausePlayButton_Clicked()
    {
        // Toggles pause and forces a rebuild on the next tick, so the window switches at once.
        if (scrollPause == false)
            this.DoPaus();
        else
            this.ResumePaus();
        this.timerTaskDrawGraph.setFullRefresh();
    }

    public void ShowLongPauseMsg()
    {
        // Shows the long pause hint for the next 30 paints.
        bShowLongPauseTooltip = true;
        ShowLongPauseTooltipCycles = 30;
    }

    public void HorizontalTimelineLeft_Clicked()
    {
        // Scrolling pauses first. DoPaus resets the offset to 0, so the first left click gives -1.
        if (scrollPause == false)
        {
            this.DoPaus();
            ShowLongPauseMsg();
        }
        // The offset counts description steps. The draw task shifts by offset x descriptionStep x
        // resolutionStep store positions, which is 12 per click at interval index 3.
        scrollPaneStepTimeline--;
        this.timerTaskDrawGraph.setFullRefresh();
    }

    public void HorizontalTimelineRight_Clicked()
    {
        if (scrollPause == false)
        {
            this.DoPaus();
            ShowLongPauseMsg();
        }
        scrollPaneStepTimeline++;
        this.timerTaskDrawGraph.setFullRefresh();
    }

    public void HorizontalTimeline2Left_Clicked()
    {
        if (scrollPause == false)
        {
            this.DoPaus();
            ShowLongPauseMsg();
        }
        // The page step is the number of whole description steps in the window, by integer
        // division: 121 / 12 = 10 at index 3, and 13 / 2 = 6 at index 0.
        int temp = getNumberOfValuesInGraph() / getDescriptionStepInGraph();
        scrollPaneStepTimeline = scrollPaneStepTimeline - temp;
        this.timerTaskDrawGraph.setFullRefresh();
    }

    public void HorizontalTimeline2Right_Clicked()
    {
        if (scrollPause == false)
        {
            this.DoPaus();
            ShowLongPauseMsg();
        }
        int temp = getNumberOfValuesInGraph() / getDescriptionStepInGraph();
        scrollPaneStepTimeline = scrollPaneStepTimeline + temp;
        this.timerTaskDrawGraph.setFullRefresh();
    }

    public void DoPaus()
    {
        // Pause the timeline so that we can adjust it manually
        scrollPause = true;
        // A new pause starts from the live window, so the offset restarts at 0.
        scrollPaneStepTimeline = 0;
    }

    public void ResumePaus()
    {
        scrollPause = false;
        // The offset is left at -1 on resume, and the running branch of the draw task does not use
        // it. Clearing scrollPauseTimerCycle makes the next pause capture a new cycle.
        this.scrollPaneStepTimeline = -1;
        scrollPauseTimerCycle = 0;
        bShowLongPauseTooltip = false;
        ShowLongPauseTooltipCycles = 0;
    }
    
    /**
     * StartReading starts the timers to poll and fetch data from controller
     */
    public void StartReading()
    {
        // The timestamp timer is scheduled only when SetInitNum has created its task.
        if (this.timerTaskSetTimeStamps != null)
        {
            // The Timer that sets the timestamps of the timeline has to be scheduled first, so that cycle counter initialize before other timers.
            timerSetTimeStamps = new Timer();
            // Every timerPollInterval mS, increment counter and add these values to list.
            timerSetTimeStamps.schedule(timerTaskSetTimeStamps, 100, this.timerPollInterval);
        }
        // The Timer that draws the new graph, this has to be scheduled as second timer so that timestamps are correctly timed first.
        if (timerTaskDrawGraph == null)
        {
            // The draw task runs every 500 ms after a 100 ms delay and is created only once.
            timerTaskDrawGraph = new TimerTaskDrawGraph();
            timerDrawGraph = new Timer();
            timerDrawGraph.schedule(timerTaskDrawGraph, 100, 500);
        }
        // Polling runs at timerPollInterval and is also created only once.
        if (timerPollVariables == null)
        {
            // The Timer that Polls Variables.
            timerPollVariables = new Timer();
            timerPollVariables.schedule(new TimerTaskPollVariables(this), 100, this.timerPollInterval);   // Poll variables every timerPollInterval mS.
        }

        // fullRefresh is set so the first draw tick rebuilds the window.
        this.timerTaskDrawGraph.setFullRefresh();
    }
    
    /**
     * ConnectToSysApplet
     */
    public synchronized void ConnectToSysApplet()
    {
        String strFile = "http://" + ControllerIP + "/" + mConfigFileName;
        if (this.inpara_WebPort != "")
            strFile = "http://" + ControllerIP + ':' + this.inpara_WebPort + "/" + mConfigFileName;
        // A debug config host replaces the host and drops the port.
        if (!this.inpara_DebugConfigIP.equals(""))
        {
            strFile = "http://" + this.inpara_DebugConfigIP + "/" + mConfigFileName;
            EXOWebSys.setDebugConfigIP(this.inpara_DebugConfigIP);
        }
        String LangExtension = inpara_Language;
        // Without a language parameter, the language code of the applet's locale is used.
        if (LangExtension == "") LangExtension = this.getLocale().getLanguage();
        boolean EXOWebSysRunning;
        int i = 0;

        try
        {
            EXOWebSysRunning = false;
            // Connects, then polls getStartupDone every 10 ms up to 2000 times, roughly 20 s,
            // before logging a timeout and carrying on.
            EXOWebSys.ConnectToController(this, ControllerIP, this.inpara_ComPort, LangExtension, false, false);

            while (!EXOWebSysRunning)
            {
                EXOWebSysRunning = EXOWebSys.getStartupDone();
                Thread.sleep(10);
                i++;
                if (i > 2000)
                {
                    EXOWebSys.LogMessage(mName, "ERROR connecting to controller! Time-out fired!");
                    break;
                }
            }
            // The config is fetched even after a timeout. A null result is logged here and handled
            // by ReadConfigFile.
            EXOAppletConfig = EXOWebSys.getConfig(strFile);
            if (EXOAppletConfig == null)
            {
                EXOWebSys.LogMessageDebug(mName, "ERROR receiving EXOAppletConfig from EXOWebSys");
            }
            // Captured for init, which runs its login attempts only when this is 0.
            loggedInAccessLevel = EXOWebSys.getLoggedIn_Level();
        }
        catch (Exception e) { EXOWebSys.LogMessage(this.mName, e.getMessage()); }
    }
    
    /**
     * ReadConfigFile reads all parameters in the ini-file
     *
     * @return true if everything ok
     */
    public boolean ReadConfigFile()
    {
        // A null config is reported and false is returned, which sends init into its failure path.
        if (EXOAppletConfig == null)
        {
            EXOWebSys.LogMessage(this.mName, "ReadConfigFile() Can not read configuration file: " + mConfigFileName);
            EXOWebSys.ShowErrorMsgBox("Can not read configuration file:\r\n" + mConfigFileName, "", EXOWebSys.MsgBox_OK);
            return false;
        }

        // A parse failure drops the config and returns false.
        if (EXOAppletConfig.ReadConfigFile() == false)
        {
            EXOAppletConfig = null;
            return false;
        }
        boolean result = true;

        // The chart section is read first because it sets paraAddRemoveSignals, which decides
        // which of the later sections are used.
        if (EXOAppletConfig.getSectionByName("RealTime Chart Applet")) ReadRealTimeChartSection();
        // Walks the remaining sections in file order until getNextSection returns null.
        String section = EXOAppletConfig.getNextSection();
        while (section != null)
        {
            // Runtime-editable charts read Signal List sections for the add dialog and skip Signal
            // sections. Fixed charts do the reverse.
            if (paraAddRemoveSignals)
            {
                if (section.equalsIgnoreCase("Signal List"))
                {
                    if (MySignalLists == null) MySignalLists = new ArrayList<SignalList>();
                    ReadSignalListSection(paraTextMacroFiles, EXOAppletConfig);
                }
            }
            else
            {
                if (section.equalsIgnoreCase("Signal"))
                {
                    Signal sig = new Signal(this);
                    // Each Signal section becomes a fixed signal in the first free slot.
                    sig.ReadSignalConfig(paraTextMacroFiles, EXOAppletConfig);
                    AddNewSignal(sig, -1);  // -1 means no index in hashtable, so use first available index.
                }
            }
            section = EXOAppletConfig.getNextSection();
        }
        // We want the currentPos back to 0 (dont give any parameters here!);
        EXOAppletConfig.reset();
        // Returns true whenever the config was read, even if some sections added nothing.
        return result;
    }
    
    /**
     * ReadRealTimeChartSection reads the 'RealTime Chart Applet' section of the ini-file
     */
    public void ReadRealTimeChartSection()
    {
        try
        {
            // Any exception, such as unparseable number text, is logged at the end. The parameters
            // after the failing one keep their previous values.
            String para = EXOAppletConfig.getParaByName("TextMacroFiles");
            if (para == null)
            {
                // Remove .ini from end of configfilename so we can use that as default textmacro.
                String str = mConfigFileName;
                // Strips every extension. chart.de.ini becomes chart.de after the first cut and
                // chart after the second, and a name with no dot is used as it is.
                int pos = mConfigFileName.lastIndexOf(".");
                while (pos != -1)
                {
                    str = mConfigFileName.substring(0, pos);
                    pos = str.lastIndexOf(".");
                }
                paraTextMacroFiles = str;
            }
            else paraTextMacroFiles = para;
            // Missing limits become NaN, which means auto-scale.
            para = EXOAppletConfig.getParaByName("LeftMin");
            if (para != null)
                paraLeftMin = Double.parseDouble(para);
            else
                paraLeftMin = Double.NaN;
            para = EXOAppletConfig.getParaByName("LeftMax");
            if (para != null)
                paraLeftMax = Double.parseDouble(para);
            else
                paraLeftMax = Double.NaN;
            para = EXOAppletConfig.getParaByName("RightMin");
            if (para != null)
                paraRightMin = Double.parseDouble(para);
            else
                paraRightMin = Double.NaN;
            para = EXOAppletConfig.getParaByName("RightMax");
            if (para != null)
                paraRightMax = Double.parseDouble(para);
            else
                paraRightMax = Double.NaN;
            para = EXOAppletConfig.getParaByName("Ruler");
            if (para != null) paraRuler = Common.StringToBoolean(para);
            else paraRuler = false;
            // Each toggle is applied at once through its setter.
            this.setRulerOnOff(paraRuler);
            para = EXOAppletConfig.getParaByName("SampleMarks");
            if (para != null) paraSampleMarks = Common.StringToBoolean(para);
            else paraSampleMarks = false;
            this.setSampleMarksOnOff(paraSampleMarks);
            para = EXOAppletConfig.getParaByName("Grid");
            if (para != null) paraGrid = Common.StringToBoolean(para);
            else paraGrid = true;
            this.setGridOnOff(paraGrid);
            para = EXOAppletConfig.getParaByName("TimeInterval");
            if (para != null)
            {
                paraTimeInterval = para;
            }
            else paraTimeInterval = "10 min";
            // Common maps the TimeInterval text to an interval index, and setInterval applies its
            // sizes.
            int interval = Common.EXOTimeParaToChartInterval(paraTimeInterval, 3);
            setInterval(interval);
            para = EXOAppletConfig.getParaByName("AddRemoveSignals");
            // Defaults to true when absent.
            if (para != null) paraAddRemoveSignals = Common.StringToBoolean(para);
            else paraAddRemoveSignals = true;
            // The language file named by the macro file is read here, before initControls fetches
            // texts from it.
            EXOWebSys.ReadLanguageFile(paraTextMacroFiles);
        }
        catch (Exception e) { EXOWebSys.LogMessage(this.mName, "ReadConfig exception: " + e.getMessage()); }
    }

    /**
     * ReadSignalListSection reads the 'Signal List' section of the ini-file
     *
     * @param TextMacroFile the file to use for parameters
     * @param myConf the configuration file to look up
     */
    public void ReadSignalListSection(String TextMacroFile, EXOAppletConf myConf)
    {
        // Defaults are value column 1, title column 1, and, below, folder view on.
        String title = "";
        String fileName = "";
        String tooltip = "";
        int SigValueCol = 1;
        String SigTitleCol = "1";

        String para = myConf.getParaByName("File");
        if (para != null) fileName = para;
        para = myConf.getParaByName("Title");
        if (para != null)
        {
            // Title and tooltip have their text macros replaced from the macro file.
            title = EXOWebSys.ReplaceTextMacro(TextMacroFile, para);
        }
        para = myConf.getParaByName("ToolTipText");
        if (para != null)
        {
            tooltip = EXOWebSys.ReplaceTextMacro(TextMacroFile, para);
        }
        para = myConf.getParaByName("SigValueCol");
        // Non-numeric SigValueCol text makes parseInt throw.
        if (para != null) SigValueCol = Integer.parseInt(para);
        else SigValueCol = 1;
        para = myConf.getParaByName("SigTitleCol");
        if (para != null) SigTitleCol = para;
        else SigTitleCol = "1";

        boolean showAsFolder;
        para = myConf.getParaByName("ShowListAsFolder");
        if (para != null)
        {
            showAsFolder = Common.StringToBoolean(para);
        }
        else
        {
            showAsFolder = true;
        }
        if (title != "" && fileName != "")
        {
            // The list file URL is built like the config URL: host, optional port, or the debug
            // host instead.
            String strFile = "http://" + ControllerIP + "/" + fileName;
            if (this.inpara_WebPort != "")
                strFile = "http://" + ControllerIP + ':' + this.inpara_WebPort + "/" + fileName;
            if (!this.inpara_DebugConfigIP.equals(""))
            {
                strFile = "http://" + this.inpara_DebugConfigIP + "/" + fileName;
                EXOWebSys.setDebugConfigIP(this.inpara_DebugConfigIP);
            }

            // Each list reads its own file. The SignalList keeps its title, folder flag, macro
            // file, tooltip and column settings.
            EXOAppletConf appConf = new EXOAppletConf(strFile);
            appConf.ReadConfigFile();
            SignalList sl = new SignalList(title, appConf, showAsFolder, TextMacroFile, tooltip);
            sl.setSigValueCol(SigValueCol);
            sl.setSigTitleCol(SigTitleCol);
            MySignalLists.add(sl);
        }
    }
    
    /**
     * ReadInParameters reads all parameters sent to the applet
     */
    public void ReadInParameters()
    {
        String s;
        // ********** Section ******************
        // Given parameter "Name" in htm-file.
        String name = getParameter("Name");
        // Overrides the static name, which every instance of this class shares.
        if (name != null) this.mName = name;
        // Given parameter "ConfigFile" in htm-file.
        this.mConfigFileName = getParameter("ConfigFile");
        // A missing or empty ConfigFile falls back to test.ini.
        if (this.mConfigFileName == null || this.mConfigFileName.equals(""))
        {
            this.mConfigFileName = "test.ini"; // Use this on localhost.
        }

        // Check if DebugMode is set to "yes" in htm-file.
        s = getParameter("DebugMode");
        // DebugMode yes, in any case, turns on debug messages.
        if (s != null && s.equalsIgnoreCase("yes"))
        {
            // Turn ON debug messages.
            EXOWebSys.setDebugMsgON(true);
        }
        // Given parameter "DebugConfigIP" in htm-file. Normally only used when debug runs on localhost.
        s = getParameter("DebugConfigIP");
        if (s != null) this.inpara_DebugConfigIP = s;
        // Given parameter "DebugControllerIP" in htm-file. Normally only used when debug runs on localhost.
        s = getParameter("DebugControllerIP");
        if (s != null) this.inpara_DebugControllerIP = s;

        // *************** Section **************
        // Get ComPort, this is used for key!
        s = getParameter("ComPort");
        // A missing or non-numeric ComPort keeps 26486.
        if (s != null && Common.isNumeric_int(s))
            this.inpara_ComPort = Integer.parseInt(s);
        // Add ComPort to EXOWebSys class, if next applet is loaded, we need to know if we are running on another controller or not.
        EXOWebSys.setComPort(String.valueOf(this.inpara_ComPort));
        // Get controller IP and web port from the document URL.
        getControllerIP();
        // getControllerIP must run first because it fills inpara_WebPort from the page URL.
        EXOWebSys.setWebPort(this.inpara_WebPort);

        // Let user overwrite the language.
        s = getParameter("Language");

        // The page's Language parameter wins. Otherwise Common.getLanguageInPara supplies one, and
        // either is passed through CheckLanguageString.
        if (s != null && s != "" && s.length() > 0)
            this.inpara_Language = Common.CheckLanguageString(s);
        else
        {
            String val = Common.getLanguageInPara(this);
            if (val != null && val != "" && val.length() > 0)
                this.inpara_Language = Common.CheckLanguageString(val);
        }
    }


    /**
     * getControllerIP gets and sets the IP
     */
    public synchronized void getControllerIP()
    {
        // Sets ControllerIP and inpara_WebPort. Host and port come from the page's document base,
        // and the local host's name and address are looked up for logging and as a fallback.
        URL url = getDocumentBase();
        String hostURL = "";
        String hostPort = "";
        String inetHostAddr = "";

        try
        {
            hostURL = url.getHost();
            EXOWebSys.LogMessageDebug(mName, "getIP() Host in URL: " + hostURL);
            // URL.getPort returns -1 when the URL has no explicit port, which leaves hostPort
            // empty.
            if (url.getPort() != -1) hostPort = String.valueOf(url.getPort());
            InetAddress hostAddr = InetAddress.getLocalHost();
            String localHostName = hostAddr.getHostName();
            EXOWebSys.LogMessageDebug(mName, "getIP() localHostName in InetAddr: " + localHostName);
            inetHostAddr = hostAddr.getHostAddress();
            EXOWebSys.LogMessageDebug(mName, "getIP() localHostAddress: " + inetHostAddr);
        }
        catch (UnknownHostException e)
        {
            // On lookup failure the local address stays empty, but the URL host may still be used.
            e.printStackTrace();
            EXOWebSys.LogMessage(mName, "Error getting ControllerIP, error: " + e.getMessage());
        }
        // The page host is preferred, and the local address is used only when there is none.
        if (hostURL != "" && hostURL != null)
            ControllerIP = hostURL;
        else
            ControllerIP = inetHostAddr;

        if (hostPort != "" && hostPort != "-1")
            inpara_WebPort = hostPort;
        // A given DebugControllerIP replaces both.
        if (!inpara_DebugControllerIP.equals(""))
            ControllerIP = inpara_DebugControllerIP;
        EXOWebSys.LogMessageDebug(mName, "getControllerIP() returns: " + ControllerIP);
    }


    /**
     * getName returns the name of the applet.
     *
     * @return the name of the applet
     */
    public String getName()
    {
        // Overrides Component.getName to return mName, the name used in PrintSignals log lines and
        // message box titles.
        return mName;
    }

    /**
     * getScrollPaused returns is the timeline scrolling paused.
     *
     * @return true if scrolling is paused, otherwise false
     */
    public boolean getScrollPaused()
    {
        return this.scrollPause;
    }
    
    /**
     * getAddRemoveSignals checks if signals may be added/removed during runtime or not
     */
    public boolean getAddRemoveSignals()
    {
        return this.paraAddRemoveSignals;
    }

    /**
     * getClientKey returns the unique token for the connected client
     *
     * @return the key to the current instance
     */
    public int getClientKey()
    {
        return myClientKey;
    }

    /**
     * getNumberOfValuesInGraph gets number of values shown in the graph for one signal
     *
     * @return the number of values in one signal-vector
     */
    public int getNumberOfValuesInGraph()
    {
        return this.numberOfValuesInGraph;
    }

    /**
     * getDescriptionStepInGraph
     *
     * @return the descriptionStep value
     */
    public int getDescriptionStepInGraph()
    {
        return this.descriptionStep;
    }
    
    /**
     * getDescriptionStepForInterval returns which the description value would be for a given interval
     *
     * @param intervalFunction the interval to check
     * @return the corresponding descriptionStep
     */
    public int getDescriptionStepForInterval(int intervalFunction)
    {
        // Repeats setInterval's descriptionStep table without changing any state, so both must be
        // edited together. An out-of-range index returns 0.
        int retVal = 0;
        switch (intervalFunction)
        {
        case 0:
            retVal = 2;
            break;

        case 1:
            retVal = 4;
            break;

        case 2:
            retVal = 6;
            break;

        case 3:
            retVal = 12;
            break;

        case 4:
            retVal = 12;
            break;

        case 5:
            retVal = 20;
            break;

        case 6:
            retVal = 20;
            break;

        case 7:
            retVal = 20;
            break;

        case 8:
            retVal = 15;
            break;

        case 9:
        	retVal = 20;
        	break;

        case 10:
            retVal = 40;
            break;

        case 11:
            retVal = 40;
            break;
        }
        return retVal;
    }

    /**
     * getLoggedInAccessLevel returns the logged in user level
     */
    public int getLoggedInAccessLevel()
    {
        return loggedInAccessLevel;
    }

    /**
     * getResolutionStep gets the number of skipped values (or resolution step (skip-step))
     *
     * @return the current resolutionStep
     */
    public int getResolutionStep()
    {
        return this.resolutionStep;
    }
    
    /**
     * getResolutionStepForInterval gets the resolution step value for a given interval (or resolution step (skip-step))
     *
     * @param intervalFunction the interval to check
     * @return the correct resolution step value
     */
    public int getResolutionStepForInterval(int intervalFunction)
    {
        // Repeats setInterval's resolutionStep table without changing any state, so both must be
        // kept in step. An out-of-range index returns 0.
        int retVal = 0;
        switch (intervalFunction)
        {
        case 0:
            retVal = 1;
            break;
        
        case 1:
            retVal = 1;
            break;
	
        case 2:
            retVal = 1;
            break;

        case 3:
            retVal = 1;
            break;

        case 4:
            retVal = 2;
            break;

        case 5:
            retVal = 3;
            break;

        case 6:
            retVal = 6;
            break;

        case 7:
            retVal = 12;
            break;

        case 8:
            retVal = 24;
            break;

        case 9:
            retVal = 36;
            break;

        case 10:
            retVal = 36;
            break;

        case 11:
            retVal = 72;
            break;
        }
        return retVal;
    }
    
    /**
     * getCurrentNumberOfSignals gets the current number of used signal vectors
     *
     * @return number of signal vectors
     */
    public int getCurrentNumberOfSignals()
    {
        return this.currentNumberOfSignals;
    }

    /**
     * getScrollPaneStepTimeline
     *
     * @return the timeline scroll offset
     */
    public int getScrollPaneStepTimeline()
    {
        return this.scrollPaneStepTimeline;
    }

    // ***************************** DEFAULT COLORS *****************************

    private ArrayList<MyDefaultColor> MyDefaultColors = null;
    
    /**
     * A default signal color and whether it is used by a signal.
     */
    public class MyDefaultColor
    {
        /**
         * One of the eight fixed colors. The used flag lets getEmptyDefaultColor skip colors that
         * signals hold.
         */
        private Color myColor;
        private boolean used = false;
        /**
         * Stored as 0x plus six uppercase hex digits, the same form WriteSignalCookieParameters
         * writes, so CheckIfColorIsDefaultColor can match cookie values.
         */
        String myColorStr = "";

        /**
         * Index 1..8 chooses the color. Any other index leaves both fields unset.
         */
        public MyDefaultColor(int index)
        {
            switch (index)
            {
            case 1:
                myColor = new Color(0x00C04040);
                myColorStr = "0xC04040";
                break;

            case 2:
                myColor = new Color(0x004040C0);
                myColorStr = "0x4040C0";
                break;

            case 3:
                myColor = new Color(0x00408040);
                myColorStr = "0x408040";
                break;

            case 4:
                myColor = new Color(0x008060C0);
                myColorStr = "0x8060C0";
                break;

            case 5:
                myColor = new Color(0x00C08020);
                myColorStr = "0xC08020";
                break;

            case 6:
                myColor = new Color(0x008080FF);
                myColorStr = "0x8080FF";
                break;

            case 7:
                myColor = new Color(0x0080C080);
                myColorStr = "0x80C080";
                break;

            case 8:
                myColor = new Color(0x00C0A0FF);
                myColorStr = "0xC0A0FF";
                break;
            }
        }

        public String getColorString()
        {
            return myColorStr;
        }

        public void setUsed(boolean b)
        {
            used = b;
        }

        public boolean getUsed()
        {
            return used;
        }

        public Color getColor()
        {
            return myColor;
        }
    }

    /**
     * Returns the first unused default color and marks it as used, or black if all are used.
     */
    public Color getEmptyDefaultColor()
    {
        // Walks the colors in order. With the first two used, the third is returned and marked
        // used. With all eight used, black is returned and nothing is marked.
        int nr = MyDefaultColors.size();
        for (int i = 0; i < nr; i++)
        {
            MyDefaultColor dc = MyDefaultColors.get(i);
            Color c = dc.getColor();
            boolean used = dc.getUsed();
            if (used == false)
            {
                dc.setUsed(true);
                return c;
            }
        }
        return Color.black;
    }

    /**
     * Checks if color is a default color.
     * @param strColor the color string, for example "0xC04040"
     * @param setAsUsed mark the matching default color as used
     * @return true if the color is a default color
     */
    public boolean CheckIfColorIsDefaultColor(String strColor, boolean setAsUsed)
    {
        // The match ignores case, so 0xc04040 matches. With setAsUsed false the call only tests.
        int nr = MyDefaultColors.size();
        for (int i = 0; i < nr; i++)
        {
            MyDefaultColor dc = MyDefaultColors.get(i);
            String str = dc.getColorString();
            if (strColor.equalsIgnoreCase(str))
            {
                if (setAsUsed) dc.setUsed(true);
                return true;
            }
        }
        return false;
    }

    /**
     * Marks the matching default color as not used.
     */
    public void SetDefaultColorAsNotUsed(String strColor)
    {
        // Clears the used flag of the first match. A non-default color changes nothing.
        int nr = MyDefaultColors.size();
        for (int i = 0; i < nr; i++)
        {
            MyDefaultColor dc = MyDefaultColors.get(i);
            String str = dc.getColorString();
            if (strColor.equalsIgnoreCase(str))
            {
                dc.setUsed(false);
                break;
            }
        }
    }

    // ********************************* INTERACTION METHODS ***********************************

    /**
     * Just reset the current data.
     */
    public void clearValues()
    {
        // For each occupied slot, RemoveSignal waits for the draw task, clears the row, deletes
        // that slot's cookies and frees its color. After that all cookies, the labels and the
        // table are cleared as well.
        for (int j = 0; j < MAX_SIGNALS_AND_TABLEROWS; j++)
        {
            Object oKey = Common.GenerateKey(j, 0);
            Signal sig = MySignals.get(oKey);
            if (sig != null) RemoveSignal(sig);
        }

        // Clear all cookies also.
        DeleteAllCookies();
        Arrays.fill(this.timeStampsInGraph, "");
        MySignals.clear();
    }

    // ****************************** MOUSE EVENT METHODS ***************************

    private int _lastMovedX = 0;
    /**
     * Last mouse position from mouseMoved. paint uses it to place hover tooltips, moving them left
     * past x 700 and up past y 620.
     */
    private int _lastMovedY = 0;
    
    /**
     * mouseClicked
     *
     * @param e the mouse click
     */
    public void mouseClicked(MouseEvent e)
    {
        // Table buttons are checked first. Only when none was hit does the toolbar handle the
        // click, after the hover state is cleared.
        if (!ScanSignal_Buttons(e, 1))
        {
            Toolbar.showHandCursor = false;
            Toolbar.tooltipDescription = "";
            Toolbar.ButtonToolBar(this, e, 1);
            // Redraws at once so toggles show without waiting for the next draw tick.
            redrawChart();
        }
    }

    /**
     * mousePressed
     *
     * @param e the mouse press
     */
    public void mousePressed(MouseEvent e)
    {
        Point p = e.getPoint();
        // Builds a 12 x 12 box centred on the press, with its corner 6 px away. Only a press near
        // the handle at the frame's top edge starts a drag.
        rulerHunter.setFrameFromCenter(p.x, p.y, p.x + 6, p.y + 6);
        if (rulerHunter.contains(rulerPointCenter)) dragging = true;
    }

    /**
     * mouseReleased (if mouse is trying to drag ruler outside the table, reset ruller dragging)
     *
     * @param e the mouse release
     */
    public void mouseReleased(MouseEvent e)
    {
        // A ruler released past either frame edge is moved back onto that edge.
        dragging = false;
        int CenterX = (int) this.rulerPointCenter.x;
        if (CenterX > frame.x + frame.width) // Do not allow moving measureline outside chart.
        {
            this.rulerPointCenter.x = frame.x + frame.width;
        }
        else if (CenterX < frame.x)
        {
            this.rulerPointCenter.x = frame.x;
        }
    }

    /**
     * mouseMoved
     *
     * @param e the mouse move
     */
    public void mouseMoved(MouseEvent e)
    {
        // Hovering over a table button sets the cursor and tooltip there. Otherwise both are
        // cleared and the toolbar may set them. The position is stored afterwards for paint.
        if (!ScanSignal_Buttons(e, 2))
        {
            Toolbar.tooltipDescription = "";
            Toolbar.showHandCursor = false;
            Toolbar.ButtonToolBar(this, e, 2);
        }
        this._lastMovedX = e.getX();
        this._lastMovedY = e.getY();
    }

    /**
     * mouseDragged
     *
     * @param e the mouse drag
     */
    public void mouseDragged(MouseEvent e)
    {
        if (dragging == true) // if user has hunted the ruler handle
        {
            int CenterX = (int) this.rulerPointCenter.x;
            // The check uses the position before this event, so one event may move the ruler
            // outside the frame. The next event puts it on the edge and ends the drag.
            if (CenterX >= frame.x && CenterX <= frame.x + frame.width) // if ruler is still within frame
            {
                // The expression reduces to e.getX(): a ruler at 300 dragged to 310 gives 300 -
                // (300 - 310) = 310. The values, crossing points and screen are then updated.
                this.rulerPointCenter.x = this.rulerPointCenter.x - (this.rulerPointCenter.x - e.getX()); // Diff between old pos and dragged x pos.
                MeasureLineValues();
                measureLineCrossY();
                repaint();
            }
            else if (CenterX > frame.x + frame.width)
            {
                this.rulerPointCenter.x = frame.x + frame.width;
                repaint();
                dragging = false;
            }
            else if (CenterX < frame.x)
            {
                this.rulerPointCenter.x = frame.x;
                repaint();
                dragging = false;
            }
        }
    }

    /**
     * ScanSignal_Buttons
     *
     * @param e the mouse event
     * @param type 1 = mouse click, 2 = mouse move
     */
    private boolean ScanSignal_Buttons(MouseEvent e, int type)
    {
        // Uses the same row spacing and header offset as paintTable, so the hit boxes line up with
        // the drawn checkboxes and icons.
        final int verticalDistance = 20;
        final int verticalExtraOffset = 50;

        // curSig is advanced only after a slot's checks, so it gives the row number of the slot
        // being tested.
        int curSig = 0;
        for (int i = 0; i < MAX_SIGNALS_AND_TABLEROWS && curSig <= currentNumberOfSignals-1; i++)
        {
            Object oKey = Common.GenerateKey(i, 0);
            Signal sig = MySignals.get(oKey);
            if (sig != null)
            {
                // Show Signal checkbox click.
                Rectangle2D AreaShowSignal_Clicked = new Rectangle2D.Double(
                    ( int )(this.table_pos_x + this.tableColTitleWidth + this.tableColScaleWidth + this.tableColValueWidth + ((this.tableColShowWidth / 2) - 8)),
                    ( int )(this.table_pos_y + verticalExtraOffset + (curSig * verticalDistance) + 12), 12, 12);
                // Config Signal click.
                Rectangle2D AreaConfigSignal_Clicked = new Rectangle2D.Double(
                    ( int )(this.table_pos_x + this.tableColTitleWidth + this.tableColScaleWidth + this.tableColValueWidth + this.tableColShowWidth - 1),
                    ( int )(this.table_pos_y + verticalExtraOffset + (curSig * verticalDistance) + 10),
                    16,16);
                Point p = e.getPoint();
                // A click on the show box toggles visibility and forces a rebuild. When editing is
                // allowed, it also rewrites that slot's cookies.
                if ((AreaShowSignal_Clicked.contains(p)) && type == 1)
                {
                    // Toggle between showing/hiding Signal.
                    if (sig.getShowInGraph()) sig.setShowInGraph(false);
                    else sig.setShowInGraph(true);
                    this.timerTaskDrawGraph.setFullRefresh();
                    // If we are allowed to add/remove signals during runtime set new Signal parameters to cookie.
                    if (paraAddRemoveSignals) WriteSignalCookieParameters(sig, true);    
                    return true;
                }
                else if ((AreaShowSignal_Clicked.contains(p)) && type == 2)
                {
                    // On hover, returning true keeps mouseMoved from clearing the cursor and
                    // tooltip just set.
                    Toolbar.showHandCursor = true;
                    Toolbar.tooltipDescription = strChartText_TableCol4Tooltip;
                    return true;
                }
                else if ((AreaConfigSignal_Clicked.contains(p)) && type == 1)
                {
                    // A config click opens the dialog only when editing is allowed, but the click
                    // is consumed either way.
                    if (paraAddRemoveSignals)
                    {
                        Toolbar.tooltipDescription = "";
                        if (configSignalDlg == null)
                        {
                            configSignalDlg = new ConfigSignal(LineChart.this, dlg, true);
                            configSignalDlg.InitDialog(sig);
                        }
                        else configSignalDlg.setVisible(true);
                        
                        // For getSignalChanged, 1 applies the new scale and color, -1 removes the
                        // signal, and 0 changes nothing.
                        if (configSignalDlg.getSignalChanged() != 0)
                        {
                            if (configSignalDlg.getSignalChanged() == 1)
                            {
                                // Set new scale.
                                sig.setScale(configSignalDlg.getNewScale());
                                // Set old color to unused, in this way we can reuse the old color in the color-dialog.
                                SetDefaultColorAsNotUsed(sig.getColorString());
                                // Set new color and remember new color to default color.
                                sig.setColor(configSignalDlg.getNewColor());
                                // Stored again under the same key, and the new color is marked
                                // used if it is a default color.
                                MySignals.put(oKey, sig);
                                CheckIfColorIsDefaultColor(sig.getColorString(), true);
                                
                                timerTaskDrawGraph.setFullRefresh();
                                WriteSignalCookieParameters(sig, true);
                            }
                            else if (configSignalDlg.getSignalChanged() == -1)
                            {
                                RemoveSignal(sig);
                            }
                        }
                        // Dropped so the next click builds a dialog for whichever signal was
                        // clicked.
                        configSignalDlg = null;
                    }
                    return true;
                }
                else if ((AreaConfigSignal_Clicked.contains(p)) && type == 2)
                {
                    // show hand cursor for mouse on mouse over
                    if (paraAddRemoveSignals)
                    {
                        Toolbar.showHandCursor = true;
                        Toolbar.tooltipDescription = strChartText_TableCol5Tooltip;
                    }
                    return true;
                }
                curSig++;
            }
        }
        return false;
    }

    public void LeftArrowUp_Clicked()
    {
        // Shifts both left limits up by the same Common.VerticalSpace amount, keeping the range
        // width. The result is fixed limits, so the auto-scale box turns unchecked.
        if (max_Left != min_Left)
        {
            this.paraLeftMax = this.max_Left + Common.VerticalSpace(min_Left, max_Left, this.verticalDivisionsNumber);
            this.paraLeftMin = this.min_Left + Common.VerticalSpace(min_Left, max_Left, this.verticalDivisionsNumber);
            redrawChart();
        }
    }

    public void LeftArrowDown_Clicked()
    {
        // Same shift as the up arrow, but downward, again leaving fixed left limits.
        if (max_Left != min_Left)
        {
            this.paraLeftMax = this.max_Left - Common.VerticalSpace(min_Left, max_Left, this.verticalDivisionsNumber);
            this.paraLeftMin = this.min_Left - Common.VerticalSpace(min_Left, max_Left, this.verticalDivisionsNumber);
            redrawChart();
        }
    }

    public void LeftMagnifyingPlus_Clicked()
    {
        if (max_Left != min_Left)
        {
            // Zoom in stops when the range is 0.5 or less. Otherwise the range shrinks by 2, or by
            // 2.5 when its text starts with 2, so 100 goes to 50, then 25, then 10.
            double oldInterval = Common.VerticalSpace(min_Left, max_Left, 1.0);
            if (oldInterval <= 0.5) return;

            double factor = 2.0;
            String s = String.valueOf(Math.abs(oldInterval));
            if (s.startsWith("2") || s.startsWith("-2")) factor = 2.5;
            double newInterval = oldInterval / factor;

            // Keeps the centre, then snaps the min to a multiple of a fifth of the new range. For
            // min 0 and range 100 going to 50: 0 + 50 - 25 = 25, and 25 / 10 = 2.5, which rint
            // rounds half to even, giving 2. So the min is 20 and the max is 70.
            this.paraLeftMin = this.min_Left + (oldInterval / 2) - (newInterval / 2);
            double d = Math.rint(this.paraLeftMin / (newInterval / this.verticalDivisionsNumber));
            paraLeftMin = d * (newInterval / this.verticalDivisionsNumber);
            this.paraLeftMax = this.paraLeftMin + newInterval;
            redrawChart();
        }
    }

    public void LeftMagnifyingMinus_Clicked()
    {
        if (max_Left != min_Left)
        {
            // Zoom out grows the range by 2, or by 2.5 when its text starts with 1, so 10 goes to
            // 25, then 50, then 100.
            double oldInterval = Common.VerticalSpace(min_Left, max_Left, 1.0);
            if (oldInterval >= 10000.0) return; // Don't allow user to span more than 10,000
            double factor = 2.0;
            String s = String.valueOf(Math.abs(oldInterval));
            if (s.startsWith("1") || s.startsWith("-1")) factor = 2.5;
            double newInterval = oldInterval * factor;

            // Same centring and snapping. For min 30 and range 50 going to 100: 30 + 25 - 50 = 5,
            // and 5 / 20 = 0.25 rounds to 0, so the min is 0 and the max is 100.
            this.paraLeftMin = this.min_Left + (oldInterval / 2) - (newInterval / 2);
            double d = Math.rint(this.paraLeftMin / (newInterval / this.verticalDivisionsNumber));
            paraLeftMin = d * (newInterval / this.verticalDivisionsNumber);
            this.paraLeftMax = this.paraLeftMin + newInterval;
            redrawChart();
        }
    }

    public void RightArrowUp_Clicked()
    {
        // Right-scale counterpart of the left up arrow, shifting both right limits by one
        // VerticalSpace amount.
        if (max_Right != min_Right)
        {
            this.paraRightMax = this.max_Right + Common.VerticalSpace(min_Right, max_Right, this.verticalDivisionsNumber);
            this.paraRightMin = this.min_Right + Common.VerticalSpace(min_Right, max_Right, this.verticalDivisionsNumber);
            redrawChart();
        }
    }

    public void RightArrowDown_Clicked()
    {
        // Right-scale counterpart of the left down arrow.
        if (max_Right != min_Right)
        {
            this.paraRightMax = this.max_Right - Common.VerticalSpace(min_Right, max_Right, this.verticalDivisionsNumber);
            this.paraRightMin = this.min_Right - Common.VerticalSpace(min_Right, max_Right, this.verticalDivisionsNumber);
            redrawChart();
        }
    }
    
    public void RightMagnifyingPlus_Clicked()
    {
        // Right-scale zoom in, with the same 0.5 floor, factor choice, centring and snapping as
        // the left scale.
        if (max_Right != min_Right)
        {
            double oldInterval = Common.VerticalSpace(min_Right, max_Right, 1);
            if (oldInterval <= 0.5) return;
            double factor = 2.0;
            String s = String.valueOf(Math.abs(oldInterval));
            if (s.startsWith("2") || s.startsWith("-2")) factor = 2.5;
            double newInterval = oldInterval / factor;

            paraRightMin = min_Right + (oldInterval / 2) - (newInterval / 2);
            double d = Math.rint(paraRightMin / (newInterval / this.verticalDivisionsNumber));
            paraRightMin = d * (newInterval / this.verticalDivisionsNumber);
            paraRightMax = paraRightMin + newInterval;
            redrawChart();
        }
    }

    public void RightMagnifyingMinus_Clicked()
    {
        // Right-scale zoom out, with the same 10000 ceiling, factor choice, centring and snapping
        // as the left scale.
        if (max_Right != min_Right)
        {
            double oldInterval = Common.VerticalSpace(min_Right, max_Right, 1);
            if (oldInterval >= 10000.0) return; // Don't allow user to span more than 10,000
            double factor = 2.0;
            String s = String.valueOf(Math.abs(oldInterval));
            if (s.startsWith("1") || s.startsWith("-1")) factor = 2.5;
            double newInterval = oldInterval * factor;

            paraRightMin = min_Right + (oldInterval / 2) - (newInterval / 2);
            double d = Math.rint(paraRightMin / (newInterval / this.verticalDivisionsNumber));
            paraRightMin = d * (newInterval / this.verticalDivisionsNumber);
            paraRightMax = paraRightMin + newInterval;
            redrawChart();
        }
    }

    public void HorizontalMagnifyingPlus_Clicked()
    {
        // Zooms the timeline in by one interval index, not below 0. setInterval applies the new
        // sizes on the next draw tick.
        if (getIntervalfunction() > 0)
        {
            bHoldUpdateDisplay = true;
            // Only the index changes here; the draw timer's setInterval applies the new
            // sizes on its next tick.
            intervalFunction--;
            Calendar cal = Calendar.getInstance();

            // When paused, the captured cycle is cleared so the draw task recaptures it with the
            // new step sizes.
            if (scrollPause)
            {
                // Initialize pos calculation by reseting scrollPauseTimerCycle to zero.
                // Then the scrollPauseTimerCycle will be calculated and set from current TimerCycles.
                scrollPauseTimerCycle = 0;
            }
            else
            {
                // When running, the timestamp task recomputes the ticks elapsed within a
                // description step from the current time, for the new interval.
                timerTaskSetTimeStamps.setTicksInDescriptionStep(timerTaskSetTimeStamps.calcElapsedTicksInDescriptionStep(cal, false, false));
                scrollPauseTimerCycle = 0;
            }
            this.timerTaskDrawGraph.setFullRefresh();
            bHoldUpdateDisplay = false;
        }
    }

    public void HorizontalMagnifyingMinus_Clicked()
    {
        // Zooms out, not above index 11, with the same steps as zooming in.
        if (getIntervalfunction() < 11)
        {
            bHoldUpdateDisplay = true;
            intervalFunction++;
            Calendar cal = Calendar.getInstance();

            if (scrollPause)
            {
                // Initialize pos calculation by reseting scrollPauseTimerCycle to zero.
                // Then the scrollPauseTimerCycle will be calculated and set from current TimerCycles.
                this.scrollPauseTimerCycle = 0;
            }
            else
            {
                timerTaskSetTimeStamps.setTicksInDescriptionStep(timerTaskSetTimeStamps.calcElapsedTicksInDescriptionStep(cal, false, false));
                scrollPauseTimerCycle = 0;
            }
            this.timerTaskDrawGraph.setFullRefresh();
            bHoldUpdateDisplay = false;
        }
    }
    
    /**
     * redrawChart()
     */
    public void redrawChart()
    {
        // Called by mouse handlers on the UI thread and by each draw tick on the timer thread.
        // Dimensions come first because the ruler math reads the frame and the limits.
        CalcDimensions();    // Setting the real dimensions of the chart.
        MeasureLineValues();
        measureLineCrossY(); // Calc the cross in the Y axis at the ruler x position.
        repaint();
    }

    //********************************************************************************************
    //****** Calculate Ruler line values.
    //********************************************************************************************

    /**
     *  Calculates each signal's value and the timestamp at the rulerPointCenter.x (vertical) position.
     */
    public void MeasureLineValues()
    {
        // For each signal, finds the gap whose x range holds the ruler, from x1 up to but not
        // including x2, and interpolates the value and timestamp there.
        double x1, x2;
        double stepx = frame.width / (double) (this.numberOfValuesInGraph - 1);
        int curSig = 0;
        for (int a=0; a < this.MAX_SIGNALS_AND_TABLEROWS && curSig <= currentNumberOfSignals-1; a++)  // Number of rows in table.
        {
            Object oKey = Common.GenerateKey(a, 0);
            Signal sig = MySignals.get(oKey);
            if (sig != null)
            {
                curSig++;
                // Search through all values for this single signal
                for (int b = 0; b < this.numberOfValuesInGraph; b++)
                {
                    x1 = frame.x + (int) (stepx * b);
                    if (b < numberOfValuesInGraph - 1)
                    {
                        x2 = frame.x + (int) (stepx * (b + 1));
                    }
                    else
                    {
                        // The range of the last point runs to the frame's right edge.
                        x2 = frame.x + frame.width;
                    }
                    // Correct value found
                    if (this.rulerPointCenter.x >= x1 && this.rulerPointCenter.x < x2)
                    {
                        // Either neighbour being NaN means the ruler is over a gap, and the value
                        // becomes NaN.
                        if ((Double.isNaN(valuesInGraph[a][b]) == false) && (Double.isNaN(valuesInGraph[a][b+1]) == false))
                        {
                            // Linear interpolation with t = (ruler - x1) / (x2 - x1). Values 10
                            // and 20 with t = 0.25 give 20 + (10 - 20) x 0.75 = 12.5.
                            measureLineCrossValueY[a] = valuesInGraph[a][b + 1] + (valuesInGraph[a][b] - valuesInGraph[a][b + 1]) * (1 - ((rulerPointCenter.x - x1) / (x2 - x1)));

                            String lastTime = this.TimeStampAtRuler;
                            String newTime = "";
                            
                            double offset = (rulerPointCenter.x - x1) / (x2 - x1);
                            // A gap is resolutionStep polls of timerPollInterval in whole seconds,
                            // e.g. 2 x 5 s, so a ruler halfway across the gap adds 5 s.
                            int timOff = (int)(timerPollInterval/1000 * getResolutionStep() * offset);
                            newTime = this.timeStampsInGraph[b];
                            // A labelled point gives its own time plus the offset.
                            if (newTime.equalsIgnoreCase("") == false)
                            {
                                newTime = Common.AddOffsetToStringTime(newTime, timOff, getIntervalfunction());
                            }
                            else
                            {
                                // The timestamp is hidden here, use the next visible timestamp and step back from it.
                                int i = getDescriptionStepInGraph() - (b % getDescriptionStepInGraph());
                                // i is the number of steps to the next labelled point. With
                                // descriptionStep 12 and b at 15, i = 12 - 3 = 9, so the label at
                                // point 24 is taken, 9 x 5 s x resolutionStep is subtracted, and
                                // then the offset is added.
                                newTime = this.timeStampsInGraph[b+i];
                                newTime = Common.AddOffsetToStringTime(newTime, -(timerPollInterval/1000 * i * getResolutionStep()), getIntervalfunction());
                                newTime = Common.AddOffsetToStringTime(newTime, timOff, getIntervalfunction());
                            }
                            
                            // If we found a new time set it, otherwise keep old time
                            if (newTime != "" && newTime.equalsIgnoreCase(lastTime) == false)
                            {
                                // Only a changed, non-empty time replaces the stored one.
                                this.TimeStampAtRuler = newTime;
                            }
                        }
                        else
                        {
                            measureLineCrossValueY[a] = Double.NaN;
                        }
                    }
                }
            }
        }
    }

    //********************************************************************************************
    //****** Calculate measure line Y value at ruler x position.
    //********************************************************************************************

    public void measureLineCrossY()
    {
        // Runs only in ruler mode. For each signal it finds the pixel y where the drawn segment
        // under the ruler meets it, using the same pixel mapping as DrawLines.
        double stepx = 0;
        double stepy = 0;
        double local_min = 0;
        double x1, y1, x2, y2, k, m;

        if (this.showRulerline == 1)
        {
            int curSig = 0;
            for (int a=0; a < MAX_SIGNALS_AND_TABLEROWS && curSig <= currentNumberOfSignals-1; a++)
            {
                Object oKey = Common.GenerateKey(a, 0);
                Signal sig = MySignals.get(oKey);
                if (sig != null)
                {
                    curSig++;
                    if (sig.getScaleIsLeft())
                    {
                        stepx = frame.width / (double) (this.numberOfValuesInGraph - 1);
                        stepy = frame.height / (this.max_Left - this.min_Left);
                        local_min = min_Left;
                    }
                    else
                    {
                        stepx = frame.width / (double) (this.numberOfValuesInGraph - 1);
                        stepy = frame.height / (this.max_Right - this.min_Right);
                        local_min = min_Right;
                    }
                    k = 0;
                    m = 0;
                    for (int b = 0; b < this.numberOfValuesInGraph; b++)
                    {
                        y2 = 0.0;
                        x1 = frame.x + (int) (stepx * b); // left above dot
                        y1 = (frame.y + frame.height) - (int) (stepy * valuesInGraph[a][b]) + (int) (stepy * local_min);

                        if (b < this.numberOfValuesInGraph - 1) // Not the last value.
                        {
                            x2 = frame.x + (int) (stepx * (b + 1)); // right above dot
                            y2 = (frame.y + frame.height) - (int) (stepy * valuesInGraph[a][b + 1]) + (int) (stepy * local_min);
                            // Slope and intercept of the segment in pixels. Points (100, 200) and
                            // (105, 190) give k = -2 and m = 400, so at x = 102 the crossing is y
                            // = 196.
                            k = (y1 - y2) / (x1 - x2);
                            m = y1 - (k * x1);
                        }
                        else
                        {
                            // After the last point the slope is 0, and m keeps the previous
                            // segment's intercept.
                            k = 0;
                            x2 = frame.x + frame.width;
                        }
                        // Here a segment owns (x1, x2], while MeasureLineValues uses [x1, x2).
                        if (rulerPointCenter.x > x1 && rulerPointCenter.x <= x2)
                        {
                            yCross[a] = k * rulerPointCenter.x + m;
                        }
                    }
                }
            }
        }
    }

    /**
     * Required by MouseListener; nothing happens on enter or exit.
     */
    public void mouseEntered(MouseEvent arg0) { }

    public void mouseExited(MouseEvent arg0) { }

    // ********************************* COOKIE METHODS ********************************
    /**
     * WriteAllSignalsToCookie
     */
    public boolean WriteAllSignalsToCookie()
    {
        // Deletes the cookies of all eight slots, then writes each occupied slot, so slots emptied
        // since the last write disappear. Returns true.
        boolean retVal=true;
        DeleteAllCookies();
        
        for (int i = 0; i < this.MAX_SIGNALS_AND_TABLEROWS; i++)
        {
            Object oKey = Common.GenerateKey(i, 0);
            Signal sig = MySignals.get(oKey);
            if (sig != null) WriteSignalCookieParameters(sig, false);
        }
        return retVal;
    }

    /**
     * WriteSignalCookieParameters
     */
    public boolean WriteSignalCookieParameters(Signal sig, boolean deleteOldFirst)
    {
        boolean retVal=true;
        // Writes four cookies per slot under the com port prefix: name, color/scale/show,
        // unit/format and variable.
        int sigNr = sig.getIndex();
        String cookiePara_sigName = "Signal" + sigNr + ".name";
        String cookiePara_sigColorScaleShow = "Signal" + sigNr + ".color.scale.show";
        String cookiePara_sigUnitFormat = "Signal" + sigNr + ".unit.format";
        String cookiePara_sigVariable = "Signal" + sigNr + ".variable";
        // Create cookie names from ComPort and Signal.
        cookiePara_sigName = EXOWebSys.inpara_ComPort + "." + cookiePara_sigName;
        cookiePara_sigColorScaleShow = EXOWebSys.inpara_ComPort + "." + cookiePara_sigColorScaleShow;
        cookiePara_sigUnitFormat = EXOWebSys.inpara_ComPort + "." + cookiePara_sigUnitFormat;
        cookiePara_sigVariable = EXOWebSys.inpara_ComPort + "." + cookiePara_sigVariable;
        // With deleteOldFirst, the slot's four cookies are removed before they are written.
        if (deleteOldFirst)
        {
            EXOWebSys.deleteCookie(this, cookiePara_sigName);
            EXOWebSys.deleteCookie(this, cookiePara_sigColorScaleShow);
            EXOWebSys.deleteCookie(this, cookiePara_sigUnitFormat);
            EXOWebSys.deleteCookie(this, cookiePara_sigVariable);
        }

        // Set, check and send name parameter
        String strName = sig.getTitle();
        EXOWebSys.setCookie(this, cookiePara_sigName, strName);                   // The Signal Name to Cookie.

        // Set, check and send color-scale-show parameter.
        String strColor = Integer.toHexString(sig.getColor().getRGB()).toUpperCase();
        strColor = strColor.substring(2, strColor.length());
        strColor = "0x" + strColor;
        String strScale = (sig.getScaleIsLeft()) ? "Left" : "Right";
        String strShow = (sig.getShowInGraph()) ? "Yes" : "No";
        // The parts are comma-joined, for example 0xC04040,Left,Yes. GetSignalCookieParameters
        // splits them back in this order.
        String s = strColor + "," + strScale + "," + strShow;
        EXOWebSys.setCookie(this, cookiePara_sigColorScaleShow, s);               // The color scale and show of Signal to Cookie.

        // Set, check and send unit-format parameter.
        String strUnit = sig.getUnit();
        String strFormat = String.valueOf(sig.getFormat());
        // For example °C,2 for the unit and the format.
        s = strUnit + "," + strFormat;
        EXOWebSys.setCookie(this, cookiePara_sigUnitFormat, s);                   // The unit format of Signal to Cookie.

        // Set, check and send variable parameter.
        String strVariable = sig.getVariableStr();
        EXOWebSys.setCookie(this, cookiePara_sigVariable, strVariable);           // The variable of Signal to Cookie.
        return retVal;
    }
    
    /**
     * DeleteAllCookies
     */
    public void DeleteAllCookies()
    {
        // Removes the four cookies of each of the eight slots.
        for (int sigNr = 0; sigNr < this.MAX_SIGNALS_AND_TABLEROWS; sigNr++)
        {
            String cookiePara_sigName = "Signal" + sigNr + ".name";
            String cookiePara_sigColorScaleShow = "Signal" + sigNr + ".color.scale.show";
            String cookiePara_sigUnitFormat = "Signal" + sigNr + ".unit.format";
            String cookiePara_sigVariable = "Signal" + sigNr + ".variable";
            // Create cookie names from ComPort and Signal.
            cookiePara_sigName = EXOWebSys.inpara_ComPort + "." + cookiePara_sigName;
            cookiePara_sigColorScaleShow = EXOWebSys.inpara_ComPort + "." + cookiePara_sigColorScaleShow;
            cookiePara_sigUnitFormat = EXOWebSys.inpara_ComPort + "." + cookiePara_sigUnitFormat;
            cookiePara_sigVariable = EXOWebSys.inpara_ComPort + "." + cookiePara_sigVariable;
            EXOWebSys.deleteCookie(this, cookiePara_sigName);
            EXOWebSys.deleteCookie(this, cookiePara_sigColorScaleShow);
            EXOWebSys.deleteCookie(this, cookiePara_sigUnitFormat);
            EXOWebSys.deleteCookie(this, cookiePara_sigVariable);
        }
    }
    
    /**
     * GetSignalCookieParameters
     */
    public void GetSignalCookieParameters()
    {
        // Rebuilds signals from cookies slot by slot. A slot without a name cookie is skipped.
        for (int sigNr = 0; sigNr < this.MAX_SIGNALS_AND_TABLEROWS; sigNr++)
        {
            String cookiePara_sigName = "Signal" + sigNr + ".name";
            String cookiePara_sigColorScaleShow = "Signal" + sigNr + ".color.scale.show";
            String cookiePara_sigUnitFormat = "Signal" + sigNr + ".unit.format";
            String cookiePara_sigVariable = "Signal" + sigNr + ".variable";
            // Create cookie names from ComPort and Signal.
            cookiePara_sigName = EXOWebSys.inpara_ComPort + "." + cookiePara_sigName;
            cookiePara_sigColorScaleShow = EXOWebSys.inpara_ComPort + "." + cookiePara_sigColorScaleShow;
            cookiePara_sigUnitFormat = EXOWebSys.inpara_ComPort + "." + cookiePara_sigUnitFormat;
            cookiePara_sigVariable = EXOWebSys.inpara_ComPort + "." + cookiePara_sigVariable;
            // See if we have cookie with name.
            String strName = EXOWebSys.getCookieVal(this, cookiePara_sigName);
            if (strName != "")
            {
                String strColor="";
                String strScale="";
                String strShow="";
                String strUnit="";
                String strFormat="";

                try
                {
                    Signal sig = new Signal(this);
                    sig.setTitle(strName);

                    String s = EXOWebSys.getCookieVal(this, cookiePara_sigColorScaleShow);
                    // The parts are taken in the order color, scale, show. A missing part throws,
                    // and the catch below logs it and skips the slot.
                    String[] list = s.split(",");
                    strColor = list[0];
                    if (strColor != "")
                    {
                        // Color.decode accepts the 0x hex form written by
                        // WriteSignalCookieParameters. A default color is marked used so it is not
                        // handed out twice.
                        sig.setColor(Color.decode(strColor));
                        CheckIfColorIsDefaultColor(strColor, true);
                    }
                    strScale = list[1];
                    // Only Right picks the right scale, and anything else gives the left. Likewise
                    // only No hides the signal.
                    int intScale = (strScale.equalsIgnoreCase("Right")) ? this.SCALE_RIGHT : this.SCALE_LEFT;
                    sig.setScale(intScale);
                    strShow = list[2];
                    boolean show = (strShow.equalsIgnoreCase("No")) ? false : true;
                    sig.setShowInGraph(show);

                    String s1 = EXOWebSys.getCookieVal(this, cookiePara_sigUnitFormat);
                    // For unit and format, an empty unit leaves the signal's unit unset, and a
                    // non-numeric format makes parseInt throw into the catch.
                    String[] list1 = s1.split(",");
                    strUnit = list1[0];
                    if (strUnit.equalsIgnoreCase("") || strUnit == "" || strUnit == " ") strUnit = "";
                    else sig.setUnit(strUnit);
                    strFormat = list1[1];
                    if (strFormat == "" || strFormat == "0") strFormat = "0";
                    else sig.setFormat(Integer.parseInt(strFormat));

                    String strVariable = EXOWebSys.getCookieVal(this, cookiePara_sigVariable);
                    sig.setVariableStr(strVariable);

                    // The signal is added back into its saved slot number.
                    AddNewSignal(sig, sigNr);
                }
                catch (Exception e) { EXOWebSys.LogMessage("GetCookie Exception", e.getMessage()); }
            }
        }
    }

    // ******************************** TIMERS ******************************

    class TimerTaskDrawGraph extends TimerTask
    {
        /**
         * Ticks since the last rebuild. A rebuild happens when it reaches 10, so every 10 ticks,
         * or 5 s at 500 ms. setFullRefresh sets it to 10 so the next tick rebuilds.
         */
        public int fullRefresh = 0;

        public void setFullRefresh()
        {
            fullRefresh = 10;
        }

        /**
         * Runs on the draw timer's thread. It rebuilds the window of points from stored data when
         * allowed, and redrawChart runs on every tick either way.
         */
        public void run()
        {
            // Raised first so AddNewSignal and RemoveSignal wait until this run ends. The finally
            // block clears it.
            bIsUpdatingDisplay = true;
            try
            {
                // Applies any interval index change made by the zoom buttons.
                setInterval(intervalFunction);
                fullRefresh++;

                // Rebuilds only after the timestamp task has its initial stamps, when no hold is
                // set and the counter has reached 10.
                if (timerTaskSetTimeStamps.getInitTimeStampsDone() && bHoldUpdateDisplay == false && fullRefresh >= 10)
                {
                    fullRefresh = 0;
                    int TotalTimerCycles = timerTaskSetTimeStamps.TimerCycles;
                    // Cycles needed to fill the window are (points - 1) x resolutionStep + 1, so
                    // 121 points at resolutionStep 2 need 241.
                    int maxCycles = (numberOfValuesInGraph * resolutionStep) + 1 - resolutionStep;

                    // Screen is not full yet.
                    if (TotalTimerCycles < maxCycles)
                    {
                        // If we have cleared all signals, just run through the timeline to get correct timestamps.
                        if (currentNumberOfSignals == 0)
                        {
                            // With no signals, only timestamps and dates are rebuilt.
                            for (int k = 0; k < numberOfValuesInGraph; k++)
                            {
                                if (scrollPause == false)
                                {
                                    // Before the window is full and while running, point k reads
                                    // store position k x resolutionStep from the start, so the
                                    // window fills from the left.
                                    timeStampsInGraph[k] = timerTaskSetTimeStamps.getTimeStamp((k * resolutionStep), true);
                                    dateStampsInGraph[k] = timerTaskSetTimeStamps.getDateStamp((k * resolutionStep), true, true);
                                    if (k == 0)
                                    {
                                        FirstTimeStampInGraph = timeStampsInGraph[k];
                                        FirstTimeStampInGraphIndex = k * resolutionStep;
                                    }
                                    else
                                    {
                                        LastTimeStampInGraph = timeStampsInGraph[k];
                                        LastTimeStampInGraphIndex = k * resolutionStep;
                                    }
                                }
                                else
                                {
                                    // When paused, the cycle count is captured once, and the shift
                                    // below moves the window by whole description steps.
                                    if (scrollPauseTimerCycle == 0) scrollPauseTimerCycle = TotalTimerCycles;
                                    // An offset of -1 with descriptionStep 12 and resolutionStep 2
                                    // shifts the window by -24 positions.
                                    int timeShift = scrollPaneStepTimeline * (descriptionStep * resolutionStep);
                                    int index = (k * resolutionStep) + timeShift;
                                    timeStampsInGraph[k] = timerTaskSetTimeStamps.getTimeStamp(index, true);
                                    dateStampsInGraph[k] = timerTaskSetTimeStamps.getDateStamp(index, true, true);

                                    if (k == 0)
                                    {
                                        FirstTimeStampInGraph = timeStampsInGraph[k];
                                        FirstTimeStampInGraphIndex = index;
                                    }
                                    else
                                    {
                                        LastTimeStampInGraph = timeStampsInGraph[k];
                                        LastTimeStampInGraphIndex = index;
                                    }
                                }
                            }
                        }
                        else                            // If we have signals, run timeline and values.
                        {
                            // With signals, the timestamps are rewritten once per signal, each
                            // time with the same values.
                            for (int j = 0; j < MAX_SIGNALS_AND_TABLEROWS; j++)
                            {
                                Object oKey = Common.GenerateKey(j, 0);
                                Signal sig = MySignals.get(oKey);
                                if (sig != null)
                                {
                                    for (int k = 0; k < numberOfValuesInGraph; k++)
                                    {
                                        if (scrollPause == false)
                                        {
                                            valuesInGraph[j][k] = sig.getStoredValueAt((k * resolutionStep));
                                            timeStampsInGraph[k] = timerTaskSetTimeStamps.getTimeStamp((k * resolutionStep), true);
                                            dateStampsInGraph[k] = timerTaskSetTimeStamps.getDateStamp((k * resolutionStep), true, true);
                                            if (k == 0)
                                            {
                                                FirstTimeStampInGraph = timeStampsInGraph[k];
                                                FirstTimeStampInGraphIndex = k * resolutionStep;
                                            }
                                            else
                                            {
                                                LastTimeStampInGraph = timeStampsInGraph[k];
                                                LastTimeStampInGraphIndex = k * resolutionStep;
                                            }
                                        }
                                        else
                                        {
                                            if (scrollPauseTimerCycle == 0) scrollPauseTimerCycle = TotalTimerCycles;
                                            int timeShift = scrollPaneStepTimeline * (descriptionStep * resolutionStep);
                                            int index = (k * resolutionStep) + timeShift;
                                            valuesInGraph[j][k] = sig.getStoredValueAt(index);
                                            timeStampsInGraph[k] = timerTaskSetTimeStamps.getTimeStamp(index, true);
                                            dateStampsInGraph[k] = timerTaskSetTimeStamps.getDateStamp(index, true, true);
                                            if (k == 0)
                                            {
                                                FirstTimeStampInGraph = timeStampsInGraph[k];
                                                FirstTimeStampInGraphIndex = index;
                                            }
                                            else
                                            {
                                                LastTimeStampInGraph = timeStampsInGraph[k];
                                                LastTimeStampInGraphIndex = index;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else // Screen is full.
                    {
                        // If we have cleared all signals, just run through the timeline to get correct timestamps.
                        if (currentNumberOfSignals == 0)
                        {
                            for (int k = 0; k < numberOfValuesInGraph; k++)
                            {
                                // In a full window, temp aligns the window with description-step
                                // boundaries using the ticks counted by the timestamp task. A full
                                // step count uses the whole step.
                                int temp = 0;
                                int TotalSteps = descriptionStep * resolutionStep;
                                if (timerTaskSetTimeStamps.getTicksInDescriptionStep() == TotalSteps)
                                    temp = (descriptionStep * resolutionStep);
                                else
                                    temp = (descriptionStep * resolutionStep) - timerTaskSetTimeStamps.getTicksInDescriptionStep();

                                // Calculates the old values
                                if (scrollPause == false)
                                {
                                    // The index is cycles - maxCycles + k x resolutionStep + temp.
                                    // With 300 cycles, 241 needed, resolutionStep 2, a step of 24
                                    // and 10 ticks, temp is 14, so k = 0 reads 73 and k = 120
                                    // reads 313.
                                    int index = (TotalTimerCycles - ((numberOfValuesInGraph * resolutionStep) + 1 - resolutionStep)) + ((k * resolutionStep) + temp);
                                    timeStampsInGraph[k] = timerTaskSetTimeStamps.getTimeStamp(index, true);
                                    dateStampsInGraph[k] = timerTaskSetTimeStamps.getDateStamp(index, true, true);
                                    if (k == 0)
                                    {
                                        FirstTimeStampInGraph = timeStampsInGraph[k];
                                        FirstTimeStampInGraphIndex = index;
                                    }
                                    else
                                    {
                                        LastTimeStampInGraph = timeStampsInGraph[k];
                                        LastTimeStampInGraphIndex = index;
                                    }
                                }
                                else
                                {
                                    // When paused, cycles plus temp is captured once. The window
                                    // is then built from that frozen cycle plus the scroll shift,
                                    // so new polls do not move it.
                                    if (scrollPauseTimerCycle == 0) scrollPauseTimerCycle = TotalTimerCycles + temp;
                                    int timeShift = scrollPaneStepTimeline * (descriptionStep * resolutionStep);
                                    int index = (scrollPauseTimerCycle - ((numberOfValuesInGraph * resolutionStep) + 1 - resolutionStep)) + ((k * resolutionStep)) + timeShift;
                                    String s = timerTaskSetTimeStamps.getTimeStamp(index, true);
                                    timeStampsInGraph[k] = s;
                                    dateStampsInGraph[k] = timerTaskSetTimeStamps.getDateStamp(index, true, true);
                                    if (k == 0)
                                    {
                                        FirstTimeStampInGraph = s;
                                        FirstTimeStampInGraphIndex = index;
                                    }
                                    else
                                    {
                                        LastTimeStampInGraph = s;
                                        LastTimeStampInGraphIndex = index;
                                    }
                                }
                            }
                        }
                        else                            // If we have signals, run timeline and values.
                        {
                            // Calculates the old values
                            for (int j = 0; j < MAX_SIGNALS_AND_TABLEROWS; j++)
                            {
                                Object oKey = Common.GenerateKey(j, 0);
                                Signal sig = MySignals.get(oKey);
                                if (sig != null)
                                {
                                    for (int k = 0; k < numberOfValuesInGraph; k++)
                                    {
                                        int temp = 0;
                                        int TotalSteps = descriptionStep * resolutionStep;
                                        if (timerTaskSetTimeStamps.getTicksInDescriptionStep() == TotalSteps)
                                            temp = (descriptionStep * resolutionStep);
                                        else
                                            temp = (descriptionStep * resolutionStep) - timerTaskSetTimeStamps.getTicksInDescriptionStep();
                                        // Calculates the old values
                                        if (scrollPause == false)
                                        {
                                            int index = (TotalTimerCycles - ((numberOfValuesInGraph * resolutionStep) + 1 - resolutionStep)) + ((k * resolutionStep) + temp);
                                            valuesInGraph[j][k] = sig.getStoredValueAt(index);
                                            timeStampsInGraph[k] = timerTaskSetTimeStamps.getTimeStamp(index, true);
                                            dateStampsInGraph[k] = timerTaskSetTimeStamps.getDateStamp(index, true, true);
                                            if (k == 0)
                                            {
                                                FirstTimeStampInGraph = timeStampsInGraph[k];
                                                FirstTimeStampInGraphIndex = index;
                                            }
                                            else
                                            {
                                                LastTimeStampInGraph = timeStampsInGraph[k];
                                                LastTimeStampInGraphIndex = index;
                                            }
                                        }
                                        else
                                        {
                                            if (scrollPauseTimerCycle == 0) scrollPauseTimerCycle = TotalTimerCycles + temp;
                                            int timeShift = scrollPaneStepTimeline * (descriptionStep * resolutionStep);
                                            int index = (scrollPauseTimerCycle - ((numberOfValuesInGraph * resolutionStep) + 1 - resolutionStep)) + ((k * resolutionStep)) + timeShift;
                                            valuesInGraph[j][k] = sig.getStoredValueAt(index);
                                            String s = timerTaskSetTimeStamps.getTimeStamp(index, true);
                                            timeStampsInGraph[k] = s;
                                            dateStampsInGraph[k] = timerTaskSetTimeStamps.getDateStamp(index, true, true);
                                            if (k == 0)
                                            {
                                                FirstTimeStampInGraph = s;
                                                FirstTimeStampInGraphIndex = index;
                                            }
                                            else
                                            {
                                                LastTimeStampInGraph = s;
                                                LastTimeStampInGraphIndex = index;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Keep a copy of all timestamps before the ones between description steps are hidden.
                    AllTimeStampsInGraph = timeStampsInGraph.clone();
                
                    // Hide the timestamps between the description steps so only those labels are shown.
                    if (bHoldUpdateDisplay == false)
                    {
                        // Blanks descriptionStep - 1 labels after each kept one. With a step of 12
                        // and 121 points, entries 1..11, 13..23 and so on up to 119 are emptied,
                        // leaving 0, 12, ..., 120.
                        for (int i = 1; i < numberOfValuesInGraph; i = i + descriptionStep)
                        {
                            for (int j = 0; j < descriptionStep - 1; j++)
                            {
                                timeStampsInGraph[i+j] = "";
                            }
                        }
                    }
                    // A rebuild is followed by a redraw. On the other ticks redrawChart still runs
                    // with the existing data, so ruler values and the screen keep updating.
                    redrawChart();
                }
                else redrawChart();
            }
            catch (RuntimeException e)
            {
                // Caught so that the timer thread lives on and draws again on the next tick
                EXOWebSys.LogMessage(mName, "Draw timer run failed: " + e);
            }
            finally
            {
                bIsUpdatingDisplay = false;
            }
        }
    }

    // ********************************* DESTROY METHOD ********************************

    public void destroy()
    {
        // Timers are cancelled before the Graphics and the image are released, with a 5 ms pause
        // in between. Any exception prints one line, and super.destroy still runs.
        try
        {
            EXOAppletConfig = null;
            timerPollVariables.cancel();
            timerTaskSetTimeStamps.cancel();
            timerSetTimeStamps.cancel();
            timerDrawGraph.cancel();
            
            Thread.sleep(5);
            g2.dispose();
            g2b.dispose();
            lineImage.flush();
            EXOWebSys.LogMessageDebug(mName, "-- Destroyed applet/objects. --");
         }
        catch (Exception e) { System.out.println("Exception in RTC destroy!"); }
        super.destroy();
    }
}
