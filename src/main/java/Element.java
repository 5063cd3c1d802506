/*
 * Holds the layout, access and value settings of one display element of an AnimationApplet.
 * ReadGeneralConfig fills the settings from an EXOAppletConf, and until it runs the field defaults
 * apply. A literal Value is stored directly. Any other Value is registered with
 * EXOWebSys.addVariableAdvise under this element's callback and IDs. The Swing component is
 * attached separately through setMyComponent.
 */
import javax.swing.JComponent;

public class Element
{
    private String elementTitle = "";
    private boolean elementVisible = true;
    private int elementVisibleAccess = 0;
    private int elementAccess = 0;
    private int elementType = Common.CellType_Numeric;
    private boolean elementBold = false;
    private int elementTop = 0;
    private int elementLeft = 0;
    private int elementHeight = 21;
    private int elementWidth = 73;
    private boolean elementManeuver = false;
    private boolean elementBorder = false;
    private boolean elementInputIsValue = true;
    protected String elementInput = "";
    private String elementValue = "";
    private String elementToolTip = "";
    protected EXOWebSysCallback callbackID = null;
    /**
     * elementID1 is set by the constructor, while elementID2 stays 0 in this class; both go to
     * addVariableAdvise as the element's identity.
     */
    private int elementID1 = -1;
    private int elementID2 = 0;
    protected AnimationApplet myOwner;
    private JComponent myComponent = null;



    public Element(AnimationApplet owner, EXOWebSysCallback id, int elementID1, int type)
    {
        myOwner = owner;
        callbackID = id;
        this.elementID1 = elementID1;
        elementType = type;
    }

    public void setMyComponent(JComponent theComponent)
    {
        myComponent = theComponent;
    }

    public JComponent getMyComponent()
    {
        return myComponent;
    }

    public String getTitle()
    {
        return elementTitle;
    }

    public void setTitle(String newTitle)
    {
        elementTitle = newTitle;
    }

    public int getTop()
    {
        return elementTop;
    }

    public int getLeft()
    {
        return elementLeft;
    }

    public int getWidth()
    {
        return elementWidth;
    }

    public int getHeight()
    {
        return elementHeight;
    }

    public int getElementID1()
    {
        return elementID1;
    }

    public int getElementID2()
    {
        return elementID2;
    }

    public boolean getVisible()
    {
        return elementVisible;
    }

    public void setVisible(boolean bVisible)
    {
        elementVisible = bVisible;
    }

    public int getVisibleAccess()
    {
        return elementVisibleAccess;
    }

    public void setVisibleAccess(int access)
    {
        elementVisibleAccess = access;
    }

    public boolean getElementBold()
    {
        return elementBold;
    }

    public int getType()
    {
        return elementType;
    }

    public void setType(int type)
    {
        elementType = type;
    }

    /**
     * With validateAccessAlso set, returns true only when Maneuver is on and the logged-in level
     * reaches elementAccess. For example, level 2 against Access 3 gives false even with Maneuver
     * on.
     */
    public boolean getManeuver(boolean validateAccessAlso)
    {
        if(validateAccessAlso)
        {
            int logInAccess = myOwner.getLoggedInAccessLevel();
            if (( logInAccess >= elementAccess) && elementManeuver)
            {
                return true;
            }
            return false;
        }

        return elementManeuver;
    }

    public int getAccess()
    {
        return elementAccess;
    }

    public boolean getBorder()
    {
        return elementBorder;
    }

    public void setManeuver(boolean man)
    {
        elementManeuver = man;
    }

    public void setValue(String val)
    {
        elementValue = val;
    }

    public String getValue()
    {
        return elementValue;
    }

    public void setToolTip(String tip)
    {
        elementToolTip = tip;
    }

    public String getToolTip()
    {
        return elementToolTip;
    }

    public boolean getIsInputValue()
    {
        return elementInputIsValue;
    }

    public String getCellInput()
    {
        return elementInput;
    }

