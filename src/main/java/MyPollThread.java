/**
 * Polls the controller: each round sends a read for every package in the PollThreadManager and
 * passes the replies to checkDataChanged. Rounds with an unanswered read drive a counter that
 * periodically checks the connection and calls ReconnectToController, and logs only changes of
 * state. Every tenth counted round calls processTempPassCookie. RunThread starts false, so it must
 * be set true before start(), and holdPollThread pauses polling without ending the thread.
 */
public class MyPollThread extends Thread
{
	private PollThreadManager pollThreadManager;
	
	public volatile boolean RunThread = false;
	private volatile boolean holdThread = false;
	public boolean ThreadStopped = false;
			
	public MyPollThread()
	{
		
	}
	
	public MyPollThread(PollThreadManager tManager)
	{
		this.pollThreadManager = tManager;		
	}
	
	 protected void finalize() throws Throwable
	 {
		        EXOWebSys.LogMessageDebug("MyPollThread", "destroying thread...");
			    super.finalize();
	 }

	 public void holdPollThread(boolean hold)
	 {
		 this.holdThread = hold;		 
	 }
	 
	 public void run()
	 {
		
		int tempCookieCounter = 0;
		int reconnectCounter = 0;
		int lastReconnectError = 0;
		
		// Passed to every checkDataChanged call. It is true on the first round and after a
		// successful reconnect, and is cleared after a round in which every read got an answer.
		boolean forceUpdate = true;
		EXOWebSys.LogMessageDebug("MyPollThread", "Running pollThread (" + this.getId() + ")...");
		boolean doPolling = false;
		boolean bConnectionLostMsg = true;
		
		// Checked only once, so if the queue is empty at start the loop never runs and this thread
		// ends.
		doPolling = !this.pollThreadManager.myQueue.isEmpty();
		ThreadStopped = false;
					
		 while (RunThread && doPolling)
		 {
			 ThreadStopped = false;
			 try
			 {
				  if (!this.holdThread)
				  {	
					    	boolean bCheckConnection = false;
							  int size = this.pollThreadManager.getSize();
							  
							  if (size <= 0)
							  {
							    	sleep(5);
								    continue;								  
							  }				  				  
		
							  for (int i = 0; (i < size) && RunThread; i++)
							  {
								  EXOCommandPackage ecp = this.pollThreadManager.getDataAtPos(i);																	  
		
								  // im thread sollen nur lesekommandos
								  Object retVal = EXOWebSys.mEXOline.SendReadCommandByte(ecp, true); 
								  // Antwort bekommen
								  byte [] retVal2 = EXOWebSys.mEXOline.getComAnsw(false);
						  								
								  ecp.checkDataChanged(retVal, retVal2, forceUpdate);
								  
								  // A null reply marks the round for a connection check, and any
								  // answered read re-arms the connection-lost message.
								  if (retVal == null)
								  {
									  bCheckConnection = true;
								  }
								  else
									  bConnectionLostMsg = true;
						     }
						     
						     if (!RunThread) break;					     					     
					    
							  if (bCheckConnection)  // at least one read in this round got no answer
							  {
								  sleep(15);  
								  // Good rounds don't reset this counter. Each failing round
								  // sleeps 15 ms, so a steady outage reaches the check after at
								  // least 200 × 15 ms = 3 s.
								  reconnectCounter += 1;
							    						    	
								  if (bConnectionLostMsg)
								  {
									  String msg = "Connection lost with the controller " + EXOWebSys.mEXOline.network.getHost() + ", will automatically reconnect...";
									  EXOWebSys.LogMessage(EXOWebSys.mName, msg);
									  bConnectionLostMsg = false;
								  }	
		
								  if (reconnectCounter >= 200)
								  {
									  if (!EXOWebSys.mEXOline.checkConnection())							  
									  {
										  if (!EXOWebSys.bReconnecting)   //nur reconnection-versuch wenn wir nicht hier einen versuch machen...
										  {
									    	    EXOWebSys.ReconnectToController(EXOWebSys.TempCookieApplet);
									    	    
									    	    if (EXOWebSys.mEXOline.checkConnection())
									    	    {
									    	    		forceUpdate = true;

									    	    		String msg = "Successfully reconnected to " + EXOWebSys.mEXOline.network.getHost() + "!";
									    	    		EXOWebSys.LogMessage(EXOWebSys.mName, msg);
									    	    		lastReconnectError = 0;
									    	    }
									    	    else
									    	    {
													byte [] extendedAnswer = EXOWebSys.mEXOline.getExtendedComAnsw();										    	    										    	    	
													// The first byte of the extended answer is the error
													// code. It is remembered so that repeated failures
													// with the same code are logged once.
													int errCode = extendedAnswer[0];
									    	    	
									    	    	if (errCode != lastReconnectError)
									    	    	{ 
										    	    	String msg;
										    	    	if (errCode == EXOWebSys.err_EXOreal_WrongPassword) msg = "Could not reconnect to " + EXOWebSys.mEXOline.network.getHost() + " (wrong password)!";
										    	    	else
										    	    	if (errCode == EXOWebSys.err_ConnectionLost) msg = "Could not reconnect to " + EXOWebSys.mEXOline.network.getHost() + " (no valid connection)!";
										    	    	else 									    	    	
										    	    		msg = "Could not reconnect to " + EXOWebSys.mEXOline.network.getHost();
										    	    	
										    	    	lastReconnectError = errCode;
										    	    	EXOWebSys.LogMessage(EXOWebSys.mName, msg);
									    	    	}
									    	    }									        									        
										  }									        							    										    	    
									  }	
									  
									  reconnectCounter = 0;
								  }
								  
							  }
							  else
								  forceUpdate = false;

						      // Held and empty-queue iterations skip this, so only full rounds
						      // count toward the 10.
						      tempCookieCounter += 1;
						      if ((tempCookieCounter % 10) == 0)
						      {
						    	  EXOWebSys.LogMessageDebug(EXOWebSys.mName, "tempCookieCounter=" + tempCookieCounter + ", size=" + size);
						    	  EXOWebSys.processTempPassCookie(EXOWebSys.TempCookieApplet, false);
						    	  tempCookieCounter = 0;
						      }
				  }
				  else  //if (!this.holdThread)...
				  {
					sleep(10);			  
				  }
			 }
			 catch (Exception e)
			 {
				try
				{			
					sleep(5);	
				}
				catch(Exception ex)
				{
					
				}
			 }			
		 } //while...
		 
		EXOWebSys.LogMessageDebug("MyPollThread", "Stopped thread (" + this.getId() + ")...");
		// ThreadStopped lets other code see the exit, and RunThread is cleared to match.
		ThreadStopped = true;
		RunThread = false;
	 }
}
