/*
 * The main window and the program's start. The user picks a mail source into sel and a save format
 * in list_fileformat, then Login opens AuthenticationFrame set up for that source, with this
 * window disabled until the dialog ends. A successful login fills the connection fields below and
 * enables Convert and Back; Back closes the connection and returns to the choice.
 */
import com.aspose.email.EmailClient;
import com.aspose.email.IConnection;
import com.aspose.email.IEWSClient;
import com.aspose.email.ImapClient;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

/**
 * Login and Back change the connection fields on the event thread while convert reads them on a
 * worker thread. The window is disabled from just before the worker starts until convert's finally
 * block, which keeps both buttons from acting during a run.
 */
public class MainFrame extends JFrame {

	static Logger logger = Logger.getLogger(MainFrame.class.getName());
	/** The EWS endpoint of the last Exchange login. */
	static String mailboxUri;

	/**
	 * In this class Demo only picks the title's suffix: true gives "(Demo)" and false gives
	 * "(Full)".
	 */
	boolean Demo = true;
	String messageboxtitle = "Acmesoft Mail Backup";
	/** The chosen source; AuthenticationFrame and ExtractingMailDialog compare it by name. */
	String sel;
	String user_id, user_psw, host;
	int port;
	/**
	 * convert reads client365 first and falls back to client.
	 */
	ImapClient client;
	IConnection iclient;
	IEWSClient client365;

	JComboBox<String> comboBox_source;
	JList<String> list_fileformat;
	JButton btnLogin;
	JButton btnConvert_1;
	JButton btnBack;

