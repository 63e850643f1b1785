/*
 * Collects an email address, password and, for some selections, a domain and port, then opens a
 * mail connection on a background thread and hands the result to the owning MainFrame. The login
 * action validates the fields and branches on mf.sel: the four IMAP selections go through
 * Connection(), and "Office 365", "HotMail" and "LiveExchange" go through connectionToOffice365().
 * Both methods fill id, psw and the connected flag, which the action reads right after the call
 * returns. On success the dialog clears its fields, disposes itself and re-enables controls on the
 * MainFrame. On failure the methods show an error message and re-enable the login button. A link
 * label opens a help page chosen by mf.sel through openBrowser.
 */
import com.aspose.email.EWSClient;
import com.aspose.email.EmailClient;
import com.aspose.email.IConnection;
import com.aspose.email.IEWSClient;
import com.aspose.email.ImapClient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class AuthenticationFrame extends JDialog {

	/**
	 * Help page addresses; the link label's click handler picks one of these by the value of
	 * mf.sel.
	 */
	String enableimapgmail = "https://www.vendor.example/how-to/enable-imap-gmail";
	String allowlesssecureappgmail = "https://www.vendor.example/gmail-backup/allow-less-secure-apps.html";
	String turnofftwostepverificationyahoo = "https://www.vendor.example/yahoo-backup/how-to-turn-off-two-step-verification-in-yahoo-mail.html";
	String generatethirdpartypassyahoo = "https://www.vendor.example/yahoo-backup/how-to-generate-third-party-app-access-passwords-yahoo.html";
	String createnewpasswordfor365 = "https://www.vendor.example/office365-backup/create-new-password-for-office-365.html";
	String multifactorauthenticationfor365 = "https://www.vendor.example/office365-backup/disable-multi-factor-authentication-office-365.html";
	String createnewpasswordforhotmail = "https://www.vendor.example/hotmail-backup/create-app-password-hotmail.html";
	String createapppasswordforaol = "https://www.vendor.example/aol-backup/add-two-step-verification-and-create-aap-pwd-for-aol.html";
	String turnofftwostepverificationgmail = "https://www.vendor.example/gmail-backup/turn-on-two-step-verification.html";

	JLabel Linklabel;
	private final JPanel contentPanel = new JPanel();
	public JTextField textField_username;
	public JPasswordField passwordField_password;
	MainFrame mf;
	/**
	 * Static, so the last IMAP client and connection outlive any one dialog; Connection()
	 * overwrites them on each attempt, and both login branches copy iconnforimap_input into
	 * mf.iclient.
	 */
	static IConnection iconnforimap_input;
	static ImapClient clientforimap_input;
	JLabel label_Connect;
	/**
	 * Read by the login action right after a connect method returns; each connect method sets it
	 * true only after every step of its try block has succeeded.
	 */
	Boolean connected = false;
	JButton btnLogin;
	/**
	 * Filled by Connection() or connectionToOffice365() and copied into the MainFrame only when
	 * connected is true.
	 */
	String id = null, psw = null, host = null;
	int port = 0;

	String Exchangedomain = null;
	String mailboxUri = null;
	static IEWSClient client365;
	JTextField DomaintextField;
	JLabel lblDomain = null;
	JLabel lblPort;
	JTextField PorttextField;

	public AuthenticationFrame(MainFrame mainFrame) {

		super(mainFrame);
		mf = mainFrame;
		// Closing the window clears all four input fields and re-enables the owner frame, the same
		// end state the success path leaves behind.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				PorttextField.setText("");
				DomaintextField.setText("");
				passwordField_password.setText("");
				textField_username.setText("");
				mf.setEnabled(true);
			}
		});

		// The title is the MainFrame's message box title plus a version tag and "Demo" or "Full",
		// chosen by mf.Demo.
		if (mf.Demo) {
			setTitle(mf.messageboxtitle + " V20.0(Demo)");
		} else {
			setTitle(mf.messageboxtitle + " V20.0(Full)");
		}

		setIconImage(Toolkit.getDefaultToolkit().getImage(AboutDialog.class.getResource("/128x128.png")));
		setBounds(100, 100, 547, 420);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBackground(SystemColor.inactiveCaption);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// With a null layout, every component below is placed only by its setBounds call, inside a
		// panel that fills the 531 by 381 content area.
		contentPanel.setLayout(null);

		JPanel panel = new JPanel();
		panel.setBackground(SystemColor.text);
		panel.setBounds(0, 0, 531, 381);
		contentPanel.add(panel);
		panel.setLayout(null);

		JLabel label = new JLabel("");
		label.setBounds(210, 59, 98, 91);
		panel.add(label);
		label.setIcon(new ImageIcon(MainFrame.class.getResource("/dp.png")));

		textField_username = new JTextField();
		textField_username.setBounds(112, 161, 277, 20);
		panel.add(textField_username);
		textField_username.setColumns(10);

		JLabel lblNewLabel = new JLabel("Email Id");
		lblNewLabel.setBounds(25, 163, 76, 14);
		panel.add(lblNewLabel);
		lblNewLabel.setFont(new Font("Segoe UI Semibold", Font.PLAIN, 13));

		passwordField_password = new JPasswordField();
		passwordField_password.setBounds(112, 192, 277, 20);
		panel.add(passwordField_password);

		JLabel lblPassword = new JLabel("Password");
		lblPassword.setBounds(25, 194, 98, 14);
		panel.add(lblPassword);
		lblPassword.setFont(new Font("Segoe UI Semibold", Font.PLAIN, 13));

		// The button is drawn only by its icon; all default painting and focus handling is
		// switched off, and the mouse listener swaps in a hover image.
		btnLogin = new JButton("");
		btnLogin.setBounds(196, 342, 113, 38);
		btnLogin.setForeground(Color.BLUE);
		btnLogin.setBorderPainted(false);
		btnLogin.setContentAreaFilled(false);
		btnLogin.setDefaultCapable(false);
		btnLogin.setFocusPainted(false);
		btnLogin.setFocusTraversalKeysEnabled(false);
		btnLogin.setFocusable(false);
		btnLogin.setOpaque(false);
		btnLogin.setRequestFocusEnabled(false);
		btnLogin.setRolloverEnabled(false);
		btnLogin.setIcon(new ImageIcon(MainFrame.class.getResource("/login-btn.png")));

		btnLogin.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				btnLogin.setIcon(new ImageIcon(MainFrame.class.getResource("/login-hvr-btn.png")));
			}

			@Override
			public void mouseExited(MouseEvent e) {
				btnLogin.setIcon(new ImageIcon(MainFrame.class.getResource("/login-btn.png")));
			}
		});
		btnLogin.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				ExtractingMailDialog eMD = new ExtractingMailDialog(mf);

				// The spinner is shown and the button disabled before the worker thread starts, so
				// a second click cannot start a parallel attempt; every failure path undoes both.
				label_Connect.setVisible(true);
				btnLogin.setEnabled(false);
				Thread t = new Thread(new Runnable() {
					public void run() {
						// Empty checks run first, then the '@' check. For example, a username of
						// three spaces is not empty, but it has no '@', so it gets "Please enter a
						// valid username".
						if (textField_username.getText().equalsIgnoreCase("")
								|| passwordField_password.getText().equalsIgnoreCase("")) {
							if (textField_username.getText().equalsIgnoreCase("")
									&& passwordField_password.getText().equalsIgnoreCase("")) {
								JOptionPane.showMessageDialog(mf, "User name and Password fields cannot be empty",
										mf.messageboxtitle, JOptionPane.ERROR_MESSAGE,
										new ImageIcon(MainFrame.class.getResource("/information-2.png")));
								label_Connect.setVisible(false);
								btnLogin.setEnabled(true);
							} else if (textField_username.getText().equalsIgnoreCase("")) {
								JOptionPane.showMessageDialog(mf, "User name field cannot be empty",
										mf.messageboxtitle, JOptionPane.ERROR_MESSAGE,
										new ImageIcon(MainFrame.class.getResource("/information-2.png")));
								label_Connect.setVisible(false);
								btnLogin.setEnabled(true);
							} else if (passwordField_password.getText().equalsIgnoreCase("")) {
								JOptionPane.showMessageDialog(mf, "Password field cannot be empty", mf.messageboxtitle,
										JOptionPane.ERROR_MESSAGE,
										new ImageIcon(MainFrame.class.getResource("/information-2.png")));
								label_Connect.setVisible(false);
								btnLogin.setEnabled(true);
							}
						} else if (!textField_username.getText().contains("@")) {
							JOptionPane.showMessageDialog(mf, "Please enter a valid username", mf.messageboxtitle,
									JOptionPane.ERROR_MESSAGE,
									new ImageIcon(MainFrame.class.getResource("/information-2.png")));
							label_Connect.setVisible(false);
							btnLogin.setEnabled(true);
						} else {

							// mf.sel must be non-null here.
							if (mf.sel.equals("Gmail") || mf.sel.equals("Yahoo") || mf.sel.equals("Aol")
									|| mf.sel.equals("IMAP")) {
								// Connection() returns a client even when it fails, so only the
								// connected flag decides whether the MainFrame is updated.
								ImapClient client1 = Connection();
								if (connected) {
									mf.user_id = id;
									mf.user_psw = psw;

									mf.host = host;
									mf.port = port;
									mf.client = client1;
									mf.iclient = iconnforimap_input;

									System.out.println("connected");
									eMD.lblConnection.setVisible(true);
									eMD.label_Con.setVisible(true);

									// The fields are cleared before dispose so the next time the
									// dialog is shown, it starts empty.
									textField_username.setText("");
									passwordField_password.setText("");
									DomaintextField.setText("");
									PorttextField.setText("");
									dispose();

									mf.list_fileformat.setEnabled(false);

									mf.btnConvert_1.setEnabled(true);
									mf.btnBack.setEnabled(true);
									mf.setEnabled(true);
									label_Connect.setVisible(false);
									btnLogin.setEnabled(true);

								}
							}

							else if (mf.sel.equals("Office 365") || mf.sel.equals("HotMail")
									|| mf.sel.equals("LiveExchange")) {
								// Logs any exception that escapes connectionToOffice365() or the
								// success steps, so the worker thread ends without propagating it.
								try {

									IEWSClient client365A = connectionToOffice365();

									if (connected) {
										mf.user_id = id;
										mf.user_psw = psw;
										// The EWS endpoint is stored in a static MainFrame field,
										// while the client goes on the instance.
										MainFrame.mailboxUri = mailboxUri;
										mf.client365 = client365A;
										mf.iclient = iconnforimap_input;

										System.out.println("connected");
										eMD.lblConnection.setVisible(true);
										eMD.label_Con.setVisible(true);

										textField_username.setText("");
										passwordField_password.setText("");
										DomaintextField.setText("");
										PorttextField.setText("");

										dispose();

										mf.list_fileformat.setEnabled(false);

										mf.btnConvert_1.setEnabled(true);
										mf.btnBack.setEnabled(true);
										mf.setEnabled(true);
										label_Connect.setVisible(false);
										btnLogin.setEnabled(true);
									}
								} catch (Exception e) {
									e.printStackTrace();
									MainFrame.logger.warning("Exception   " + e.getMessage() + " Message  id : "
											+ System.lineSeparator());
								}
							}
						}
					}

				});
				// The connection work runs on this thread, so the click handler returns at once
				// and the window keeps repainting the spinner.
				t.start();
			}
		});
		panel.add(btnLogin);

		JCheckBox chckbxShowPassword = new JCheckBox("Show Password");
		chckbxShowPassword.setBounds(401, 191, 120, 23);
		chckbxShowPassword.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// Echo character 0 shows the password as plain text; unticking restores
					// masking with '*'.
					passwordField_password.setEchoChar((char) 0);
				} else {
					passwordField_password.setEchoChar('*');
				}
			}
		});
		chckbxShowPassword.setBackground(SystemColor.text);
		panel.add(chckbxShowPassword);

		label_Connect = new JLabel("");
		label_Connect.setBounds(233, 277, 46, 39);
		label_Connect.setIcon(new ImageIcon(MainFrame.class.getResource("/load2.gif")));
		label_Connect.setVisible(false);
		panel.add(label_Connect);

		DomaintextField = new JTextField();
		DomaintextField.setBounds(112, 223, 277, 20);
		panel.add(DomaintextField);
		DomaintextField.setColumns(10);

		lblDomain = new JLabel("Domain");
		lblDomain.setBounds(25, 225, 72, 14);
		lblDomain.setFont(new Font("Segoe UI Semibold", Font.PLAIN, 13));
		lblDomain.setVisible(false);
		panel.add(lblDomain);

		lblPort = new JLabel("Port No");
		lblPort.setBounds(25, 258, 76, 14);
		lblPort.setFont(new Font("Segoe UI Semibold", Font.PLAIN, 13));
		lblPort.setVisible(false);

		panel.add(lblPort);

		PorttextField = new JTextField();
		// The field is prefilled with 993. Connection() parses it only for the "IMAP" selection,
		// so "993" becomes port 993. A non-numeric entry throws there and ends in the generic
		// "Connection not established" message.
		PorttextField.setText("993");
		PorttextField.setBounds(112, 254, 277, 20);
		PorttextField.setVisible(false);
		panel.add(PorttextField);
		PorttextField.setColumns(10);

		label_1 = new JLabel("");
		label_1.setBounds(0, 0, 531, 54);
		label_1.setIcon(new ImageIcon(MainFrame.class.getResource("/top2nd.png")));
		panel.add(label_1);

		label_2 = new JLabel("");
		label_2.setBounds(0, 336, 531, 45);
		label_2.setIcon(new ImageIcon(MainFrame.class.getResource("/bottom2nd.png")));
		panel.add(label_2);

		Linklabel = new JLabel("");
		Linklabel.setVisible(false);

		Linklabel.setForeground(Color.RED);
		// Maps mf.sel to a help page: "Office 365" opens the multi-factor page, while "IMAP" and
		// "LiveExchange" open nothing.
		Linklabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (mf.sel.equals("Office 365")) {
					openBrowser(multifactorauthenticationfor365);
				} else if (mf.sel.equals("IMAP")) {
					// no help page for generic IMAP
				} else if (mf.sel.equals("Gmail")) {
					openBrowser(turnofftwostepverificationgmail);
				} else if (mf.sel.equals("Yahoo")) {
					openBrowser(generatethirdpartypassyahoo);
				}

				else if (mf.sel.equals("Aol")) {
					openBrowser(createapppasswordforaol);
				}

				else if (mf.sel.equals("HotMail")) {
					openBrowser(createnewpasswordforhotmail);
				}

				else if (mf.sel.equals("LiveExchange")) {
					// no help page for Live Exchange
				}

			}
		});
		Linklabel.setBounds(10, 311, 511, 20);
		panel.add(Linklabel);

	}

	/**
	 * Builds an IMAP client for the current selection. "Gmail", "Yahoo" and "Aol" use a fixed host
	 * on port 993, while "IMAP" takes the host from the Domain field and the port from the Port
	 * field.
	 */
	public ImapClient Connection() {
		try {
			String password = new String(passwordField_password.getPassword());

			psw = password;

			id = textField_username.getText().replaceAll("\\s", "");
			if (mf.sel.equals("Gmail")) {
				host = "imap.gmail.com";
				port = 993;
			} else if (mf.sel.equals("Yahoo")) {
				host = "imap.mail.yahoo.com";
				port = 993;
			} else if (mf.sel.equals("Aol")) {
				host = "imap.aol.com";
				port = 993;
			} else if (mf.sel.equals("IMAP")) {
				host = DomaintextField.getText().replaceAll("\\s", "");

				port = Integer.parseInt(PorttextField.getText());
			}

			// The login action calls this only for the four IMAP selections, so one branch above
			// has set host and port before this line.
			clientforimap_input = new ImapClient(host, port, textField_username.getText(), password);

			// 256: implicit SSL
			clientforimap_input.setSecurityOptions(256);
			// The connection is opened here, so bad credentials or an unreachable host throw at
			// this point and skip setting connected.
			iconnforimap_input = clientforimap_input.createConnection();
			EmailClient.setSocketsLayerVersion2(true);
			// The largest int timeout keeps long mailbox operations from being cut off by the
			// client's own timeout.
			clientforimap_input.setTimeout(Integer.MAX_VALUE);
			connected = true;
		} catch (Exception e) {
			// The spinner and button are reset first so the user can retry. The message shown is
			// chosen by matching substrings of the server's error text, with a generic message
			// when nothing matches.
			label_Connect.setVisible(false);
			btnLogin.setEnabled(true);
			if (e.getMessage()
					.contains(" Application-specific password required: https://support.google.com/accounts/answer/185833 (Failure)")) {
				JOptionPane.showMessageDialog(mf, "Application-specific password required", mf.messageboxtitle,
						JOptionPane.ERROR_MESSAGE,
						new ImageIcon(MainFrame.class.getResource("/information-2.png")));
				connected = false;
			} else if (e.getMessage().contains("Invalid credentials (Failure)")) {
				JOptionPane.showMessageDialog(mf, "Invalid credentials", mf.messageboxtitle, JOptionPane.ERROR_MESSAGE,
						new ImageIcon(MainFrame.class.getResource("/information-2.png")));
				connected = false;
			} else if (e.getMessage().contains("ConnectFailure") || e.getMessage().contains("Server logging out")) {
				JOptionPane.showMessageDialog(mf, "Server refuse the Connection Please Try Again", mf.messageboxtitle,
						JOptionPane.ERROR_MESSAGE,
						new ImageIcon(MainFrame.class.getResource("/information-2.png")));
				connected = false;
			} else {

				JOptionPane.showMessageDialog(mf, "Connection not established", mf.messageboxtitle,
						JOptionPane.ERROR_MESSAGE,
						new ImageIcon(MainFrame.class.getResource("/information-2.png")));
				connected = false;
			}

			System.out.print(e.getMessage());
			MainFrame.logger.warning("Exception   " + e.getMessage() + " Message  id : " + System.lineSeparator());
		}
		// This returns the static field, which after a failure can hold a client built before the
		// failing step or one left by an earlier attempt, so callers must check connected.
		return clientforimap_input;
	}

	/**
	 * Builds an EWS client. "Office 365" and "HotMail" use fixed service endpoints, and
	 * "LiveExchange" builds the endpoint from the Domain field with whitespace removed. Any
	 * failure is handled here and reported by leaving connected false.
	 */
	public IEWSClient connectionToOffice365() throws Exception {

		try {
			String password = new String(passwordField_password.getPassword());
			psw = password;
			id = textField_username.getText().replaceAll("\\s", "");
			Exchangedomain = DomaintextField.getText().replaceAll("\\s", "");
			if (mf.sel.equals("Office 365")) {
				mailboxUri = "https://outlook.office365.com/EWS/Exchange.asmx";
			} else if (mf.sel.equals("HotMail")) {
				mailboxUri = "https://outlook.live.com/EWS/Exchange.asmx";
			} else if (mf.sel.equals("LiveExchange")) {
				mailboxUri = "https://" + Exchangedomain + "/ews/Exchange.asmx";
			}
			// Creating the client authenticates against the endpoint, so wrong credentials or a
			// bad domain throw here.
			client365 = EWSClient.getEWSClient(mailboxUri, textField_username.getText(), password);

			EmailClient.setSocketsLayerVersion2(true);
			client365.setTimeout(Integer.MAX_VALUE);

			connected = true;
		} catch (Exception e) {

			// As in Connection(), the spinner and button are reset first. Every branch sets connected
			// false: an exact message match is tried first, then a substring match, then a generic
			// message.
			label_Connect.setVisible(false);
			btnLogin.setEnabled(true);
			if (e.getMessage().equalsIgnoreCase("AE_1_2_0002 NO [AUTHORIZATIONFAILED] LOGIN Invalid credentials")) {
				JOptionPane.showMessageDialog(mf,
						"Connection Not Estalished with Yahoo Mail please check your Credantial Otherwise allow 3rd party app to acess your account",
						mf.messageboxtitle, JOptionPane.ERROR_MESSAGE,
						new ImageIcon(MainFrame.class.getResource("/information-2.png")));
				connected = false;
			} else if (e.getMessage().contains(" Application-specific password required: ")) {
				JOptionPane.showMessageDialog(mf, "Application specific password required", mf.messageboxtitle,
						JOptionPane.ERROR_MESSAGE,
						new ImageIcon(MainFrame.class.getResource("/information-2.png")));
				connected = false;
			} else {
				JOptionPane.showMessageDialog(mf, "Connection not established", mf.messageboxtitle,
						JOptionPane.ERROR_MESSAGE,
						new ImageIcon(MainFrame.class.getResource("/information-2.png")));
				connected = false;
			}

			MainFrame.logger.warning("Exception   " + e.getMessage() + " Message  id : " + System.lineSeparator());
		}

		// This returns the static client365, which after a failure may still hold a client from an
		// earlier successful attempt.
		return client365;

	}

	/**
	 * Header and footer image labels set up in the constructor.
	 */
	private JLabel label_1;
	private JLabel label_2;

	/**
	 * Opens the help page in the system browser through Desktop when it is supported, and
	 * otherwise runs xdg-open. Failures are only logged, so a click that opens nothing gives the
	 * user no message.
	 */
	void openBrowser(String url) {

		if (Desktop.isDesktopSupported()) {
			Desktop desktop = Desktop.getDesktop();
			try {
				desktop.browse(new URI(url));
			} catch (IOException | URISyntaxException e) {

				MainFrame.logger.warning("Warning : " + e.getMessage());

			}
		} else {
			Runtime runtime = Runtime.getRuntime();
			try {
				// exec(String) splits the command on whitespace, so this works only for addresses
				// without spaces, which holds for the fixed help addresses above.
				runtime.exec("xdg-open " + url);
			} catch (IOException e) {

				MainFrame.logger.warning("Warning : " + e.getMessage());
			}
		}
	}
}
