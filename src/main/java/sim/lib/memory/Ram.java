/*
 * Extends the ROM with a write path. Dropping adds a data-in bus junction and a one-bit write
 * junction under the address lead, and the peer reads them after the address bits. On each
 * evaluation, a defined address with write at 1 stores the data-in word first. The ROM read that
 * follows therefore puts the new word on the outputs one time unit later.
 */
package sim.lib.memory;

import java.awt.Graphics;
import java.awt.Image;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.Wrapper;
import sim.engine.Data;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.wires.Junction;

/**
 * A ROM that also writes: under the address lead are the data-in bus lead (row 3) and the 1-bit
 * write lead (row 4). Its inputs are the address bits, then the data-in bits, then write.
 */
public class Ram extends Rom
{
	private static Image ICON=GuiFileLink.getImage("sim/lib/memory/Ram.gif");
	public Image getIcon()
	{
		return ICON;
	}
	public String getBubbleHelp()
	{
		return "RAM";
	}

	private Junction dataIn=null;
	private Junction write=null;

	public Ram()
	{
		setName("RAM");
	}
	public void initializeGridSize()
	{
		setGridSize(WIDTH,5);
	}
	protected Wrapper getCopy()
	{
		return copyInto(new Ram());
	}

	public boolean canDrop()
	{
		return super.canDrop()
			&&Wrapper.canDropJuncion(gridLocation.x,gridLocation.y+3,dataSize)
			&&Wrapper.canDropJuncion(gridLocation.x,gridLocation.y+4,1);
	}
	public void droped()
	{
		dataIn=Wrapper.setPinAt(gridLocation.x,gridLocation.y+3,dataSize);
		write=Wrapper.setPinAt(gridLocation.x,gridLocation.y+4,1);
		super.droped();
	}
	public void selected()
	{
		dataIn.removePin();
		write.removePin();
		super.selected();
	}
	public void checkAfterSelected()
	{
		Wrapper.checkPin(dataIn);
		Wrapper.checkPin(write);
		super.checkAfterSelected();
	}

	public void createEnginePeer(EnginePeerList epl)
	{
		EnginePeer ep=createPeer(addressSize+dataSize+1);
		for(int index=0;index<dataSize;index++)
			ep.setInputPin(addressSize+index,dataIn.getNodes().getItemAt(index));
		ep.setInputPin(addressSize+dataSize,write.getNodes().getItemAt(0));
		epl.insertItem(ep);
	}
	public void evaluateOutput(double currentTime,Data[] currentInputs,EnginePeer peer)
	{
		int at=getAddress(currentInputs);
		Data w=currentInputs[addressSize+dataSize];
		// Writing needs both a defined address and a defined 1 on write; an undefined write leaves
		// memory unchanged.
		if(at>=0&&!w.isUndefined()&&w.getValue())
		{
			// undefined data-in bits are stored as 0
			long word=0;
			for(int index=0;index<dataSize;index++)
			{
				Data d=currentInputs[addressSize+index];
				// Example: data-in bits 0 and 2 at 1 and the rest at 0 give the word 101 in
				// binary, that is 5.
				if(!d.isUndefined()&&d.getValue())
					word|=1L<<index;
			}
			memory[at]=word;
		}
		super.evaluateOutput(currentTime,currentInputs,peer);
	}
	public void reset()
	{
		// Unlike the ROM, reset discards written words by rebuilding memory from the file.
		initializeMemory();
		CentralPanel.ACTIVE_GRID.paintComponent(this);
	}

	public void paint(Graphics g)
	{
		super.paint(g);
		paintLead(g,3,dataSize,true,"Din");
		paintLead(g,4,1,true,"W");
	}
}
