/*
 * Loads the applet images named by the constants below, either as class-path resources or over
 * HTTP from the controller's web server. loadImageFromResource and loadImageFromURL unwrap the
 * ImageIcon returned by their icon counterparts. The HTTP path keeps a static cache keyed by file
 * name, which is shared by every caller and read back through getPicture. Only images that
 * finished loading are cached, so a failed file is fetched again on the next call. A failed HTTP
 * load returns the error icon resource instead of null.
 */
import java.awt.Image;
import java.awt.MediaTracker;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JApplet;

public class ImageHelper 
{
//--------- Start resources ---------

	public static String Resource_MsgBox_InformationIcon32 = "images/Information (32x32).png";
	public static String Resource_MsgBox_WarningIcon32 = "images/Warning (32x32).png";
	/**
	 * loadImageIconFromURL returns Resource_MsgBox_ErrorIcon32 as its fallback when an HTTP load
	 * fails, so renaming that file also breaks the fallback.
	 */
	public static String Resource_MsgBox_ErrorIcon32 = "images/Error (32x32).png";



	//--------- AlarmApplet ----------
	public static final String AlarmApplet_AckCommand = "AckCommand_24.png";
	public static final String AlarmApplet_BlockCommand = "BlockCommand_24.png";
	public static final String AlarmApplet_UnblockCommand = "UnblockCommand_24.png";

	public static final String AlarmApplet_StateOn = "StateOn_16.png";
	public static final String AlarmApplet_StateOff = "StateOff_16.png";

	public static final String AlarmApplet_AlarmStatus1_Normal = "AlarmStatus1_16.png";
	public static final String AlarmApplet_AlarmStatus2_Blocked = "AlarmStatus2_16.png";
	public static final String AlarmApplet_AlarmStatus3_Acknowledged = "AlarmStatus3_16.png";
	public static final String AlarmApplet_AlarmStatus5_Returned = "AlarmStatus5_16.png";
	public static final String AlarmApplet_AlarmStatus7_Alarmed = "AlarmStatus7_16.png";
	
	
	//--------- LoginApplet ----------
	public static final String LoginApplet_LogIn = "LogIn_32.png";
			
	//--------- DiagramApplet ----------
	public static final String DiagramApplet_AddSignalsDisabledIcon = "AddSignals_Disabled.png";
	public static final String DiagramApplet_AddSignalsIcon = "AddSignals.png";
	
	public static final String DiagramApplet_AddSignals_FolderNode = "FolderNode.png";
	public static final String DiagramApplet_AddSignals_AnalogSignalNode = "AnalogSignalNode.png";
	public static final String DiagramApplet_AddSignals_MultiStateSignalNode = "MultiStateSignalNode.png";
	
	public static final String DiagramApplet_Arrow2UpIcon = "Arrow2UpIcon.png";
	public static final String DiagramApplet_ArrowUpIcon = "ArrowUpIcon.png";
	
	public static final String DiagramApplet_CheckBoxChecked = "CheckBox_Checked.png";
	public static final String DiagramApplet_CheckBoxUnchecked = "CheckBox_Unchecked.png";
	
	public static final String DiagramApplet_ClearSignalsDisabledIcon = "ClearSignalsIcon_Disabled.png";
	public static final String DiagramApplet_ClearSignalsIcon = "ClearSignalsIcon.png";
	
	public static final String DiagramApplet_ConfigIcon = "ConfigIcon_19.png";
	public static final String DiagramApplet_ConfigDisabledIcon = "Config_Disabled_19.png";
	
	public static final String DiagramApplet_CopyIcon = "CopyIcon.png";
	
	public static final String DiagramApplet_GridSelectedIcon = "GridIcon_Selected.png";
	public static final String DiagramApplet_GridIcon = "GridIcon.png";
	
	public static final String DiagramApplet_MagnifyingGlasIcon = "MagnifyingGlasIcon.png";

