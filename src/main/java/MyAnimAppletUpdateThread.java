/**
 * Drains the manager's queue in a loop, checking every 10 ms while it is empty and exiting once
 * RunThread is cleared. Each queued item is cast to EXOVariableAdviser, and its variable's value
 * goes to the owner's UpdateMyValue at the adviser's row and column.
 */
public class MyAnimAppletUpdateThread extends Thread
{
	private MyAnimAppletThreadManager threadManager;
	public volatile boolean RunThread = true;
	public String mShortName;
	public String mLongName;
	
	public MyAnimAppletUpdateThread()
	{
		
	}
	
	public MyAnimAppletUpdateThread(MyAnimAppletThreadManager tManager, String name)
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
							
							// A positive error code wins and sends an empty string with that code.
							// Otherwise a null value sends nothing, a Boolean becomes "1" or "0",
							// and any other value becomes its String.valueOf text.
							if (eva.getOwner().intError > 0)
							{									
								this.threadManager.getOwner().UpdateMyValue(eva.getRow(), eva.getCol(), "",	eva.getOwner().intError);									
							}
							else
							{
								if (newVal != null)
								{
									if (newVal instanceof Boolean)							
									{	
										boolean b = Boolean.TRUE.equals(newVal);
										int valueAsInt = b ? 1: 0; 								
										String para = String.valueOf(valueAsInt);																										
										
										this.threadManager.getOwner().UpdateMyValue(eva.getRow(), eva.getCol(), para, eva.getOwner().intError);									
									}
									else
									{								
										String para = String.valueOf(newVal);							
											
										this.threadManager.getOwner().UpdateMyValue(eva.getRow(), eva.getCol(), para, eva.getOwner().intError);
									}
								}
							}
						}
					 }								 
			 }
			 catch (Exception e)
			 {
				// Any exception, including a failed cast of a queued item, is logged, and after a
				// 5 ms pause the loop carries on.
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
