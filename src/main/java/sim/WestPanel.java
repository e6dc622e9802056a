/*
 * Stacks the mode buttons above the component library read from a class path resource, publishing
 * the mode control as MODE_CONTROL.
 */
package sim;

import java.awt.BorderLayout;
import java.awt.Panel;
import java.io.InputStreamReader;
import java.io.Reader;

// mode buttons over the component library
public class WestPanel extends Panel
{
	public static ModeControl MODE_CONTROL;

	public WestPanel()
	{
		super(new BorderLayout());
		MODE_CONTROL = new ModeControl();
		add("North", MODE_CONTROL);
		// Any failure, a missing resource included, is only printed, leaving mode buttons and no
		// library.
		try
		{
			Reader in = new InputStreamReader(
				WestPanel.class.getClassLoader().getResourceAsStream("sim/lib/Library.lib"));
			// the buttons keep their size at the top
			Panel library = new Panel();
			library.add(SaveLoadShortcut.GUI_FILE_LINK.loadLibrary(in));
			add("Center", library);
			in.close();
		}
		catch(Exception e)
		{
			System.err.println("Could not load the library: " + e.getMessage());
		}
	}
}
