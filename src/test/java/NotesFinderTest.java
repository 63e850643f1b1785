/*
 * NotesFinder3 started as main starts it, with the reg stand-in answering from the registry
 * file that REG_FILE names (pom.xml), and Ok starting the viewer stand-in, which records in STUB_LOG.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class NotesFinderTest {

	static final Path REGISTRY = Path.of(System.getenv("REG_FILE"));
	/**
	 * The exact command text passed to queryRegistryString in aDwordValueIsNoPath.
	 */
	static final String LOTUS = "reg query \"HKCU\\Software\\Lotus\\Notes\\Installer\" /v PROGDIR";
	static final String MISSING = "Enable to Find Notes Installation Please Install IBM Lotus Notes";

	/** Starts the program with the registry file, the way a user does, on its own main thread. */
	void start(String registry) throws Exception {
		if (registry == null) {
			// An empty file leaves both keys unanswered, the case of no installation.
			Files.writeString(REGISTRY, "");
		} else {
			Files.copy(Path.of("stubs/registry", registry), REGISTRY, StandardCopyOption.REPLACE_EXISTING);
		}
		// NotesFinder3 keeps its state in static fields that would otherwise carry over from the
		// last test; a null btnOk lets the wait below see only the new window's button.
		NotesFinder3.Notesfound = false;
		NotesFinder3.btnOk = null;
		// main runs on its own thread, so the test thread stays free to answer a message box that
		// main opens.
		new Thread(() -> NotesFinder3.main(new String[0])).start();
		Swing.waitFor(() -> NotesFinder3.btnOk != null && NotesFinder3.btnOk.isEnabled());
	}

	@AfterEach
	void close() throws Exception {
		if (NotesFinder3.dialog != null) {
			Swing.run(() -> NotesFinder3.dialog.dispose());
		}
	}

	@Test
	void lotusKeyTicksBothMarksAndOkStartsTheViewerWithThatPath() throws Exception {
		Path log = Path.of(System.getenv("STUB_LOG"));
		// Deleted first so the wait below sees only this run's record.
		Files.deleteIfExists(log);
		start("lotus.txt");
		assertTrue(NotesFinder3.Notesfound);
		// An ImageIcon made from a URL has that URL as its description, so the ending tells which
		// image is shown.
		assertTrue(((ImageIcon) NotesFinder3.lblAccessStatus.getIcon()).getDescription().endsWith("/tick.png"));
		assertTrue(((ImageIcon) NotesFinder3.lblNotesStatus.getIcon()).getDescription().endsWith("/tick.png"));
		assertEquals("IBM", NotesFinder3.lblPublisherValue.getText());

		Swing.run(() -> NotesFinder3.btnOk.doClick());
		// Waiting for the line break avoids reading a record that is still being written.
		Swing.waitFor(() -> Files.exists(log) && Files.readString(log).endsWith("\n"));
		assertEquals("viewer:  PATH=/opt/lotus/notes", Files.readString(log).trim());
		assertFalse(NotesFinder3.dialog.isDisplayable());
	}

	@Test
	void ibmKeyIsAskedWhenTheLotusKeyIsMissing() throws Exception {
		start("ibm.txt");
		assertEquals("/opt/ibm/notes", NotesFinder3.pathfound);
		assertTrue(NotesFinder3.Notesfound);
	}

	@Test
	void noKeyShowsTheErrorAndOkShowsItAgain() throws Exception {
		start(null);
		assertEquals(MISSING, Swing.answer(JOptionPane.OK_OPTION));
		assertFalse(NotesFinder3.Notesfound);
		// invokeLater is used because the click opens a modal message box, which would block
		// invokeAndWait until answered.
		EventQueue.invokeLater(NotesFinder3.btnOk::doClick);
		assertEquals(MISSING, Swing.answer(JOptionPane.OK_OPTION));
	}

	@Test
	void supportOpensTheSupportPage() throws Exception {
		start("lotus.txt");
		// The support button is found by its position, 200,250, in Ok's container, so this cast
		// depends on the layout.
		Swing.run(() -> ((JButton) NotesFinder3.btnOk.getParent().getComponentAt(200, 250)).doClick());
		Swing.browsed("http://messenger.providesupport.com/messenger/example-vendor.html");
	}

	@Test
	void aDwordValueIsNoPath() throws Exception {
		// No window is started; queryRegistryString is called directly against the copied file.
		Files.copy(Path.of("stubs/registry/dword.txt"), REGISTRY, StandardCopyOption.REPLACE_EXISTING);
		assertNull(NotesFinder3.queryRegistryString(LOTUS));
	}
}