	public static final String DiagramApplet_MeasureLineSelectedIcon = "MeasureLineIcon_Selected.png";
	public static final String DiagramApplet_MeasureLineIcon = "MeasureLineIcon.png";

	public static final String DiagramApplet_MinusIcon = "MinusIcon.png";

	public static final String DiagramApplet_PauseDisabledIcon = "PauseIcon_Disabled.png";
	public static final String DiagramApplet_PauseIcon = "PauseIcon.png";

	public static final String DiagramApplet_PlayDisabledIcon = "PlayIcon_Disabled.png";
	public static final String DiagramApplet_PlayIcon = "PlayIcon.png";
	
	public static final String DiagramApplet_PlusIcon = "PlusIcon.png";
	
	public static final String DiagramApplet_PointLineSelectedIcon = "PointLineIcon_Selected.png";
	public static final String DiagramApplet_PointLineIcon = "PointLineIcon.png";

	
//----------- Start class: ImageHelper ---------	

	private static HashMap<String, ImageIcon> myPictures = null;

	/**
	 * Chooses the HTTP loading path: true waits on a MediaTracker with a timeout, and false lets
	 * the ImageIcon constructor load the full URL itself.
	 */
	private static boolean LoadWithMediaTracker = true;
	
	/**
	 * Resolves filename against the applet's code base, so a relative name points next to the
	 * applet's code. If the combination is not a valid URL, it prints to stderr and returns null.
	 */
	public static URL getImageURL(JApplet applet, String filename)
	{
		URL codeBase = applet.getCodeBase();
	   URL url = null;
		try
		{
			url = new URL(codeBase, filename);
		} catch (MalformedURLException mue) {
			 System.err.println("Couldn't create image: " +  "badly specified URL");
			 return null;
		}
		return url;
	}

	
	
	
	/**
	 * Returns null when the resource is missing or fails to load, and otherwise returns the icon's
	 * underlying Image.
	 */
	public static Image loadImageFromResource(JApplet applet, String filename)
	{
		Image img = null;
		ImageIcon ico = loadImageIconFromResource(applet, filename);
		if (ico != null) img = ico.getImage();
		return img;
	}

	
	public static ImageIcon loadImageIconFromResource(JApplet applet, String filename)
		{
		try
		{
			URL imageURL = null;
			ImageIcon icon = null;

			
			// With an applet, getResource resolves filename relative to the applet class's
			// package, and a leading slash makes it absolute on the class path. Without an applet,
			// EXOWebSys's class is used, which lets the error-icon fallback call this method with
			// null.
			if (applet != null)
			{
				imageURL = applet.getClass().getResource(filename);
			}
			else
				imageURL = EXOWebSys.class.getResource(filename);

			
			// getResource returns null for a missing file rather than throwing, so a missing image
			// yields null with no log entry.
			if (imageURL != null)
			{
			    icon = new ImageIcon(imageURL);
			}
			return icon;
		}
		catch (Exception e)
		{
			EXOWebSys.LogMessage("loadImage", "Can not load image! Error: " + e.getMessage());
			return null;
		}
	}

	
	public static Image loadImageFromURL(JApplet applet, String filename)
	{
		Image img = null;
		ImageIcon ico = loadImageIconFromURL(applet, filename);
		if (ico != null) img = ico.getImage();
		return img;
	}
	
	
	/**
	 * Returns the cached image or downloads it from the controller. On failure it returns the
	 * error icon, so the result is null only when that resource is missing too.
	 */
	public static ImageIcon loadImageIconFromURL(JApplet applet, String filename)
	 {
		boolean imageOK = false;
		boolean foundInCache = false;
		ImageIcon foundImage = null;
		String strIP = "";

		long t1 = System.currentTimeMillis();
		
		// The map is created lazily here; getPicture returns null until this method has run once.
		if (myPictures == null) myPictures = new HashMap<String, ImageIcon>();
		 
		try
		{
			foundImage = myPictures.get(filename);
			if (foundImage == null)
			{
				foundInCache = false;
				
				strIP = EXOWebSys.ControllerIP;
				if (!EXOWebSys.inpara_DebugConfigIP.equalsIgnoreCase(""))
					strIP = EXOWebSys.inpara_DebugConfigIP;
				if (!EXOWebSys.inpara_WebPort.equalsIgnoreCase(""))
					strIP += ":"+ EXOWebSys.inpara_WebPort;
				
				if (LoadWithMediaTracker)
				{
					URL imageURL = new URL("http://" + strIP );

					// Make sure the image is fully downloaded
					MediaTracker mt = new MediaTracker(applet);					
					// Needs a non-null applet: a null one throws here, and the catch turns that
					// into the error-icon result. getImage only starts the download, and the
					// tracker wait below blocks this thread for up to 6000 ms.
					Image img =  applet.getImage(imageURL, filename);
					mt.addImage(img, 1);

					imageOK = mt.waitForID(1, 6000);
					int status = mt.statusID(1, false);
					boolean isErrorID = mt.isErrorID(1);

					// The load counts as good only when the wait finished in time, the status is
					// COMPLETE and no error was flagged.
					if ((status == MediaTracker.COMPLETE) && !isErrorID && imageOK)					
							imageOK = true;
					
					if (imageOK)
					{
						foundImage = new ImageIcon(img);				
						myPictures.put(filename, foundImage);						
					}						
				}
				else
				{
					URL imageURL = new URL("http://" + strIP + "/" + filename);
					
					ImageIcon icon = null;

					// The ImageIcon(URL) constructor waits for the load, so only COMPLETE is
					// accepted, and ABORTED, ERRORED or LOADING leave imageOK false.
					icon = new ImageIcon(imageURL);

					int status = icon.getImageLoadStatus();

					switch (status  )
					{
					 case MediaTracker.ABORTED:
					      break;
					    // when a ready image isn't present
					    case MediaTracker.ERRORED:
					      break;
					    case MediaTracker.LOADING:
					      break;
					    case MediaTracker.COMPLETE:
					    	imageOK = true;
					      break;
					    	
					 }						
					
					if (imageOK)
					{
						foundImage = icon;
						myPictures.put(filename, icon);						
					}
				}								
			}			
			else
			{
				// A cache hit skips the timing log below.
				foundInCache = true;
				imageOK = true;
			}
		} catch (Exception e)
		{
			EXOWebSys.LogMessage(EXOWebSys.mName, "Exception while loading picture " + filename + "! Error: " + e.getMessage());
			// Clearing foundImage sends any exception, such as a bad URL or a null applet, into
			// the error-icon branch below.
			foundImage = null;
		}

		if (imageOK && (foundImage != null))
		{
			String msg = "";
			long t2 = System.currentTimeMillis();
			long tTot = t2 - t1;
			if (!foundInCache)
				msg = "Successfully loaded image (" + filename + "), it took: " + tTot + " ms.";
			
			if ( msg != "")
				EXOWebSys.LogMessage(EXOWebSys.mName, msg);
		} else
		{
			String msg = "";
			long t2 = System.currentTimeMillis();
			long tTot = t2 - t1;
			// The fallback is looked up with a null applet, so it resolves through EXOWebSys's
			// class. It is not cached, and every failing call logs again and retries the download
			// next time.
			ImageIcon err = loadImageIconFromResource(null, Resource_MsgBox_ErrorIcon32);
			foundImage = err;
		  msg = "Error loading image (" + filename + ")! it took: " + tTot + " ms.";	
					
		  if ( msg != "")
			EXOWebSys.LogMessage(EXOWebSys.mName, msg);
		}
	
		return foundImage;
	}

	/**
	 * Uses the same key as loadImageIconFromURL and returns null for files that have not loaded.
	 */
	public ImageIcon getPicture(String imageKey)
	{
		return myPictures != null ? myPictures.get(imageKey) : null;
	}
}
