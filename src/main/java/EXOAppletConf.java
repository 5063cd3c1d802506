import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

/**
 * This class is used to read and handle the config file used by the applets to
 * hold all information about how the applets should work.
 * 
 * This is where the config file is read into memory.
 *
 */
public class EXOAppletConf{
	
	private String mFileName;
	/**
	 * Sections in file order; each holds its parameters in file order.
	 */
	private ArrayList sectionlist = new ArrayList();
	/**
	 * Cursor into sectionlist used by the getSection and getPara methods; reset sets it back to
	 * the first section.
	 */
	private int currsectpos;
	private int currparapos;
	
	/**
	 * Simple reset. Resets the position to the beginning.
	 */
	public void reset() {
		currsectpos = 0;
		currparapos = 0;
	}
		
	/**
	 * Constructs the class
	 * 
	 * @param configFile The path and filename of the config file
	 */
	public EXOAppletConf(String configFile){
		mFileName = configFile;
	}
	
	/**
	 * Returns the name of the config file that was used to initilaize this class
	 * @return The name of the config file
	 */
	public String getConfigFileName(){		
		return mFileName;
	}
		
	/**
	 * Standard deconstruction, called by the garbage collector
	 */
	protected void finalize() throws Throwable {
		EXOWebSys.LogMessageDebug(EXOWebSys.mName, "Destroying EXOAppletConf object");
		super.finalize();
	}

	/**
	 * Reads the configfile.
	 * 
	 * @return True if the file was read successfully.
	 */
	public boolean ReadConfigFile(){
		boolean ok = true;
		BufferedReader read = null;
		String s = "";
		URLConnection conn = null;
		InputStreamReader isr = null;
		
		try {
			URL u = new URL(mFileName);

			if(mFileName.endsWith(".gz")){
				// Both plain and gzip files are decoded with the "Unicode" charset; a file in
				// another encoding yields unreadable lines, so no sections are found.
				isr = new InputStreamReader(new GZIPInputStream(u.openStream()),"Unicode");
				read = new BufferedReader(isr);
	        
				EXOWebSys.LogMessageDebug(EXOWebSys.mName, "Reading gz file: " + mFileName);
			}else{
				isr = new InputStreamReader(u.openStream(),"Unicode");
				read = new BufferedReader(isr);
			    
				EXOWebSys.LogMessageDebug(EXOWebSys.mName, "Reading file: " + mFileName);
			}

			s = read.readLine();
			if (s != null) {
				s = s.trim();
			}
			while(s != null){
				if(s.startsWith("[")){
					boolean sectionOK = false;
					if(s.endsWith("]")){
						// Standard section
						s = s.substring(1, s.length()-1);
						sectionlist.add(new Section(s.toUpperCase()));
						sectionOK = true;
					}else{
						// Section with comment after, but don't strip off here because could be in a "string" or comment!
						int commentStart;
						if((commentStart = s.indexOf(";")) != -1){
							String sec  = s;
							sec = sec.substring(0, commentStart);
							sec = sec.trim();
							if(sec.endsWith("]")){
								sec = sec.substring(1, sec.length()-1);
								sectionlist.add(new Section(sec.toUpperCase()));
								sectionOK = true;
							}
						}   
					}
					if(!sectionOK){
						EXOWebSys.LogMessage(EXOWebSys.mName, "Error in configuration file! Not a valid section: " + s);
					}
				}else if(s.startsWith(";") || s.equals("")){ 
					// This is a comment or empty line, do nothing
				}else{
					// Make sure that there is a section for this parameter
					
					if(sectionlist.isEmpty()){
						EXOWebSys.LogMessage(EXOWebSys.mName, "Error in configuration file!");
						EXOWebSys.LogMessage(EXOWebSys.mName, "Verify that the file is in Unicode-format and that there are valid sections before any parameters!");
						ok = false;
						break;				
					}
					int valuestart;
					if((valuestart = s.indexOf('=')) == -1){
						EXOWebSys.LogMessage(EXOWebSys.mName, "Error in configuration file! Not a valid parameter: " + s);
						s = read.readLine();						
						if (s != null) {
							s = s.trim();
						}
						continue;
					}
					Section section = (Section)sectionlist.get(sectionlist.size() - 1); // The last section read
					
					String name = s.substring(0, valuestart);
					name = name.trim();					
					
					String value = s.substring(valuestart + 1);
					value = value.trim();
					
					// A blank value is skipped entirely, so getParaByName returns null for it just
					// as for a missing key.
					if(value.equals("")){
						// Parameters with a blank value are skipped
						s = read.readLine();						
						if (s != null) {
							s = s.trim();
						}
						continue;
					}
					// Remove any trailing comments
					int commentStart;
					// A ';' starts a comment even inside a quoted value, and the quote check below
					// then sees the shortened value.
					if((commentStart = value.indexOf(";")) != -1){
						value = value.substring(0, commentStart);
						while(value.endsWith(" ")){
							value = value.substring(0, value.length() - 1);
						}
					}
					// A value starting with '[' takes the following lines, untrimmed, up to a line
					// that is exactly "]".
					if(value.startsWith("[")){
						// This matches a whole list instead of a single word/string
						// Read to "]"
						value = "";
						String temp;						
						while(((temp = read.readLine()) != null) 
								&& !(temp.length() == 1 && temp.endsWith("]"))){
							
							value += temp + "\n";
						}
						// Get rid of last "\n", added in one to many loops
						if(value.endsWith("\n")){
							value = value.substring(0, value.length()-1);
						}
						// An unterminated list makes the read fail, but sections and parameters
						// already parsed are kept.
						if(temp == null){
							read.close();
							return false;
						}
					}else if(value.startsWith("\"") && value.endsWith("\"")){
						// Remove quotes from string
						value = value.substring(1, value.length()-1);
					}
					// Remove the character with code 182 from the value
					int i = 0;
					while((i = value.indexOf(182, i)) != -1 && i<value.length()){
						value = value.substring(0, i) + value.substring(i+1, value.length());
					}
					// Names are upper-cased, so lookups are case-insensitive; with duplicate
					// names, getParaByName finds the first.
					section.list.add(new Parameter(name.toUpperCase(), value));
				}				
				s = read.readLine();
				if (s != null) {
					s = s.trim();
				}
			}
			read.close();
		} catch (Exception e) {
	    	EXOWebSys.LogMessage(EXOWebSys.mName, "Error reading configuration file '" + mFileName + "'. Error: " + e.getMessage());
			ok = false;
			try {
				if(read != null) read.close();
			} catch (Exception ce) {
			}
		}
		read = null;
		return ok;
	}
	
	
	/**
	 * This method finds the section with the name sent as input parameter.
	 * The values in the section can then be read with the corresponding methods.
	 * 
	 * @param name Section name
	 * @return True if the section was found
	 */	
	public boolean getSectionByName(String name){
		Section temp = new Section(name.toUpperCase());
		int pos;
		// The search starts at the current section, so a section before the cursor is not found
		// unless reset is called first.
		for(pos = currsectpos; pos<sectionlist.size() && !temp.equals(sectionlist.get(pos)); pos++){}
		if(pos == sectionlist.size()){
			return false;
		}
		currsectpos = pos;
		currparapos = 0;
		return true;
	}
	