	/**
	 * Builds and shows the window on the event dispatch thread, where Swing components are meant
	 * to be created.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				} catch (Exception e) {
					logger.warning("Warning : " + e.getMessage());
				}
				MainFrame frame = new MainFrame();
				frame.setLocationRelativeTo(null);
				frame.setVisible(true);
			}
		});
	}

	public MainFrame() {
		setTitle(messageboxtitle + " V20.0(" + (Demo ? "Demo" : "Full") + ")");
		setIconImage(Toolkit.getDefaultToolkit().getImage(AboutDialog.class.getResource("/128x128.png")));
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 260);
		JPanel panel = new JPanel();
		panel.setBackground(SystemColor.text);
		// With no layout manager, each component is placed only by its own setBounds; one added
		// without bounds would have zero size and not show.
		panel.setLayout(null);
		setContentPane(panel);

		JLabel lblSource = new JLabel("Select Source");
		lblSource.setFont(new Font("Tahoma", Font.BOLD, 13));
		lblSource.setBounds(20, 20, 120, 20);
		panel.add(lblSource);

		comboBox_source = new JComboBox<String>(new String[] { "Gmail", "Yahoo", "Aol", "IMAP", "Office 365",
				"HotMail", "LiveExchange" });
		comboBox_source.setBounds(150, 20, 270, 22);
		// Needed because no action event fires for the item selected at construction; without it
		// sel stays null and Login throws at sel.equals.
		sel = (String) comboBox_source.getSelectedItem();
		comboBox_source.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				sel = (String) comboBox_source.getSelectedItem();
			}
		});
		panel.add(comboBox_source);

		JLabel lblFormat = new JLabel("Save As");
		lblFormat.setFont(new Font("Tahoma", Font.BOLD, 13));
		lblFormat.setBounds(20, 60, 120, 20);
		panel.add(lblFormat);

		list_fileformat = new JList<String>(new String[] { "EML" });
		list_fileformat.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Preselecting index 0 keeps getSelectedValue in convert from returning null; "EML"
		// becomes the extension ".eml" there.
		list_fileformat.setSelectedIndex(0);
		list_fileformat.setBounds(150, 60, 270, 60);
		panel.add(list_fileformat);

		btnLogin = new JButton("Login");
		btnLogin.setBounds(20, 170, 120, 30);
		btnLogin.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AuthenticationFrame authenticationFrame = new AuthenticationFrame(MainFrame.this);
				// For example, "IMAP" shows the domain and port fields, "LiveExchange" shows the
				// domain field alone, and "Gmail" shows neither and gets the help link instead.
				boolean domain = sel.equals("IMAP") || sel.equals("LiveExchange");
				authenticationFrame.lblDomain.setVisible(domain);
				authenticationFrame.DomaintextField.setVisible(domain);
				authenticationFrame.lblPort.setVisible(sel.equals("IMAP"));
				authenticationFrame.PorttextField.setVisible(sel.equals("IMAP"));
				// The help link shows only for the sources that have a help page.
				if (!domain) {
					authenticationFrame.Linklabel.setText("Can't log in? Click here to see how to allow access to "
							+ sel + ".");
					authenticationFrame.Linklabel.setVisible(true);
				}
				authenticationFrame.setLocationRelativeTo(MainFrame.this);
				authenticationFrame.setVisible(true);
				// Nothing in this listener enables the main window again; that is left to the
				// dialog when it ends.
				setEnabled(false);
			}
		});
		panel.add(btnLogin);

		btnConvert_1 = new JButton("Convert");
		btnConvert_1.setEnabled(false);
		btnConvert_1.setBounds(160, 170, 120, 30);
		btnConvert_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				final JFileChooser chooser = new JFileChooser();
				chooser.setDialogTitle("Select the folder to save the messages in");
				// Only folders can be picked, so getSelectedFile is the directory that convert
				// writes under.
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				if (chooser.showSaveDialog(MainFrame.this) == JFileChooser.APPROVE_OPTION) {
					setEnabled(false);
					// The run goes on a separate thread so the event thread stays free to paint
					// the progress dialogs and take Stop clicks.
					new Thread(new Runnable() {
						public void run() {
							convert(chooser.getSelectedFile());
						}
					}).start();
				}
			}
		});
		panel.add(btnConvert_1);

		btnBack = new JButton("Back");
		btnBack.setEnabled(false);
		btnBack.setBounds(300, 170, 120, 30);
		btnBack.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					if (client != null) {
						client.dispose();
					}
				} catch (Exception ex) {
					logger.warning("Warning : " + ex.getMessage());
				}
				// Clearing client365 matters: convert picks it before client, so a value left from
				// an Exchange login would be used after a later IMAP login.
				client = null;
				iclient = null;
				client365 = null;
				list_fileformat.setEnabled(true);
				btnConvert_1.setEnabled(false);
				btnBack.setEnabled(false);
			}
		});
		panel.add(btnBack);
	}

	/**
	 * Saves every message of the logged-in account under destination, one file per message in a
	 * sub-folder named after its mail folder. Runs off the event thread; Stop on the tree or the
	 * extraction dialog ends it, and the main window is enabled again at the end.
	 */
	void convert(File destination) {
		// With neither client set, source is null and listFolders below throws
		// NullPointerException, which the catch reports as a failure after 0 messages.
		EmailClient source = client365 != null ? (EmailClient) client365 : client;
		String format = list_fileformat.getSelectedValue();
		// All three dialogs are created before the try, so the finally block can dispose each of
		// them on every way out, including the early return.
		TreeProgressBar tree = new TreeProgressBar(this);
		LoadingDialog loading = new LoadingDialog(this);
		ExtractingMailDialog extracting = new ExtractingMailDialog(this);
		int saved = 0;
		try {
			tree.setLocationRelativeTo(this);
			tree.setVisible(true);
			List<String> folders = source.listFolders();
			for (String folder : folders) {
				tree.labelFolName.setText(folder);
			}
			// Stop on the tree is checked only once, after the listing. Returning here shows no
			// message but still runs finally, which enables the window.
			if (tree.TreeStop) {
				return;
			}
			tree.dispose();

			loading.setLocationRelativeTo(this);
			loading.setVisible(true);
			// LinkedHashMap keeps the folders in listing order, and every folder's list is fetched
			// before the first file is saved.
			Map<String, List<String>> subjects = new LinkedHashMap<String, List<String>>();
			for (String folder : folders) {
				subjects.put(folder, source.listMessages(folder));
			}
			loading.dispose();

			extracting.label_format.setText(format);
			extracting.label_3Bar.setVisible(true);
			extracting.setLocationRelativeTo(this);
			extracting.setVisible(true);
			// The label lets Stop leave both loops at once; the run then ends like a finished one
			// and reports the count saved so far.
			extraction: for (Map.Entry<String, List<String>> folder : subjects.entrySet()) {
				File folderDirectory = new File(destination, folder.getKey());
				folderDirectory.mkdirs();
				extracting.labelFolname.setText(folder.getKey());
				extracting.tottalcount.setText("" + folder.getValue().size());
				// i is the position that saveMessage takes; files count from 1, so index 0 is
				// saved as 1.eml and index 1 as 2.eml.
				for (int i = 0; i < folder.getValue().size(); i++) {
					// Stop is checked before each message, so a message already being written is
					// finished first.
					if (extracting.ConversionStop) {
						break extraction;
					}
					extracting.labefname.setText(folder.getValue().get(i));
					// try-with-resources closes the file even when saveMessage throws; an existing
					// file of that name is overwritten.
					try (OutputStream out = new FileOutputStream(
							new File(folderDirectory, (i + 1) + "." + format.toLowerCase()))) {
						source.saveMessage(folder.getKey(), i, out);
					}
					saved++;
					extracting.ExtractedCount.setText("" + saved);
				}
			}
			extracting.dispose();
			JOptionPane.showMessageDialog(this, saved + " messages saved to " + destination, messageboxtitle,
					JOptionPane.INFORMATION_MESSAGE, new ImageIcon(MainFrame.class.getResource("/information-2.png")));
		} catch (Exception e) {
			logger.warning("Exception   " + e.getMessage());
			JOptionPane.showMessageDialog(this, "Conversion failed after " + saved + " messages: " + e.getMessage(),
					messageboxtitle, JOptionPane.ERROR_MESSAGE,
					new ImageIcon(MainFrame.class.getResource("/information-2.png")));
		} finally {
			tree.dispose();
			loading.dispose();
			extracting.dispose();
			// Runs on every path, whether the run finished, stopped or failed; disposing an
			// already disposed dialog again does no harm.
			setEnabled(true);
		}
	}
}
