package netscape.javascript;

import java.applet.Applet;

/**
 * Stand-in for the browser's Java plug-in JavaScript bridge: a page object that the applets
 * reach with getWindow. The applet page host (AppletPageHost) is the window of its page.
 */
public abstract class JSObject
{
	public abstract Object call(String methodName, Object[] args);

	public abstract Object eval(String s);

	public abstract Object getMember(String name);

	public abstract void setMember(String name, Object value);

	public static JSObject getWindow(Applet applet)
	{
		// The window here is the applet context itself, unlike in the plug-in.
		return (JSObject)applet.getAppletContext();
	}
}
