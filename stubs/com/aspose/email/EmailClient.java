/*
 * Stand-in for the com.aspose.email client base class, which no registry reached here serves.
 * Only the members that the program calls are here.
 */
package com.aspose.email;

public abstract class EmailClient {

	/** The stand-in has a single sockets layer, so this choice changes nothing. */
	public static void setSocketsLayerVersion2(boolean enabled) {
	}

	/** Sets the connect and read timeouts of the client's later requests, in milliseconds. */
	public abstract void setTimeout(int milliseconds);
}
