/*
 * Simulates a read-only memory of 2^addressSize words loaded from a hexadecimal text file, and
 * places and draws it as a grid component. Dropping creates the address and data junctions, and
 * selecting removes their pins. createEnginePeer wires the address junction's nodes to the first
 * inputs and the data junction's nodes to the outputs. Each evaluation decodes the address and
 * posts every data bit one time unit later, or undefined bits while any address bit is undefined.
 * The parameters round-trip through getSpecificParameters and loadWrapper, which reloads the
 * memory.
 */
package sim.lib.memory;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.SimException;
import sim.SouthPanel;
import sim.Wrapper;
import sim.WrapperPainted;
import sim.engine.Data;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.wires.Junction;

/**
 * Read-only memory filled from a text file (one hexadecimal word a line, from address 0). The
 * address bus lead is on the left at row 2, the data bus lead on the right at row 2.
 */
public class Rom extends WrapperPainted implements EngineModule
{
	private static Image ICON=GuiFileLink.getImage("sim/lib/memory/Rom.gif");
	public Image getIcon()
	{
		return ICON;
	}
	public String getBubbleHelp()
	{
		return "ROM";
	}

	/**
	 * Box width in grid cells; the drawn box spans columns 1 to WIDTH-1 and the data lead's
	 * junction sits at column WIDTH.
	 */
	protected static final int WIDTH=6;

	protected int addressSize=4;
	protected int dataSize=8;
	protected String file="";
	protected long[] memory;
	protected Junction address=null;
	protected Junction dataOut=null;

	public Rom()
	{
		setName("ROM");
		initializeMemory();
	}
	public void initializeGridSize()
	{
		setGridSize(WIDTH,3);
	}
	protected Wrapper getCopy()
	{
		return copyInto(new Rom());
	}
	protected Rom copyInto(Rom result)
	{
		result.setName(getName());
		result.addressSize=addressSize;
		result.dataSize=dataSize;
		result.file=file;
		// Memory is reloaded from the file rather than copied, so words written into a RAM are not
		// carried over to the copy.
		result.initializeMemory();
		result.setGridSize(getGridSize());
		result.setGridLocation(getGridLocation());
		return result;
	}

	public String getComponentName()
	{
		return getName();
	}
	public void setComponentName(String name)
	{
		setName(name);
	}
	public String getFile()
	{
		return file;
	}
	public void setFile(String file)
	{
		this.file=file==null ? "" : file;
		initializeMemory();
	}
	/**
	 * Words the file does not give are 0. No file leaves zeros; an unreadable one leaves zeros and
	 * says so.
	 */
	public void initializeMemory()
	{
		// Example: addressSize 4 gives 16 words. Lines past the sixteenth are ignored, and a blank
		// line leaves its word 0 but still uses up an address.
		memory=new long[1<<addressSize];
		if(file.equals(""))
			return;
		try
		{
			BufferedReader in=new BufferedReader(new FileReader(file));
			try
			{
				String line;
				for(int index=0;index<memory.length&&(line=in.readLine())!=null;index++)
				{
					line=line.trim();
					if(!line.equals(""))
						memory[index]=Long.parseLong(line,16);
				}
			}
			finally
			{
				in.close();
			}
		}
		catch(IOException|NumberFormatException e)
		{
			// A fresh array, so a file that fails halfway leaves no partly loaded words.
			memory=new long[1<<addressSize];
			SouthPanel.STATUS_BOX.setComment("can not read memory file " + file);
		}
	}

	public boolean canDrop()
	{
		// With addressSize 0 there is no address lead, and the single word sits at address 0.
		return (addressSize==0||Wrapper.canDropJuncion(gridLocation.x,gridLocation.y+2,addressSize))
			&&Wrapper.canDropJuncion(gridLocation.x+WIDTH,gridLocation.y+2,dataSize);
	}
	public void droped()
	{
		if(addressSize>0)
			address=Wrapper.setPinAt(gridLocation.x,gridLocation.y+2,addressSize);
		dataOut=Wrapper.setPinAt(gridLocation.x+WIDTH,gridLocation.y+2,dataSize);
		changeColor(Color.black);
	}
	public void selected()
	{
		if(address!=null)
			address.removePin();
		dataOut.removePin();
		changeColor(Color.green);
	}
	public void checkAfterSelected()
	{
		Wrapper.checkPin(address);
		Wrapper.checkPin(dataOut);
	}

