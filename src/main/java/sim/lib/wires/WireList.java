package sim.lib.wires;

import java.awt.Color;
import java.util.ArrayList;

import sim.CentralPanel;
import sim.engine.Data;

// the wires of one net
public class WireList
{
	private ArrayList<Wire> wires = new ArrayList<Wire>();

	public void insertItem(Wire w)
	{
		wires.add(w);
	}

	public void insertAll(WireList other)
	{
		wires.addAll(other.wires);
	}

	public boolean contains(Wire w)
	{
		return wires.contains(w);
	}

	public int getSize()
	{
		return wires.size();
	}

	public Wire getItemAt(int index)
	{
		return wires.get(index);
	}

	// bus wires stay black
	public void showValue(Data value)
	{
		Color c = value.isUndefined() ? Color.black : (value.getValue() ? Color.red : Color.blue);
		for(Wire w : wires)
		{
			if(w.getBusSize() == 1)
			{
				w.changeColor(c);
				// a wire of the grid that a run with Modules replaced is shown on the active grid
				CentralPanel.ACTIVE_GRID.paintComponent(w);
			}
		}
	}

	public void reset()
	{
		for(Wire w : wires)
			w.changeColor(Color.black);
	}
}
