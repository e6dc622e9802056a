package sim.lib.others;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Comparator;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.Grid;
import sim.SaveLoadShortcut;
import sim.SimException;
import sim.SouthPanel;
import sim.Wrapper;
import sim.WrapperPainted;
import sim.engine.Data;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.engine.NodeList;
import sim.lib.outputs.Pin;
import sim.lib.wires.Junction;
import sim.lib.wires.SplitterModule;

/**
 * A sheet (.toy file) used as one component. Each Pin of the sheet is a lead of the box: in port
 * number order, the first half down the left side, the rest down the right side. Lead i of a side
 * is at row i+2; the left leads are at column 0, the right ones at column WIDTH.
 */
public class Module extends WrapperPainted implements EngineModule
{
	private static Image ICON=GuiFileLink.getImage("sim/lib/others/Module.gif");
	public Image getIcon()
	{
		return ICON;
	}
	public String getBubbleHelp()
	{
		return "Module";
	}

	// counts the sheets built for a run; GuiEngineLink sets it back to 0
	public static int nextID=0;

	private static final int WIDTH=8;

	private String path=null;
	private String label=null;
	// one entry per lead, in port number order
	private int[] leadBusSizes=new int[0];
	private String[] leadLabels=new String[0];
	private Junction[] leads=new Junction[0];
	private boolean placed=false;

	public Module()
	{
	}
	public void initializeGridSize()
	{
		setGridSize(WIDTH,2);
	}
	protected Wrapper getCopy()
	{
		Module result=new Module();
		result.path=path;
		result.label=label;
		result.leadBusSizes=leadBusSizes;
		result.leadLabels=leadLabels;
		result.setGridSize(getGridSize());
		result.setGridLocation(getGridLocation());
		return result;
	}

	public String getPath()
	{
		return path;
	}
	/**
	 * Reads the sheet's Pins (without putting them on a grid) and makes one lead per Pin. A Module
	 * that stands dropped on the grid takes its leads off and puts the new ones on.
	 */
	public void setPath(String path)
	{
		boolean wasPlaced=placed;
		if(wasPlaced)
		{
			selected();
			checkAfterSelected();
		}
		this.path=path;
		ArrayList<Pin> pins=new ArrayList<Pin>();
		try
		{
			pins=readPins(path);
		}
		catch(Exception e)
		{
			SouthPanel.STATUS_BOX.setComment("can not read module " + path);
		}
		leadBusSizes=new int[pins.size()];
		leadLabels=new String[pins.size()];
		for(int index=0;index<pins.size();index++)
		{
			leadBusSizes[index]=pins.get(index).getBusSize();
			leadLabels[index]=pins.get(index).getLabel()==null ? "" : pins.get(index).getLabel();
		}
		setGridSize(WIDTH,getLeftLeads()+2);
		if(wasPlaced)
			droped();
	}
	// the sheet's Pins in port number order (file order among equal numbers)
	private static ArrayList<Pin> readPins(String path) throws SimException, IOException
	{
		ArrayList<Pin> pins=new ArrayList<Pin>();
		Reader in=new BufferedReader(new FileReader(path));
		try
		{
			GuiFileLink link=SaveLoadShortcut.GUI_FILE_LINK;
			if(!"V4.3".equals(link.extractParameter(in)))
				throw new SimException("not valid file");
			link.readBlank(in);
			// the grid's width and height
			link.extractParameters(2,in);
			link.readBlank(in);
			int size=Integer.parseInt(link.extractParameter(in));
			for(int index=0;index<size;index++)
			{
				link.readBlank(in);
				Wrapper created=link.getWrapper(link.extractParameter(in));
				// the component name
				link.extractParameter(in);
				String[] basics=link.extractParameters(created.getNumberOfBasicParameters(),in);
				String[] specifics=link.extractParameters(created.getNumberOfSpecificParameters(),in);
				if(created instanceof Pin)
				{
					created.initialiseWrapper(basics,specifics);
					pins.add((Pin)created);
				}
			}
		}
		finally
		{
			in.close();
		}
		pins.sort(Comparator.comparingInt(Pin::getNumber));
		return pins;
	}
	// leads down the left side; the right side has the rest
	private int getLeftLeads()
	{
		return (leadBusSizes.length+1)/2;
	}
	private Point getLeadPoint(int index)
	{
		int left=getLeftLeads();
		if(index<left)
			return new Point(gridLocation.x,gridLocation.y+2+index);
		return new Point(gridLocation.x+WIDTH,gridLocation.y+2+index-left);
	}

	public String getLabel()
	{
		if(label!=null)
			return label;
		return path==null ? "" : new File(path).getName();
	}
	public void setLabel(String label)
	{
		// empty gives back the default, the file's name
		this.label=(label==null||label.equals("")) ? null : label;
	}

