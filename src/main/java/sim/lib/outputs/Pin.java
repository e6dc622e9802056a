package sim.lib.outputs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.RotatableFlippableWrapperPainted;
import sim.SimException;
import sim.Wrapper;
import sim.WrapperPainted;
import sim.engine.Data;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.engine.NodeList;
import sim.lib.wires.Junction;

//THE PIN CLASS IS AN EXAMPLE OF HOW A PORT CAN THROW THE PANEL(RAISE THE DIALOG)
//*******************************************
//THE PORT SHOULD BE A PAINTED WRAPPER,ITS ONLY VISIBLE STATES ARE: SELECTED AND DROPPED.
//The dropped method should generate a Junction on the proper location and set a Junction class variable(to get the junction back)

public class Pin extends RotatableFlippableWrapperPainted implements EngineModule
{
   	private static Image ICON=GuiFileLink.getImage("sim/lib/outputs/pin.gif");
   	/**
   	 * Registry of pins indexed by port number. Slots 0 to 8 are swapped directly between pins.
   	 * Numbers from 9 up are handed out from the lowest free slot.
   	 */
   	public static Pin[] portNumbers=new Pin[100];
	/**
	 * If newPort is occupied, its owner takes oldPort and the newPort slot is cleared. If newPort
	 * is free, the oldPort slot is cleared. initPin itself is not written into the array here.
	 */
	public static void swapPorts(int oldPort, Pin initPin){
		
		int newPort = initPin.getNumber();
		Pin replaced = null;
		
		if (portNumbers[newPort]!=null)
		{
			
			System.out.println(portNumbers[newPort].getLabel());
			replaced = portNumbers[newPort];
			replaced.setNumber(oldPort);
			portNumbers[newPort] = null;
		}
	
		portNumbers[oldPort] = replaced;
		
	}

	/**
	 * Returns -1 when slots 9 to 99 are all taken.
	 */
	public static int getLowestEmptyOverflowPort(){
		
		for (int i = 9; i < portNumbers.length;i++) 
		{
			System.out.println("GETTING LOWEST: " + portNumbers[i]);
			if (portNumbers[i]==null)
				return i;
		}
		return -1;
	}
   	public Image getIcon()
  	 {
   		return ICON;
  	 }
  	 public Wrapper createWrapper()  
  	 {
  		return getCopy();
  	 }
  	 public Wrapper createWrapper(Point gridPosition)
  	 {
  		Pin result=getCopy();
  	    result.setGridLocation(gridPosition);
  		return result;
  	 }
  	 public String getBubbleHelp()
  	 {
  		return "Pin";
  	 }
	private String value=null;
	private int busSize=8;
	private int valueLenght;
	private int pinNumber;
	//label drawn next to the pin
	private String label;
	
	/**
	 * Both counters start at 9 so the first pin gets port 9 and label PIN1.
	 */
	public static int numPins = 9; //keeps track of # of pins for nextNum
	public static int nextNum = 9; //keeps track of next available port number
	public static boolean deleted = false; //keeps track of if a pin has been deleted or not (for nextNum)
	public boolean changed = false;
	
    public Pin()
    {
		setBusSize(8);
    }
    /**
     * Label is PIN(nextNum-8), so nextNum 9 gives PIN1. After a delete, the freed number is used
     * once and the flag is cleared. Otherwise nextNum is reset to numPins for the following copy.
     * A number still held by a pin gives way to the lowest free overflow port.
     */
    public Pin getCopy()
    {
	  	Pin result=new Pin();
	    result.setBusSize(busSize);
	    if (portNumbers[nextNum]!=null)
	    	nextNum = getLowestEmptyOverflowPort();
	   	result.setLabel("PIN"+(nextNum-8));
	   	result.setNumber(nextNum);
	    if (deleted)//if pin previously deleted
	    	deleted = false;//undid delete - to keep track of nextNum
	    else//if it was not deleted
	    	nextNum = numPins;//reset so copy will be sequential to num of pins
	  	result.setGridLocation(getGridLocation());
	    result.setGridSize(getGridSize());
	   	  
	  	result.setAngle(getAngle());
	    result.setFlipped(isFlipped());
	  	return result;
    }
    public void setLabel(String lbl)
    {
    	label = lbl;
    }
    //override
    public void initializeGridSize()
    {
   	   setGridSize(4,4);
    }
    public String getLabel(){
    	return label;
    }
    public int getNumber(){
    	return pinNumber;
    }
	public void setNumber(int n){
		pinNumber = n;
	}
    public void setBusSize(int size)
    {
   	  busSize=size;
   	  // valueLenght is the number of hex digits in the largest bus value. For busSize 8 that is
   	  // FF, so 2; for busSize 10 it is 3FF, so 3.
   	  String max=Integer.toHexString((int)Math.pow(2,busSize)-1).toUpperCase();
   	  valueLenght=max.length();
    }
    /**
     * If the slot belongs to a pin with another label, this pin moves to the lowest free overflow
     * port. Otherwise it claims the slot. The label must already be set.
     */
    public void storeNumber()
    {
    	//store in portNumbers
   	  if (portNumbers[getNumber()]!=null && !getLabel().equals(portNumbers[getNumber()].getLabel()))
   	  {
   		  int newPort = getLowestEmptyOverflowPort();
   		  setNumber(newPort);
   		  portNumbers[newPort] = this;
   	  }else{
   		  portNumbers[getNumber()] = this;
   	  }
    	
    }
    //return the bus size of the pin
    public int getBusSize(){
    	return busSize;
    }
    private Junction input=null;
   
