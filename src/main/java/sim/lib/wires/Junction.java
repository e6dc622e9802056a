/*
 * Represents a grid point where leads meet, counts the leads using it and, for the engine, owns
 * one node per bus bit. createNode floods outward from this junction along wires in the parent
 * Grid, whose components are read as junctions first and wires right after them. It collects every
 * connected junction and wire, then gives all of those junctions one shared node list. Reset
 * clears the nodes before the next build.
 */
package sim.lib.wires;

import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;

import sim.Grid;
import sim.Wrapper;
import sim.engine.Node;
import sim.engine.NodeList;
import sim.engine.NodeModule;

/**
 * A grid point where leads meet. Components make junctions when dropped; they are never saved.
 */
public class Junction extends Wrapper implements NodeModule
{
	private int busSize;
	private int pins = 0;
	private NodeList nodes = null;

	public Junction(int x, int y, int busSize)
	{
		this.busSize = busSize;
		setGridLocation(new Point(x, y));
	}

	public int getBusSize()
	{
		return busSize;
	}

	public int getNumberOfPins()
	{
		return pins;
	}

	public void addPin()
	{
		pins++;
		repaint();
	}

	public void removePin()
	{
		pins--;
		repaint();
	}

	public NodeList getNodes()
	{
		return nodes;
	}

	/**
	 * The nodes are shared with every junction reached through wires, so the whole net gets them
	 * from whichever of its junctions comes first.
	 */
	public void createNode(NodeList nl)
	{
		// Already reached from an earlier junction of the same net, which set these shared nodes.
		if(nodes != null)
			return;

		Grid grid = (Grid)getParent();
		int firstWire = grid.getNumberOfJunctions();
		int lastWire = firstWire + grid.getNumberOfWires();

		ArrayList<Junction> net = new ArrayList<Junction>();
		WireList wires = new WireList();
		net.add(this);
		// Breadth-first: the list grows while it is walked, so each newly reached junction is
		// searched in turn.
		for(int reached = 0; reached < net.size(); reached++)
		{
			Point at = net.get(reached).getGridLocation();
			for(int index = firstWire; index < lastWire; index++)
			{
				Wire w = (Wire)grid.getComponent(index);
				Point other = null;
				if(at.equals(w.getStart()))
					other = w.getEnd();
				else if(at.equals(w.getEnd()))
					other = w.getStart();
				// Skipping wires already listed keeps the search from going back and forth along
				// one wire.
				if(other == null || wires.contains(w))
					continue;
				wires.insertItem(w);
				for(int j = 0; j < firstWire; j++)
				{
					Junction next = (Junction)grid.getComponent(j);
					if(other.equals(next.getGridLocation()) && !net.contains(next))
						net.add(next);
				}
			}
		}

		NodeList shared = new NodeList();
		for(int bit = 0; bit < busSize; bit++)
		{
			// Every bit's node gets the same wire list, which the engine uses to show the net's
			// value.
			Node n = new Node(wires);
			shared.insertItem(n);
			nl.insertItem(n);
		}
		for(Junction j : net)
			j.nodes = shared;
	}

	public void reset()
	{
		nodes = null;
	}

	public void paint(Graphics g)
	{
		// a dot only where three or more leads meet
		if(pins >= 3)
		{
			int gap = getGridGap();
			int size = Math.max(gap / 2, 3);
			g.setColor(brush);
			g.fillOval(gap / 2 - size / 2, gap / 2 - size / 2, size, size);
		}
	}

	public boolean canDrop()
	{
		return true;
	}

	public void droped()
	{
	}

	protected Wrapper getCopy()
	{
		return new Junction(gridLocation.x, gridLocation.y, busSize);
	}
}
