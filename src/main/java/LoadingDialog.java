/*
 * Shows a small borderless dialog with a fixed consistency-check message and an animated image,
 * titled from the owner MainFrame in the same way as the other dialogs. It has no buttons and no
 * window decoration, so it stays up until code holding it hides or disposes it.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.border.EtchedBorder;

public class LoadingDialog extends JDialog {
	private final JPanel contentPanel = new JPanel();
	MainFrame mf;
	/**
	 * Create the dialog.
	 */
	public LoadingDialog(MainFrame owner) 
	{
		super(owner);
		this.mf=owner;
		
		if(mf.Demo)
		{
			this.setTitle(mf.messageboxtitle+" V20.0(Demo)");
		}
		else
		{
			this.setTitle(mf.messageboxtitle+" V20.0(Full)");
		}
		
		setIconImage(Toolkit.getDefaultToolkit().getImage(AboutDialog.class.getResource("/128x128.png")));
		
		// setUndecorated comes after setBounds but still before the dialog becomes displayable,
		// which is the only point where it may run.
		setBounds(100, 100, 473, 134);
		setUndecorated(true);
	    getRootPane().setWindowDecorationStyle(JRootPane.NONE);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBackground(SystemColor.text);
		contentPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// Absolute layout; the two label bounds assume the 473 by 134 size set above.
		contentPanel.setLayout(null);
		{
			JLabel lblNewLabel = new JLabel("Please Wait Performing consistency check on.....");
			lblNewLabel.setFont(new Font("Trebuchet MS", Font.BOLD, 11));
			lblNewLabel.setBounds(10, 11, 295, 14);
			contentPanel.add(lblNewLabel);
		}
		{
			JLabel label = new JLabel("");
			label.setBackground(new Color(135, 206, 235));
			label.setBounds(299, 36, 104, 68);
			label.setIcon(new ImageIcon(MainFrame.class.getResource("/load.gif")));
			label.setVisible(true);
			contentPanel.add(label);
		}
	}

}
