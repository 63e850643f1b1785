/*
 * Builds an EWS client with fixed credentials, at the endpoint of the check.endpoint setting
 * (by default the fixed address), sets socket and timeout options, then
 * prints "connected".
 */
import com.aspose.email.EWSClient;
import com.aspose.email.EmailClient;
import com.aspose.email.IEWSClient;

public class check {

	public static void main(String[] args) {
	
			
			IEWSClient client365 = EWSClient.getEWSClient(System.getProperty("check.endpoint", "https://203.0.113.10/ews/Exchange.asmx"), "administrator@mail.example", "PASSWORD_PLACEHOLDER");
			
			EmailClient.setSocketsLayerVersion2(true);
			// Integer.MAX_VALUE gives the longest timeout an int allows.
			client365.setTimeout(Integer.MAX_VALUE);
			
			
			System.out.println("connected");
			
			
		
	}

}
