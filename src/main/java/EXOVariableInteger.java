////////////////////////////////////////////////////
//
// class EXOVariableInteger
//
////////////////////////////////////////////////////
//
// This class extends the EXOVariable, and can handle EXOVars of type INTEGER
//
////////////////////////////////////////////////////

public class EXOVariableInteger extends EXOVariable
{
	private Integer value;				// The last read value of the EXOVar object
	
	public EXOVariableInteger(int ln, int addr, int offset, int seg, char dataClass, String variableID)
	{
		// Data type 'I' with 0x08 as the expected GetV code.
		super(ln, addr, offset, seg, dataClass, 'I', variableID, 0x08);
	}


////////////////////////////////////////////////////
//
//	public Object getValue()
//
//	Return the integer value
//
////////////////////////////////////////////////////
	
	public Object getValue()
	{
		return value;
	}

//////////////////////////////////////
// public boolean checkOffset()
//
// Returns: false if the variable is of data class 'B' and its offset
//			is out of range, otherwise true.
//////////////////////////////////////
	
	public boolean checkOffset(){
		boolean retVal = true;
		
		// Two bytes are read at offset and offset+1, so the limit is one lower than for an index
		// variable.
		if (this.dataClass == 'B' && this.offset >= 119) {
			retVal = false;
		}
		
		return retVal;
	}		
	
	
////////////////////////////////////////////////////
//
//	public int checkDataChanged(Object newVal, byte newValByte[], boolean firstRun, int currentPos)
//
//	Check if the integer value has change compared to the internal stored last value,
//	and if it is different, store the new value, and call all the OnDataChange callback
//	functions for all registered adviser objects in myAdvisers
//
////////////////////////////////////////////////////	
    
