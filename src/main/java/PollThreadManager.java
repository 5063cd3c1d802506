import java.util.ArrayList;
import java.util.Arrays;

/**
 * Keeps the queue of read commands that EXOWebSys builds for the advised variables and runs the
 * MyPollThread that sends them round after round.
 */
public class PollThreadManager
{
	public ArrayList<EXOCommandPackage> myQueue = new ArrayList<EXOCommandPackage>();
	private MyPollThread myThread = null;
	private boolean bHold = false;

	public synchronized void StartPollThread()
	{
		// A live running thread is kept; a stopped or finished one is replaced.
		if (myThread != null && myThread.RunThread && myThread.isAlive())
			return;
		// A thread starts only once, so every start takes a new one
		myThread = new MyPollThread(this);
		myThread.RunThread = true;
		// The hold state is kept in bHold, so a new thread starts held or not as the last call
		// asked.
		myThread.holdPollThread(bHold);
		myThread.start();
	}

	public void StopPollThread(boolean clearQueue, boolean waitUntilStopped)
	{
		MyPollThread thread;
		synchronized (this)
		{
			thread = myThread;
			if (thread != null)
				thread.RunThread = false;
			if (clearQueue)
				myQueue.clear();
		}
		// The join is outside the lock, so the stopping thread can still call this object's
		// synchronized methods.
		if (thread != null && waitUntilStopped)
		{
			try
			{
				// An interrupt ends the wait early without an error.
				thread.join();
			} catch (InterruptedException e)
			{
			}
		}
	}

	public synchronized void holdPollThread(boolean hold)
	{
		bHold = hold;
		if (myThread != null)
			myThread.holdPollThread(hold);
	}

	// True when a package with the same command bytes is queued
	public synchronized boolean existsInQueue(EXOCommandPackage ecp)
	{
		for (EXOCommandPackage queued : myQueue)
		{
			// Only the used length of each command is compared; different lengths never match.
			if (Arrays.equals(queued.getCommandByte(), 0, queued.getCommandByteLength(),
					ecp.getCommandByte(), 0, ecp.getCommandByteLength()))
				return true;
		}
		return false;
	}

	public synchronized void AddToQueue(EXOCommandPackage ecp)
	{
		myQueue.add(ecp);
	}

	public synchronized int getSize()
	{
		return myQueue.size();
	}

	public synchronized EXOCommandPackage getDataAtPos(int pos)
	{
		return myQueue.get(pos);
	}
}
