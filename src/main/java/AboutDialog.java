/*
 * The About dialog. The other windows only use this class to find their images through
 * AboutDialog.class.getResource, so it holds nothing more.
 */
import javax.swing.JDialog;

public class AboutDialog extends JDialog {
}
