package sim;

import java.awt.Button;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Edit, wire and add mode. Only the handler of the current mode listens to the active grid; the
 * button of the current mode is shown pressed (disabled).
 */
public class ModeControl extends Panel
{
	private Button edit = new Button("Edit");
	private Button wire = new Button("Wire");
	private EditListener editHandler = new EditListener();
	private WireListener wireHandler = new WireListener();
	private AddListener addHandler = new AddListener();

	private Component active = edit;
	private MouseListener handler = editHandler;

	public ModeControl()
	{
		super(new GridLayout(1, 2, 4, 4));
		edit.addActionListener(e -> switchToEditMode());
		wire.addActionListener(e -> switchToWireMode());
		edit.setEnabled(false);
		add(edit);
		add(wire);
	}

	public Button getEditButton()
	{
		return edit;
	}

	public Component getCurrnetActive()
	{
		return active;
	}

	public EditListener getEditHandler()
	{
		return editHandler;
	}

	// leaves the current mode and makes the given one current
	private void switchTo(Component button, MouseListener newHandler)
	{
		if(handler == editHandler)
		{
			editHandler.deselect(true);
		}
		else if(handler == addHandler)
		{
			if(addHandler.getPrototype() != null)
				CentralPanel.ACTIVE_GRID.removeModule(addHandler.getPrototype());
			addHandler.resetStructure();
			((ModuleButton)active).paintRaised();
		}
		removeListeners();
		active = button;
		handler = newHandler;
		edit.setEnabled(button != edit);
		wire.setEnabled(button != wire);
		initialiseListeners();
	}

	public void switchToEditMode()
	{
		switchTo(edit, editHandler);
	}

	public void switchToWireMode()
	{
		switchTo(wire, wireHandler);
	}

	public void switchToAddMode(ModuleButton button)
	{
		switchTo(button, addHandler);
		button.paintInset();
		addHandler.setStructure(button.getCreationModule());
	}

	// the grid may be replaced next: a selected wrapper is dropped back on its own grid first
	public void removeListeners()
	{
		editHandler.deselect(false);
		CentralPanel.ACTIVE_GRID.removeMouseListener(handler);
		CentralPanel.ACTIVE_GRID.removeMouseMotionListener((MouseMotionListener)handler);
	}

	public void initialiseListeners()
	{
		CentralPanel.ACTIVE_GRID.addMouseListener(handler);
		CentralPanel.ACTIVE_GRID.addMouseMotionListener((MouseMotionListener)handler);
	}
}
