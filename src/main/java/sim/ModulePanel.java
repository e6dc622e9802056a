package sim;

import java.awt.GridLayout;
import java.awt.Panel;

// the buttons of one library panel; its name is the panel's name
public class ModulePanel extends Panel
{
	public ModulePanel()
	{
		super(new GridLayout(0, 2, 4, 4));
	}
}
