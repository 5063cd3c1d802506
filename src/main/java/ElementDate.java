/*
 * Converts controller date values into display text for one date cell of the animation, and parses
 * typed dates into controller form. BuildString reuses the stored text when the raw value is
 * unchanged and no update is forced. Otherwise it converts the value through
 * EXOWebSys.ControllerDateToStringDate, shows a bracketed language message and logs a console
 * error on failure, and then stores the result. formatString normalizes free-form day and month
 * input, checks it against a calendar and encodes it as a month.day number before the same
 * conversion.
 */
import java.math.RoundingMode;
import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.util.Calendar;

/*Element containing a Date
 *
 */
public class ElementDate extends Element{
    public ElementDate(AnimationApplet owner, EXOWebSysCallback id,
            int elementID) {
        super(owner, id, elementID, Common.CellType_Date);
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
            	// The comparison is against the raw incoming text, ignoring case; an equal value
            	// with forceUpdate false skips conversion and logging.
            	if(oldVal.equalsIgnoreCase(String.valueOf(str)) && forceUpdate == false){
            		retVal = oldVal;
            	}else{
            		retVal = EXOWebSys.ControllerDateToStringDate(String.valueOf(str));
            		
            		// An empty conversion result counts as an unreadable date, so the cell shows
            		// the invalid-value message and a read error is logged at the element's
            		// position.
            		if(retVal == ""){
            			retVal = "<" + EXOWebSys.getLanguageMsg(
                                EXOWebSys.conf_SysTextFiles,
                                String.valueOf(EXOWebSys.intMsgInvalidValueText)) + ">";
            			errText = Common.createAnimConsoleError(false,getTop(),
                        		getLeft(),getTitle(),elementInput, 
            					EXOWebSys.err_IncorrectDateRead,"Value");
                        EXOWebSys.LogMessage(myOwner.getName(), errText);
            		}
                   
            	}
            }catch (Exception ne) {
            	retVal = String.valueOf(str);   
            }
    	}else{
    		// Reached when intError is positive or the value is null; the error code itself goes
    		// into the logged console message.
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
    

    public String formatString(Object val){
    	String retVal = ""; 
    	
    	try{
    		String strValue =  String.valueOf(val);
            Calendar cal = Calendar.getInstance();

    		// Every listed separator becomes a space, so 12.03, 12/03, 12-03 and 12,mar all split
    		// the same way at the first space.
    		strValue = strValue.trim();
    		while(strValue.startsWith(" "))strValue = strValue.substring(1);
    		strValue = strValue.replace(",", " ");
    		strValue = strValue.replace(".", " ");
    		strValue = strValue.replace(";", " ");
    		strValue = strValue.replace(":", " ");
    		strValue = strValue.replace("/", " ");
    		strValue = strValue.replace("-", " ");
    		
    		String str[] = strValue.split(" ",2);
    		if (str.length ==1){
        		str[0] = str[0].trim();
    			str[0] = str[0].replace(" ", "");
    			// split a value like "12jan" into day digits and month text
    			int dayLength = 0;
    			int monthLength = 0;
    			// The counts cover the whole text, so the split only works when all digits come
    			// first: 12jan gives day 12 and month jan, while jan12 takes ja as the day, fails
    			// parsing and returns an empty string.
    			for(int i = 0; i < strValue.length(); i++){
    				char ch = strValue.charAt(i); 
    				if(Character.isDigit(ch)){
    					dayLength++;
    				}else{
    					monthLength++;
    				}
    			}
    			if (dayLength >0 && monthLength>0){
    				str = new String[2];
    				str[0] = strValue.substring(0, dayLength);
    				str[1]= strValue.substring(dayLength);
    			}
    		}
    		
        	if(str.length == 2){
				str[0] = str[0].trim();
				str[0] = str[0].replace(" ", "");
	    		int DD = Integer.parseInt(str[0]);
	    		
	    		str[1] = str[1].trim();
				str[1] = str[1].replace(" ", "");
	    		int MM = 0;
	    		String mm= str[1];
	    		
		        DateFormatSymbols dfs = new DateFormatSymbols();
		        String months[] = dfs.getShortMonths();
		        String monthsLong[] = dfs.getMonths();
					// Each month is tried by short name, long name or case-sensitive prefix of the
					// long name, in the default locale. A numeric month such as 03 is parsed on
					// the first non-matching pass, and an unmatched name leaves the month at 0,
					// which fails the check below.
					for(int i=0;i<12;i++){
						if(mm.equalsIgnoreCase(months[i]) || mm.equalsIgnoreCase(monthsLong[i]) || monthsLong[i].startsWith(mm)){
							MM=i+1;
							break;
						}else{
							char ch = mm.charAt(0);
							if(Character.isDigit(ch)){
								MM=Integer.parseInt(mm);
								break;	
							}
						}
												
					}
					//is a valid date?
		    		// Day 1 first, so that today's day of month can not roll a short month into the next
		    		cal.set(Calendar.DAY_OF_MONTH, 1);
		    		// 2008 is a leap year, so February accepts a 29th.
		    		cal.set(Calendar.YEAR, 2008);
		    		cal.set(Calendar.MONTH, MM-1);
		    		int maxDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
					
		    		if(DD>31 || DD<1 || MM ==0 || MM > 12 || DD > maxDays){
		    			retVal = "";
		    		}else{
			            NumberFormat nf = NumberFormat.getInstance();
						nf.setMinimumFractionDigits(2);
						nf.setMaximumFractionDigits(2);
			            nf.setRoundingMode(RoundingMode.HALF_UP);
			            // The date is encoded as month plus day/100 with exactly two decimals: day
			            // 12 of March gives 3 + 0.12, formatted as 3.12 with the default locale's
			            // decimal sign.
			            double dd=MM+(double)DD/100;
						retVal = nf.format(dd);
				    }
					
        	}else{
        		retVal = "";
        	}
        
    		retVal = EXOWebSys.ControllerDateToStringDate(retVal);
        	return retVal;
    		
    	}catch (Exception e) {
    		retVal = "";
        }
    	
    	return retVal;
    }
    
    public void ReadConfig(String TextMacroFile, EXOAppletConf myConf){
        super.ReadGeneralConfig(TextMacroFile, myConf);
    }
}
