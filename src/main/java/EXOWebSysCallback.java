/**
 * Told by the EXOVariable objects when a variable's value or error changes; obj is the
 * EXOVariableAdviser that the applet registered.
 */
public interface EXOWebSysCallback
{
	/**
	 * obj is the registered EXOVariableAdviser; an implementation casts it to read the new value
	 * or error.
	 */
	void OnDataChange(int callbackKEY, Object obj);
}
