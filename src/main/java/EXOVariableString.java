/**
 * Keeps a text variable in step with the controller and tells advisers when it changes. Unlike the
 * numeric types it decodes no bytes: any non-null newVal is turned into text, and currentPos comes
 * back as given, so no reply record is consumed. A null newVal reports ecp's error once per change
 * of code. value holds the last text, or null after an error.
 */
public class EXOVariableString extends EXOVariable
{
    private String value;



    public EXOVariableString (int ln, int addr, int offset, int seg, char dataClass, String variableID)
    {
        // Passes the location with 'S' and 0 to the superclass.
        super (ln, addr, offset, seg, dataClass, 'S', variableID, 0);
    }

    @Override
    public Object getValue()
    {
        return value;
    }

    @Override
    public int checkDataChanged(Object newVal, byte[] newValByte, boolean firstRun, int currentPos)
    {
        int i, nr;
        String newStr;
        EXOVariableAdviser eva;
        EXOWebSysCallback id;
        int callbackKEY;

        if (newVal == null)
        {
            // A repeated error code causes no callback; only a new code empties value and calls
            // the advisers.
            if (intError != ecp.getIntError())
            {
                intError = ecp.getIntError();

                value = null;
                nr = myAdvisers.size();
                for (i = 0; i < nr; i++)
                {
                    eva = (EXOVariableAdviser)myAdvisers.get(i);
                    id = eva.getCallbackID();
                    callbackKEY = eva.getCallbackKEY();
                    id.OnDataChange(callbackKEY, eva);
                }
            }
            return currentPos;
        }
        // Values are stored trimmed, so change checks ignore leading and trailing spaces.
        // Clears the stored error so a later error on this variable is reported again.
        intError = 0;
        if (value == null)
        {
            // Leading and trailing spaces are dropped before storing, so "  Pump 1 " is stored as
            // "Pump 1".
            newStr = String.valueOf(newVal);
//delete leading and trailing spaces
            newStr = newStr.trim();
            value = newStr;

            nr = myAdvisers.size();
            for (i = 0; i < nr; i++)
            {
                eva = (EXOVariableAdviser)myAdvisers.get(i);
                id = eva.getCallbackID();
                callbackKEY = eva.getCallbackKEY();
                id.OnDataChange(callbackKEY, eva);
            }
        }
        else
        {
            newStr = String.valueOf(newVal);
//delete leading and trailing spaces
            newStr = newStr.trim();
            // The comparison ignores case, so a change of case alone calls no adviser and the old
            // spelling is kept; firstRun still forces callbacks.
            if ((!value.equalsIgnoreCase(newStr)) || firstRun)
            {
                value = newStr;

                nr = myAdvisers.size();
                for (i = 0; i < nr; i++)
                {
                    eva = (EXOVariableAdviser)myAdvisers.get(i);
                    id = eva.getCallbackID();
                    callbackKEY = eva.getCallbackKEY();
                    id.OnDataChange(callbackKEY, eva);
                }
            }
        }
        return currentPos;
    }
}
