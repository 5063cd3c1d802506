/*
 * Opens the debug login page against the controller that PageRun starts and follows the applet
 * through the console log. One-shot and advise reads report controller values, and an advise read
 * picks up a changed value. Peek answers current values, and polling resumes after the controller
 * stops and starts again.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The debug page of the login applet reads, polls and peeks the controller's variables. */
public class CommunicationTest
{
	@Test
	public void debugReadsFollowTheControllerAndSurviveARestart() throws Exception
	{
		PageRun run = new PageRun();
		run.open("logindebug.html");
		EXOWebLogin login = run.applet(EXOWebLogin.class);
		// Every wait below searches only the log written after this position, so lines from
		// earlier steps cannot satisfy it.
		int start = PageRun.logLength();
		login.LogIn();     // empty password in DebugMode: the debug reads
		PageRun.awaitLog(start, "Try encrypted OneShot communication, 'T,52,$' read: Controller stand-in", 5000);
		PageRun.awaitLog(start, "Try encrypted OneShot communication, 'B,46,13,L' read: true", 5000);
		PageRun.awaitLog(start, "Try encrypted Advise communication, 'V,201,21,R' read: 21.5", 5000);
		PageRun.awaitLog(start, "Try encrypted Advise communication, 'V,200,14,L' read: false", 5000);

		start = PageRun.logLength();
		run.controller.set("V,201,21,R", "22.75");
		PageRun.awaitLog(start, "Try encrypted Advise communication, 'V,201,21,R' read: 22.75", 5000);

		assertEquals("18.25", login.Peek("V,201,18,R"));
		assertEquals("", login.Peek("V,77,1,R"));

		start = PageRun.logLength();
		run.controller.stop();
		PageRun.awaitLog(start, "Connection lost with the controller 127.0.0.1", 5000);
		run.controller.start();
		PageRun.awaitLog(start, "Try encrypted Advise communication, 'V,201,21,R' read: 22.75", 15000);
	}
}
