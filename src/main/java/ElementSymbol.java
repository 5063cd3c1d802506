/*Element containing a symbol value
 *
 */
public class ElementSymbol extends Element{

	/**
	 * Picture file names from the Pictures parameter, split on commas with surrounding spaces
	 * kept; null when the parameter is absent.
	 */
	private String[] myPicturesFileNames;
    
    public ElementSymbol(AnimationApplet owner, EXOWebSysCallback id,
            int elementID) {
        super(owner, id, elementID, Common.CellType_Symbol);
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
            
            // Round-tripping through an int normalizes the index text, so 007 becomes 7 and +3
            // becomes 3; text that is not an integer, such as 2.0, is kept unchanged.
            if(getIsInputValue()){
            	try{
            		//symbols are always index values
            	
            		int index = Integer.parseInt(retVal);
            		retVal =String.valueOf(index);
            	
            	}catch (Exception e) {
            		retVal = String.valueOf(str);
                }
            	
            }else{
            	try{
            		//symbols are always index values
            		int index = Integer.parseInt(retVal);
            		retVal =String.valueOf(index);
                	
            	}catch (Exception e) {
            		retVal = String.valueOf(str);
                }
            }
            
        }else{
        	// A positive intError or null value shows the error message and logs the error code
        	// with the element's position.
        	retVal = "<" + EXOWebSys.getLanguageMsg(EXOWebSys.conf_SysTextFiles,String.valueOf(EXOWebSys.intMsgErrorText)) + ">";
            errText = Common.createAnimConsoleError(false,getTop(), getLeft(),getTitle(),
                    elementInput, intError, "Value");
            EXOWebSys.LogMessage(myOwner.getName(), errText);
        }
        // Every path except the early empty return stores the result as the element's value.
        this.setValue(retVal);
        return retVal;
    }

    public String[] getPictureFileNames() {
        return myPicturesFileNames;
    }
    
     public void ReadConfig(String TextMacroFile, EXOAppletConf myConf){
    	super.ReadGeneralConfig(TextMacroFile, myConf);

     	
        // Pictures
        String para = myConf.getParaByName("Pictures");
        if(para != null){
            // Macros are resolved before splitting, so one macro may expand to several names.
            String newPara = EXOWebSys.ReplaceTextMacro(TextMacroFile,para);
            myPicturesFileNames = newPara.split(",");
        }else{
            myPicturesFileNames = null;
        }
    }
   
}
