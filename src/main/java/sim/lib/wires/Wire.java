/*
 * Straight wire segment between two junction leads. The constructor normalises the ends into a
 * top-left grid location and a width and height, so getStart is the smaller corner and getEnd the
 * location plus the size. Dropping places a busSize-wide lead at both ends and paints the wire
 * black; selecting removes both leads and paints it green. The bus size is its only saved
 * parameter.
 */
package sim.lib.wires;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

import sim.SimException;
import sim.Wrapper;

/**
 * A horizontal or vertical segment; its grid size is its length. Its ends are leads on junctions.
 */
public class Wire extends Wrapper
{
	private int busSize = 1;
	private Junction start = null;
	private Junction end = null;

	public Wire()
	{
	}

	public Wire(Point from, Point to, int busSize)
	{
		this.busSize = busSize;
		// Taking the minimum of each coordinate means from (30,10) to (12,10) becomes location
		// (12,10) with size 18 by 0; which end came first is not kept.
		setGridLocation(new Point(Math.min(from.x, to.x), Math.min(from.y, to.y)));
		setGridSize(Math.abs(to.x - from.x), Math.abs(to.y - from.y));
	}

	public int getBusSize()
	{
		return busSize;
	}

	public Point getStart()
	{
		return getGridLocation();
	}

	public Point getEnd()
	{
		return new Point(gridLocation.x + gridSize.width, gridLocation.y + gridSize.height);
	}

	public boolean canDrop()
	{
		Point to = getEnd();
		// Both ends must accept a junction of this bus size, otherwise the wire is not dropped.
		return Wrapper.canDropJuncion(gridLocation.x, gridLocation.y, busSize)
			&& Wrapper.canDropJuncion(to.x, to.y, busSize);
	}

	public void droped()
	{
		Point to = getEnd();
		start = Wrapper.setPinAt(gridLocation.x, gridLocation.y, busSize);
		end = Wrapper.setPinAt(to.x, to.y, busSize);
		changeColor(Color.black);
	}

	public void selected()
	{
		start.removePin();
		end.removePin();
		changeColor(Color.green);
	}

	public void checkAfterSelected()
	{
		Wrapper.checkPin(start);
		Wrapper.checkPin(end);
	}

	public void paint(Graphics g)
	{
		int gap = getGridGap();
		// Buses are drawn 3 pixels thick and single bits 1 pixel. The rectangle is centred on grid
		// points: with gap 10, a bus 2 long horizontally fills x from 4 over 23 pixels and y from
		// 4 over 3.
		int thickness = busSize > 1 ? 3 : 1;
		g.setColor(brush);
		g.fillRect(gap / 2 - thickness / 2, gap / 2 - thickness / 2,
			gridSize.width * gap + thickness, gridSize.height * gap + thickness);
	}

	public String getSpecificParameters()
	{
		return Integer.toString(busSize) + Wrapper.SEPARATOR;
	}

	public void loadWrapper(String[] specificParameters) throws SimException
	{
		if(specificParameters.length != getNumberOfSpecificParameters())
			throw new SimException("incorrect number of parameters");
		try
		{
			// Only the bus size is read here; location and length are set separately.
			busSize = Integer.parseInt(specificParameters[0]);
		}
		catch(NumberFormatException e)
		{
			throw new SimException("incorrect parameter type");
		}
	}

	public int getNumberOfSpecificParameters()
	{
		return 1;
	}

	protected Wrapper getCopy()
	{
		// Built from the normalised ends, so the copy has the same location and size.
		return new Wire(getStart(), getEnd(), busSize);
	}
}
