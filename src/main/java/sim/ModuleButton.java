package sim;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import sim.util.SimButton;

// a library button: a click starts add mode with its CreationModule
public class ModuleButton extends SimButton
{
	private CreationModule module;

	public ModuleButton(CreationModule cm)
	{
		super(cm.getIcon(), cm.getBubbleHelp(), 500L);
		module = cm;
		addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				WestPanel.MODE_CONTROL.switchToAddMode(ModuleButton.this);
			}
		});
	}

	public CreationModule getCreationModule()
	{
		return module;
	}
}
