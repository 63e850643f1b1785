/*
 * Stand-in for com.aspose.email.IEWSClient, the Exchange Web Services client that
 * EWSClient.getEWSClient returns. Only the members that the program calls are here.
 */
package com.aspose.email;

public interface IEWSClient {

	void setTimeout(int milliseconds);
}
