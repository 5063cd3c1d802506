import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;

/**
 * Loads "name=value" text macros from the "[Message List]" section of a language file at a URL;
 * getValue falls back to the key itself when no entry exists.
 */
public class EXOTextLanguageFile 
{
    /**
     * Stays null until a "[Message List]" header is found, so getValue must check it and
     * printMacros will throw if called before a successful read.
     */
    private Hashtable macros;
	private String mHTTPfileName;

	
	public EXOTextLanguageFile(String fileName)
	{
		mHTTPfileName = fileName;		
	}
	
	
	
//////////////////////////////////////
// public BufferedReader openLanguageFile()
//
//	Open the language file for reading (the gzipped version first, then the plain one),
//	and return a buffered reader for the file to be used by ReadLanguageFile()
//	
//////////////////////////////////////	
	
	public BufferedReader openLanguageFile()
	{
		boolean openedOK;
		BufferedReader read;
		
		URL u;
		
		openedOK = false;
		read = null;
		
		try
		{
			// The gzipped copy is tried first; any failure, including a missing ".gz" resource,
			// falls through to the plain file.
			u = new URL(mHTTPfileName+ ".gz");
	        // Both readers decode as "Unicode", which in Java expects a byte order mark and
	        // defaults to big-endian without one.
	        read = new BufferedReader(new InputStreamReader(new GZIPInputStream(u.openStream()), "Unicode"));
			openedOK = true;
		}
		catch(Exception e)
		{
			read = null;
		}
		
		
		if(!openedOK)
		{
			try
			{
				u = new URL(mHTTPfileName);
				read = new BufferedReader(new InputStreamReader(u.openStream(), "Unicode"));
				
			    openedOK = true;			    
				
			}
			catch(Exception e)
			{				
				read = null;
			}
		}
		
		if(!openedOK)
		{
			// Returns null rather than throwing; ReadLanguageFile treats null as a failed read.
			EXOWebSys.LogMessageDebug(EXOWebSys.mName,"Could not open language file: "+mHTTPfileName);
			read = null;
		}
		
		return read;
	}
	
//////////////////////////////////////
// public boolean ReadLanguageFile()
//
//	Read the language file, and extract all strings of the "[Message List]" section, and 
//	store them in a hashtable that can be accessed using a key
//	
//////////////////////////////////////
	
