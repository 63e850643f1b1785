/*
 * Looks up an installed program directory in the current user's Windows registry and, if one is
 * found, starts a viewer executable with that directory as its PATH. main shows the dialog and
 * then calls findNotesInstallation, which runs reg query through queryRegistryString, marks the
 * result on the dialog and enables the Ok button. Most state is held in static fields. The
 * constructor assigns the static labels and button, so findNotesInstallation must run only after
 * an instance exists, and pathfound and Notesfound carry its result to the launch step. ok repeats
 * the Ok handler's steps but disposes the static dialog field.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

 public class NotesFinder3 extends JDialog
 {

	    private final JPanel contentPanel = new JPanel();
	     static JLabel lblAccessStatus;
	     static JLabel lblNotesStatus;
	    static private int finalTotal = 0;
		static String notepath= null;
		static boolean searchNotesPathcheck=false;
		 static JLabel lblPleaseWait;
		 static JLabel lblWaitAnimation;
		static NotesFinder3 dialog;
		static JLabel lblEditionValue; 	
		static JLabel lblPublisherValue;
		 String version;
		 static String name;
		static String path;
		static String Publisher;
		static boolean Notesfound=false;
		/**
		 * This is the title for the window and for all three message boxes in this class.
		 */
		static String messageboxtitle="Acmesoft Lotus Notes NSF Viewer-V-20.9";
		
		private static final String REGQUERY_UTIL = "reg query ";
	    /**
	     * reg query prints each value as its name, its type and then its data, so the type token
	     * marks where the data begins.
	     */
	    private static final String REGSTR_TOKEN = "REG_SZ";
	    private static final String REGDWORD_TOKEN = "REG_DWORD";
	    static JButton btnOk;
	    /**
	     * Holds the program directory from the registry, or null if neither key gave a REG_SZ
	     * value.
	     */
	    static String pathfound=null;
	    /**
	     * Holds the environment key matching PATH in any letter case, for example Path. It stays
	     * null if no such key exists.
	     */
	    static String envPath=null;
	    private JLabel label_4;
	    private JLabel label_5;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args)
	{
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			
			// The dialog is stored in the static field before findNotesInstallation runs, because
			// findNotesInstallation uses it as the parent of its error box.
			dialog = new NotesFinder3();
			dialog.setLocationRelativeTo(null);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		
		    // This runs on the main thread after setVisible, so the window and its wait animation
		    // are already showing while the registry is queried.
		    findNotesInstallation();
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the dialog.
	 */
	public NotesFinder3() {
		
		setIconImage(Toolkit.getDefaultToolkit().getImage(MainFrame.class.getResource("/128x128.png")));

		setTitle(messageboxtitle);
		setResizable(false);
		setBounds(100, 100, 549, 305);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBackground(Color.WHITE);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(null);
		
		JLabel label = new JLabel("");
		
		label.setBounds(187, 17, 0, 0);
		contentPanel.add(label);
		
		JLabel lblAccessToFile = new JLabel("ACCESS TO FILE SYSTEM");
		lblAccessToFile.setFont(new Font("Tahoma", Font.BOLD, 13));
		lblAccessToFile.setBounds(63, 76, 192, 23);
		contentPanel.add(lblAccessToFile);
		
		// findNotesInstallation later replaces this cross icon with a tick.
		lblAccessStatus = new JLabel("");
		lblAccessStatus.setBounds(379, 63, 46, 29);
		lblAccessStatus.setIcon(new ImageIcon(MainFrame.class.getResource("/cross.png")));
		contentPanel.add(lblAccessStatus);
		
		JLabel lblNewLabel = new JLabel("IBM NOTES INSTALLED");
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 13));
		lblNewLabel.setBounds(63, 106, 164, 14);
		contentPanel.add(lblNewLabel);
		
		lblNotesStatus = new JLabel("");
		lblNotesStatus.setBounds(380, 96, 46, 31);
		lblNotesStatus.setIcon(new ImageIcon(MainFrame.class.getResource("/cross.png")));
		contentPanel.add(lblNotesStatus);
		
		lblPublisherValue = new JLabel("");
		lblPublisherValue.setBounds(184, 135, 248, 14);
		contentPanel.add(lblPublisherValue);
		
		JButton btnSupport = new JButton("Support");
		// Opens a support page in the default browser. A bad URI or a browse failure is caught and
		// shows nothing.
		btnSupport.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				  
              try {
                            URI uri=new URI("http://messenger.providesupport.com/messenger/example-vendor.html");
                              
                            Desktop.getDesktop().browse(uri);
                           
                    } catch (URISyntaxException | IOException ex) {
                   
                    }
                 
				
			}
		});
		btnSupport.setBounds(163, 242, 89, 23);
		contentPanel.add(btnSupport);
		
		lblPleaseWait = new JLabel("Please Wait ....");
		lblPleaseWait.setFont(new Font("Yu Gothic UI", Font.BOLD, 12));
		lblPleaseWait.setBounds(60, 188, 119, 14);
		contentPanel.add(lblPleaseWait);
		
		lblWaitAnimation = new JLabel("");
		lblWaitAnimation.setBounds(367, 174, 46, 39);
		lblWaitAnimation.setIcon(new ImageIcon(MainFrame.class.getResource("/load2.gif")));
		contentPanel.add(lblWaitAnimation);
		
		JLabel lblPublisher = new JLabel("Publisher");
		lblPublisher.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblPublisher.setBounds(61, 134, 81, 14);
		contentPanel.add(lblPublisher);
		
		JLabel lblEdition = new JLabel("Edition");
		lblEdition.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblEdition.setBounds(61, 156, 46, 14);
		contentPanel.add(lblEdition);
		
		lblEditionValue = new JLabel("");
		lblEditionValue.setBounds(184, 156, 274, 14);
		contentPanel.add(lblEditionValue);
		
		 btnOk = new JButton("Ok");
		 // The button stays disabled until findNotesInstallation finishes, so a launch cannot start
		 // before pathfound is settled.
		 btnOk.setEnabled(false);
		 btnOk.addActionListener(new ActionListener() {
		 	public void actionPerformed(ActionEvent arg0) {
		 	
		 		Map<String,String>env1=System.getenv();
		 				// Keeps the last key equal to PATH ignoring case. That exact spelling lets
		 				// the put below replace the existing entry instead of adding a second one,
		 				// since HashMap keys are case-sensitive.
		 				for(String envName: env1.keySet())
		 				{
		 					if(envName.equalsIgnoreCase("PATH"))
		 					{
		 						envPath=envName;
		 						System.out.println(envName);
		 					}
		 				}
			
			
			if(Notesfound)
			{
					
			// The PATH entry of this environment copy is replaced by the found directory alone.
			// For example, Path=C:\Windows with pathfound C:\Prog becomes Path=C:\Prog.
			Map<String, String> env = new HashMap<>(System.getenv());
		    env.put(envPath, pathfound);
		    System.out.println(env);
		    String strings[] = NotesFinder3.mapToStringArray(env);
		    
		    try {
				// An IOException here is printed, and the dialog is still disposed afterwards.
				Runtime.getRuntime().exec (new String[] {"Acmesoft Lotus Notes NSF Viewer Tool.exe"}, strings);
			} catch (IOException e) {
				e.printStackTrace();
			}
		    	 
		    	dispose();
			}
			else
			{
				JOptionPane.showMessageDialog(dialog,"Enable to Find Notes Installation Please Install IBM Lotus Notes",messageboxtitle,JOptionPane.ERROR_MESSAGE,new ImageIcon(MainFrame.class.getResource("/information-2.png")));
			}
		 	}
		 });
		btnOk.setBounds(280, 242, 89, 23);
		contentPanel.add(btnOk);
		
	// The footer and header are added after the controls, so Swing paints them underneath and the
	// buttons at y 242 stay visible over the footer.
	label_4 = new JLabel("");
	label_4.setBounds(0, 237, 543, 39);
	label_4.setIcon(new ImageIcon(MainFrame.class.getResource("/bottom2nd.png")));
	contentPanel.add(label_4);
		
		label_5 = new JLabel("");
		label_5.setBounds(0, 0, 543, 54);
		label_5.setIcon(new ImageIcon(MainFrame.class.getResource("/top2nd.png")));
		contentPanel.add(label_5);
		
	}
	  /**
	   * Queries the PROGDIR value under the first installer key, and tries the second key only if
	   * the first yields null. Each lookup starts a separate reg query process.
	   */
	  static void findNotesInstallation()
	  {
                String lotusInstallerQuery = REGQUERY_UTIL +
                             "\"HKCU\\Software\\Lotus\\Notes\\Installer\" /v PROGDIR";
                
                 pathfound= queryRegistryString(lotusInstallerQuery);
                
                System.out.println("Personal directory : " + 
                                   queryRegistryString(lotusInstallerQuery));
                
                if(pathfound==null)
                {
                	
                	 String ibmInstallerQuery = REGQUERY_UTIL +
                             "\"HKCU\\Software\\IBM\\Notes\\Installer\" /v PROGDIR";
                	 pathfound= queryRegistryString(ibmInstallerQuery);
                	 
                	 
                	    System.out.println("Personal directory : " + 
                                queryRegistryString(ibmInstallerQuery));
                }
               
                // On success both crosses become ticks, the publisher label gets its fixed text,
                // the wait text and animation hide, and Ok is enabled.
                if(pathfound!=null)
                 {
                       
                       Notesfound=true;
                      lblAccessStatus.setIcon(new ImageIcon(MainFrame.class.getResource("/tick.png")));
              	  	  lblNotesStatus.setIcon(new ImageIcon(MainFrame.class.getResource("/tick.png")));
              	  	  lblPublisherValue.setText("IBM");
              	  	  
              	  	  lblPleaseWait.setVisible(false);
              	  	  lblWaitAnimation.setVisible(false);
              	  	  btnOk.setEnabled(true);
                }
                else
                {
                       // Ok is enabled on failure too. Because Notesfound stays false, pressing it
                       // shows the same error again.
                       btnOk.setEnabled(true);
                       
                       JOptionPane.showMessageDialog(dialog,"Enable to Find Notes Installation Please Install IBM Lotus Notes" ,messageboxtitle,JOptionPane.ERROR_MESSAGE,new ImageIcon(MainFrame.class.getResource("/information-2.png")));
                }
	  }
	  
	  /**
	   * Builds name=value strings in the map's iteration order, the form Runtime.exec takes for an
	   * environment; {Path=C:\Prog} gives ["Path=C:\Prog"].
	   */
	  static String[] mapToStringArray(Map<String, String> map) {
	        String arr[] = new String[map.size()];
	        int i = 0;
	        for (Map.Entry<String, String> e : map.entrySet())
	            arr[i++] = e.getKey() + '=' + e.getValue();
	        return arr;
	    }
	  /**
    * Runs a registry query command and reads the REG_SZ value from its output.
    *
    * @param regQueryCommand the reg query command to run
    * @return the REG_SZ value, or null if none was found
    */
   public static String queryRegistryString(String regQueryCommand) {
          
           try {
          
           Process process = Runtime.getRuntime().exec(regQueryCommand);
          
           // Output is read on a separate thread while waitFor blocks, so a full pipe cannot stall
           // the child. join then ensures every byte has been read before getResult is called.
           StreamReader reader = new StreamReader(process.getInputStream());
          
           reader.start();
           process.waitFor();
           reader.join();
          
           String result = reader.getResult();
           
           // Takes everything after the first REG_SZ up to the end of the output, trimmed. For
           // example, "PROGDIR    REG_SZ    C:\Prog\" yields C:\Prog\, while a REG_DWORD value
           // gives no match and returns null.
           int p = result.indexOf(REGSTR_TOKEN);
           
           if (p == -1 )
               return null;
           
           return result.substring(p + REGSTR_TOKEN.length()).trim();
          
           } catch (Exception e) {
           
           // Any failure to start, wait on or read the process returns null, the same as a missing
           // value.
           return null;
          
           }
          
   }
  
   /**
    * Collects everything read from a stream into a string.
    */
   static class StreamReader extends Thread {
           private InputStream is;
           private StringWriter sw;
          
           StreamReader(InputStream is) {
           
                  this.is = is;
                  
                  sw = new StringWriter();
           
           }
          
           public void run() {
           
                  try {
                 
                         int c;
                  
                         // Each byte is written as the char with the same numeric value, with no
                         // charset decoding. An IOException ends the loop and keeps what was read
                         // so far.
                         while ((c = is.read()) != -1)
                        
                               sw.write(c);
               
                  } catch (IOException e) { 
                         
               }
           
           }
           
           String getResult() {
           
                  return sw.toString();
           
           }
   }
   
   /**
    * Depends on findNotesInstallation having already set Notesfound and pathfound; it disposes the
    * static dialog rather than an instance of its own.
    */
   static void ok()
    {
	   Map<String,String>env1=System.getenv();
		for(String envName: env1.keySet())
		{
			if(envName.equalsIgnoreCase("PATH"))
			{
				envPath=envName;
				System.out.println(envName);
			}
		}
	   
	   if(Notesfound)
		{
				
		Map<String, String> env = new HashMap<>(System.getenv());
	    env.put(envPath, pathfound);
	    System.out.println(env);
	    String strings[] = NotesFinder3.mapToStringArray(env);
	    
	    try {
			Runtime.getRuntime().exec (new String[] {"Acmesoft Lotus Notes NSF Viewer Tool.exe"}, strings);
		} catch (IOException e) {
			e.printStackTrace();
		}
	    	
	    	dialog.dispose();
		}
		else
		{
			JOptionPane.showMessageDialog(dialog,"Enable to Find Notes Installation Please Install IBM Lotus Notes",messageboxtitle,JOptionPane.ERROR_MESSAGE,new ImageIcon(MainFrame.class.getResource("/information-2.png")));
		}
	}
  
}
