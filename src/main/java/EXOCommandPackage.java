import java.util.ArrayList;

/**
 * This class acts as a way in transporting a number of EXOVariables together with their
 * commandbyte. Used by EXOWebSys when building commandlists and when eXe responds. 
 * 
 *
 */
public class EXOCommandPackage {
	
	/**
	 * Identifies the kind of request; toString uses 'G' and 'M' to pick what it shows.
	 */
	private char dataType; //Should be same as command char
	private byte command;
	/**
	 * The constructor replaces this buffer with the caller's array; only the first
	 * commandByteLength bytes count.
	 */
	private byte[] commandData = new byte[256];
	private int commandByteLength=0;
	private ArrayList EXOVars = new ArrayList();
	private int intError=0;
	/**
	 * 0 marks an unencrypted package.
	 */
	private int encryptedCommandByteLength = 0; //=0 if not encrypted
	
	/**
	 * Constructor
	 * 
	 * @param dataType data type
	 * @param command command byte
	 * @param commandData 1 byte array containing commands
	 * @param commandLength size of the command byte array
	 */
	public EXOCommandPackage(char dataType, byte command, byte[] commandData, int commandLength) {
		super();
		this.dataType = dataType;
		this.command = command;
		this.commandData = commandData;
		this.commandByteLength = commandLength;
	}
	
	/**
	 * Adds a given EXOVariable to the list and sets it ECP property to this package.
	 */
	synchronized public void addEXOVariable(EXOVariable var){
		this.EXOVars.add(var);
		// The variable keeps a back reference to this package, which removeEXOVariable does not
		// clear.
		var.setECP(this);
	}

	/** 
	 * Removes a EXOVariable that will not or make part of the build command bytes
	 * 
	 * @param var
	 * 
	 */
	synchronized public void removeEXOVariable(EXOVariable var){
		this.EXOVars.remove(var);
	}
	
	/**
	 * Returns the EXOVariabel at the specified pos in the list.
	 * 
	 * @param pos The position in the list
	 * @return The EXOVariable. Throws IndexOutOfBoundsException if the wrong index is used.
	 */
	synchronized public EXOVariable getEXOVarAtPos(int pos){
		EXOVariable et=null;
		et = (EXOVariable)this.EXOVars.get(pos);
		return et;
	}
	
	/**
	 * Returns the number of EXOVariables handled by this package.
	 * @return The number of EXOVariables added
	 */
	synchronized public int getNoOfVars(){
		int retVal=0;
		if(this.EXOVars != null){
			retVal = this.EXOVars.size();
		}
		return retVal;
	}

	/**
	 * Returns the length of the encrypted package. Not used if no encryption is to be used.
	 * @return = 0 If  no encryption.
	 */
	synchronized public int getEncryptedCommandByteLength() {
		return encryptedCommandByteLength;
	}

	/**
	 * Sets the length of the encrypted package. Only used when sending encrypted
	 * package to eXe. 
	 * @param encryptedCommandByteLength
	 */
	synchronized public void setEncryptedCommandByteLength(int encryptedCommandByteLength) {
		this.encryptedCommandByteLength = encryptedCommandByteLength;
	}
	
	/**
	 * Sets the intError value. This value is only used when receiving
	 * answers from eXe. To determine if any error has occurred with the 
	 * command that is executed in eXe.
	 * <br><br>
	 * Synchronized since threads may be handled when communicating with 
	 * eXe, might be that two threads change the value at the same time.
	 * 
	 * @param newError
	 */
	synchronized public void setIntError(int newError){
		this.intError = newError;
	}
	
	/**
	 * Gets the int Error value.
	 * <br><br>
	 * Synchronized since threads may be handled when communicating with 
	 * eXe, might be that two threads change the value at the same time.
	 * @return
	 */
	synchronized public int getIntError(){
		return this.intError;
	}
	
	/**
	 * Gets the data type of this commandlist
	 * 
	 * @return The data type character
	 */
	synchronized public char getDataType(){
		return this.dataType;
	}
	
	/**
	 * Gets the command value of this commandlist
	 * 
	 * @return The command byte
	 */
	synchronized public byte getCommand(){
		return this.command;
	}
	
	/**
	 * Gets the data byte array used in the command value
	 * 
	 * @return
	 */
	synchronized public byte[] getCommandByte(){
		return this.commandData;
	}
	
	/**
	 * Gets the number of byte bytes about to be processed.
	 * <br>
	 * Note: this is not the size of the byte array. It the size of the total
	 * amount of bytes the commandlist will send to eXe. 
	 * 
	 * @return The number of bytes.
	 */
	synchronized public int getCommandByteLength(){
		return this.commandByteLength;
	}
	
	/**
	 * Method to check if data has changed in a commandlist but can also be
	 * used to just send the data/event. The forceUpdate flag is passed on to
	 * each EXOVariable.
	 * 
	 * @param newVal 		The new value to change all the data bytes to
	 * @param newValByte 	The raw data from eXe
	 * @param forceUpdate
	 */
	synchronized public void checkDataChanged(Object newVal, byte[] newValByte, boolean forceUpdate){
		
		int size = this.EXOVars.size();
		int currentPos = 0;
		
		// Each variable consumes its own part of the data and returns the offset where the next
		// one starts, so list order must match the byte layout from eXe.
		for(int i =0; i<size; i++){
			EXOVariable var = (EXOVariable)this.EXOVars.get(i);
			currentPos = var.checkDataChanged(newVal, newValByte, forceUpdate, currentPos); 
		}
	}
	
	/**
	 * Assumes at least one variable; an empty package throws IndexOutOfBoundsException.
	 */
	synchronized public String toString(){
		String str = "";
		if(this.dataType == 'G'){
			
			EXOVariable var = (EXOVariable)this.EXOVars.get(0);
			if(var != null){
				str = "DataType: "+this.dataType+", LN: "+var.ln+", Segment: "+var.seg+", NoOfVars: "+this.EXOVars.size();
			}
			
		}else if (this.dataType == 'M'){
			
			EXOVariable var = (EXOVariable)this.EXOVars.get(0);
			if(var != null){
				str = "DataType: "+this.dataType+", NoOfVars: "+this.EXOVars.size();
			}
					
		}else{
			
			EXOVariable var = (EXOVariable)this.EXOVars.get(0);
			if(var != null){
				str = "DataType: "+this.dataType+", variableID: "+var.variableID+", NoOfVars: "+this.EXOVars.size();
			}
		}
		return str;
	}
}
