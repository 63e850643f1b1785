/*
 * Builds a borderless progress dialog for a mail extraction run, laid out with fixed coordinates
 * on a white panel inside a blue line border. The constructor reads the owner MainFrame's Demo,
 * messageboxtitle and sel fields, so the owner must have them set first. The count, name and
 * format labels start empty and are package-private so that code holding the dialog can fill them,
 * and nothing here writes their text. The Stop button is the only control: after a confirm box it
 * raises ConversionStop, disposes the dialog and re-enables the owner frame.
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
import javax.swing.border.MatteBorder;

public class ExtractingMailDialog extends JDialog 
{
	private final JPanel contentPanel = new JPanel();
	MainFrame mf;
	JLabel lblFoldername;
	JLabel lblFile;
	JLabel labelFolname;
	JLabel labefname;
	JLabel lablTotalfiles;
	JLabel tottalcount;
	JLabel label_3Bar;
	JLabel lblFileExctracted;
	JLabel ExtractedCount;
	JLabel label_format;
	JLabel label_Con;
	JLabel lblPleaseWait;


	/**
	 * Set to true only when the user confirms Stop; this class never reads or resets it.
	 */
	boolean ConversionStop=false;
	boolean demo=false;
	JLabel lblConnection;
	
	public ExtractingMailDialog(MainFrame owner)
	{
		super(owner);
		this.mf=owner;
		// The title is messageboxtitle plus a fixed version and edition tag; with messageboxtitle
		// "Viewer" and Demo true it reads "Viewer V20.0(Demo)".
		if(mf.Demo)
		{
			this.setTitle(mf.messageboxtitle+" V20.0(Demo)");
		}
		else
		{
			this.setTitle(mf.messageboxtitle+" V20.0(Full)");
		}
		// This is only allowed while the dialog is not yet displayable, which holds inside the
		// constructor. Together with decoration style NONE it removes the title bar.
		setUndecorated(true);
	    getRootPane().setWindowDecorationStyle(JRootPane.NONE);
		setIconImage(Toolkit.getDefaultToolkit().getImage(AboutDialog.class.getResource("/128x128.png")));
		
		setBounds(100, 100, 564, 294);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBackground(SystemColor.text);
		contentPanel.setBorder(new MatteBorder(1, 1, 1, 1, Color.BLUE));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// Null layout places every child by its setBounds call, so the 564 by 294 size above and
		// those coordinates must change together.
		contentPanel.setLayout(null);
		
		// Focus, rollover, border and content fill are all switched off so only the icon image is
		// drawn, with no focus ring or button background.
		final JButton btnStop = new JButton("");
		btnStop.setFocusPainted(false);
		btnStop.setFocusTraversalKeysEnabled(false);
		btnStop.setFocusable(false);
		btnStop.setRolloverEnabled(false);
		btnStop.setRequestFocusEnabled(false);
		btnStop.setOpaque(false);
		btnStop.setDefaultCapable(false);
		btnStop.setContentAreaFilled(false);
		btnStop.setBorderPainted(false);
		
		btnStop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				{
					 int result=JOptionPane.showConfirmDialog(ExtractingMailDialog.this, "Are you sure you want to stop the process?",mf.messageboxtitle, JOptionPane.YES_NO_OPTION,
			            		JOptionPane.QUESTION_MESSAGE,new ImageIcon(MainFrame.class.getResource("/about-icon-2.png")));
			            // Answering No leaves the flag unset and the dialog open.
			            if(result== JOptionPane.YES_OPTION)
			            {
			            	 // The flag is raised before dispose, and the owner is re-enabled
			            	 // after the dialog is gone so it becomes usable again.
			            	 ConversionStop = true;
			            	 dispose();
			            	 mf.setEnabled(true);
			            
			            }
				}
				
			}
		});
		
		btnStop.setBounds(224, 253, 110, 38);
		btnStop.setIcon(new ImageIcon(MainFrame.class.getResource("/stop-btn.png")));
		// Built-in rollover is disabled above, so these handlers swap the normal and hover icons
		// by hand, loading a new ImageIcon on each enter and exit.
		btnStop.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				 btnStop.setIcon(new ImageIcon(MainFrame.class.getResource("/stop-hvr-btn.png")));
			}
			@Override
			public void mouseExited(MouseEvent e) {
				 btnStop.setIcon(new ImageIcon(MainFrame.class.getResource("/stop-btn.png")));
			}
		});
		contentPanel.add(btnStop);
		
		lblFoldername = new JLabel("Folder Name:");
		lblFoldername.setFont(new Font("Tahoma", Font.BOLD, 13));
		lblFoldername.setBounds(10, 64, 83, 14);
		contentPanel.add(lblFoldername);
		
		lblFile = new JLabel("Email:");
		lblFile.setFont(new Font("Tahoma", Font.BOLD, 13));
		lblFile.setBounds(10, 160, 56, 14);
		contentPanel.add(lblFile);
		
		labelFolname = new JLabel("");
		labelFolname.setForeground(Color.BLUE);
		labelFolname.setFont(new Font("Tahoma", Font.BOLD, 11));
		labelFolname.setBounds(140, 59, 136, 23);
		contentPanel.add(labelFolname);
		
		labefname = new JLabel("");
		labefname.setForeground(Color.BLUE);
		labefname.setFont(new Font("Tahoma", Font.BOLD, 12));
		labefname.setBounds(10, 185, 544, 23);
		contentPanel.add(labefname);
		
		lablTotalfiles = new JLabel("Total Files In Folder:");
		lablTotalfiles.setFont(new Font("Tahoma", Font.BOLD, 13));
		lablTotalfiles.setBounds(324, 63, 154, 14);
		contentPanel.add(lablTotalfiles);
		
		tottalcount = new JLabel("");
		tottalcount.setForeground(Color.BLUE);
		tottalcount.setFont(new Font("Tahoma", Font.BOLD, 12));
		tottalcount.setBounds(481, 56, 73, 33);
		contentPanel.add(tottalcount);
		
		// The animated bar starts hidden and uses the same 544-pixel width as the email name label
		// above it.
		label_3Bar = new JLabel("");
		label_3Bar.setBackground(new Color(240, 248, 255));
		label_3Bar.setBounds(10, 220, 544, 23);
		label_3Bar.setVisible(false);
		label_3Bar.setIcon(new ImageIcon(MainFrame.class.getResource("/bar.gif")));
		contentPanel.add(label_3Bar);
		
		lblFileExctracted = new JLabel("Email Extracted:");
		lblFileExctracted.setFont(new Font("Tahoma", Font.BOLD, 13));
		lblFileExctracted.setBounds(10, 98, 120, 14);
		contentPanel.add(lblFileExctracted);
		
		ExtractedCount = new JLabel("");
		ExtractedCount.setForeground(Color.BLUE);
		ExtractedCount.setFont(new Font("Tahoma", Font.BOLD, 12));
		ExtractedCount.setBounds(140, 91, 73, 33);
		contentPanel.add(ExtractedCount);
		
		JLabel lblSelectedFormat = new JLabel("Selected Format:");
		lblSelectedFormat.setFont(new Font("Tahoma", Font.BOLD, 13));
		lblSelectedFormat.setBounds(324, 99, 115, 14);
		contentPanel.add(lblSelectedFormat);
		
		label_format = new JLabel("");
		label_format.setForeground(Color.BLUE);
		label_format.setFont(new Font("Tahoma", Font.BOLD, 12));
		label_format.setBounds(463, 100, 91, 14);
		contentPanel.add(label_format);
		
		lblConnection = new JLabel("Connection Status");
		lblConnection.setBackground(new Color(248, 248, 255));
		lblConnection.setFont(new Font("Tahoma", Font.BOLD, 13));
		lblConnection.setBounds(10, 135, 130, 14);
		// The connection caption shows only when the owner's sel exactly matches one of seven
		// source names, case included. Any other value hides it, and a null sel throws here.
		if(mf.sel.equals("Gmail")||mf.sel.equals("Yahoo")||mf.sel.equals("Aol")||mf.sel.equals("IMAP")||mf.sel.equals("Office 365")||mf.sel.equals("HotMail")||mf.sel.equals("LiveExchange"))
		{
			lblConnection.setVisible(true);
		}
		else
		{
			lblConnection.setVisible(false);
		}
		contentPanel.add(lblConnection);
		label_Con = new JLabel("");
		label_Con.setBounds(334, 124, 46, 33);
		label_Con.setIcon(new ImageIcon(MainFrame.class.getResource("/conn.png")));
		// This is the same test as above, so the icon and its caption are always shown or hidden
		// together.
		if(mf.sel.equals("Gmail")||mf.sel.equals("Yahoo")||mf.sel.equals("Aol")||mf.sel.equals("IMAP")||mf.sel.equals("Office 365")||mf.sel.equals("HotMail")||mf.sel.equals("LiveExchange"))
		{
			label_Con.setVisible(true);
		}
		else
		{
			label_Con.setVisible(false);
		}
		contentPanel.add(label_Con);
		// The reconnect notice starts hidden and sits between the connection caption and its icon
		// at y 135.
		lblPleaseWait = new JLabel("Please wait....Trying To Reconnect");
		lblPleaseWait.setFont(new Font("Sitka Text", Font.PLAIN, 11));
		lblPleaseWait.setBounds(140, 135, 186, 14);
		lblPleaseWait.setVisible(false);
		contentPanel.add(lblPleaseWait);
		
		// The footer and header images are added last, and Swing paints later-added children
		// underneath earlier ones. So they act as backgrounds, and the transparent Stop button at
		// y 253 lets the footer show through.
		JLabel label = new JLabel("");
		label.setBounds(0, 251, 564, 41);
		label.setIcon(new ImageIcon(MainFrame.class.getResource("/bottom2nd.png")));
		contentPanel.add(label);
		
		JLabel label_1 = new JLabel("");
		label_1.setBounds(0, 0, 564, 54);
		label_1.setIcon(new ImageIcon(MainFrame.class.getResource("/top2nd.png")));
		contentPanel.add(label_1);
	
	}
}