	public void createEnginePeer(EnginePeerList epl)
	{
		// A ROM's only inputs are the address bits.
		epl.insertItem(createPeer(addressSize));
	}
	// a peer with the address bits as its first inputs and the data bits as its outputs
	protected EnginePeer createPeer(int inputs)
	{
		EnginePeer ep=new EnginePeer(inputs,dataSize,this);
		for(int index=0;index<addressSize;index++)
			ep.setInputPin(index,address.getNodes().getItemAt(index));
		for(int index=0;index<dataSize;index++)
			ep.setOutputPin(index,dataOut.getNodes().getItemAt(index));
		return ep;
	}
	// the address on the inputs, -1 while a bit is undefined
	protected int getAddress(Data[] currentInputs)
	{
		int result=0;
		for(int index=0;index<addressSize;index++)
		{
			// Example: bits 0 to 3 at 1, 0, 1, 1 give 1+4+8 = 13; any undefined bit gives -1
			// instead.
			if(currentInputs[index].isUndefined())
				return -1;
			if(currentInputs[index].getValue())
				result|=1<<index;
		}
		return result;
	}
	public void evaluateOutput(double currentTime,Data[] currentInputs,EnginePeer peer)
	{
		int at=getAddress(currentInputs);
		for(int index=0;index<dataSize;index++)
		{
			// Output index equals the bit index within the stored word; the +1 is the memory's one
			// time unit delay.
			Data value=at<0 ? new Data() : new Data(((memory[at]>>index)&1)==1);
			peer.setOutputPinValue(index,value,currentTime+1);
		}
	}
	public void reset()
	{
		CentralPanel.ACTIVE_GRID.paintComponent(this);
	}
	public Wrapper getParentWrapper()
	{
		return this;
	}

	public void paint(Graphics g)
	{
		int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		g.setColor(brush);
		g.drawRect(gridGap,0,(WIDTH-2)*gridGap,gridSize.height*gridGap-1);
		g.setFont(new Font(Wrapper.FONT_NAME,Font.PLAIN,3*gridGap/5));
		FontMetrics fm=g.getFontMetrics();
		String name=getName()==null ? "" : getName();
		g.drawString(name,(WIDTH*gridGap-fm.stringWidth(name))/2,gridGap);
		if(addressSize>0)
			paintLead(g,2,addressSize,true,"A");
		paintLead(g,2,dataSize,false,"D");
	}
	// a lead stub at the given row, thick for a bus, with its name inside the box
	protected void paintLead(Graphics g,int row,int busSize,boolean onLeft,String text)
	{
		int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		FontMetrics fm=g.getFontMetrics();
		// Left stubs start at column 0 and right stubs at column WIDTH-1, each one cell long and
		// reaching the box edge.
		int x=onLeft ? 0 : (WIDTH-1)*gridGap;
		int y=row*gridGap;
		// A bus stub is three pixels thick, centred on the row; a single bit is one pixel.
		if(busSize>1)
			g.fillRect(x,y-1,gridGap,3);
		else
			g.fillRect(x,y,gridGap,1);
		if(onLeft)
			g.drawString(text,gridGap+2,y+fm.getAscent()/2);
		else
			g.drawString(text,(WIDTH-1)*gridGap-2-fm.stringWidth(text),y+fm.getAscent()/2);
	}

	/**
	 * Address size, data size and memory file, in the order loadWrapper reads them back.
	 */
	public String getSpecificParameters()
	{
		// Example: the defaults give 4, 8 and an empty file name, each followed by SEPARATOR.
		return Integer.toString(addressSize)+Wrapper.SEPARATOR+dataSize+Wrapper.SEPARATOR+file+Wrapper.SEPARATOR;
	}
	public void loadWrapper(String[] specificParameters) throws SimException
	{
		// Both sizes are parsed before setFile runs, so the memory is sized with the loaded
		// address size.
		if(specificParameters.length!=getNumberOfSpecificParameters())
			throw new SimException("incorrect number of parameters");
		try
		{
			addressSize=Integer.parseInt(specificParameters[0]);
			dataSize=Integer.parseInt(specificParameters[1]);
		}
		catch(NumberFormatException e)
		{
			throw new SimException("incorrect parameter type");
		}
		setFile(specificParameters[2]);
	}
	public int getNumberOfSpecificParameters()
	{
		return 3;
	}
}
