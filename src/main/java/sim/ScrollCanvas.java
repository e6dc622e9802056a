/*
 * Creates a grid named after the file, scrolls it, and makes it the active grid.
 */
package sim;

import java.awt.ScrollPane;

// scrolls the active grid
public class ScrollCanvas extends ScrollPane
{
	public ScrollCanvas(String fileName)
	{
		Grid grid = new Grid();
		grid.setName(fileName);
		add(grid);
		CentralPanel.ACTIVE_GRID = grid;
	}
}