	public boolean ReadLanguageFile()
	{
	   try
	   {
		
    	  String s;
    	  String name, value;
    	  BufferedReader read;
    	  int i;
    	  
    	  boolean macroSectionFound;
    	  
    	  macroSectionFound = false;
		
		  read = openLanguageFile();
		
		  if(read != null)
		  {		  
			  // The file is open, lets read it
		  	
		  	try
		  	{		  	
		  		// Skip forward to the "[Message List]" section
		  		s = read.readLine();
		  		if(s != null)
		  			s = s.trim();
		
		  		// Lines before the section header are discarded; if the header never appears the
		  		// method still returns true with no table.
		  		while(s != null)
		  		{
		  			if(s.equalsIgnoreCase("[Message List]"))
		  			{
		  				macroSectionFound = true;
		  				// A fresh table per read, so calling this again drops all earlier entries.
		  				macros = new Hashtable();
		  				break;
		  				
		  			}
		  			else
		  			{
		  				if(s.startsWith(";"))
		  				{
		  					// This is a comment line - Do nothing
		  				}
		  			}
		  			
		  			s = read.readLine();
		  			if(s != null)
		  				s = s.trim();
		
		  		}
		  		
		  		
		  		if(macroSectionFound)
		  		{
		
			  		int valuestart;
			  		int commentStart;
			  		int a;
			  		
			  		
			  		s = read.readLine();
			  		if(s != null)
			  			s = s.trim();
			  		
			  		while(s != null)
			  		{
			  			// Lines are already trimmed here, so an indented ';' still counts as a
			  			// comment.
			  			if(s.startsWith(";"))
			  			{
			  				// This is a comment line!
			  			}
			  			else
			  				if(s.equals(""))
			  				{
			  					// Skip already trimmed empty lines
			  				}
			  				else
			  				{
			  					// Only the first '=' splits name from value, so a value may itself
			  					// contain '='.
			  					valuestart = s.indexOf('=');
			  					if(valuestart == -1)
			  					{
			  						// No "=" sign, this is not valid
			  					}
			  					else
			  					{
			  						
			  						// valuestart is the position of the '=' sign, the data part after the '=' sign is at pos (valuestart+1)
			  						// If the value starts with "[", the value data is multi line, and is read
			  						// until a line containing only "]" is found.
			  					
			  						name = s.substring(0,valuestart);
			  						name = name.trim();
			  						
			  						value = s.substring(valuestart+1);
			  						value = value.trim();

			  						// Empty and "" values are never stored, so getValue returns
			  						// the key name for them.
			  						if(value.equals(""))
			  						{
			  							// Empty value nothing to fill in :-)
			  						}
			  						else
			  							if(value.equalsIgnoreCase("\"\""))
			  							{
			  								// Empty value nothing to fill in :-)
			  							}
			  							else
			  							{
					  						// Check for remarks at the end of the definition (takes priority over quotes, so check is first done here)
					  						commentStart = value.indexOf(";");
					  						// The first ';' anywhere in the value ends it, even
					  						// inside quotes, so a value cannot contain a literal
					  						// ';'.
					  						if(commentStart != -1)
					  						{
					  							// There is a remark at the end of the line, cut it off.
					  							value = value.substring(0,commentStart);
					  							
					  							while( value.endsWith(" "))
					  							{
					  								value = value.substring(0,value.length()-1);
					  							}
					  							
					  						}
			  					
			  					
					  						if(value.startsWith("["))
					  						{
					  							// This is a multistring property, read strings until a line containing only "]" is encountered
					  							String temp;
					  							value = "";
					  							
				  								// Continuation lines are not trimmed; the block ends
				  								// at a line that is exactly "]" with no surrounding
				  								// spaces. Any text after '[' on the opening line is
				  								// dropped.
				  								while(((temp=read.readLine()) != null) && ((temp.length() != 1) || (!temp.endsWith("]"))))
				  								{
				  									value = value + temp + "\n";
				  								}

				  								// Strips the trailing newline; with zero
				  								// continuation lines value is "" and has none.
				  								if(value.endsWith("\n"))
				  									value = value.substring(0,value.length()-1);
				  								
				  								// End of file before the closing "]" fails the whole
				  								// read, but entries already stored stay in the
				  								// table.
				  								if(temp == null)
				  								{
						  							// An error occurred reading the data
	 							  					EXOWebSys.LogMessageDebug(EXOWebSys.mName,"Error reading multi-line TextMacro.");
				  									return false;
				  								}
					  								
					  						}
					  						else
					  							if(value.startsWith("\"") && value.endsWith("\""))
					  							{
					  								// Just cut off the leading and trailing quotes
					  								value = value.substring(1,value.length()-1);
					  							}
					  							else
					  							{
					  								// It is not a multi-string, and not encased in quotes, leave as it is.
					  							}
					  				  					
					  						// Remove the occurrences of the character 0xB6 from the value
					  						i=0;
					  						do
					  						{
					  						
					  							// Every character 0xB6 is removed; after a removal
					  							// the next character moves into index a, so the
					  							// search goes on from a.
					  							if(((a=value.indexOf((char)182,i))==-1)||(a > value.length()))
					  								break;
					  								
					  							
					  							value = value.substring(0,a) + value.substring(a+1,value.length()); 
					  							
					  							i = a;					  						
					  							
					  						}while(true);
					  						
					  						// A repeated name overwrites the earlier value.
					  						macros.put(name, value);			  								
			  							}			  					
			  						
			  					}
			  				} // End if skip empty lines
			  			
			  			s = read.readLine();
					  	if(s != null)
					  		s = s.trim();
					  	
			  		}
		  		}
		  		
		  		return true;
		  	}
		  	catch(Exception e)
		  	{
		  		EXOWebSys.LogMessageDebug(EXOWebSys.mName,"Error reading TextMacro file. Error: "+e.getMessage());
		  		return false;
		  	}
		  	finally
		  	{
		  		read.close();
		  	}
		  }
		  else
			  return false;
		  
		}
		catch(Exception e2)
		{
			EXOWebSys.LogMessageDebug(EXOWebSys.mName,"Error reading TextMacro file 2. Error: "+e2.getMessage());
			return false;
		}		
		
	}
	
	public void printMacros(){
	    String name, val;
	    Enumeration e = macros.keys();
	    while(e.hasMoreElements())
	    {
	    	name = String.valueOf(e.nextElement());
	    	val  = String.valueOf(macros.get(name));
	    	
	    	EXOWebSys.LogMessage(EXOWebSys.mName,name+" - "+val);
	    }
	}
	
	
	public String getValue(String name)
	{
		String retVal;
		
		//		Lookup the value for the specified key in the string hashtable, and return it.
		//	If the lookup fails, return the key name back as string
		
		retVal = name;
		
		// Missing table or key yields the key itself, so a caller always gets a non-null string
		// for a non-null name.
		if(macros != null && macros.containsKey(name))
		{
				retVal = String.valueOf(macros.get(name));
		}
		
		return retVal;
	}
	
	

}
