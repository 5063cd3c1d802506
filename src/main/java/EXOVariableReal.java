/**
 * Decodes a four-byte floating-point variable from a controller reply and tells every registered
 * adviser when its value or its error changes. The flow matches the other variable types: a null
 * newVal reports ecp's error, command 16 reads at a place fixed by offset and dataClass, and
 * command -56 reads a length-prefixed record at currentPos and returns the position after it.
 * Floats are assembled low byte first and changes are found with Float.compareTo. value and the
 * inherited intError are the state shared between calls.
 */
public class EXOVariableReal extends EXOVariable
{
    private Float value;



    /**
     * Passes the location with 'R' and 16 to the superclass.
     */
    public EXOVariableReal (int ln, int addr, int offset, int seg, char dataClass, String variableID)
    {
        super (ln, addr, offset, seg, dataClass, 'R', variableID, 16);
    }

    @Override
    public Object getValue()
    {
        return value;
    }

    /**
     * A byte-class real takes four bytes from offset, so offset 116 (bytes 116 to 119) is the last
     * one accepted and 117 and above fail.
     */
    @Override
    public boolean checkOffset ()
    {
        boolean retVal = true;

        if ((dataClass == 'B') &&
            (offset >= 117))
        {
            retVal = false;
        }

        return retVal;
    }

    /**
     * Synchronized on this object, so two calls for the same variable never interleave their
     * updates of value and intError. Returns the position of the next record for -56 replies and
     * currentPos unchanged otherwise.
     */
    @Override
    public synchronized int checkDataChanged(Object newVal, byte[] newValByte, boolean firstRun, int currentPos)
    {
        int i, nr;
        Float newF;
        String newStr;
        EXOVariableAdviser eva;
        EXOWebSysCallback id;
        int callbackKEY;
        byte[] byteVal;
        if (newVal == null)
        {
            // Advisers are told about a missing value only when ecp's error code differs from the
            // stored one, so a repeated error causes no further callbacks.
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
        //Calculate Float here
        if (ecp.getCommand() == 16)
        {
            // Room for the status byte and four value bytes.
            byteVal = new byte[6];
            try
            {
                if (dataClass == 'V')
                {
                    // Class 'V' starts at offset * 2. The status byte masked with GetV_Code must
                    // equal GetV_Code, and the next four bytes hold the float. For offset 3 the
                    // status is at byte 6 and the value is in bytes 7 to 10.
                    byteVal[0] = (byte)(GetV_Code & newValByte[offset * 2]);
                    byteVal[1] = newValByte[offset * 2 + 1];
                    byteVal[2] = newValByte[offset * 2 + 2];
                    byteVal[3] = newValByte[offset * 2 + 3];
                    byteVal[4] = newValByte[offset * 2 + 4];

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
                    // Bytes 00 00 80 3F assemble to the bits 0x3F800000, which
                    // Float.intBitsToFloat turns into 1.0.
                    int tempbits = (((int)byteVal[1]) & 0xff) | ((((int)byteVal[2]) & 0xff) << 8) | ((((int)byteVal[3]) & 0xff) << 16) | ((((int)byteVal[4]) & 0xff) << 24);
                    float ff = Float.intBitsToFloat(tempbits);
                    newVal = ff;
                }
                else if (dataClass == 'B')
                {
                    // Class 'B' has the four value bytes directly at offset, with no status byte
                    // to check.
                    byteVal[0] = newValByte[offset];
                    byteVal[1] = newValByte[offset + 1];
                    byteVal[2] = newValByte[offset + 2];
                    byteVal[3] = newValByte[offset + 3];
                    int tempbits = (((int)byteVal[0]) & 0xff) | ((((int)byteVal[1]) & 0xff) << 8) | ((((int)byteVal[2]) & 0xff) << 16) | ((((int)byteVal[3]) & 0xff) << 24);
                    float ff = Float.intBitsToFloat(tempbits);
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
                EXOWebSys.LogMessage(EXOWebSys.mName, "Exception in EXOVariableReal.checkDataChanged (GetV). Reason: " + e.getMessage());
                return currentPos;
            }
        }
        else if (ecp.getCommand() == -56)
        {
            int size = 0;
            try
            {
                // A -56 record is a length byte, then an error-code byte and four value bytes, low
                // byte first. A length below 5 makes the value read fail in the catch below, after
                // currentPos has already moved.
                size = newValByte[currentPos];
                byteVal = new byte[size];
                for (int x = 0; x < size; x++)
                {
                    byteVal[x] = newValByte[currentPos + x + 1];
                }
                // Advancing before the error check keeps later variables aligned even when this
                // record reports an error.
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
                int tempbits = (((int)byteVal[1]) & 0xff) | ((((int)byteVal[2]) & 0xff) << 8) | ((((int)byteVal[3]) & 0xff) << 16) | ((((int)byteVal[4]) & 0xff) << 24);
                float ff = Float.intBitsToFloat(tempbits);
                newVal = ff;
            }
            catch(Exception e)
            {
                if (bFirstError)
                {
                    EXOWebSys.LogMessage(EXOWebSys.mName, "Exception in EXOVariableReal.checkDataChanged (" + variableID + ")(MulCmd), size: " + size + ", currentPos: " + currentPos + ". Reason: " + e.getMessage());
                }
                bFirstError = false;
                return currentPos;
            }
        }

        // A value decoded, so the stored error is cleared and a later error will be reported
        // again.
        intError = 0;
        if (value == null)
        {
            // The float goes through its text form; a newVal whose text is not a number throws
            // NumberFormatException out of this method.
            newStr = String.valueOf(newVal);
            value = Float.valueOf(newStr);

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
            newF = Float.valueOf(newStr);
            // compareTo treats NaN as equal to NaN and 0.0 as different from -0.0, so a value that
            // stays NaN is not reported, while a change in the sign of zero is.
            if ((value.compareTo(newF) != 0) || firstRun)
            {
                value = newF;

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
