// MicroEmulator has no SMS service (its sms connection opens as null), so every send fails here and the game stays unpaid.
import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SmsSendThread extends Thread
{
    /**
     * Starts as "yes" and only a failed send here sets it to "no"; Emulator puts it back to "yes".
     */
    public static String sendStatus = "yes";

    private final String destPhone;
    private final String text;

    public SmsSendThread(String destPhone, String text)
    {
        this.destPhone = destPhone;
        this.text = text;
    }

    public void run()
    {
        try
        {
            MessageConnection conn = (MessageConnection) Connector.open("sms://" + destPhone);
            TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
            msg.setPayloadText(text);
            conn.send(msg);
            conn.close();
            // Success and failure land in different static fields: success sets
            // GameScreen.activationState, failure sets sendStatus.
            GameScreen.activationState = "yes";
        }
        catch (Throwable t)
        {
            // Catching Throwable turns any failure, a null connection or a bad cast included, into
            // this one "no".
            sendStatus = "no";
        }
    }
}
