/*
 * Formats numeric controller values for one numeric cell of the animation as locale-formatted text
 * with a fixed number of decimals and an optional unit. ReadConfig sets the decimals, unit and
 * value limits from the configuration. BuildString then parses each incoming value, reuses the
 * stored text when it is unchanged and no update is forced, and stores what it produces.
 * formatString applies the same formatting to any value without storing it.
 */
import java.math.RoundingMode;
import java.text.NumberFormat;

/*Element containing a numeric value
 *
 */
public class ElementNumeric extends Element{
    /**
     * Number of decimals shown, set from the Format parameter; 0 prints whole numbers.
     */
    private int mFormat = 0; // Default nachkommastellen
    private String mUnit = "";
    /**
     * Limits from MinValue and MaxValue, -1 when not configured; they are exposed through the
     * getters, and this class does not check values against them.
     */
    private float mMinValue;
    private float mMaxValue;
    
    public ElementNumeric(AnimationApplet owner, EXOWebSysCallback callbackID,
            int elementID) {
        super(owner, callbackID, elementID, Common.CellType_Numeric);
    }

    public void setUnit(String unit){
        mUnit = unit;
    }
    public String getUnit(){
        return mUnit;
    }
    
    public float getMaxValue(){
    	return mMaxValue;
    }
    
    public float getMinValue(){
    	return mMinValue;
    }
    
    public int getFormat(){
        return mFormat;
    }


    /*
     * return value as defined in string
     */
    public String BuildString(Object str, int intError, boolean forceUpdate){
        String retVal = "";
        String errText = "";
        
        if(intError <=0 && str != null){
            try{
            	String s = String.valueOf(str);
            	if(s == "")return s;

            	//always double
                Double d = Double.valueOf(s);
                if(d== null){
                	retVal = "<" + EXOWebSys.getLanguageMsg(
                            EXOWebSys.conf_SysTextFiles,
                            String.valueOf(EXOWebSys.intMsgInvalidValueText)) + ">";
                	
                }else if(d.isNaN()){
                	// Text such as NaN parses to a NaN double and is shown as the invalid-value
                	// message, without logging.
                	retVal = "<" + EXOWebSys.getLanguageMsg(
                            EXOWebSys.conf_SysTextFiles,
                            String.valueOf(EXOWebSys.intMsgInvalidValueText)) + ">";
                	
                }else{
                	  	
                    String oldVal = getValue();
                    // Unchanged raw text with forceUpdate false keeps the stored string and skips
                    // formatting.
                    if(oldVal.equalsIgnoreCase(s) && forceUpdate == false){
                    	retVal = oldVal;
                    }else{
	                	if(mFormat != 0){
	                		// Exactly mFormat decimals with half-up rounding in the default
	                		// locale, grouping included: with 2 decimals 1234.567 becomes 1,234.57
	                		// in an English locale, and with 0 decimals 2.5 becomes 3.
	                		NumberFormat nf = NumberFormat.getInstance();
	                		
	                		nf.setMinimumFractionDigits(mFormat);
	                		nf.setMaximumFractionDigits(mFormat);
	                        nf.setRoundingMode(RoundingMode.HALF_UP);
	                		
	                        s = nf.format(d);
	                	}else{
	                		NumberFormat nf = NumberFormat.getInstance();
	                		nf.setMinimumFractionDigits(mFormat);
	                		nf.setMaximumFractionDigits(mFormat);
	                        nf.setRoundingMode(RoundingMode.HALF_UP);
	                        
	                		s = nf.format(d);
	                	}
	                	// The unit follows after a space, e.g. 3.14 kg.
	                	if(mUnit != "") s += " " + mUnit;
	                	retVal = s;
                	}
                }
            }catch (Exception ne) {
            	// Unparseable input such as 12abc is shown unchanged and not logged.
            	retVal = String.valueOf(str);   
            }
            
        }else{
        	// Reached for a positive intError or a null value; the error code is logged to the
        	// console.
        	retVal = "<" + EXOWebSys.getLanguageMsg(
                    EXOWebSys.conf_SysTextFiles,
                    String.valueOf(EXOWebSys.intMsgErrorText)) + ">";
        	errText = Common.createAnimConsoleError(false,
        			
        			getTop(), getLeft(),getTitle(), 
        			elementInput, intError, "Value");
            EXOWebSys.LogMessage(myOwner.getName(), errText);
        }
        
        this.setValue(retVal);
        return retVal;
    }

    /*
     * return value as formatted String (no html entities)
     */
    public String formatString(Object str){
        String retVal = "";

        try{
        	String s = String.valueOf(str);
        	// Commas become dots first, so a typed 3,5 parses as 3.5; the output is still
        	// formatted in the default locale.
        	s=s.replace(",", ".");
        	if(s == "")return s;

        	//always double
            Double d = Double.valueOf(s);
            if(d== null){
            	retVal = "<" + EXOWebSys.getLanguageMsg(
                        EXOWebSys.conf_SysTextFiles,
                        String.valueOf(EXOWebSys.intMsgInvalidValueText)) + ">";
            	
            }else if(d.isNaN()){
            	retVal = "<" + EXOWebSys.getLanguageMsg(
                        EXOWebSys.conf_SysTextFiles,
                        String.valueOf(EXOWebSys.intMsgInvalidValueText)) + ">";
            	
            }else{
            	                	
            	if(mFormat != 0){
            		NumberFormat nf = NumberFormat.getInstance();
            		nf.setMinimumFractionDigits(mFormat);
            		nf.setMaximumFractionDigits(mFormat);
                    nf.setRoundingMode(RoundingMode.HALF_UP);
            		
                    s = nf.format(d);
            	}else{
            		NumberFormat nf = NumberFormat.getInstance();
            		nf.setMinimumFractionDigits(mFormat);
            		nf.setMaximumFractionDigits(mFormat);
                    nf.setRoundingMode(RoundingMode.HALF_UP);
            		s = nf.format(d);
            	}
            	
            	if(mUnit != "") s += " " + mUnit;
            	retVal = s;
            	
            }
        }catch (Exception ne) {
        	// Input that still fails to parse is returned as typed.
        	retVal = String.valueOf(str);   
        }
        
    	
        return retVal;
    }

    public void ReadConfig(String TextMacroFile, EXOAppletConf myConf){
        super.ReadGeneralConfig(TextMacroFile, myConf);

        // Read format
        String para = myConf.getParaByName("Format");
        if(para != null){
            // A non-integer Format value throws out of ReadConfig.
            mFormat = Integer.parseInt(para);
        }else{
            mFormat = 0;
        }
        
        // Unit
        para = myConf.getParaByName("Unit");
        if(para != null){
            // Text macros in the unit are resolved through the macro file.
            mUnit = EXOWebSys.ReplaceTextMacro(TextMacroFile,para);
        }else{
            mUnit = "";
        }       
    	// read min Value
    	para = myConf.getParaByName("MinValue");
    	if(para != null){
    		mMinValue = Float.parseFloat(para);
    	}else{
    		mMinValue = -1;
    	}
    		
    	// read max Value
    	para = myConf.getParaByName("MaxValue");
    	if(para != null){
    		mMaxValue = Float.parseFloat(para);
    	}else{
    		mMaxValue = -1;
    	}
    	
    
    }
}
