/*
 * Stand-in servers for runs and tests, listening on 127.0.0.1 only: GreenMail as the IMAPS server,
 * and a small EWS server stand-in (HTTPS with GreenMail's self-signed key, Basic authorization)
 * that the EWSClient stand-in talks to. Both serve the same mail folder:
 *   MAILDIR/users.properties   one line a user: email=password
 *   MAILDIR/EMAIL/FOLDER/*.eml  the user's messages, one MIME file each
 * Usage: LoopbackServers MAILDIR IMAPS_PORT EWS_PORT
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.icegreen.greenmail.util.DummySSLServerSocketFactory;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import jakarta.mail.internet.MimeMessage;

public class LoopbackServers {

	final GreenMail greenMail;
	final HttpsServer ews;
	private final File mailDir;
	private final Properties users = new Properties();

	public LoopbackServers(File mailDir, int imapsPort, int ewsPort) throws Exception {
		this.mailDir = mailDir;
		try (InputStream in = new FileInputStream(new File(mailDir, "users.properties"))) {
			users.load(in);
		}
		greenMail = new GreenMail(new ServerSetup(imapsPort, "127.0.0.1", ServerSetup.PROTOCOL_IMAPS));
		greenMail.start();
		for (String email : users.stringPropertyNames()) {
			var user = greenMail.setUser(email, email, users.getProperty(email));
			var imap = greenMail.getManagers().getImapHostManager();
			for (File folder : folders(email)) {
				var mailbox = folder.getName().equalsIgnoreCase("INBOX") ? imap.getInbox(user)
						: imap.createMailbox(user, folder.getName());
				for (File eml : messages(folder)) {
					try (InputStream in = new FileInputStream(eml)) {
						mailbox.store(new MimeMessage(null, in));
					}
				}
			}
		}

		SSLContext ssl = SSLContext.getInstance("TLS");
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(new DummySSLServerSocketFactory().getKeyStore(), "changeit".toCharArray());
		ssl.init(keys.getKeyManagers(), null, null);
		ews = HttpsServer.create(new InetSocketAddress("127.0.0.1", ewsPort), 0);
		ews.setHttpsConfigurator(new HttpsConfigurator(ssl));
		ews.createContext("/ews/Exchange.asmx", this::serve);
		ews.start();
	}

	public void stop() {
		ews.stop(0);
		greenMail.stop();
	}

	private File[] folders(String email) {
		File[] folders = new File(mailDir, email).listFiles(File::isDirectory);
		return folders == null ? new File[0] : folders;
	}

	private static File[] messages(File folder) {
		File[] files = folder.listFiles((dir, name) -> name.endsWith(".eml"));
		Arrays.sort(files);
		return files;
	}

	/** Checks the Basic authorization, then sends the requested part of the user's mail folder. */
	private void serve(HttpExchange exchange) throws IOException {
		String email = null;
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		if (authorization != null && authorization.startsWith("Basic ")) {
			String[] pair = new String(Base64.getDecoder().decode(authorization.substring(6)),
					StandardCharsets.UTF_8).split(":", 2);
			if (pair.length == 2 && pair[1].equals(users.getProperty(pair[0]))) {
				email = pair[0];
			}
		}
		byte[] body = new byte[0];
		int status = email == null ? 401 : 200;
		if (email != null) {
			// The request is read only through its query string and its method is not checked,
			// unlike EWS, which takes SOAP requests posted to this path.
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			String folder = query.get("folder");
			File[] files = folder == null ? null : messages(new File(new File(mailDir, email), folder));
			if (folder == null) {
				body = lines(Arrays.stream(folders(email)).map(File::getName));
			} else if (query.get("index") == null) {
				body = lines(Arrays.stream(files).map(LoopbackServers::subject));
			} else {
				body = Files.readAllBytes(files[Integer.parseInt(query.get("index"))].toPath());
			}
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static byte[] lines(Stream<String> entries) {
		return entries.collect(Collectors.joining("\n")).getBytes(StandardCharsets.UTF_8);
	}

	private static String subject(File eml) {
		try (InputStream in = new FileInputStream(eml)) {
			String subject = new MimeMessage(null, in).getSubject();
			return subject == null ? "" : subject;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			String[] nameValue = pair.split("=", 2);
			query.put(nameValue[0], URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
		}
		return query;
	}

	public static void main(String[] args) throws Exception {
		new LoopbackServers(new File(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]));
		System.out.println("IMAPS on 127.0.0.1:" + args[1] + ", EWS on https://127.0.0.1:" + args[2]
				+ "/ews/Exchange.asmx; Ctrl+C stops them");
	}
}
