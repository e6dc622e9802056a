package sim;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.concurrent.CopyOnWriteArrayList;

import java.awt.Panel;

import sim.lib.wires.Junction;
import sim.lib.wires.SplitterModule;
import sim.lib.wires.Wire;

/**
 * The sheet the wrappers stand on. Its children come in four blocks: junctions, wires, splitters,
 * then components. Its file name is the component name.
 */
public class Grid extends Panel
{
	static final int BASE_GAP = 10;

	private int gridWidth = 200;
	private int gridHeight = 150;
	private int gap = BASE_GAP;
	private boolean dotsVisible = true;
	// saved form at the last setUnMod
	private String unmodified;
	// wrappers of an older grid that a run painted over this one, until paintAll
	private CopyOnWriteArrayList<Wrapper> paintedOver = new CopyOnWriteArrayList<Wrapper>();

	public Grid()
	{
		super(null);
		setBackground(Color.white);
		// a grid made in place of the active one (the restored grid of a run) keeps its view
		Grid active = CentralPanel.ACTIVE_GRID;
		if(active == null)
			unmodified = SaveLoadShortcut.GUI_FILE_LINK.getData(this);
		else
		{
			gap = active.gap;
			dotsVisible = active.dotsVisible;
			unmodified = active.unmodified;
		}
		setSize(getPreferredSize());
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(gridWidth * gap, gridHeight * gap);
	}

	// 0 junction, 1 wire, 2 splitter, 3 other component
	private static int blockOf(Object w)
	{
		if(w instanceof Junction)
			return 0;
		if(w instanceof Wire)
			return 1;
		if(w instanceof SplitterModule)
			return 2;
		return 3;
	}

	// number of children in the blocks up to and including the given one
	private int countUpTo(int block)
	{
		int result = 0;
		for(int index = 0; index < getComponentCount(); index++)
		{
			if(blockOf(getComponent(index)) <= block)
				result++;
		}
		return result;
	}

	public int getNumberOfJunctions()
	{
		return countUpTo(0);
	}

	public int getNumberOfWires()
	{
		return countUpTo(1) - countUpTo(0);
	}

	public int getNumberOfSplitters()
	{
		return countUpTo(2) - countUpTo(1);
	}

	public int getNumberOfComponents()
	{
		return getComponentCount() - countUpTo(2);
	}

	public void addModule(Wrapper w)
	{
		addModule(w, true);
	}

	public void addModule(Wrapper w, boolean paint)
	{
		add(w, countUpTo(blockOf(w)));
		w.updateBounds();
		if(paint)
			w.repaint();
	}

	public void removeModule(Wrapper w)
	{
		if(w.getParent() == this)
		{
			Rectangle r = w.getBounds();
			remove(w);
			repaint(r.x, r.y, r.width, r.height);
		}
	}

	// the nearest grid point to a pixel
	public Point convertToGrid(int x, int y)
	{
		return new Point(Math.round((float)x / gap), Math.round((float)y / gap));
	}

	public void moveToFree(Wrapper w, Point gridPosition)
	{
		Rectangle r = w.getBounds();
		w.setGridLocation(gridPosition);
		repaint(r.x, r.y, r.width, r.height);
		w.repaint();
	}

	/**
	 * Paints the wrapper now at its grid place on this grid. The wrapper may stand on an older
	 * grid (peers of a run with Modules keep the wrappers of the grid before it was reloaded).
	 */
	public void paintComponent(Wrapper w)
	{
		Graphics g = getGraphics();
		if(w.getParent() == null || g == null)
			return;
		if(w.getParent() != this)
			paintedOver.addIfAbsent(w);
		Rectangle r = w.getBounds();
		g.clipRect(r.x, r.y, r.width, r.height);
		// the dots and the wrappers in the area, so that the wires over w stay
		paint(g);
		g.dispose();
	}

	public void eraseComponent(Wrapper w, boolean drawDots)
	{
		Graphics g = getGraphics();
		if(g == null)
			return;
		clearArea(g, w.getBounds(), drawDots);
		g.dispose();
	}

	private void clearArea(Graphics g, Rectangle r, boolean drawDots)
	{
		g.setColor(getBackground());
		g.fillRect(r.x, r.y, r.width, r.height);
		if(drawDots)
			paintDots(g, r);
	}

	private void paintDots(Graphics g, Rectangle r)
	{
		if(!dotsVisible)
			return;
		g.setColor(Color.gray);
		for(int x = (r.x + gap - 1) / gap * gap; x < r.x + r.width; x += gap)
		{
			for(int y = (r.y + gap - 1) / gap * gap; y < r.y + r.height; y += gap)
				g.fillRect(x, y, 1, 1);
		}
	}

	public void paintAll()
	{
		paintedOver.clear();
		repaint();
	}

	public void paint(Graphics g)
	{
		Rectangle clip = g.getClipBounds();
		// the background too: Save Image paints the grid into a blank image
		clearArea(g, clip == null ? new Rectangle(getSize()) : clip, true);
		super.paint(g);
		for(Wrapper w : paintedOver)
		{
			Rectangle r = w.getBounds();
			Graphics wg = g.create(r.x, r.y, r.width, r.height);
			w.paint(wg);
			wg.dispose();
		}
	}

	public int getCurrentGridGap()
	{
		return gap;
	}

	public void setGridVisible(boolean visible)
	{
		dotsVisible = visible;
		repaint();
	}

	public boolean isGridVisible()
	{
		return dotsVisible;
	}

	// percent of the base gap: 50, 100 or 200
	public void setZoom(int percent)
	{
		gap = BASE_GAP * percent / 100;
		setSize(getPreferredSize());
		for(int index = 0; index < getComponentCount(); index++)
			((Wrapper)getComponent(index)).updateBounds();
		if(getParent() != null)
			getParent().validate();
		repaint();
	}

	public int getNumberOfParameters()
	{
		return 2;
	}

	public String getParameters()
	{
		return Integer.toString(gridWidth) + Wrapper.SEPARATOR + gridHeight + Wrapper.SEPARATOR;
	}

	public void loadGrid(String[] parameters) throws SimException
	{
		try
		{
			gridWidth = Integer.parseInt(parameters[0]);
			gridHeight = Integer.parseInt(parameters[1]);
		}
		catch(NumberFormatException e)
		{
			throw new SimException("incorrect grid parameters");
		}
		setSize(getPreferredSize());
		if(getParent() != null)
			getParent().validate();
	}

	public boolean isModified()
	{
		return !SaveLoadShortcut.GUI_FILE_LINK.getData(this).equals(unmodified);
	}

	public void setUnMod()
	{
		unmodified = SaveLoadShortcut.GUI_FILE_LINK.getData(this);
	}
}
