/*
 * The check program against the EWS stand-in on loopback, its endpoint given by the check.endpoint setting.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class CheckTest {

	@Test
	void checkPrintsConnected() throws Exception {
		// Only the EWS port matters here; the IMAPS port is a second free port that nothing in
		// this test uses.
		int ewsPort = Swing.freePort();
		LoopbackServers servers = new LoopbackServers(new File("stubs/mail"), Swing.freePort(), ewsPort);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			System.setProperty("check.endpoint", "https://127.0.0.1:" + ewsPort + "/ews/Exchange.asmx");
			System.setOut(new PrintStream(printed, true));
			check.main(new String[0]);
		} finally {
			// Restored before the assertion, so the real output is back even when check.main
			// throws.
			System.setOut(out);
			servers.stop();
		}
		assertEquals("connected", printed.toString().trim());
	}
}
