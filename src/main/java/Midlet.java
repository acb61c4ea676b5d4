/*
 * Builds one GameScreen on the first start and reuses it, calling start again, on every later
 * start.
 */
import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet
{
    private GameScreen screen;

    protected void startApp()
    {
        if (screen == null)
        {
            screen = new GameScreen(this);
        }
        screen.start();
    }

    protected void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
        notifyDestroyed();
    }
}
