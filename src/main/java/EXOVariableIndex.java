////////////////////////////////////////////////////
//
// class EXOVariableIndex
//
////////////////////////////////////////////////////
//
// This class extends the EXOVariable, and can handle EXOVar type INDEX
//
////////////////////////////////////////////////////

public class EXOVariableIndex extends EXOVariable
{
	private Integer value;						// The last read value of the EXOVar object

	
	/**
	 * Data type 'X' with 0x20 as the code expected in the masked first byte of a GetV reply.
	 */
	public EXOVariableIndex(int ln, int addr, int offset, int seg, char dataClass, String variableID)
	{
		
		super(ln,  addr, offset, seg, dataClass, 'X', variableID, 0x20);
		
	}
	
	
	
////////////////////////////////////////////////////
//
//	public Object getValue()
//
//	Return the index value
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
		
		if (this.dataClass == 'B' && this.offset >= 120) {
			retVal = false;
		}
		
		return retVal;
	}	
	
	
////////////////////////////////////////////////////
//
//	public int checkDataChanged(Object newVal, byte newValByte[], boolean firstRun, int currentPos)
//
//	The method checks if there were any changes to the variable compared the last called.
//  Last value is stored in an internal variable, to which the passed value is compared. If
//  different, the internal value is updated, and the OnDataChange(..) callback function is
//  called for every EXOVariableAdviser object stored in myAdvisers
//
////////////////////////////////////////////////////	
	
	public synchronized int checkDataChanged(Object newVal, byte newValByte[], boolean firstRun, int currentPos)
	{
		
		String newStr;
		Integer newI; 
		
		if(newVal == null){

			// A null value means the whole request failed; advisers are notified only when the
			// package error code differs from the last one seen, avoiding a repeat on every poll.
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
			byte byteVal[] = new byte[2];
			
			try{
				if(this.dataClass == 'V'){
					// Class 'V' entries are two bytes at offset*2; the first byte masked with the
					// code must equal the code, else the variable is marked as error 0x01.
					byteVal[0] = (byte)(this.GetV_Code & newValByte[this.offset*2]); 
					byteVal[1] = newValByte[this.offset*2 + 1];				
					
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
					    // The second byte is the unsigned value, 0 to 255.
					    int i = (int)byteVal[1] & 0xff;
						newVal = i;
					}
					
				}else if(this.dataClass == 'B'){
					byteVal[0] = newValByte[this.offset];
					
					int i = (int)byteVal[0] & 0xff;
					
					newVal = i;
				}else{
					// Unknown dataClass.
					EXOWebSys.LogMessage(EXOWebSys.mName,"Unknown GetV DataClass!!!");
					return currentPos;
				}

				
			}catch(Exception e){
				EXOWebSys.LogMessage(EXOWebSys.mName,"Exception in EXOVariableIndex.checkDataChanged (GetV). Reason: "+e.getMessage());
				return currentPos;
			}
			
		// -56: multi command response
		}else if(this.ecp.getCommand() == -56){
			// Multi-command replies are length-prefixed: one size byte, then size bytes whose
			// first is an error code; currentPos must move past them even on error so later
			// variables read their own slice.
			int size = newValByte[currentPos];
			
			try{
				byte byteVal[] = new byte[size];
				
				for(int x=0;x<size;x++){
					byteVal[x] = newValByte[currentPos+x+1];
				}
				
				// Advanced before the error check, so an error result still skips this variable's
				// bytes.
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
				    int i = (int)byteVal[1] & 0xff;
					newVal = i;
					
				}
				
			}catch(Exception e){
				// Only the first exception is logged; on exception currentPos may not have been
				// advanced.
				if(this.bFirstError)
					EXOWebSys.LogMessage(EXOWebSys.mName,"Exception in EXOVariableIndex.checkDataChanged ("+this.variableID+")(MulCmd), size: "+size+", currentPos: "+currentPos+". Reason: "+e.getMessage());
				
				this.bFirstError = false;
				
				return currentPos;
			}
			
		}
		
		
		// The first value after startup or an error always notifies; afterwards only a change or
		// firstRun does.
		// A successful decode clears the error so the next failure notifies again.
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
