/*
 * Stand-in for com.aspose.email.EWSClient, which no registry reached here serves. It talks to the
 * EWS server stand-in (stubs/LoopbackServers): each request is an HTTPS GET on the mailbox address
 * with the user and password as Basic authorization. A self-signed certificate is trusted only
 * when the endpoint's host is this machine.
 */
package com.aspose.email;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class EWSClient extends EmailClient implements IEWSClient {

	private final String mailboxUri;
	private final String authorization;
	private int timeout = 60000;

	private EWSClient(String mailboxUri, String username, String password) {
		this.mailboxUri = mailboxUri;
		this.authorization = "Basic " + Base64.getEncoder()
				.encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
	}

	/** Logs in with one request to the endpoint; throws when it is refused or unreachable. */
	public static IEWSClient getEWSClient(String mailboxUri, String username, String password) {
		EWSClient client = new EWSClient(mailboxUri, username, password);
		try (InputStream in = client.get("")) {
			in.readAllBytes();
		} catch (IOException e) {
			throw new IllegalStateException(e.toString(), e);
		}
		return client;
	}

	@Override
	public void setTimeout(int milliseconds) {
		timeout = milliseconds;
	}

	@Override
	public List<String> listFolders() throws IOException {
		return lines("");
	}

	@Override
	public List<String> listMessages(String folder) throws IOException {
		return lines("?folder=" + URLEncoder.encode(folder, StandardCharsets.UTF_8));
	}

	@Override
	public void saveMessage(String folder, int index, OutputStream out) throws IOException {
		try (InputStream in = get("?folder=" + URLEncoder.encode(folder, StandardCharsets.UTF_8) + "&index=" + index)) {
			in.transferTo(out);
		}
	}

	/** The server answers a list as one line an entry. */
	private List<String> lines(String query) throws IOException {
		try (InputStream in = get(query)) {
			String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			return body.isEmpty() ? List.of() : List.of(body.split("\n", -1));
		}
	}

	/** Sends one GET with the query and returns the body; a status other than 200 throws. */
	InputStream get(String query) throws IOException {
		HttpsURLConnection connection = (HttpsURLConnection) new URL(mailboxUri + query).openConnection();
		if (InetAddress.getByName(connection.getURL().getHost()).isLoopbackAddress()) {
			connection.setSSLSocketFactory(TRUST_SELF_SIGNED);
			connection.setHostnameVerifier((host, session) -> true);
		}
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setRequestProperty("Authorization", authorization);
		if (connection.getResponseCode() != 200) {
			throw new IOException(connection.getResponseCode() + " " + connection.getResponseMessage());
		}
		return connection.getInputStream();
	}

	private static final javax.net.ssl.SSLSocketFactory TRUST_SELF_SIGNED = trustAll();

	private static javax.net.ssl.SSLSocketFactory trustAll() {
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] { new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] chain, String authType) {
				}

				public void checkServerTrusted(X509Certificate[] chain, String authType) {
				}

				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}
			} }, null);
			return context.getSocketFactory();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
