/*
 * Places a movable text label on the circuit grid and keeps it painted during editing and
 * simulation. The label joins the engine only so that evaluateOutput and reset can repaint it, and
 * it reads none of its inputs. Its state is saved as four separator-joined fields and loaded back
 * through setContent, while the properties window edits only the text. Selection turns the brush
 * green and dropping turns it black.
 */
package sim.lib.others;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import sim.CentralPanel;
import sim.GuiFileLink;
import sim.SimException;
import sim.Wrapper;
import sim.WrapperPainted;
import sim.engine.Data;
import sim.engine.EngineModule;
import sim.engine.EnginePeer;
import sim.engine.EnginePeerList;
import sim.lib.wires.Junction;

public class TextBox extends WrapperPainted implements EngineModule
{
	 private static Image ICON=GuiFileLink.getImage("sim/lib/others/TextBox.gif");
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
		TextBox result=(TextBox) getCopy();
	    result.setGridLocation(gridPosition);
		return result;
	 }
	 public String getBubbleHelp()
	 {
		return "Text Box";
	 }
	
     /**
      * Shown on new boxes, and put back by respondToChanges when the edited text is empty.
      */
     private String text="Text";
     private int fontSize;
     private String fontName;
     private String fontStyle;
     
	protected Wrapper getCopy() 
	{
	   TextBox result=new TextBox();
	   result.text=text;
       result.setGridLocation(getGridLocation());
	   result.setGridSize(getGridSize());
	   result.setAngle(getAngle());
	   result.setFlipped(isFlipped());
	   return result;
	}
    public void initializeGridSize()
    {
	   // A box spans six grid cells across and one down.
	   setGridSize(6,1);
    }
   
    public void setContent(String fontName,String fontStyle,int fontSize,String text)
    {
	    this.fontName=fontName;
	    this.fontStyle=fontStyle;
	    this.fontSize=fontSize;
	    this.text=text;
    }
    private Junction input=null;
    public void selected()
	{
	   changeColor(Color.green);
	}
	public void checkAfterSelected()
	{
		Wrapper.checkPin(input);
	}
	public void evaluateOutput(double currentTime, Data[] currentInputs,EnginePeer peer)
	{ 
	   CentralPanel.ACTIVE_GRID.paintComponent(this);
	}
	public void createEnginePeer(EnginePeerList epl)
	{
	   EnginePeer ep=new EnginePeer(this);
	   epl.insertItem(ep);
	}
	public void reset()
	{
	   CentralPanel.ACTIVE_GRID.paintComponent(this);
	}
	public Wrapper getParentWrapper()
	{
		return this;
	}
	public String getSpecificParameters()
	{
		// Fields come out in the order fontName, fontStyle, fontSize, text, each followed by the
		// separator, which matches the indices loadWrapper reads.
		return fontName+Wrapper.SEPARATOR
		+fontStyle+Wrapper.SEPARATOR+Integer.toString(fontSize)+Wrapper.SEPARATOR
		+text+Wrapper.SEPARATOR;
	}
    public void loadWrapper(String[] specificParameters) throws SimException
	{
	   // Exactly four fields are required, and any other count fails before anything is set.
	   if(specificParameters.length!=getNumberOfSpecificParameters())
		  throw new SimException ("incorrect number of parameters");
	   try
	   {
		  // Only the third field is parsed, so a save holding "abc" there raises the
		  // parameter-type SimException and leaves the content unchanged.
		  setContent(specificParameters[0],specificParameters[1],Integer.parseInt(specificParameters[2]),specificParameters[3]);
	   }
	   catch(NumberFormatException e)
	   {
		  throw new SimException("incorrect parameter type");
	   }
	}
	public int getNumberOfSpecificParameters()
	{
		return 4;
	}
	public void paint(Graphics g)
	{
		g.setColor(brush);
		// Font size and baseline both equal the grid gap, so at a gap of 10 the text has size 10
		// with its baseline 10 pixels down, filling the one row.
		int gridGap=CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		g.setFont(new Font(Wrapper.FONT_NAME,Font.PLAIN,gridGap));
		g.drawString(text,0,gridGap);
	}
    public boolean canDrop()
	{
	   return true;
	}
	public void droped()
	{
		changeColor(Color.black);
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
		return new TextBoxProperties(text);
	}
    public void respondToChanges(Component property)
	{
		// Painting once in white erases the old text before it changes, because a shorter new
		// string would not cover it.
		brush=Color.white;
		CentralPanel.ACTIVE_GRID.paintComponent(this);
		// Green keeps the selected look while the new text is drawn.
		brush=Color.green;
		text=((TextBoxProperties)property).getText();
		if(text.equals(""))
		  text="Text";
		CentralPanel.ACTIVE_GRID.paintComponent(this);
	}
    public void restoreOriginalProperties()
	{
	  ;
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
