/*
 * Stand-in for com.aspose.email.IEWSClient, the Exchange Web Services client that
 * EWSClient.getEWSClient returns. Only the members that the program calls are here; the
 * EWSClient stand-in also serves Convert through EmailClient's members.
 */
package com.aspose.email;

public interface IEWSClient {

	void setTimeout(int milliseconds);
}