    /**
     * Ignores intError and forceUpdate here and returns the text of str, which is "null" for null.
     */
    public String BuildString(Object str, int intError, boolean forceUpdate)
    {
        return String.valueOf(str);
    }

    public String formatString(Object str)
    {
        return String.valueOf(str);
    }

    /**
     * Does nothing in this class; the common settings come from ReadGeneralConfig.
     */
    public void ReadConfig(String TextMacroFile, EXOAppletConf myConf)
    {
    }

    /**
     * Read all common values from config
     */
    public void ReadGeneralConfig(String TextMacroFile, EXOAppletConf myConf)
    {
        String para;

        // Each missing key resets its field to its default, so a second read keeps nothing from
        // the first. A present but non-numeric Top, Left, Height, Width or Access value throws
        // NumberFormatException and stops the read at that key.
        para = myConf.getParaByName("Top");
        if (para != null)
        {
            elementTop = Integer.parseInt(para);
        }
        else
        {
            elementTop = 0;
        }

        para = myConf.getParaByName("Left");
        if (para != null)
        {
            elementLeft = Integer.parseInt(para);
        }
        else
        {
            elementLeft = 0;
        }

        para = myConf.getParaByName("Height");
        if (para != null)
        {
            elementHeight = Integer.parseInt(para);
        }
        else
        {
            elementHeight = 21;
        }

        para = myConf.getParaByName("Width");
        if (para != null)
        {
            elementWidth = Integer.parseInt(para);
        }
        else
        {
            elementWidth = 73;
        }

        para = myConf.getParaByName("Maneuver");
        if (para != null)
        {
            elementManeuver = Common.StringToBoolean(para);
        }
        else
        {
            elementManeuver = false;
        }

        // A missing Border follows Maneuver, except that symbol cells get no border. This relies
        // on Maneuver being read first.
        para = myConf.getParaByName("Border");
        if (para != null)
        {
            elementBorder = Common.StringToBoolean(para);
        }
        else
        {
            if (elementType != Common.CellType_Symbol)
            {
                elementBorder = elementManeuver;
            }
            else
            {
                elementBorder = false;
            }
        }

        para = myConf.getParaByName("Bold");
        if (para != null)
        {
            elementBold = Common.StringToBoolean(para);
        }
        else
        {
            elementBold = false;
        }

        para = myConf.getParaByName("ToolTipText");
        if (para != null)
        {
            elementToolTip = EXOWebSys.ReplaceTextMacro(TextMacroFile, para);
        }
        else
        {
            elementToolTip = "";
        }

        // A missing Access takes the owner's needed access level, which getManeuver later checks
        // against the logged-in level.
        para = myConf.getParaByName("Access");
        if (para != null)
        {
            elementAccess = Integer.parseInt(para);
        }
        else
        {
            elementAccess = myOwner.getNeededAccessLevel();
        }

        // Get Value also
        para = myConf.getParaByName("Value");
        if (para != null)
        {
            elementInput = para;
            // A literal value has its double quotes removed, so "\"On\"" is stored as On.
            if (Common.isInputValue(para))
            {
                elementInputIsValue = true;

                para = para.replace("\"", "");
                elementValue = para;
            }
            else
            {
                elementInputIsValue = false;

                // this is a variable so add to advisor.
                boolean ok = EXOWebSys.addVariableAdvise(callbackID, 0, elementID1, elementID2, elementInput, myOwner.getName());
                // If registration fails, the title is prefixed with the error text in angle
                // brackets, for example "<text> Pump", so the problem shows on screen.
                if (!ok)
                {
                    String text = "<" + EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles, String.valueOf(EXOWebSys.intMsgErrorText)) + "> " + elementTitle;
                    setTitle(text);
                }
            }
        }
        else
        {
            elementInput = "";
        }
    }

    @Override
    public String toString()
    {
        return "ID1: " + getElementID1() + ", ID2: " + getElementID2() + ", Title: " + getTitle() + ", Left: " + getLeft() + ", Top: " + getTop();
    }
}
