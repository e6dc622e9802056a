package sim;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Edit mode: a press selects the wrapper under the pointer (its leads are lifted), a drag moves
 * it, and it is dropped again when another one or an empty spot is pressed.
 */
public class EditListener extends MouseAdapter
{
	private Wrapper selected = null;
	// where the selected wrapper was taken from, and where it was grabbed
	private Point takenFrom;
	private Point grab;

	public Wrapper getSelected()
	{
		return selected;
	}

	// the topmost component, splitter or wire under a pixel; junctions are not picked
	private Wrapper findAt(int x, int y)
	{
		Grid grid = CentralPanel.ACTIVE_GRID;
		for(int index = grid.getComponentCount() - 1; index >= grid.getNumberOfJunctions(); index--)
		{
			if(grid.getComponent(index).getBounds().contains(x, y))
				return (Wrapper)grid.getComponent(index);
		}
		return null;
	}

	public void mousePressed(MouseEvent e)
	{
		Wrapper w = findAt(e.getX(), e.getY());
		if(w != selected)
		{
			deselect(true);
			if(w != null)
			{
				selected = w;
				takenFrom = w.getGridLocation();
				w.selected();
				w.checkAfterSelected();
			}
		}
		if(selected != null)
		{
			Point at = CentralPanel.ACTIVE_GRID.convertToGrid(e.getX(), e.getY());
			grab = new Point(at.x - selected.getGridLocation().x, at.y - selected.getGridLocation().y);
			if((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
				CentralPanel.WRAPPER_POPUP.show(CentralPanel.ACTIVE_GRID, e.getX(), e.getY());
		}
	}

	public void mouseDragged(MouseEvent e)
	{
		if(selected != null && (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0)
		{
			Point at = CentralPanel.ACTIVE_GRID.convertToGrid(e.getX(), e.getY());
			Point to = new Point(Math.max(0, at.x - grab.x), Math.max(0, at.y - grab.y));
			if(!to.equals(selected.getGridLocation()))
				CentralPanel.ACTIVE_GRID.moveToFree(selected, to);
		}
	}

	/**
	 * Drops the selected wrapper where it is, or back where it was taken from when it can not drop
	 * there, so that nothing stays selected.
	 */
	public void deselect(boolean paint)
	{
		if(selected == null)
			return;
		if(!selected.canDrop())
		{
			CentralPanel.ACTIVE_GRID.moveToFree(selected, takenFrom);
			SouthPanel.STATUS_BOX.setComment("can not drop here");
		}
		else
			SouthPanel.STATUS_BOX.resetComment();
		selected.droped();
		if(paint)
			selected.repaint();
		selected = null;
	}

	// Delete in the wrapper menu: the selected wrapper's leads are already lifted
	public void removeSelected()
	{
		CentralPanel.ACTIVE_GRID.removeModule(selected);
		selected = null;
	}
}
