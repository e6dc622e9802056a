package sim;

import java.awt.BorderLayout;
import java.awt.Panel;

public class CentralPanel extends Panel {

	public static Grid ACTIVE_GRID;
	public static WrapperMenu WRAPPER_POPUP;

	private ScrollCanvas active;

	public CentralPanel() {

		// Resets the layout to Borderlayout
		super(new BorderLayout());

		WRAPPER_POPUP = new WrapperMenu();

		setBackground(MainWindow.BACKGROUND);
		createGrid("Untitle.toy");

		// Adds wrapper popup menu
		add(WRAPPER_POPUP);


	}


	/**
	 * Listeners are detached before the old canvas is removed. They are attached again only after
	 * the new canvas is added and laid out.
	 */
	public void createGrid(String fileName) {

		// Removes listeners and current scroll if exists
		if (active != null) {
			WestPanel.MODE_CONTROL.removeListeners();
			remove(active);
		}

		// Creates and adds scroll with active grid
		active = new ScrollCanvas(fileName);
		add("Center", active);

		// Forces grid to be drawn in synch
		synchronized (getTreeLock()) {
			validate();
		}

		// Initializes a Listener for the new Grid on the scroll
		WestPanel.MODE_CONTROL.initialiseListeners();

		// Force garbage collection as we don't need old scroll
		// Any more
		System.gc();

	}


}
