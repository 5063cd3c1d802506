/*
 * Covers two login paths outside the password panel. A page that finds an unexpired temp-password
 * cookie, keyed by the ComPort, logs in at once and rewrites the cookie enciphered. A login
 * against a local peer that reports too few encryption features returns level 0 and leaves
 * encryption off. The second test swaps EXOWebSys.mEXOline for the peer's connection and restores
 * it in finally.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;

import org.junit.Test;

/** The login branches: a temp cookie from an earlier page, a controller without encryption. */
public class LoginBranchesTest
{
	@Test
	public void aTempCookieLogsInWithoutThePanelAndIsRenewed() throws Exception
	{
		PageRun run = new PageRun();
		Calendar soon = Calendar.getInstance();
		soon.add(Calendar.MINUTE, 1);
		netscape.javascript.JSObject document = (netscape.javascript.JSObject)run.browser.getMember("document");
		// Expires one minute ahead, so the cookie is still valid when the page loads.
		document.setMember("cookie", System.getProperty("param.ComPort") + ".temppassword=" + EXOWebSys.encipherCookiePassword("service") + "; expires=" + soon.getTime());
		int start = PageRun.logLength();
		run.open("login.html");
		PageRun.awaitLog(start, "OnLogin(3)", 1000);
		assertFalse(run.applet(EXOWebLogin.class).mPanel.isVisible());
		assertTrue(EXOWebSys.bTempPassUsed);
		assertEquals(3, EXOWebSys.getLoggedIn_Level());
		assertFalse(String.valueOf(document.getMember("cookie")).contains("=service"));     // renewed enciphered
	}

	@Test
	public void aControllerWithoutTheEncryptionFeaturesLogsInNothing() throws Exception
	{
		ServerSocket server = new ServerSocket(0);
		Thread peer = new Thread(() -> {
			try (Socket s = server.accept())
			{
				EXOnetwork net = new EXOnetwork(s);
				// Answers every request frame with the same feature reply until the client closes,
				// so every request made during the login gets it.
				while (net.receiveFrame(0) != null)
				{
					byte[] features = {0, 0, 0, 0, 0x04, 0x00};    // status 0, only 0x04 of 0x04, 0x08, 0x10
					net.sendFrame(EXOline.Frame(features, 3), 8);
				}
			} catch (Exception e)
			{
			}
		});
		peer.setDaemon(true);
		peer.start();
		EXOline page = EXOWebSys.mEXOline;
		EXOWebSys.mEXOline = new EXOline("127.0.0.1", server.getLocalPort());
		try
		{
			assertEquals(0, EXOWebSys.LogIn("test", "admin"));
			assertEquals(EXOWebSys.err_NotEnoughEncryptionSupport, EXOWebSys.mEXOline.getExtendedComAnsw()[0]);
			assertFalse(EXOWebSys.mEXOline.network.bEncryptionON);
		} finally
		{
			EXOWebSys.mEXOline = page;
		}
	}
}