    //when the pin gets selected should change brush color...
    public void selected()
	{
    	//if deleted, then the next pin added will = nextNum
    	input.removePin();
    	System.out.println("SELECTED: "+label+" : "+pinNumber);
    	// Remember the freed number so the next copy reuses it.
    	nextNum = pinNumber;
    	portNumbers[getNumber()]=null;
    	deleted = true;
    	numPins--;
    	changeColor(Color.green);
	}
	public void checkAfterSelected()
	{
		Wrapper.checkPin(input);
	}
	public void evaluateOutput(double currentTime, Data[] currentInputs,EnginePeer peer)
	{  
		//each group of 4 inputs gives one hex digit, lowest digit first
	    boolean foundUndefined=false;
	    int hex=0;
	    int base=1;
	    
	    for(int loop=0;loop<busSize/4+1;loop++)
	    {
		   for(int index=loop*4;index<4*(loop+1)&&index<busSize&&!foundUndefined;index++)
		   {
			  if(currentInputs[index].isUndefined())
				 foundUndefined=true;
			  else
			  {
				if(currentInputs[index].getValue())
				   hex+=base;
			  }
			  base*=2;
		   }
		   if(loop==0)
		   {
			  if(foundUndefined)
				 value="-";
			  else
				 value=Integer.toHexString(hex);
		   }
		   else
		   {
			  if(foundUndefined)
				 value="-"+value;
			  else
			  {
				 // The length check keeps the extra pass from adding a leading 0. For busSize 8,
				 // the third pass reads no bits and is skipped because "35" already has 2 digits.
				 if(value.length()<valueLenght)
					value=Integer.toHexString(hex)+value;
			  }
		   }
		   hex=0;
		   base=1;
		   foundUndefined=false;
	    }
	    value=value.toUpperCase();
	    CentralPanel.ACTIVE_GRID.paintComponent(this);
	}
	public void createEnginePeer(EnginePeerList epl)
	{
	   // One input per bus bit, in order. This needs the junction created on drop.
	   EnginePeer ep=new EnginePeer(busSize,this);
	 
	   for(int index=0;index<busSize;index++)
	   {
		  ep.setInputPin(index,input.getNodes().getItemAt(index));
	   }
	   epl.insertItem(ep);
	}
	public NodeList getInputPins()
	{
	   return input.getNodes();
	}
	public void reset()
	{
  	  value=null;
	  CentralPanel.ACTIVE_GRID.paintComponent(this); 
	}
	// the value computed while simulating is drawn beside the label
	private String getShownLabel()
	{
		return value==null ? label : label+" "+value;
	}
	//********************************************
	//override this method to make a wrapper a painted wrapper
	//********************************************
	public Wrapper getParentWrapper()
	{
		return this;
	}
	/**
	 * Bus size, port number and label, in the order loadWrapper reads them back.
	 */
	public String getSpecificParameters()
	{
	   return Integer.toString(busSize)+ Wrapper.SEPARATOR + getNumber() + Wrapper.SEPARATOR + getLabel() + Wrapper.SEPARATOR;
	}
	/**
	 * A non-numeric bus size or number is reported as SimException.
	 */
	public void loadWrapper(String[] specificParameters) throws SimException
	{
	   if(specificParameters.length==getNumberOfSpecificParameters())
	   {
		  try
		  {
			 setBusSize(Integer.parseInt(specificParameters[0]));
			 setNumber(Integer.parseInt(specificParameters[1]));
			 // an empty label is read back as null
			 setLabel(specificParameters[2]==null ? "" : specificParameters[2]);
			return;
		  }
		  catch(NumberFormatException e)
		  {
			throw new SimException("incorrect parameter type"); 
		  }
	    } 
		throw new SimException ("incorrect number of parameters");
	}
	public int getNumberOfSpecificParameters()
	{
		return 3;
	}
	protected void paintNormal_0(Graphics g) 
	{
		int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
	    int buswidth=3;
	    if(busSize<2)
	   	   buswidth=1;
		g.setColor(WrapperPainted.BACKGROUND);
		
		// Inside the 4x4 cell, the circle sits at column 1 and the lead runs from column 2 to
		// column 3. That is where the junction sits at x+3, y+2. The lead is 3px thick for a bus
		// and 1px for a single bit.
		int circleY=3*gridGap/2;
		int leadY=2*gridGap;
		
		g.setColor(brush);
		
		g.drawArc(gridGap,circleY,gridGap,gridGap,0,360);
		if(busSize<2)
			g.fillRect(gridGap*2,leadY,gridGap,buswidth);
		else
		    g.fillRect(gridGap*2,leadY-1,gridGap,buswidth);
		g.setFont(new Font(Wrapper.FONT_NAME,Font.PLAIN,3*gridGap/5));
			
		g.drawString(getShownLabel(), gridGap,gridGap);
	}
	protected void paintNormal_90(Graphics g)
	{
		int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
	    int buswidth=3;
	    if(busSize<2)
		   buswidth=1;
	    g.setColor(WrapperPainted.BACKGROUND);
	    
		g.setColor(brush);
		g.drawArc(3*gridGap/2,gridGap*2,gridGap,gridGap,0,360);
		g.fillRect(gridGap*2-1,gridGap,buswidth,gridGap);
		
		g.setFont(new Font(Wrapper.FONT_NAME,Font.PLAIN,3*gridGap/5));
	   
	    g.drawString(getShownLabel(),6*gridGap/4,15*gridGap/4);
	    
	}
	protected void paintNormal_180(Graphics g) 
	{
		int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
	    int buswidth=3;
	    if(busSize<2)
		   buswidth=1;
	    g.setColor(WrapperPainted.BACKGROUND);
		
		int circleY=3*gridGap/2;
		int leadY=2*gridGap;
		
		g.setColor(brush);
		
		g.drawArc(gridGap*2,circleY,gridGap,gridGap,0,360);
		if(busSize<2)
			g.fillRect(gridGap,leadY,gridGap,buswidth);
		else
			g.fillRect(gridGap,leadY-1,gridGap,buswidth);
		g.setFont(new Font(Wrapper.FONT_NAME,Font.PLAIN,3*gridGap/5));
		
	    g.drawString(getShownLabel(), gridGap,gridGap);
	}
	protected void paintNormal_270(Graphics g) 
	{
		int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
	    int buswidth=3;
	    if(busSize<2)
		   buswidth=1;
	    g.setColor(WrapperPainted.BACKGROUND);
		
		g.setColor(brush);
		g.drawArc(3*gridGap/2,gridGap,gridGap,gridGap,0,360);
		g.fillRect(gridGap*2-1,gridGap*2,buswidth,gridGap);
		
		g.setFont(new Font(Wrapper.FONT_NAME,Font.PLAIN,3*gridGap/5));
	  
	    g.drawString(getShownLabel(),6*gridGap/4,3*gridGap/4);
	}
	// ********************************************
	//method specific to the flipped state
	//********************************************