    public int checkDataChanged(Object newVal, byte newValByte[], boolean firstRun, int currentPos)
	{
    	
    	String newStr;
    	Integer newI;
    	
    	// Notifies on a new package error only, as in EXOVariableIndex.
    	if(newVal == null){

			if(this.intError != ecp.getIntError()){
				this.intError = ecp.getIntError();
				value = null;
				
				int nr = myAdvisers.size();
				
				for (int i=0; i< nr; i++)
				{
					// Retrieve the i'nth EXOVariableAdviser in the list
					EXOVariableAdviser eva = (EXOVariableAdviser)myAdvisers.get(i);
					EXOWebSysCallback id = eva.getCallbackID();
					int callbackKEY = eva.getCallbackKEY();
					
					// Notify the EXOWebSysCallback of the i'nth EXOVariableAdviser
					id.OnDataChange(callbackKEY, eva);
				}
				
			}
			
			return currentPos;
		}
    	
    	// 16: GetV response
    	if(this.ecp.getCommand() == 16){
			byte byteVal[] = new byte[4];
			
			try{
				if(this.dataClass == 'V'){
					byteVal[0] = (byte)(this.GetV_Code & newValByte[this.offset*2]); 
					byteVal[1] = newValByte[this.offset*2 + 1];				
					byteVal[2] = newValByte[this.offset*2 + 2];
					byteVal[3] = newValByte[this.offset*2 + 3];					
					
					if(byteVal[0] != this.GetV_Code){
						if(this.intError != EXOWebSys.err_EXOreal_WrongType){

							this.intError = EXOWebSys.err_EXOreal_WrongType;
							
							value = null;
							
							int nr = myAdvisers.size();
							
							for (int i=0; i< nr; i++)
							{
								// Retrieve the i'nth EXOVariableAdviser in the list
								EXOVariableAdviser eva = (EXOVariableAdviser)myAdvisers.get(i);
								EXOWebSysCallback id = eva.getCallbackID();
								int callbackKEY = eva.getCallbackKEY();
								
								// Notify the EXOWebSysCallback of the i'nth EXOVariableAdviser
								id.OnDataChange(callbackKEY, eva);
							}
						}

						return currentPos;
					}else{
					    // Little-endian assembly, low byte first; it is overwritten below by the
					    // converted value.
					    int i = (((int)byteVal[2] & 0xff) << 8) + ((int)byteVal[1] & 0xff);
						newVal = i;
						
						// Convert value
						byte[] bTemp;
						
						bTemp = new byte[2];
						bTemp[0] = byteVal[1];
						bTemp[1] = byteVal[2];
						
						// Only the converted value is kept and compared.
						int converted = Common.byteArrayToEXOInt(bTemp);
						newVal = converted;
					}
					
				}else if(this.dataClass == 'B'){
					byteVal[1] = newValByte[this.offset];
					byteVal[2] = newValByte[this.offset + 1];
					
					int i = (((int)byteVal[2] & 0xff) << 8) + ((int)byteVal[1] & 0xff);
					
					newVal = i;
					
					byte[] bTemp;
					
					bTemp = new byte[2];
					bTemp[0] = byteVal[1];
					bTemp[1] = byteVal[2];
					
					int converted = Common.byteArrayToEXOInt(bTemp);
					newVal = converted;					
					
				}else{
					// Unknown dataClass.
					EXOWebSys.LogMessage(EXOWebSys.mName,"Unknown GetV DataClass!!!");
					return currentPos;
				}

				
			}catch(Exception e){
				EXOWebSys.LogMessage(EXOWebSys.mName,"Exception in EXOVariableInteger.checkDataChanged, GetV! Reason: "+e.getMessage());
				return currentPos;
			}
			
		// -56: multi command response
		}else if(this.ecp.getCommand() == -56){
			// Size byte then size bytes, the first an error code; a negative size byte makes the
			// allocation throw outside the try.
			int size = newValByte[currentPos];
			
			byte byteVal[] = new byte[size];
			
			try{
				for(int x=0;x<size;x++){
					byteVal[x] = newValByte[currentPos+x+1];
				}
				
				currentPos += size+1;
				
				int errCode = byteVal[0];
				
				if(errCode != 0){
					if(this.intError != errCode){
						this.intError = errCode;
						value = null;
						
						int nr = myAdvisers.size();
						
						for (int i=0; i< nr; i++)
						{
							// Retrieve the i'nth EXOVariableAdviser in the list
							EXOVariableAdviser eva = (EXOVariableAdviser)myAdvisers.get(i);
							EXOWebSysCallback id = eva.getCallbackID();
							int callbackKEY = eva.getCallbackKEY();
							
							// Notify the EXOWebSysCallback of the i'nth EXOVariableAdviser
							id.OnDataChange(callbackKEY, eva);
						}						
						
					}

					return currentPos;
				}else{
				    int i = (((int)byteVal[2] & 0xff) << 8) + ((int)byteVal[1] & 0xff);
					newVal = i;
					
					// Convert value
					byte[] bTemp;
					
					bTemp = new byte[2];
					bTemp[0] = byteVal[1];
					bTemp[1] = byteVal[2];
					
					int converted = Common.byteArrayToEXOInt(bTemp);
					newVal = converted;					
					
				}
				
			}catch(Exception e){
				if(this.bFirstError)
					EXOWebSys.LogMessage(EXOWebSys.mName,"Exception in EXOVariableInteger.checkDataChanged ("+this.variableID+")(MulCmd), size: "+size+", currentPos: "+currentPos+". Reason: "+e.getMessage());
				
				this.bFirstError = false;
				return currentPos;
			}
			
		}    	
    	
		
		
		// Same notify rules as EXOVariableIndex: first value always, afterwards on change or
		// firstRun.
		// Clearing the error lets the next failure notify the advisers again.
		this.intError = 0;
		if(value == null)
		{
			newStr = String.valueOf(newVal);
			
			
			value = Integer.valueOf(newStr);
			
			int nr = myAdvisers.size();
			
			for (int i=0; i< nr; i++)
			{
				// Retrieve the i'nth EXOVariableAdviser in the list
				EXOVariableAdviser eva = (EXOVariableAdviser)myAdvisers.get(i);
				EXOWebSysCallback id = eva.getCallbackID();
				int callbackKEY = eva.getCallbackKEY();
				
				// Notify the EXOWebSysCallback of the i'nth EXOVariableAdviser
				id.OnDataChange(callbackKEY, eva);
			}
			
		}else{
			newStr = String.valueOf(newVal);
			newI = Integer.valueOf(newStr);
			
			if(value.compareTo(newI) != 0 || firstRun)
			{
				value = newI;
				
				int nr = myAdvisers.size();
				
				for (int i=0; i< nr; i++)
				{
					// Retrieve the i'nth EXOVariableAdviser in the list
					EXOVariableAdviser eva = (EXOVariableAdviser)myAdvisers.get(i);
					EXOWebSysCallback id = eva.getCallbackID();
					int callbackKEY = eva.getCallbackKEY();
					
					// Notify the EXOWebSysCallback of the i'nth EXOVariableAdviser
					id.OnDataChange(callbackKEY, eva);
				}
			}			
		}
		
    	
		return currentPos;
	}
}
