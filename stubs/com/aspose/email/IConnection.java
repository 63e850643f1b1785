/*
 * Stand-in for com.aspose.email.IConnection: the handle of a logged-in IMAP session, returned by
 * ImapClient.createConnection(). The program only stores it.
 */
package com.aspose.email;

public interface IConnection {
}