	protected void paintFlipped_0(Graphics g)
	{
	   paintNormal_0(g);
	}
	/**
	 * Flipping swaps 90 and 270 and leaves 0 and 180 unchanged, because the drawing is symmetric
	 * about its lead axis.
	 */
	protected void paintFlipped_90(Graphics g)
	{
	   paintNormal_270(g);
	}
	protected void paintFlipped_180(Graphics g)
	{
	   paintNormal_180(g);
	}
	protected void paintFlipped_270(Graphics g)
	{
	   paintNormal_90(g);
	}
     
	/**
	 * Junction points are right (0), top (90), left (180) and bottom (270). They must match the
	 * coordinates used when dropped.
	 */
	protected boolean canDropNormal_0()
	{
	    return Wrapper.canDropJuncion(gridLocation.x+3,gridLocation.y+2,busSize);
	}
	protected boolean canDropNormal_90()
	{
		return Wrapper.canDropJuncion(gridLocation.x+2,gridLocation.y+1,busSize);
	}
	protected boolean canDropNormal_180()
	{
		return Wrapper.canDropJuncion(gridLocation.x+1,gridLocation.y+2,busSize);
	}
	protected boolean canDropNormal_270()
	{
		return Wrapper.canDropJuncion(gridLocation.x+2,gridLocation.y+3,busSize);
	}
	protected boolean canDropFlipped_0()
	{
		return canDropNormal_0();
	}
	protected boolean canDropFlipped_90()
	{
		return canDropNormal_270();
	}
	protected boolean canDropFlipped_180()
	{
		return canDropNormal_180();
	}
	protected boolean canDropFlipped_270()
	{
		return canDropNormal_90();
	}
	/**
	 * Registers the pin under its number. It also advances numPins and nextNum so the next copy is
	 * sequential: after the first drop numPins is 10, giving port 10 and label PIN2.
	 */
	protected void dropedNormal_0()
	{
	    input=Wrapper.setPinAt(gridLocation.x+3,gridLocation.y+2,busSize);
	    changeColor(Color.black);	
	    oldBusSize=0;
	    portNumbers[getNumber()]=this;
	    
	    numPins++;
	    nextNum = numPins;
	}
	protected void dropedNormal_90()
	{
		input=Wrapper.setPinAt(gridLocation.x+2,gridLocation.y+1,busSize);
		changeColor(Color.black);
		oldBusSize=0;
		portNumbers[getNumber()]=this;
		
		numPins++;
		nextNum = numPins;
	}
	protected void dropedNormal_180()
	{
		input=Wrapper.setPinAt(gridLocation.x+1,gridLocation.y+2,busSize);
		changeColor(Color.black);
		oldBusSize=0;
		portNumbers[getNumber()]=this;
		
		numPins++;
		nextNum = numPins;
	}
	protected void dropedNormal_270()
	{
		input=Wrapper.setPinAt(gridLocation.x+2,gridLocation.y+3,busSize);
		changeColor(Color.black);
		oldBusSize=0;
		portNumbers[getNumber()]=this;
		
		numPins++;
		nextNum = numPins;
	}
	
