/**
 * Decodes a logic (true/false) variable from a controller reply and tells every registered adviser
 * when its state or its error changes. checkDataChanged is the single entry point. A null newVal
 * records the reply's error. Command 16 reads the state at a fixed place found from offset.
 * Command -56 reads a length-prefixed record at currentPos and returns the position after it. The
 * stored value and the inherited intError are the shared state; when either changes, value is
 * replaced or emptied and OnDataChange is called for each adviser in myAdvisers order.
 */
public class EXOVariableLogic extends EXOVariable
{
    private Boolean value;



    /**
     * Passes the location with 'L' and 64 to the superclass; dataClass later picks the command-16
     * decoding ('V' or 'B').
     */
    public EXOVariableLogic (int ln, int addr, int offset, int seg, char dataClass, String variableID)
    {
        super (ln, addr, offset, seg, dataClass, 'L', variableID, 64);
    }

    @Override
    public Object getValue()
    {
        return value;
    }

    @Override
    public boolean checkOffset ()
    {
        boolean retVal = true;

        // A byte-class logic value takes one byte at offset, so offsets of 120 and up are
        // rejected; the limit is the 120 bytes of a trend segment.
        if ((dataClass == 'B') &&
            (offset >= 120))
        {
            retVal = false;
        }

        return retVal;
    }

    /**
     * Returns the reply position for the next variable, and only the -56 path moves it. Advisers
     * are called only when the decoded state differs from the stored one, when firstRun is set, or
     * when the error code changes, so identical replies cause no callbacks.
     */
    @Override
    public int checkDataChanged(Object newVal, byte[] newValByte, boolean firstRun, int currentPos)
    {
        int i, nr;
        Boolean newB;
        String newStr;
        EXOVariableAdviser eva;
        EXOWebSysCallback id;
        int callbackKEY;
        byte[] byteVal;

        // A null newVal means the reply carried no data, and the error code comes from ecp.
        // Advisers hear of it only when that code differs from the stored one, so a lasting fault
        // gives one callback rather than one per poll.
        if (newVal == null)
        {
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
        //Calculate Boolean here
        if (ecp.getCommand() == 16)
        {
            byteVal = new byte[2];
            try
            {
                if (dataClass == 'V')
                {
                    // Class 'V' uses two bytes per variable. The status byte must carry every
                    // GetV_Code bit, and bit 0 of the same byte is the logic state; for example
                    // 0x41 with GetV_Code 0x40 gives true.
                    byteVal[0] = (byte)(GetV_Code & newValByte[offset * 2]);
                    byteVal[1] = (byte)(1 & newValByte[offset * 2]);

                    if (byteVal[0] != GetV_Code)
                    {
                        if (intError != EXOWebSys.err_EXOreal_WrongType)
                        {
                            intError = EXOWebSys.err_EXOreal_WrongType;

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
                    int tempbits = ((int)byteVal[1]) & 0xff;
                    boolean ff = (tempbits != 0);
                    newVal = ff;
                }
                else if (dataClass == 'B')
                {
                    // Class 'B' has one byte per variable at offset itself, with no status byte;
                    // any nonzero byte is true, so 0x02 also gives true.
                    byteVal[0] = newValByte[offset];
                    int tempbits = ((int)byteVal[0]) & 0xff;
                    boolean ff = (tempbits != 0);
                    newVal = ff;
                }
                else
                {
                    EXOWebSys.LogMessage(EXOWebSys.mName, "Unknown GetV DataClass!!!");
                    return currentPos;
                }
            }
            catch(Exception e)
            {
                EXOWebSys.LogMessage(EXOWebSys.mName, "Exception in EXOVariableLogic.checkDataChanged, GetV! Reason: " + e.getMessage());
                return currentPos;
            }
        }
        else if (ecp.getCommand() == -56)
        {
            int size = 0;
            try
            {
                // A -56 reply is a run of records: a length byte at currentPos, then that many
                // bytes, of which the first is an error code and the second the state. For
                // example, length 2 at position 10 covers bytes 11 and 12 and moves currentPos to
                // 13.
                size = newValByte[currentPos];
                byteVal = new byte[size];
                for (int x = 0; x < size; x++)
                {
                    byteVal[x] = newValByte[currentPos + x + 1];
                }
                // currentPos moves past the record before the error check, so a record that
                // carries an error still leaves the next variable reading from the right place.
                currentPos += size + 1;
                if (byteVal[0] != 0)
                {
                    if (intError != byteVal[0])
                    {
                        intError = byteVal[0];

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
                int tempbits = ((int)byteVal[1]) & 0xff;
                boolean ff = (tempbits != 0);
                newVal = ff;
            }
            catch(Exception e)
            {
                // Only the first exception is logged, as for the other types, so a record that fails
                // on every poll does not fill the log.
                if (bFirstError)
                {
                    EXOWebSys.LogMessage(EXOWebSys.mName, "Exception in EXOVariableLogic.checkDataChanged (" + variableID + ")(MulCmd), size: " + size + ", currentPos: " + currentPos + ". Reason: " + e.getMessage());
                }
                bFirstError = false;
                return currentPos;
            }
        }

        // Reaching this point means a state decoded, so any earlier error is cleared.
        intError = 0;
        // A null value means this is the first state, or the first after an error, so advisers are
        // told without comparing.
        if (value == null)
        {
            // The round trip through text turns any newVal into a Boolean; any text other than
            // "true", in any case, becomes false.
            newStr = String.valueOf(newVal);
            value = Boolean.valueOf(newStr);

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
            newB = Boolean.valueOf(newStr);
            // Boolean.valueOf returns the shared TRUE and FALSE objects, so this reference test
            // acts as an equality test; firstRun forces callbacks even when nothing changed.
            if ((value != newB) || firstRun)
            {
                value = newB;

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
