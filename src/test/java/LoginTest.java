/*
 * The main window's choice, Login through AuthenticationFrame to the loopback IMAPS
 * server and the EWS stand-in, the field checks, and Back.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

class LoginTest extends ProgramTest {

	/** A refused login shows the message and leaves Login enabled, the main window untouched. */
	void assertRefused(AuthenticationFrame af, String message) throws Exception {
		assertEquals(message, Swing.answer(JOptionPane.OK_OPTION));
		// waitFor allows Login to come back enabled some time after the message box closes.
		Swing.waitFor(() -> af.btnLogin.isEnabled());
		assertFalse(mf.btnConvert_1.isEnabled());
	}

	@Test
	void fieldChecksShowTheirMessageAndEnableLoginAgain() throws Exception {
		AuthenticationFrame af = login("IMAP");
		// Each row is user name, password and the expected message; only the last row fills both
		// fields, so its message comes from a later check.
		String[][] cases = { { "", "", "User name and Password fields cannot be empty" },
				{ "", "secret", "User name field cannot be empty" },
				{ "user@mail.example", "", "Password field cannot be empty" },
				{ "user", "secret", "Please enter a valid username" } };
		for (String[] c : cases) {
			type(af, c[0], c[1], "127.0.0.1", "" + imapsPort);
			assertEquals(c[2], Swing.answer(JOptionPane.OK_OPTION));
			// Each row waits until Login is enabled and the connecting label is hidden, so the
			// next click starts from the idle state.
			Swing.waitFor(() -> af.btnLogin.isEnabled() && !af.label_Connect.isVisible());
		}
	}

	@Test
	void imapLoginFillsTheMainWindowAndBackReturnsToTheChoice() throws Exception {
		AuthenticationFrame af = login("IMAP");
		// For IMAP, the Login listener in MainFrame shows both the domain and the port field.
		assertTrue(af.DomaintextField.isVisible() && af.PorttextField.isVisible());
		type(af, "user@mail.example", "secret", "127.0.0.1", "" + imapsPort);
		Swing.waitFor(() -> mf.btnConvert_1.isEnabled());
		assertEquals("user@mail.example", mf.user_id);
		assertEquals("secret", mf.user_psw);
		assertEquals("127.0.0.1", mf.host);
		assertEquals(imapsPort, mf.port);
		assertNotNull(mf.client);
		assertNotNull(mf.iclient);
		// After login the format list is locked and Back is enabled; the dialog is disposed, as
		// the next line checks.
		assertTrue(mf.isEnabled() && mf.btnBack.isEnabled() && !mf.list_fileformat.isEnabled());
		assertFalse(af.isDisplayable());

		Swing.run(() -> mf.btnBack.doClick());
		assertTrue(mf.list_fileformat.isEnabled());
		assertFalse(mf.btnConvert_1.isEnabled() || mf.btnBack.isEnabled());

		// The same dialog used again, with a port that is no number, stays refused.
		type(af, "user@mail.example", "secret", "127.0.0.1", "x");
		assertEquals("Connection not established", Swing.answer(JOptionPane.OK_OPTION));
		Swing.waitFor(() -> !af.connected);
		assertFalse(mf.btnConvert_1.isEnabled());
	}

	@Test
	void imapLoginWithAWrongPasswordIsRefused() throws Exception {
		AuthenticationFrame af = login("IMAP");
		type(af, "user@mail.example", "wrong", "127.0.0.1", "" + imapsPort);
		assertRefused(af, "Connection not established");
		assertFalse(af.label_Connect.isVisible());
	}

	@Test
	void liveExchangeLoginBuildsTheEndpointFromTheDomain() throws Exception {
		AuthenticationFrame af = login("LiveExchange");
		assertTrue(af.DomaintextField.isVisible());
		assertFalse(af.PorttextField.isVisible());
		type(af, "user@mail.example", "secret", "127.0.0.1:" + ewsPort, "");
		Swing.waitFor(() -> mf.btnConvert_1.isEnabled());
		assertEquals("https://127.0.0.1:" + ewsPort + "/ews/Exchange.asmx", MainFrame.mailboxUri);
		assertNotNull(mf.client365);
	}

	@Test
	void liveExchangeLoginWithAWrongPasswordIsRefused() throws Exception {
		AuthenticationFrame af = login("LiveExchange");
		type(af, "user@mail.example", "wrong", "127.0.0.1:" + ewsPort, "");
		assertRefused(af, "Connection not established");
	}

	@Test
	void dialogIsSetUpForItsSourceItsHelpLinkOpensThePageAndClosingClearsIt() throws Exception {
		AuthenticationFrame af = login("Gmail");
		// Gmail shows neither the domain nor the port field, only the help link.
		assertFalse(af.DomaintextField.isVisible() || af.PorttextField.isVisible());
		assertTrue(af.Linklabel.isVisible() && !af.Linklabel.getText().isEmpty());
		// A single MOUSE_CLICKED event at point 5,5 stands for the user's click on the link.
		Swing.run(() -> af.Linklabel.dispatchEvent(new MouseEvent(af.Linklabel, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 5, 5, 1, false)));
		// The link's address comes from the dialog's own field.
		Swing.browsed(af.turnofftwostepverificationgmail);
		Swing.run(() -> {
			af.textField_username.setText("user@mail.example");
			// WINDOW_CLOSING is what the title bar's close button sends.
			af.dispatchEvent(new WindowEvent(af, WindowEvent.WINDOW_CLOSING));
		});
		// Closing clears the user name typed just before and enables the main window again.
		assertEquals("", af.textField_username.getText());
		assertTrue(mf.isEnabled());
	}
}