	/**
	 * Method for retrieving the next section in the config file. The position of
	 * th epointer does not change when an unsuccesful call is made, i.e when returned value
	 * is null. 
	 * 
	 * @return The name of the config file section
	 */
	//returns string with name of section
	public String getNextSection(){
		Section toreturn;
		try{
			toreturn = (Section)sectionlist.get(currsectpos + 1);
		}catch (IndexOutOfBoundsException e){
			return null;
		}
		
		currsectpos++;
		currparapos = 0;
		return toreturn.toString();
	}
	
	/**
	 * Moves to the first section after the header section, or, in a file without the header, to
	 * the first section named first (the sections a loop of getNextSection then walks).
	 * 
	 * @return The name of that section, or null if there is none
	 */
	public String getFirstSectionAfter(String header, String first){
		if(getSectionByName(header)){
			return getNextSection();
		}
		return getSectionByName(first) ? first : null;
	}
	
	/**
	 * This method gets the previous section in the configfile sections list.	 
	 * 
	 * @return
	 */
	public String getPreviousSection(){
		Section toreturn;
		try{
			toreturn = (Section)sectionlist.get(currsectpos - 1);
		}catch(IndexOutOfBoundsException e){
			return null;
		}
		currsectpos--;
		currparapos = 0;
		return toreturn.toString();
	}
		
	/**
	 * Returns the value in the parameter in configfile with the name specified
	 * @param name Of parameter
	 * @return The value/setting
	 */	
	public String getParaByName(String name){
		// Throws IndexOutOfBoundsException when no section was read.
		Section section = (Section)sectionlist.get(currsectpos);
		Section temp = new Section(name.toUpperCase());
		// Find parameter with name and update currparapos
		int pos = section.list.indexOf(temp);
		if(pos == -1){
			return null;
		}
		// A successful lookup moves the parameter cursor, so getNextPara then continues after the
		// found parameter.
		currparapos = pos;
		Parameter para = (Parameter)section.list.get(currparapos);
		return para.getValue();
	}
	
	public String[] getNextPara(){
		String[] toreturn = new String[2];
		Section section = (Section)sectionlist.get(currsectpos);
		
		// Returns null at the last parameter; because the cursor starts at 0, the first call
		// returns the second parameter.
		if(currparapos >= section.list.size()-1){
			return null;
		}
		currparapos++;
		Parameter para = (Parameter)section.list.get(currparapos);
		toreturn[0] = para.toString();
		toreturn[1] = para.getValue();
		return toreturn;
	}
	
	/**
	 * Section nested class
	 *
	 */
	private class Section{
		private String name;
		//holds all the parameters in the section
		public ArrayList list = new ArrayList();
		
		public Section(String name){
			this.name = name;
		}
		
		public boolean equals(Object obj){
			// Compares the name with obj.toString(), so a Section equals a Parameter or String
			// with the same name; a null argument throws.
			return this.name.equals(obj.toString());
		}

		public int hashCode(){
			return name.hashCode();
		}
		
		public String toString(){
			return name;
		}
	}
	
	/**
	 * Parameter nested class
	 *
	 */
	private class Parameter{
		
		private String name;
		private String value;
		
		public Parameter(String name, String value){
			this.name = name;
			this.value = value;
		}
		
		public boolean equals(Object obj){
			return name.equals(obj.toString());
		}
		
		public String toString(){
			return name;
		}
		
		public String getValue(){
			return value;
		}
	}
}
