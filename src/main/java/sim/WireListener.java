package sim;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import sim.lib.wires.Junction;
import sim.lib.wires.Wire;

/**
 * Wire mode: press, drag and release draws a horizontal or vertical wire. Its bus size comes from
 * a junction at either end, else 1. A right release returns to edit mode.
 */
public class WireListener extends MouseAdapter
{
	private Point start = null;
	private Wire preview = null;

	// the end point on the longer axis from start
	private Wire makeWire(MouseEvent e)
	{
		Point at = CentralPanel.ACTIVE_GRID.convertToGrid(e.getX(), e.getY());
		if(Math.abs(at.x - start.x) >= Math.abs(at.y - start.y))
			at.y = start.y;
		else
			at.x = start.x;
		int busSize = 1;
		Junction j = Wrapper.findJuncion(start.x, start.y);
		if(j == null)
			j = Wrapper.findJuncion(at.x, at.y);
		if(j != null)
			busSize = j.getBusSize();
		return new Wire(start, at, busSize);
	}

	private void removePreview()
	{
		if(preview != null)
			CentralPanel.ACTIVE_GRID.removeModule(preview);
		preview = null;
	}

	public void mousePressed(MouseEvent e)
	{
		if((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0)
			start = CentralPanel.ACTIVE_GRID.convertToGrid(e.getX(), e.getY());
	}

	public void mouseDragged(MouseEvent e)
	{
		if(start == null)
			return;
		removePreview();
		preview = makeWire(e);
		preview.changeColor(Color.green);
		CentralPanel.ACTIVE_GRID.addModule(preview);
	}

	public void mouseReleased(MouseEvent e)
	{
		if((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
		{
			WestPanel.MODE_CONTROL.switchToEditMode();
			return;
		}
		if(start == null)
			return;
		removePreview();
		Wire w = makeWire(e);
		start = null;
		if(w.getGridSize().width + w.getGridSize().height == 0)
			return;
		if(w.canDrop())
		{
			CentralPanel.ACTIVE_GRID.addModule(w);
			w.droped();
			SouthPanel.STATUS_BOX.resetComment();
		}
		else
		{
			SouthPanel.STATUS_BOX.setComment("can not drop here");
		}
	}
}
