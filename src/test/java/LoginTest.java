/*
 * Walks the login page through one sequence in a single PageRun, each step depending on the state
 * the step before left. The steps are a wrong password, a right one with remember-me, a reload
 * that logs in from the cookie, and a logout. Last comes an admin login on the debug page, which
 * must be renewed at level 4 after the controller restarts. Cookie checks read document.cookie
 * through the browser's script object.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The login page: wrong and right passwords, remember me, reload, logout, and a login again after a reconnect. */
public class LoginTest
{
	private static String cookies(PageRun run)
	{
		return String.valueOf(((netscape.javascript.JSObject)run.browser.getMember("document")).getMember("cookie"));
	}

	@Test
	public void logInRememberReloadAndLogOut() throws Exception
	{
		PageRun run = new PageRun();
		String port = System.getProperty("param.ComPort");
		run.open("login.html");
		EXOWebLogin login = run.applet(EXOWebLogin.class);
		assertTrue(login.mPanel.isVisible());
		JPasswordField password = PageRun.find(login, JPasswordField.class).get(0);

		int start = PageRun.logLength();
		password.setText("wrong");
		SwingUtilities.invokeLater(login::LogIn);     // on the event thread, as the button calls it
		assertEquals("Wrong password!", PageRun.answerMessageBox(JOptionPane.OK_OPTION, 10000));
		// An empty task run and waited for on the event thread, so the work LogIn does after the
		// message box closes has finished before the level is read.
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(0, EXOWebSys.getLoggedIn_Level());
		PageRun.awaitLog(start, "OnLogin(0)", 1000);

		start = PageRun.logLength();
		password.setText("operator");
		login.cbAutoLogin.setSelected(true);
		login.LogIn();
		PageRun.awaitLog(start, "OnLogin(2)", 1000);
		PageRun.awaitLog(start, "logged in at level 2, its traffic is enciphered from now on", 1000);
		assertEquals("21.5", login.Peek("V,201,21,R"));     // read over the enciphered connection
		assertTrue(cookies(run).contains(port + ".password="));
		assertFalse(cookies(run).contains("operator"));     // enciphered, not the plain password
		assertFalse(cookies(run).contains(port + ".temppassword="));

		start = PageRun.logLength();
		run.browser.reload();
		login = run.applet(EXOWebLogin.class);
		// After the reload the panel stays hidden, as the remembered password cookie logs in
		// without it.
		assertFalse(login.mPanel.isVisible());
		PageRun.awaitLog(start, "OnLogin(2)", 1000);

		run.browser.logout();
		login = run.applet(EXOWebLogin.class);
		assertTrue(login.mPanel.isVisible());
		assertEquals(0, EXOWebSys.getLoggedIn_Level());
		assertFalse(cookies(run).contains(port + ".password="));

		// The debug page polls over the enciphered connection; a restarted controller is logged in again
		run.open("logindebug.html");
		login = run.applet(EXOWebLogin.class);
		PageRun.find(login, JPasswordField.class).get(0).setText("admin");
		start = PageRun.logLength();
		login.LogIn();
		PageRun.awaitLog(start, "Try encrypted Advise communication, 'V,201,21,R' read: 21.5", 5000);
		start = PageRun.logLength();
		run.controller.stop();
		PageRun.awaitLog(start, "Connection lost with the controller", 5000);
		run.controller.start();
		// Both waits search from the same position, so the order of these two log lines is not
		// checked.
		PageRun.awaitLog(start, "logged in at level 4, its traffic is enciphered from now on", 10000);
		PageRun.awaitLog(start, "Successfully reconnected to 127.0.0.1!", 5000);
		PageRun.awaitLog(start, "Try encrypted Advise communication, 'V,201,21,R' read: 21.5", 5000);
	}
}
