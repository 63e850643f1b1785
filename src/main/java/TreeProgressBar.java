/*
 * Shows a small borderless dialog owned by the main window, holding a Files caption, an empty name
 * label, an animated loading image and an image-only stop button. The stop button asks for
 * confirmation; on Yes it sets TreeStop, disposes the dialog and re-enables the main window.
 * TreeStop and labelFolName are package-visible, so other code in the package can read the flag
 * and fill in the label.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class TreeProgressBar extends JDialog {

	private final JPanel contentPanel = new JPanel();
	private final JButton btnStop = new JButton("");
	MainFrame mf;
	/**
	 * Set to true only after the user confirms stopping; nothing in this class resets it.
	 */
	boolean TreeStop = false;
	boolean demo = false;
	/**
	 * Starts empty and sits to the right of the Files caption, ready for a name to be written into
	 * it.
	 */
	JLabel labelFolName;

	public TreeProgressBar(MainFrame mainFrame) {
		super(mainFrame);
		this.mf = mainFrame;
		// With no title bar, the title set below is not shown in a frame border.
		setUndecorated(true);
		getRootPane().setWindowDecorationStyle(JRootPane.NONE);
		// Title shows whether the Demo or Full edition is running
		if (mf.Demo) {
			setTitle(mf.messageboxtitle + " V20.0(Demo)");
		} else {
			setTitle(mf.messageboxtitle + " V20.0(Full)");
		}
		setIconImage(Toolkit.getDefaultToolkit().getImage(
				AboutDialog.class.getResource("/128x128.png")));
		setBounds(100, 100, 450, 129);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBackground(SystemColor.textHighlightText);
		contentPanel.setBorder(new TitledBorder(UIManager
				.getBorder("TitledBorder.border"), "Loading Tree",
				TitledBorder.LEADING, TitledBorder.TOP, null, new Color(
						25, 25, 112)));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// With a null layout, each child is placed only by its own setBounds call, in pixels.
		contentPanel.setLayout(null);

		// These settings strip focus, border and fill, so only the icon is painted.
		btnStop.setRolloverEnabled(false);
		btnStop.setRequestFocusEnabled(false);
		btnStop.setOpaque(false);
		btnStop.setFocusable(false);
		btnStop.setFocusTraversalKeysEnabled(false);
		btnStop.setFocusPainted(false);
		btnStop.setDefaultCapable(false);
		btnStop.setContentAreaFilled(false);
		btnStop.setBorderPainted(false);
		btnStop.setIcon(new ImageIcon(MainFrame.class
				.getResource("/stop-btn.png")));

		// Swaps to the hover image on entry and back to the normal one on exit.
		btnStop.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				btnStop.setIcon(new ImageIcon(MainFrame.class
						.getResource("/stop-hvr-btn.png")));
			}

			@Override
			public void mouseExited(MouseEvent e) {
				btnStop.setIcon(new ImageIcon(MainFrame.class
						.getResource("/stop-btn.png")));
			}
		});

		btnStop.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				int result = JOptionPane.showConfirmDialog(TreeProgressBar.this,
						"Are you sure you want to stop the process?",
						mf.messageboxtitle, JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE, new ImageIcon(
								MainFrame.class
										.getResource("/about-icon-2.png")));
				// No, or closing the prompt, leaves the dialog open and the flag unchanged.
				if (result == JOptionPane.YES_OPTION) {
					TreeStop = true;
					TreeProgressBar.this.dispose();
					mf.setEnabled(true); // makes the MainFrame window accessible
				}

			}
		});

		btnStop.setBounds(313, 70, 116, 38);
		contentPanel.add(btnStop);

		JLabel label = new JLabel("");
		label.setBounds(215, 44, 67, 64);
		label.setIcon(new ImageIcon(MainFrame.class.getResource("/load.gif")));
		contentPanel.add(label);
		
		JLabel lblFiles = new JLabel("Files");
		lblFiles.setForeground(new Color(30, 144, 255));
		lblFiles.setFont(new Font("Tahoma", Font.BOLD, 13));
		lblFiles.setBounds(10, 16, 46, 14);
		contentPanel.add(lblFiles);
		
		labelFolName = new JLabel("");
		labelFolName.setFont(new Font("Tahoma", Font.BOLD, 12));
		labelFolName.setBounds(80, 11, 349, 33);
		contentPanel.add(labelFolName);
	}
}
