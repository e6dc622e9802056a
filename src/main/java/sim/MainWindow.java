/*
 * Builds the main frame, publishing itself and its parts in static fields before adding the menu
 * bar and the four border panels. The title is the active grid's name, read only after the central
 * panel is built. Closing the frame exits the process at once.
 */
package sim;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import sim.util.OkWindow;

@SuppressWarnings("removal")
public class MainWindow extends Frame
{
	public static MainWindow MAIN_WINDOW;
	// the applet when started from a web page, else null
	public static Applet MASTER;
	public static CentralPanel CENTRAL_PANEL;
	public static OkWindow OK_WINDOW;
	// ends in a separator
	public static String WORKSPACE = System.getProperty("user.dir") + File.separator;
	public static Color BACKGROUND = Color.lightGray;

	public static void main(String[] args)
	{
		new MainWindow();
	}

	// top left corner that centres the component on the screen
	public static Point getMiddleOfScreen(Component c)
	{
		// A 1000 pixel frame on a 1920 pixel screen gets x = 460; a component larger than the
		// screen gets 0 rather than a negative coordinate.
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		return new Point(Math.max(0, (screen.width - c.getWidth()) / 2),
			Math.max(0, (screen.height - c.getHeight()) / 2));
	}

	public static void setWorkspace(String path, String fileName)
	{
		// The path is stored as given, so the caller must pass the trailing separator.
		WORKSPACE = path;
		MAIN_WINDOW.setTitle(fileName);
	}

	public MainWindow()
	{
		// images are loaded through the main window
		MAIN_WINDOW = this;
		setBackground(BACKGROUND);
		OK_WINDOW = new OkWindow(this);
		setMenuBar(new SimMenuBar());
		add("North", new NorthPanel());
		add("West", new WestPanel());
		add("South", new SouthPanel());
		CENTRAL_PANEL = new CentralPanel();
		add("Center", CENTRAL_PANEL);
		setTitle(CentralPanel.ACTIVE_GRID.getName());
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				System.exit(0);
			}
		});
		setSize(1000, 700);
		// The size is set first because getMiddleOfScreen reads this frame's width and height.
		setLocation(getMiddleOfScreen(this));
		setVisible(true);
	}
}
