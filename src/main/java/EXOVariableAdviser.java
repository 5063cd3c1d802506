//////////////////////////////////////////////////////
//
// class EXOVariableAdviser
//
//////////////////////////////////////////////////////
//
// A class that acts as as link from an EXOVariable object to a table row that is to
// have the value of the EXOVariable displayed.
// Each EXOVariable object have an array of EXOVariableAdviser objects associated with it, and
// for each of these, the EXOVariable object will call the data change call-back function
// of the EXOWebSysCallback, specifying the row of the control (grid) in which the data
// is wanted (MUST be updated)
//
//////////////////////////////////////////////////////

public class EXOVariableAdviser
{
	private EXOWebSysCallback callbackID;	// The callback interface at the object who owns the EXOVariable object
	private int callbackKEY;		// The callback KEY, so the object at the receiving end of OnDataChange( , ) callback
							// can uniquely identify the source "object"

	private int row;
	private int col;
	
	private String variableID;
	
	private EXOVariable mOwner = null;
	
	private String objName;
	
	public EXOVariableAdviser(EXOWebSysCallback callbackID, int row, int col, String variableID, EXOVariable owner, int callbackKEY, String objName)
	{
		this.callbackID = callbackID;
		this.callbackKEY = callbackKEY;
		this.row = row;
		this.col = col;
		this.variableID = variableID;
		
		mOwner = owner;
		this.objName = objName;
		
	}
	
	
	public synchronized EXOWebSysCallback getCallbackID()
	{
		return this.callbackID;
	}
	
	public synchronized int getCallbackKEY()
	{
		return this.callbackKEY;
	}

	
	public synchronized int getRow()
	{
		return this.row;
	}

	public synchronized int getCol()
	{
		return this.col;
	}

	public String getInfo(String rowLabel, String name){
		String info = "";
		
		if("".equals(rowLabel) || "".equals(name)){
			info = "row: "+row+", col: "+col+" ("+variableID+") ("+objName+")";
		}else{
			info = "Row: "+row+" ("+rowLabel+"), Column: "+col+", "+name+"="+variableID+". ("+objName+")";
		}
		
		return info;
	}
	
	public String getAlarmInfo(String value, String name){
		String info = "";
		
		if("".equals(value) || "".equals(name)){
			info = "Row: "+row+", Column: "+col+".";
		}else{
			info = "Row: "+row+", Column: "+col+", "+name+"="+value+".";
		}
		
		return info;
	}
	
	public EXOVariable getOwner()
	{
		return mOwner;
	}

	public String toString(){
		// Throws if callbackID is null, as does equals.
		return callbackID.toString();
	}
	
	public boolean equals(Object obj){
		return callbackID.toString().equalsIgnoreCase(obj.toString());
	}	
	
}
