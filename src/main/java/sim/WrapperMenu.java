/*
 * Popup menu for the selected wrapper. show enables items from the wrapper's kind and
 * hasProperties, and each action reads the edit handler's selection again when clicked. Properties
 * opens a modal dialog: OK hands the panel to respondToChanges, Cancel or closing calls
 * restoreOriginalProperties.
 */
package sim;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The right button menu of edit mode. Each item acts on the wrapper that the edit handler has
 * selected, which stays selected.
 */
public class WrapperMenu extends PopupMenu
{
	private MenuItem properties = new MenuItem("Properties");
	private MenuItem rotate = new MenuItem("Rotate");
	private MenuItem flip = new MenuItem("Flip");
	private MenuItem delete = new MenuItem("Delete");

	public WrapperMenu()
	{
		properties.addActionListener(e -> showProperties(getSelected()));
		// setAngle wraps 360 to 0, so four rotations return to the start.
		rotate.addActionListener(e -> getSelected().setAngle(getSelected().getAngle() + 90));
		flip.addActionListener(e -> getSelected().setFlipped(!getSelected().isFlipped()));
		delete.addActionListener(e -> WestPanel.MODE_CONTROL.getEditHandler().removeSelected());
		add(properties);
		add(rotate);
		add(flip);
		add(delete);
	}

	private Wrapper getSelected()
	{
		return WestPanel.MODE_CONTROL.getEditHandler().getSelected();
	}

	public void show(Component origin, int x, int y)
	{
		Wrapper w = getSelected();
		properties.setEnabled(w.hasProperties());
		// Rotate and Flip apply only to wrappers that paint a variant per angle and flip.
		rotate.setEnabled(w instanceof RotatableFlippableWrapperPainted);
		flip.setEnabled(w instanceof RotatableFlippableWrapperPainted);
		super.show(origin, x, y);
	}

	// modal dialog with the wrapper's property panel
	private void showProperties(Wrapper w)
	{
		Dialog dialog = new Dialog(MainWindow.MAIN_WINDOW, "Properties", true);
		Component panel = w.getPropertyWindow();
		Button ok = new Button("OK");
		Button cancel = new Button("Cancel");
		ok.addActionListener(e ->
		{
			// Disposing first closes the modal dialog before the wrapper acts on the panel.
			dialog.dispose();
			w.respondToChanges(panel);
		});
		cancel.addActionListener(e ->
		{
			dialog.dispose();
			w.restoreOriginalProperties();
		});
		dialog.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				dialog.dispose();
				w.restoreOriginalProperties();
			}
		});
		Panel buttons = new Panel();
		buttons.add(ok);
		buttons.add(cancel);
		dialog.add("Center", panel);
		dialog.add("South", buttons);
		dialog.pack();
		dialog.setLocation(MainWindow.getMiddleOfScreen(dialog));
		// Being modal, this blocks until one of the three handlers disposes the dialog.
		dialog.setVisible(true);
	}
}
