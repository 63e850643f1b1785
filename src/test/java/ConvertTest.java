/*
 * Convert saves every message of the logged-in account, one .eml a message under a folder
 * named after its mail folder, through the IMAP client and the EWS client; Stop ends a run early.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMailUtil;

class ConvertTest extends ProgramTest {

	@TempDir
	Path destination;

	/** Presses Convert and picks the destination in the folder chooser. */
	void convert() throws Exception {
		// invokeLater is used, not invokeAndWait, because the click blocks inside the modal
		// chooser until it closes, so waiting on it would never return.
		EventQueue.invokeLater(() -> mf.btnConvert_1.doClick());
		JFileChooser chooser = Swing.dialogContent(JFileChooser.class);
		Swing.run(() -> {
			chooser.setSelectedFile(destination.toFile());
			// Approving closes the chooser with APPROVE_OPTION, which starts the conversion
			// thread.
			chooser.approveSelection();
		});
	}

	void assertSavedTheSampleMailbox() throws Exception {
		// The sample mailbox holds two messages in INBOX and one in Sent, hence three. Files are
		// named by position, so the second INBOX message is 2.eml.
		assertEquals("3 messages saved to " + destination, Swing.answer(JOptionPane.OK_OPTION));
		String inbox2 = Files.readString(destination.resolve("INBOX/2.eml"));
		assertTrue(inbox2.contains("Subject: Lunch on Friday") && inbox2.contains("Shall we meet at noon on Friday?"));
		assertTrue(Files.readString(destination.resolve("Sent/1.eml")).contains("Noon suits me."));
		assertTrue(Files.exists(destination.resolve("INBOX/1.eml")));
		// The window is enabled again only by convert's finally block, after the message box is
		// answered.
		Swing.waitFor(() -> mf.isEnabled());
	}

	@Test
	void convertSavesEveryImapMessage() throws Exception {
		loggedIn("IMAP");
		convert();
		assertSavedTheSampleMailbox();
	}

	@Test
	void convertSavesEveryExchangeMessage() throws Exception {
		loggedIn("LiveExchange");
		convert();
		assertSavedTheSampleMailbox();
	}

	@Test
	void conversionStopEndsTheRunEarly() throws Exception {
		// 300 messages keep the run going long enough for Stop to land partway through the folder.
		GreenMailUser bulk = servers.greenMail.setUser("many@mail.example", "many@mail.example", "secret");
		for (int i = 0; i < 300; i++) {
			bulk.deliver(GreenMailUtil.createTextEmail("many@mail.example", "a@mail.example", "Message " + i,
					"Text " + i, servers.greenMail.getImaps().getServerSetup()));
		}
		AuthenticationFrame af = login("IMAP");
		type(af, "many@mail.example", "secret", "127.0.0.1", "" + imapsPort);
		Swing.waitFor(() -> mf.btnConvert_1.isEnabled());
		convert();
		ExtractingMailDialog extracting = Swing.window(ExtractingMailDialog.class);
		// Set straight from the test thread; convert reads it before each message.
		extracting.ConversionStop = true;
		String message = Swing.answer(JOptionPane.OK_OPTION);
		// All 300 were delivered to INBOX, so its file count is the number actually written, which
		// must match the reported count.
		int saved = destination.resolve("INBOX").toFile().list().length;
		assertEquals(saved + " messages saved to " + destination, message);
		assertTrue(saved < 300, saved + " saved");
		Swing.waitFor(() -> mf.isEnabled());
	}
}
