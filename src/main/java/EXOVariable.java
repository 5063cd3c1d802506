import java.util.ArrayList;

//
//	Abstract base class for all EXOstar variables types
//
//////////////////////////////////////////



abstract class EXOVariable
{
	protected int ln;			// the exoline var no
	protected int addr;			// the exoline var address
	protected int offset;			// the offset
	protected int seg;			// the segment
	char dataClass;		// the data class
	char dataType;		// the data type
	private int key;		// The key that is used to uniquely identify the object
	String variableID;    // the variable name
	
	
	protected ArrayList myAdvisers;		// An array list that contains all the EXOVariableAdviser objects registered
										// with this variable
	
	protected EXOCommandPackage ecp;

	boolean bFirstError;
	
    protected int GetV_Code;			// The code correct to look for
    protected int intError;    
	
	public EXOVariable(int ln, int addr, int offset, int seg, char dataClass, char dataType, String variableID, int GetV_Code)
	{
		myAdvisers = new ArrayList();
		ecp = null;
		bFirstError = true;
		
		this.intError = 0;
		
		this.ln= ln;
		this.addr= addr;
		this.offset = offset;
		this.seg = seg;
		this.dataClass = dataClass;
		this.dataType = dataType;
		this.variableID =variableID;
		
		// Identity combines ln in the high 16 bits with seg in the low bits, e.g. ln 3, seg 5
		// gives 196613; addr and offset take no part.
		key = (ln<<16) + (seg << 0);
		
		this.GetV_Code = GetV_Code;
		
		
	}
	
//////////////////////////////////////////
//	public void createAdviser(..)
//
//		When called, the method will create a new EXOVariableAdviser object, and store it in the
//	objects list of adviser objects.
//		
//////////////////////////////////////////
		
	public void createAdviser(EXOWebSysCallback callbackID, int callbackKEY, int row, int col, String objName)
	{
		EXOVariableAdviser adviser;
		
		// Start by creating the object
		adviser = new EXOVariableAdviser(callbackID, row, col, variableID, this, callbackKEY, objName);
		
		myAdvisers.add(adviser);
		
		intError = 0;
	}
	
	/**
	 * String variables are identified by ln alone, all others by the combined ln/seg key.
	 */
	public int hashCode(){
		
		// if the extension is of type EXOVariableString, only return the line
		// number as key
		if (this instanceof EXOVariableString) {
			return ln;
		}
		
			return this.key;
	}

	/**
	 * Compares against the other variable's hashCode, so variables of the same class and segment
	 * (or texts of the same ln) are equal; null, other types and other classes are not.
	 */
	public boolean equals(Object obj) {
		
		if (!(obj instanceof EXOVariable) || ((EXOVariable)obj).dataClass != dataClass) {
			return false;
		}
		// if the extension is of type EXOVariableString, only check the line
		// number equals
		if (this instanceof EXOVariableString) {
			if (ln == obj.hashCode()) {
				return true;
			} else {
				return false;
			}
		}		
		
		if (key == obj.hashCode()) {
			return true;
		} else {
			return false;
		}
	}

	public ArrayList getAdvisers() {
		return myAdvisers;
	}
	
	public String getStrLnSeg() {
		String info = "Ln: " + ln + ", Segment: " + seg;

		return info;
	}
	
	public String getStrLnOffset() {
		String info = "Ln: " + ln + ", Offset: " + offset;

		return info;
	}

	public String getVariableID() {
		return variableID;
	}
	
	/**
	 * Default ignores the data and consumes nothing from the response buffer; subclasses must
	 * return the advanced position.
	 */
	public int checkDataChanged(Object newVal, byte newValByte[], boolean firstRun, int currentPos){
		return currentPos;
	}
	
	public Object getValue() {
		return null;
	}
	
    public void setECP(EXOCommandPackage ecp){
    	this.ecp = ecp;
    }
    
	public boolean checkOffset(){
		boolean retVal = true;
		
		return retVal;
	}   
	
	
}
