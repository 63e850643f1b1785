/*
 * Stand-in for the com.aspose.email client base class, which no registry reached here serves.
 * Only the members that the program calls are here.
 */
package com.aspose.email;

import java.io.OutputStream;
import java.util.List;

public abstract class EmailClient {

	/** The stand-in has a single sockets layer, so this choice changes nothing. */
	public static void setSocketsLayerVersion2(boolean enabled) {
	}

	/** Sets the connect and read timeouts of the client's later requests, in milliseconds. */
	public abstract void setTimeout(int milliseconds);

	/** The full names of the account's folders that hold messages. */
	public abstract List<String> listFolders() throws Exception;

	/** The subjects of the folder's messages, in the folder's order; "" for none. */
	public abstract List<String> listMessages(String folder) throws Exception;

	/** Writes the folder's message at the index (from 0) as its MIME text. */
	public abstract void saveMessage(String folder, int index, OutputStream out) throws Exception;
}
