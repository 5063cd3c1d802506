import java.util.ArrayList;

/**
 * Collects the alarm status changes from EXOWebSys callbacks in a queue that its update thread
 * drains into the owning AlarmApplet, off the poll thread (as MyAnimAppletThreadManager with
 * MyAnimAppletUpdateThread does for the AnimationApplet).
 */
public class MyAlarmAppletThreadManager implements EXOWebSysCallback
{
	private ArrayList<EXOVariableAdviser> myQueue = new ArrayList<EXOVariableAdviser>();
	private AlarmApplet mOwner;
	private String mLongName;
	private boolean RunThread = true;

	public MyAlarmAppletThreadManager(String name, AlarmApplet owner)
	{
		mOwner = owner;
		mLongName = name + "(ThreadManager)";
		// The thread starts from the constructor, so mOwner is set before it.
		new Thread(this::RunUpdates, name + "(MyUpdateThread)").start();
	}

	public synchronized void OnDataChange(int callbackKEY, Object obj)
	{
		myQueue.add((EXOVariableAdviser)obj);
		notify();
	}

	public synchronized void StopThread()
	{
		// Queued changes are dropped; once stopped, extractFirst returns null even if more changes
		// arrive.
		myQueue.clear();
		RunThread = false;
		notify();
	}

	// Waits for the next change; null when the thread is stopped
	private synchronized EXOVariableAdviser extractFirst() throws InterruptedException
	{
		while (RunThread && myQueue.isEmpty())
		{
			wait();
		}
		return RunThread ? myQueue.remove(0) : null;
	}

	// A read error is handed on with an empty value, a value as it was read
	private void RunUpdates()
	{
		try
		{
			for (EXOVariableAdviser eva; (eva = extractFirst()) != null;)
			{
				try
				{
					Object newVal = eva.getOwner().getValue();
					// The error is checked before the value; a null value without an error is not
					// handed on.
					if (eva.getOwner().intError > 0)
					{
						mOwner.UpdateMyValue(eva.getRow(), eva.getCol(), "", eva.getOwner().intError);
					}
					else if (newVal != null)
					{
						mOwner.UpdateMyValue(eva.getRow(), eva.getCol(), newVal, eva.getOwner().intError);
					}
				}
				catch (Exception e)
				{
					// One failed update is logged and the loop goes on with the next.
					EXOWebSys.LogMessageDebug(mLongName, e.getMessage());
				}
			}
		}
		catch (InterruptedException e)
		{
		}
	}
}
