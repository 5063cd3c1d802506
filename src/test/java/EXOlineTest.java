/*
 * Checks EXOline on two fronts. The first test fills the controller with variables laid out so
 * that EXOWebSys groups them into segment, multi and single reads. It then runs one one-shot
 * collection through the poll thread and compares the value and error the callback records for
 * each reference. The second test points EXOline at small local peers that each answer every
 * request with one fixed frame, and checks the error code or value each frame yields for reads and
 * writes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The frames and the decoding of the answers, as EXOWebSys builds the reads. */
public class EXOlineTest
{
	@Test
	public void segmentMultiAndSingleReadsDecodeTheMemory() throws Exception
	{
		PageRun run = new PageRun();
		// Sixteen reals three cells apart in one V segment, at offsets 0 to 45; the values 0.5 to
		// 15.5 are exact in float, so the Float comparisons below can be exact.
		for (int i = 0; i < 16; i++)
			run.controller.set("V,220," + 3 * i + ",R", (i + 0.5) + "");     // 16 in a segment: one segment read
		run.controller.set("V,221,1,I", "-5");                             // a few: one multi read; an
		                                                                   // integer takes 2 cells, a real 3
		run.controller.set("V,221,3,X", "200");
		run.controller.set("V,221,5,L", "1");
		run.controller.set("V,221,7,R", "1.5");
		run.controller.set("B,222,0,I", "300");                            // 4 in a B segment: one segment read
		run.controller.set("B,222,2,R", "-1.25");
		run.controller.set("B,222,6,X", "7");
		run.controller.set("B,222,7,L", "1");
		run.controller.set("B,223,5,I", "-2");                             // single reads
		run.controller.set("L,224,3,R", "2.5");
		run.controller.set("T,225", "Pump 1");

		// The reads go straight to the controller's communication port, through the static
		// connection that EXOWebSys uses.
		EXOWebSys.mEXOline = new EXOline("127.0.0.1", run.controller.getComPort());
		EXOWebSys.createPollThread();
		Map<String, Object> values = new HashMap<String, Object>();
		Map<String, Integer> errors = new HashMap<String, Integer>();
		// Records value and error code under the variable's reference string, which is the key the
		// asserts below look up.
		EXOWebSysCallback callback = (key, obj) -> {
			EXOVariable v = ((EXOVariableAdviser)obj).getOwner();
			values.put(v.getVariableID(), v.getValue());
			errors.put(v.getVariableID(), v.intError);
		};
		// V,221,7 is set as a real but asked for as an integer, to get the wrong-type error; T,225
		// is asked for with the $ suffix, so its key in the maps is T,225,$.
		String[] refs = {"V,221,1,I", "V,221,3,X", "V,221,5,L", "V,221,7,I", "B,222,0,I", "B,222,2,R", "B,222,6,X",
				"B,222,7,L", "B,223,5,I", "L,224,3,R", "T,225,$"};
		Object handle = EXOWebSys.createOneShotCollection("test");
		for (int i = 0; i < 16; i++)
			EXOWebSys.addVariableOneShot(handle, callback, 0, i, 0, "V,220," + 3 * i + ",R", "test");
		for (String ref : refs)
			EXOWebSys.addVariableOneShot(handle, callback, 0, 0, 0, ref, "test");
		EXOWebSys.buildOneShotCommands(handle);
		EXOWebSys.fireReadOneShot(handle, true);

		for (int i = 0; i < 16; i++)
			assertEquals(i + 0.5f, values.get("V,220," + 3 * i + ",R"));
		assertEquals(-5, values.get("V,221,1,I"));
		assertEquals(200, values.get("V,221,3,X"));
		assertEquals(true, values.get("V,221,5,L"));
		assertNull(values.get("V,221,7,I"));                                  // a real read as an integer
		assertEquals(EXOWebSys.err_EXOreal_WrongType, (int)errors.get("V,221,7,I"));
		assertEquals(300, values.get("B,222,0,I"));
		assertEquals(-1.25f, values.get("B,222,2,R"));
		assertEquals(7, values.get("B,222,6,X"));
		assertEquals(true, values.get("B,222,7,L"));
		assertEquals(-2, values.get("B,223,5,I"));
		assertEquals(2.5f, values.get("L,224,3,R"));
		assertEquals("Pump 1", values.get("T,225,$"));
	}

	// A peer that answers every request with the same bytes
	private static int peer(byte[] answer) throws Exception
	{
		// Port 0 lets the system pick a free port, which is returned at the end for the EXOline
		// under test.
		ServerSocket server = new ServerSocket(0);
		Thread t = new Thread(() -> {
			try
			{
				// Accepts connections one after another, so a client that connects again gets the
				// same answer again; any exception ends the loop quietly.
				while (true)
				{
					Socket s = server.accept();
					// The answer is written only after a whole request frame has been received,
					// and the socket is left open.
					if (new EXOnetwork(s).receiveFrame(0) != null)
						s.getOutputStream().write(answer);
				}
			} catch (Exception e)
			{
			}
		});
		// A daemon thread, so the endless accept loop does not keep the JVM alive after the tests.
		t.setDaemon(true);
		t.start();
		return server.getLocalPort();
	}

	private static int readError(byte... answer) throws Exception
	{
		// RV returns null on a failed read; the first element of getComAnsw(false) then holds the
		// error code, masked to its low eight bits.
		EXOline line = new EXOline("127.0.0.1", peer(answer));
		assertNull(line.RV("L,1,1,I"));
		return line.getComAnsw(false)[0] & 0xFF;
	}

	@Test
	public void badAnswerFramesAndErrorAnswersGiveTheirCodes() throws Exception
	{
		// Each answer is one fixed frame from the peer; the asserts map malformed frames to their
		// framing errors and an error answer to its controller error code.
		assertEquals(EXOWebSys.err_WrongCheckSum, readError(new byte[] {2, 3, 0, 0, 5, 0, 9, 3}));
		assertEquals(EXOWebSys.err_NoLength, readError(new byte[] {2, 0, 0, 0, 3}));
		assertEquals(EXOWebSys.err_NoEoM2, readError(new byte[] {2, 3, 0, 0, 5, 0, 5, 4}));
		assertEquals(EXOWebSys.err_WrongFormat, readError(new byte[] {9, 3, 0, 0, 5, 0, 5, 3}));
		assertEquals(EXOWebSys.err_EXOreal_TextVarNotExists, readError(new byte[] {2, 1, 0, 0x13, 0x13, 3}));
		// A well-formed answer makes RV return the decoded integer instead of null.
		assertEquals(-300, new EXOline("127.0.0.1", peer(new byte[] {2, 3, 0, 0, (byte)0xD4, (byte)0xFE, (byte)0xD2, 3})).RV("L,1,1,I"));

		// Both writes fail: the first with the error code of the peer's answer, the second with
		// the out-of-bounds error the test expects for 256 on an X reference.
		EXOline line = new EXOline("127.0.0.1", peer(new byte[] {2, 1, 0, 0x1C, 0x1C, 3}));
		assertFalse(line.SV("V,1,2,R", "3,5"));
		assertEquals(EXOWebSys.err_EXOreal_AccessDenied, line.getComAnsw(true)[0]);
		assertFalse(line.SV("V,1,2,X", "256"));
		assertEquals(EXOWebSys.err_SetIndexOutOfBounds, line.getComAnsw(true)[0]);
	}
}