	protected void dropedFlipped_0()
	{
	   dropedNormal_0();
	   
	}
	protected void dropedFlipped_90()
	{
	    dropedNormal_270();
	}
	protected void dropedFlipped_180()
	{
	    dropedNormal_180();
	}
	protected void dropedFlipped_270()
	{
	    dropedNormal_90();
	}
     
	protected void adjustToChanges()
	{
		;
	}
    private int oldBusSize=0;
    
	public boolean hasProperties()
	{
		return true;
	}
	public Component getPropertyWindow()
	{
		return new PinProperties(busSize,label, pinNumber);
	}
	public void respondToChanges(Component property)
	{
		// Erase in white before the bus size or label changes what is drawn.
		brush=Color.white;
		
		CentralPanel.ACTIVE_GRID.paintComponent(this);
		brush=Color.black;
		
		setBusSize(((PinProperties)property).getPinBusSize());
		
		setLabel(((PinProperties)property).getLabel());
		int oldPort = getNumber();
		setNumber(((PinProperties)property).getPortNumber());
		//ports below 9 swap with their current owner, others move to the lowest free overflow port
		if (oldPort!=getNumber())
		{
			if (getNumber()<9)
			{
				swapPorts(oldPort,this);
			}else{
				// A requested number of 9 or above is not kept. The pin takes the lowest free
				// overflow port instead.
				int newPort = getLowestEmptyOverflowPort();
				setNumber(newPort);
				swapPorts(oldPort,this);
			}
		}
		
		CentralPanel.ACTIVE_GRID.paintComponent(this);
	}
    public void restoreOriginalProperties()
	{
	  // Zero means no bus size is saved to restore.
	  if(oldBusSize!=0)
	  {
		setBusSize(oldBusSize);
		oldBusSize=0;
	  }
	}
	public void writeVHDLEntity(String path)
	{
	  ;
	}
	public String getVHDLName()
	{
	   return null;
	}
}
