import java.util.ArrayList;

/**
 * Collects variable changes from EXOWebSys callbacks in a queue that one MyParamAppletUpdateThread
 * drains and pushes into the owning ParamApplet.
 */
public class MyParamAppletThreadManager implements EXOWebSysCallback
{
	private MyParamAppletUpdateThread myThread = null;

	public ArrayList<Object> myQueue;
	private String mLongName;
	private String mShortName;
	private ParamApplet mOwner;
	private boolean bThreadRunning = false;

	public MyParamAppletThreadManager(String name, ParamApplet owner)
	{
		mShortName = name;
		mLongName = name + "(ThreadManager)";

		mOwner = owner;

		// The worker starts from the constructor, so the owner must be usable before this returns.
		StartUpdateThread();
	}

	public boolean getThreadRunning()
	{
		return bThreadRunning;
	}

	public ParamApplet getOwner()
	{
		return mOwner;
	}

	public void StartUpdateThread()
	{
		// Every start replaces the queue and drops what was queued.
		this.myQueue = new ArrayList<Object>();

		if (this.myThread == null)
		{
			this.myThread = new MyParamAppletUpdateThread(this, this.mShortName);
			EXOWebSys.LogMessageDebug(this.mLongName, "Created thread, id: " + this.myThread.getId() + ", name: " + this.myThread.getName());
		}

		this.bThreadRunning = true;
		// myThread is kept once created, and a Thread starts only once, so a second call throws
		// IllegalThreadStateException.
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

	public synchronized void StopThread()
	{
		this.myQueue.clear();
		// notify wakes one thread waiting on this object's monitor.
		this.myThread.RunThread = false;
		notify();
	}

	public synchronized void ResumeThread()
	{
		this.bThreadRunning = true;
		notify();
	}

	/**
	 * Throws on an empty queue; the worker checks isEmpty first, and an exception is logged by its
	 * loop.
	 */
	public synchronized Object extractFirst()
	{
		return this.myQueue.remove(0);
	}

	public synchronized void OnDataChange(int callbackKEY, Object obj)
	{
		// AddToQueue locks the same monitor again, which Java allows to the thread already holding
		// it.
		AddToQueue(obj);
	}
}
