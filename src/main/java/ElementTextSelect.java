/*Element containing a text value
 *
 */
public class ElementTextSelect extends Element{
	/**
	 * Display texts selected by index, taken from the comma-separated Texts parameter, or Off and
	 * On by default.
	 */
	private String[] mTexts;
   
    public ElementTextSelect(AnimationApplet owner, EXOWebSysCallback id,
            int elementID) {
        super(owner, id, elementID, Common.CellType_TextSelect);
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
            
            // textSelect has index values as input and output
            
            if(getIsInputValue()){
            	try{
            		//textSelect is always an index value
            		int index = Integer.parseInt(retVal);
                	retVal = getTexts()[index];
            	}catch (Exception e) {
            		retVal = String.valueOf(str);
                }
            	
            }else{
            	try{
            		//textSelect is always an index value
                	int index = Integer.parseInt(retVal);
                	retVal = getTexts()[index];
            	}catch (Exception e) {
            		retVal = String.valueOf(str);
                }
            }
            
        }else{
        	// A positive intError or null value shows the error message and logs the error code.
        	retVal = "<" + EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles,String.valueOf(EXOWebSys.intMsgErrorText)) + ">";
            errText = Common.createAnimConsoleError(false,getTop(), getLeft(),getTitle(),
                    elementInput, intError, "Value");
            EXOWebSys.LogMessage(myOwner.getName(), errText);
        }
        
        this.setValue(retVal);
        return retVal;
    }

    /**
     * Null until ReadConfig runs, so BuildString keeps raw values before then.
     */
    public String[] getTexts() {
        return mTexts;
    }
    
    public void ReadConfig(String TextMacroFile, EXOAppletConf myConf){
        super.ReadGeneralConfig(TextMacroFile, myConf);
        
        // Texts    
        String newPara;
        
        String para = myConf.getParaByName("Texts");
        if(para != null){
            newPara = EXOWebSys.ReplaceTextMacro(TextMacroFile,para);
            // Splitting keeps spaces, so Off, On yields a second text with a leading space.
            mTexts = newPara.split(",");
        }else{
            //0 = off, 1= on
            mTexts = new String[2];
            mTexts[0]="Off";
            mTexts[1]="On";
        }
        
        //changing controller values to ascii values
    	if(getIsInputValue()){
    		try{
    			int index = Integer.parseInt(getValue());
    			setValue(getTexts()[index]);
    		}catch (Exception e) {
    		}
    	}else{
    		try{
    			int index = Integer.parseInt(getValue());
    			setValue(getTexts()[index]);
    		}catch (Exception e) {
    		}
        }
    }
}
