/*
 * Stand-in for com.aspose.email.ImapClient, which no registry reached here serves. It hands on to
 * Jakarta Mail (Angus Mail). Security option 256 is implicit SSL (imaps). A self-signed server
 * certificate is trusted only when the host is this machine.
 */
package com.aspose.email;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import jakarta.mail.FetchProfile;
import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Store;

public class ImapClient extends EmailClient {

	private final String host;
	private final int port;
	private final String username;
	private final String password;
	private final Properties properties = new Properties();
	private String protocol = "imap";
	private Store store;
	private Folder openFolder;

	public ImapClient(String host, int port, String username, String password) {
		this.host = host;
		this.port = port;
		this.username = username;
		this.password = password;
	}

	public void setSecurityOptions(int options) {
		protocol = (options & 256) != 0 ? "imaps" : "imap";
	}

	/** Logs in; a refusal throws with the server's own text. */
	public IConnection createConnection() throws MessagingException {
		try {
			if (InetAddress.getByName(host).isLoopbackAddress()) {
				properties.put("mail." + protocol + ".ssl.trust", "*");
				properties.put("mail." + protocol + ".ssl.checkserveridentity", "false");
			}
		} catch (java.net.UnknownHostException e) {
			throw new MessagingException(e.toString(), e);
		}
		store = Session.getInstance(properties).getStore(protocol);
		store.connect(host, port, username, password);
		return new IConnection() {
		};
	}

	/** Applies to the connections the session opens from now on, such as those of folders. */
	@Override
	public void setTimeout(int milliseconds) {
		properties.put("mail." + protocol + ".timeout", String.valueOf(milliseconds));
		properties.put("mail." + protocol + ".connectiontimeout", String.valueOf(milliseconds));
	}

	@Override
	public List<String> listFolders() throws MessagingException {
		List<String> names = new ArrayList<String>();
		for (Folder folder : store.getDefaultFolder().list("*")) {
			if ((folder.getType() & Folder.HOLDS_MESSAGES) != 0) {
				names.add(folder.getFullName());
			}
		}
		return names;
	}

	@Override
	public List<String> listMessages(String folder) throws MessagingException {
		Message[] messages = open(folder).getMessages();
		FetchProfile envelope = new FetchProfile();
		envelope.add(FetchProfile.Item.ENVELOPE);
		openFolder.fetch(messages, envelope);
		List<String> subjects = new ArrayList<String>();
		for (Message message : messages) {
			subjects.add(message.getSubject() == null ? "" : message.getSubject());
		}
		return subjects;
	}

	@Override
	public void saveMessage(String folder, int index, OutputStream out) throws MessagingException, IOException {
		open(folder).getMessage(index + 1).writeTo(out);
	}

	/** Keeps the last folder open, read-only, for the calls that follow on it. */
	private Folder open(String folder) throws MessagingException {
		if (openFolder == null || !openFolder.getFullName().equals(folder)) {
			if (openFolder != null && openFolder.isOpen()) {
				openFolder.close(false);
			}
			openFolder = store.getFolder(folder);
			openFolder.open(Folder.READ_ONLY);
		}
		return openFolder;
	}

	/** Closes the connection. */
	public void dispose() throws MessagingException {
		if (store != null) {
			store.close();
		}
	}
}
