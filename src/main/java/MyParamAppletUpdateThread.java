/**
 * Drains the manager's queue for a ParamApplet, checking every 10 ms while it is empty and exiting
 * after RunThread is set false. Each EXOVariableAdviser's value or error code is written through
 * UpdateMyValue, and the owner's table is repainted after every single update.
 */
public class MyParamAppletUpdateThread extends Thread
{
	private MyParamAppletThreadManager threadManager;
	public volatile boolean RunThread = true;
	public String mShortName;
	public String mLongName;
	
	public MyParamAppletUpdateThread()
	{
		
	}
	
	public MyParamAppletUpdateThread(MyParamAppletThreadManager tManager, String name)
	{
		this.threadManager = tManager;
		this.mShortName = name;
		this.mLongName =  name + "(MyUpdateThread)";
	}
	
	 protected void finalize() throws Throwable
	 {
		    super.finalize();
	 }

	 public void run()
	 {
		 while (RunThread)
		 {
			 try
			 {
				 if (this.threadManager.isQueueEmpty())
				 {
					 sleep(10);
					 continue;
				 }
				 
				 while (!this.threadManager.isQueueEmpty())
				 {
					 EXOVariableAdviser eva = (EXOVariableAdviser) this.threadManager.extractFirst();
					 
						if (eva != null)
						{
						   //Variable updaten
							Object newVal = eva.getOwner().getValue();
							
							
							// A positive error writes empty text with the code. Otherwise a null
							// value is skipped, true and false become "1" and "0", and other
							// values use their String.valueOf text.
							if (eva.getOwner().intError > 0)
							{									
								ParamApplet theOwner = this.threadManager.getOwner();
								theOwner.UpdateMyValue(eva.getRow(), eva.getCol(), "",	eva.getOwner().intError);									
								theOwner.mTable.repaint();
							}
							else
							{
								if (newVal != null)
								{
									if (newVal instanceof Boolean)							
									{	
										String para = String.valueOf(Boolean.TRUE.equals(newVal) ? 1 : 0);																										
										
										ParamApplet theOwner = this.threadManager.getOwner();									
										theOwner.UpdateMyValue(eva.getRow(), eva.getCol(), para, eva.getOwner().intError);									
										// Each cell asks for its own repaint from this worker
										// thread, so N queued changes give N requests, which Swing
										// may coalesce.
										theOwner.mTable.repaint();
									}
									else
									{								
										String para = String.valueOf(newVal);							
											
										ParamApplet theOwner = this.threadManager.getOwner();									
										theOwner.UpdateMyValue(eva.getRow(), eva.getCol(), para, eva.getOwner().intError);									
										theOwner.mTable.repaint();
									}
								}
							}																
						}
					 }								 
			 }
			 catch (Exception e)
			 {
				// An exception is logged at debug level, followed by a 5 ms pause, and the loop
				// keeps running.
				EXOWebSys.LogMessageDebug(this.mLongName, e.getMessage());

				try
				{			
					sleep(5);	
				}
				catch(Exception ex)
				{
					
				}
			 }
		 }			
	 }
}
