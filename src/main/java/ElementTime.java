/*Element containing a time
 *
 */
public class ElementTime extends Element{
    public ElementTime(AnimationApplet owner, EXOWebSysCallback id,
            int row) {
        super(owner, id, row, Common.CellType_Time);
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
            	String oldVal = getValue();
            	// Unchanged raw text, compared ignoring case, with forceUpdate false keeps the
            	// stored string and skips conversion.
            	if(oldVal.equalsIgnoreCase(retVal) && forceUpdate == false){
            		retVal = oldVal;
            	}else{
            		
            		retVal = EXOWebSys.ControllerTimeToStringTime(retVal, false);
                    // An empty conversion result means the time could not be read, so the
                    // invalid-value message is shown.
                    if(retVal == ""){
                        
                        retVal = "<" + EXOWebSys.getLanguageMsg(
                                EXOWebSys.conf_SysTextFiles,
                                String.valueOf(EXOWebSys.intMsgInvalidValueText)) + ">";

                        // Logs only when the stored value is not already the invalid-value
                        // message, so a time that stays unreadable is reported once rather than on
                        // every update.
                        if(oldVal.equalsIgnoreCase(retVal) == false){
                            errText = Common.createAnimConsoleError(false,
                            		
                            		getTop(), getLeft(),getTitle(), 
                            		elementInput, 
                            		EXOWebSys.err_IncorrectTimeRead,"Value");
                            EXOWebSys.LogMessage(myOwner.getName(), errText);
                        }
                        
                    }
            	}
            }catch (Exception ne) {
                // Any exception keeps the raw incoming text as the value.
                retVal = String.valueOf(str);   
            }
            
        }else{
        	// A positive intError or null value shows the error message and logs the error code.
        	retVal = "<" + EXOWebSys.getLanguageMsg(
                    EXOWebSys.conf_SysTextFiles,
                    String.valueOf(EXOWebSys.intMsgErrorText)) + ">";
        	errText = Common.createAnimConsoleError(false,getTop(), getLeft(),getTitle(),
        			elementInput, intError, "Value");
            EXOWebSys.LogMessage(myOwner.getName(), errText);
        }
        // Every path except the early empty return stores the result.
        this.setValue(retVal);
        return retVal;
    }
    
    

    public void ReadConfig(String TextMacroFile, EXOAppletConf myConf){
        super.ReadGeneralConfig(TextMacroFile, myConf);
    }
}
