import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// The game's MIDlet: puts the one GameScreen on the phone's display.
public final class EMidlet extends MIDlet
{
    private GameScreen gameScreen;

    public final void startApp()
    {
        if(gameScreen == null)
            gameScreen = new GameScreen(this);
        Display.getDisplay(this).setCurrent(gameScreen);
    }

    public final void pauseApp()
    {
    }

    public final void destroyApp(boolean unconditional)
    {
    }
}
