/*
 * Builds the File and Tools menus; each item forwards to the save/load shortcut or opens a Control
 * Center, and the four main file items are kept in static fields.
 */
package sim;

import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;

public class SimMenuBar extends MenuBar
{
	public static MenuItem NEW;
	public static MenuItem OPEN;
	public static MenuItem SAVE;
	public static MenuItem SAVE_AS;

	public SimMenuBar()
	{
		Menu file = new Menu("File");
		NEW = new MenuItem("New");
		OPEN = new MenuItem("Open");
		SAVE = new MenuItem("Save");
		SAVE_AS = new MenuItem("Save As");
		MenuItem image = new MenuItem("Save Image");
		// The shortcut is read only on click, so it may be created after this menu bar, as
		// MainWindow does.
		NEW.addActionListener(e -> NorthPanel.SAVE_LOAD_SHORTCUT.createNew());
		OPEN.addActionListener(e -> NorthPanel.SAVE_LOAD_SHORTCUT.load());
		SAVE.addActionListener(e -> NorthPanel.SAVE_LOAD_SHORTCUT.save());
		SAVE_AS.addActionListener(e -> NorthPanel.SAVE_LOAD_SHORTCUT.saveAs());
		image.addActionListener(e -> NorthPanel.SAVE_LOAD_SHORTCUT.saveImage(CentralPanel.ACTIVE_GRID));
		// saving is off in a web page
		SAVE.setEnabled(MainWindow.MASTER == null);
		SAVE_AS.setEnabled(MainWindow.MASTER == null);
		file.add(NEW);
		file.add(OPEN);
		file.add(SAVE);
		file.add(SAVE_AS);
		file.add(image);
		add(file);

		Menu tools = new Menu("Tools");
		MenuItem control = new MenuItem("Control Center");
		// Each click builds a new Control Center window.
		control.addActionListener(e -> new ControlCenter().setVisible(true));
		tools.add(control);
		add(tools);
	}
}
