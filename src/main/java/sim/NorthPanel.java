/*
 * Creates the save/load, run and grid shortcuts, stores each in a static field where menus and
 * other panels read it, and lays them out left to right.
 */
package sim;

import java.awt.FlowLayout;
import java.awt.Panel;

// toolbar: file buttons, run controls, grid controls
public class NorthPanel extends Panel
{
	public static SaveLoadShortcut SAVE_LOAD_SHORTCUT;
	public static RunShortcut RUN_SHORTCUT;
	public static GridShortcut GRID_SHORTCUT;

	public NorthPanel()
	{
		super(new FlowLayout(FlowLayout.LEFT, 16, 4));
		SAVE_LOAD_SHORTCUT = new SaveLoadShortcut();
		RUN_SHORTCUT = new RunShortcut();
		GRID_SHORTCUT = new GridShortcut();
		add(SAVE_LOAD_SHORTCUT);
		add(RUN_SHORTCUT);
		add(GRID_SHORTCUT);
	}
}