	public boolean canDrop()
	{
		for(int index=0;index<leadBusSizes.length;index++)
		{
			Point p=getLeadPoint(index);
			if(!Wrapper.canDropJuncion(p.x,p.y,leadBusSizes[index]))
				return false;
		}
		return true;
	}
	public void droped()
	{
		leads=new Junction[leadBusSizes.length];
		for(int index=0;index<leads.length;index++)
		{
			Point p=getLeadPoint(index);
			leads[index]=Wrapper.setPinAt(p.x,p.y,leadBusSizes[index]);
		}
		placed=true;
		changeColor(Color.black);
	}
	public void selected()
	{
		for(int index=0;index<leads.length;index++)
			leads[index].removePin();
		placed=false;
		changeColor(Color.green);
	}
	public void checkAfterSelected()
	{
		for(int index=0;index<leads.length;index++)
			Wrapper.checkPin(leads[index]);
	}

	public void paint(Graphics g)
	{
		int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		int height=gridSize.height*gridGap;
		int left=getLeftLeads();
		g.setColor(brush);
		g.drawRect(gridGap,0,(WIDTH-2)*gridGap,height-1);
		g.setFont(new Font(Wrapper.FONT_NAME,Font.BOLD,3*gridGap/5));
		FontMetrics fm=g.getFontMetrics();
		g.drawString(getLabel(),(WIDTH*gridGap-fm.stringWidth(getLabel()))/2,gridGap);
		g.setFont(new Font(Wrapper.FONT_NAME,Font.PLAIN,3*gridGap/5));
		fm=g.getFontMetrics();
		for(int index=0;index<leadBusSizes.length;index++)
		{
			boolean onLeft=index<left;
			int y=(2+(onLeft ? index : index-left))*gridGap;
			int x=onLeft ? 0 : (WIDTH-1)*gridGap;
			if(leadBusSizes[index]>1)
				g.fillRect(x,y-1,gridGap,3);
			else
				g.fillRect(x,y,gridGap,1);
			int textY=y+fm.getAscent()/2;
			if(onLeft)
				g.drawString(leadLabels[index],gridGap+2,textY);
			else
				g.drawString(leadLabels[index],(WIDTH-1)*gridGap-2-fm.stringWidth(leadLabels[index]),textY);
		}
	}

	/**
	 * Path and label, in the order loadWrapper reads them back. The default label is saved empty.
	 */
	public String getSpecificParameters()
	{
		return (path==null ? "" : path)+Wrapper.SEPARATOR+(label==null ? "" : label)+Wrapper.SEPARATOR;
	}
	public void loadWrapper(String[] specificParameters) throws SimException
	{
		if(specificParameters.length!=getNumberOfSpecificParameters())
			throw new SimException("incorrect number of parameters");
		setPath(specificParameters[0]);
		setLabel(specificParameters[1]);
	}
	public int getNumberOfSpecificParameters()
	{
		return 2;
	}

	// GuiEngineLink collects the Modules apart and calls createEnginePeer(epl, nl)
	public void createEnginePeer(EnginePeerList epl)
	{
		;
	}
	/**
	 * Loads the sheet into a fresh grid, builds its nodes, joins its Pins onto the leads' nodes and
	 * creates the peers of its components. The sheet's wrappers are then taken off that grid, so
	 * nothing of it is painted over the circuit.
	 */
	public void createEnginePeer(EnginePeerList epl,NodeList nl)
	{
		Grid active=CentralPanel.ACTIVE_GRID;
		try
		{
			Grid grid=new Grid();
			CentralPanel.ACTIVE_GRID=grid;
			nextID++;
			Reader in=new BufferedReader(new FileReader(path));
			try
			{
				SaveLoadShortcut.GUI_FILE_LINK.loadMod(in,grid);
			}
			finally
			{
				in.close();
			}

			int junctions=grid.getNumberOfJunctions();
			int splitters=junctions+grid.getNumberOfWires();
			int components=splitters+grid.getNumberOfSplitters();
			int total=components+grid.getNumberOfComponents();
			for(int index=0;index<junctions;index++)
				((Junction)grid.getComponent(index)).createNode(nl);
			for(int index=splitters;index<components;index++)
				((SplitterModule)grid.getComponent(index)).mergeNodes(nl);

			// the same order as the leads were made in
			ArrayList<Pin> pins=new ArrayList<Pin>();
			for(int index=components;index<total;index++)
			{
				if(grid.getComponent(index) instanceof Pin)
					pins.add((Pin)grid.getComponent(index));
			}
			pins.sort(Comparator.comparingInt(Pin::getNumber));
			for(int index=0;index<pins.size()&&index<leads.length;index++)
			{
				NodeList inner=pins.get(index).getInputPins();
				NodeList outer=leads[index].getNodes();
				for(int bit=0;bit<inner.getSize()&&bit<outer.getSize();bit++)
					inner.getItemAt(bit).join(outer.getItemAt(bit));
			}

			for(int index=components;index<total;index++)
			{
				Object c=grid.getComponent(index);
				if(c.getClass()==Module.class)
					((Module)c).createEnginePeer(epl,nl);
				else
					((EngineModule)c).createEnginePeer(epl);
			}

			for(int index=grid.getComponentCount()-1;index>=0;index--)
				grid.removeModule((Wrapper)grid.getComponent(index));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			CentralPanel.ACTIVE_GRID=active;
		}
	}
	public void evaluateOutput(double currentTime,Data[] currentInputs,EnginePeer peer)
	{
		;
	}
	public void reset()
	{
		CentralPanel.ACTIVE_GRID.paintComponent(this);
	}
	public Wrapper getParentWrapper()
	{
		return this;
	}
}
