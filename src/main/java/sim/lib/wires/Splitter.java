/*
 * Splits a bus into single-bit leads. Dropping places one busSize-wide lead at the grid location
 * and busSize 1-bit leads two columns to the right, one per row below it. mergeNodes then joins
 * bus node i to the only node of bit i. Selecting removes every lead and paints the splitter
 * green; droped recreates them and paints black; checkAfterSelected passes each junction to
 * Wrapper.checkPin. The bus size is the single saved parameter, and reloading it resizes the
 * footprint.
 */
package sim.lib.wires;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.SimException;
import sim.Wrapper;
import sim.WrapperPainted;
import sim.engine.NodeList;

/**
 * Joins each bit of a bus to its own 1-bit lead. The bus lead is at the top left corner, bit i
 * leaves on the right at row i+1.
 */
public class Splitter extends WrapperPainted implements SplitterModule
{
	private static Image ICON=GuiFileLink.getImage("sim/lib/wires/Splitter.gif");
	public Image getIcon()
	{
		return ICON;
	}
	public String getBubbleHelp()
	{
		return "Splitter";
	}

	private int busSize;
	private Junction bus=null;
	/**
	 * Starts empty, so selected and checkAfterSelected loop over nothing before the first drop;
	 * those loops are bounded by its length, not by busSize.
	 */
	private Junction[] bits=new Junction[0];

	public Splitter()
	{
		setBusSize(8);
	}
	public void setBusSize(int size)
	{
		busSize=size;
		// The footprint is 2 columns by busSize+1 rows: row 0 holds the bus lead and rows 1 to
		// busSize hold the bits, so busSize 8 gives 2 by 9.
		setGridSize(2,busSize+1);
	}
	public int getBusSize()
	{
		return busSize;
	}
	protected Wrapper getCopy()
	{
		Splitter result=new Splitter();
		result.setBusSize(busSize);
		result.setGridLocation(getGridLocation());
		return result;
	}
	public void mergeNodes(NodeList nl)
	{
		// Needs droped to have run first so that bus and bits exist; bus node index pairs with the
		// single node of bits[index].
		for(int index=0;index<busSize;index++)
			bus.getNodes().getItemAt(index).join(bits[index].getNodes().getItemAt(0));
	}
	public boolean canDrop()
	{
		// The bus corner must take a junction of busSize bits, and each bit row a 1-bit junction;
		// any refusal rejects the whole drop. For busSize 2 at (5,5), checks are at (5,5), (7,6)
		// and (7,7).
		if(!Wrapper.canDropJuncion(gridLocation.x,gridLocation.y,busSize))
			return false;
		for(int index=0;index<busSize;index++)
		{
			if(!Wrapper.canDropJuncion(gridLocation.x+2,gridLocation.y+1+index,1))
				return false;
		}
		return true;
	}
	public void droped()
	{
		bus=Wrapper.setPinAt(gridLocation.x,gridLocation.y,busSize);
		bits=new Junction[busSize];
		for(int index=0;index<busSize;index++)
			bits[index]=Wrapper.setPinAt(gridLocation.x+2,gridLocation.y+1+index,1);
		changeColor(Color.black);
	}
	public void selected()
	{
		bus.removePin();
		for(int index=0;index<bits.length;index++)
			bits[index].removePin();
		changeColor(Color.green);
	}
	public void checkAfterSelected()
	{
		Wrapper.checkPin(bus);
		for(int index=0;index<bits.length;index++)
			Wrapper.checkPin(bits[index]);
	}
	public void paint(Graphics g)
	{
		int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		g.setColor(brush);
		// the bus: a thick stub from its lead and a thick spine down column 1
		g.fillRect(0,0,gridGap+2,3);
		// The spine runs busSize*gridGap+1 pixels so it reaches the last branch; branch i is drawn
		// at y=(i+1)*gridGap across one gap, ending at column 2 where bit i's lead sits.
		g.fillRect(gridGap-1,0,3,busSize*gridGap+1);
		for(int index=0;index<busSize;index++)
			g.fillRect(gridGap,(index+1)*gridGap,gridGap,1);
	}
	public String getSpecificParameters()
	{
		return Integer.toString(busSize)+Wrapper.SEPARATOR;
	}
	public void loadWrapper(String[] specificParameters) throws SimException
	{
		// A count other than one is rejected before parsing; a non-numeric size becomes a
		// SimException rather than escaping as NumberFormatException.
		if(specificParameters.length!=getNumberOfSpecificParameters())
			throw new SimException("incorrect number of parameters");
		try
		{
			setBusSize(Integer.parseInt(specificParameters[0]));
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
}
