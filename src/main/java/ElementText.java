/*
 * Displays values for one text cell of the animation, reformatting numeric input in the default
 * locale and passing other text through; error codes become a bracketed message plus a logged
 * console error.
 */
import java.text.NumberFormat;

/*Element containing a text value
 *
 */
public class ElementText extends Element{
   
    public ElementText(AnimationApplet owner, EXOWebSysCallback id,
            int elementID) {
        super(owner, id, elementID, Common.CellType_Text);
    }

    /*
     * return value as defined in string
     */
    public String BuildString(Object str,int intError, boolean forceUpdate){
        String retVal = "";
        String errText = "";

        if(intError <=0 && str != null){
            retVal = String.valueOf(str);
            if(retVal == "")return retVal;
            
            try{
                // Test if it is numeric
                String s = String.valueOf(str);
                Double d = Double.valueOf(s);
                NumberFormat nf = NumberFormat.getInstance();
                
                // Up to 128 decimals so that no digits are cut, where the default of three would
                // turn 0.12345 into 0.123; grouping still applies, so 12345 shows as 12,345 in an
                // English locale.
                nf.setMaximumFractionDigits(128);
                s = nf.format(d);
                retVal = s;
            }catch (Exception ne) {
                // It is not a numeric. Return value as it is
                retVal = String.valueOf(str);   
            }

        }else{
            retVal = "<" + EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles,
                    String.valueOf(EXOWebSys.intMsgErrorText)) + ">";
            // Logged only for a positive intError or a null value.
            errText = Common.createAnimConsoleError(false,getTop(), getLeft(),getTitle(),
                    elementInput, intError, "Value");
            EXOWebSys.LogMessage(myOwner.getName(), errText);
        }
        
        this.setValue(retVal);
        return retVal;
    }
    
    public void ReadConfig(String TextMacroFile, EXOAppletConf myConf){
        super.ReadGeneralConfig(TextMacroFile, myConf);
    }
}
