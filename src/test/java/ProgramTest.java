/*
 * Starts the loopback servers on free ports with stubs/mail, and opens the program's main window
 * and login dialog as a user would.
 */
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;

abstract class ProgramTest {

	static int imapsPort, ewsPort;
	static LoopbackServers servers;
	MainFrame mf;

	@BeforeAll
	static void startServers() throws Exception {
		imapsPort = Swing.freePort();
		ewsPort = Swing.freePort();
		servers = new LoopbackServers(new File("stubs/mail"), imapsPort, ewsPort);
	}

	@AfterAll
	static void stopServers() {
		servers.stop();
	}

	@AfterEach
	void close() throws Exception {
		Swing.run(() -> mf.dispose());
	}

	/** Opens the login dialog for the source from a new main window. */
	AuthenticationFrame login(String source) throws Exception {
		mf = Swing.onEdt(MainFrame::new);
		Swing.run(() -> {
			mf.setVisible(true);
			mf.comboBox_source.setSelectedItem(source);
			mf.btnLogin.doClick();
		});
		AuthenticationFrame af = Swing.window(AuthenticationFrame.class);
		assertFalse(mf.isEnabled());
		return af;
	}

	void type(AuthenticationFrame af, String user, String password, String domain, String port)
			throws Exception {
		Swing.run(() -> {
			af.textField_username.setText(user);
			af.passwordField_password.setText(password);
			af.DomaintextField.setText(domain);
			af.PorttextField.setText(port);
			af.btnLogin.doClick();
		});
	}

	/** Logs in to the loopback server of the source, "IMAP" or "LiveExchange". */
	void loggedIn(String source) throws Exception {
		AuthenticationFrame af = login(source);
		boolean imap = source.equals("IMAP");
		type(af, "user@mail.example", "secret", imap ? "127.0.0.1" : "127.0.0.1:" + ewsPort, "" + imapsPort);
		Swing.waitFor(() -> mf.btnConvert_1.isEnabled());
	}
}
