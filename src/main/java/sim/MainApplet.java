package sim;

import java.applet.Applet;

/**
 * Starts the program from a web page: saving is off and files are read from the code base.
 */
@SuppressWarnings("removal")
public class MainApplet extends Applet
{
    public void init()
    {
        MainWindow.MASTER = this;
        new MainWindow();
    }
}
