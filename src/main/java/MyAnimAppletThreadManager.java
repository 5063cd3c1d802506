/*
 * Runs one update thread for an AnimationApplet and queues the change notifications it receives.
 * OnDataChange appends to the queue, and the thread drains it with isQueueEmpty and extractFirst.
 * All queue methods synchronize on this manager, which is also the monitor that PausThread waits
 * on and that ResumeThread and StopThread notify.
 */
import java.util.ArrayList;

public class MyAnimAppletThreadManager implements EXOWebSysCallback
{
	private MyAnimAppletUpdateThread myThread = null;
	
	public ArrayList<Object> myQueue;
	private String mLongName;
	private String mShortName;
	private AnimationApplet mOwner;
	private boolean bThreadRunning = false;
	
	
	// ----------------- constructor / destructor MyAnimAppletThreadManager -----------------------	
	public MyAnimAppletThreadManager(String name, AnimationApplet owner)
	{
		mShortName = name;
		mLongName =  name + "(ThreadManager)";
		
		mOwner = owner;

		// The worker starts before the constructor returns, but StartUpdateThread creates myQueue
		// before start, so the thread never sees it as null.
		StartUpdateThread();
	}
	
	 protected void finalize() throws Throwable
	 {
	        EXOWebSys.LogMessageDebug(this.mLongName, "destroying thread-manager...");
		    super.finalize();
	 }
	
	 public boolean getThreadRunning()
	 {
		 return bThreadRunning;
	 }
	 
	 public AnimationApplet getOwner()
	 {
		return mOwner; 
	 }
	 
	// ---------------------------------------------------------- 
	public void StartUpdateThread()
	{
		this.myQueue = new ArrayList<Object>();
		this.myQueue.clear();
	
		//tell the thread, it should start processing its data	
		if (this.myThread == null)
		{
			this.myThread = new MyAnimAppletUpdateThread(this, this.mShortName);
			EXOWebSys.LogMessageDebug(this.mLongName, "Created thread, id: " + this.myThread.getId() + ", name: " + this.myThread.getName()); 
		}
				
		this.bThreadRunning = true;
		this.myThread.start();				
	}
	
	public synchronized void AddToQueue(Object obj)
	{
		this.myQueue.add(obj);
	}

	public synchronized boolean isQueueEmpty()
	{
		return this.myQueue.isEmpty();
	}

	public synchronized void RemoveFromQueue(int index)
	{
		this.myQueue.remove(index);
	}
	
	
	public synchronized void PausThread()
	{
		try
		{
			this.bThreadRunning = false;
			EXOWebSys.LogMessageDebug(this.mLongName, "Queue empty, PausThread...");			
			// Blocks the caller until ResumeThread or StopThread notifies. An interrupt is
			// swallowed, and the call just returns.
			wait();
		}		
		catch (Exception e)
		{
		}		
	}
	
	public synchronized void StopThread()
	{
		try
		{
			this.myQueue.clear();			
			this.myThread.RunThread = false;
			notify();
		}		
		catch (Exception e)
		{
		}		
	}
	
	public synchronized void ResumeThread()
	{
		this.bThreadRunning = true;
		notify();
	}
	
	/**
	 * The queue must not be empty here, or get(0) throws; the update thread checks isQueueEmpty
	 * first.
	 */
	public synchronized Object extractFirst()
	{
		Object retVal = this.myQueue.get(0);
		this.myQueue.remove(0);
		return retVal;
	}
	
	public synchronized void OnDataChange(int callbackKEY, Object obj)
	{		
		AddToQueue(obj);
	}
}
