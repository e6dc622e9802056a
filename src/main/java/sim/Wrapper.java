/*
 * Keeps location, size, angle and flip in grid units and recomputes pixel bounds through
 * updateBounds whenever one changes. Static helpers find, create and remove junctions on the
 * active grid, so pins at one point share one junction. Saved form is six basic values, then
 * subclass values, read back by initialiseWrapper.
 */
package sim;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

import sim.lib.wires.Junction;

/**
 * Base of everything placed on the grid. Location and size are kept in grid units; the
 * component's bounds follow them at the current grid gap.
 */
public abstract class Wrapper extends Component
{
	public static final char SEPARATOR = '\n';
	public static final String FONT_NAME = "SansSerif";

	protected Point gridLocation = new Point(0, 0);
	protected Dimension gridSize = new Dimension(0, 0);
	protected Color brush = Color.black;

	private int angle = 0;
	private boolean flipped = false;

	/**
	 * This runs before subclass field initialisers, so an override of initializeGridSize can not
	 * rely on its own fields yet.
	 */
	public Wrapper()
	{
		initializeGridSize();
	}

	// junction at a grid point of the active grid, or null
	static Junction findJuncion(int x, int y)
	{
		Grid grid = CentralPanel.ACTIVE_GRID;
		// Junctions fill the first block of the grid's children, so only those indexes are
		// searched.
		for(int index = 0; index < grid.getNumberOfJunctions(); index++)
		{
			Junction j = (Junction)grid.getComponent(index);
			if(j.getGridLocation().x == x && j.getGridLocation().y == y)
				return j;
		}
		return null;
	}

	/**
	 * An existing junction keeps its own bus size; a new one takes busSize. Either way its pin
	 * count grows by one.
	 */
	public static Junction setPinAt(int x, int y, int busSize)
	{
		Junction result = findJuncion(x, y);
		if(result == null)
		{
			result = new Junction(x, y, busSize);
			CentralPanel.ACTIVE_GRID.addModule(result);
		}
		result.addPin();
		return result;
	}

	public static boolean canDropJuncion(int x, int y, int busSize)
	{
		Junction j = findJuncion(x, y);
		// For example, a 4-bit pin can not join a junction of size 1.
		return j == null || j.getBusSize() == busSize;
	}

	public static void checkPin(Junction j)
	{
		// A junction that is not on a grid is left alone.
		if(j != null && j.getNumberOfPins() == 0 && j.getParent() instanceof Grid)
			((Grid)j.getParent()).removeModule(j);
	}

	// gap of the grid holding this wrapper, else of the active grid
	protected int getGridGap()
	{
		if(getParent() instanceof Grid)
			return ((Grid)getParent()).getCurrentGridGap();
		if(CentralPanel.ACTIVE_GRID != null)
			return CentralPanel.ACTIVE_GRID.getCurrentGridGap();
		return Grid.BASE_GAP;
	}

	/**
	 * A wrapper without width or height (wire, junction) gets half a gap around it so that it can
	 * be seen and pressed.
	 */
	protected void updateBounds()
	{
		int gap = getGridGap();
		// Wire at (3,5), size 4 by 0, gap 10: pad 5, bounds x 25, y 45, width 50, height 10.
		int pad = (gridSize.width == 0 || gridSize.height == 0) ? gap / 2 : 0;
		setBounds(gridLocation.x * gap - pad, gridLocation.y * gap - pad,
			gridSize.width * gap + 2 * pad, gridSize.height * gap + 2 * pad);
	}

	public Point getGridLocation()
	{
		return new Point(gridLocation);
	}

	public void setGridLocation(Point location)
	{
		gridLocation = new Point(location);
		updateBounds();
	}

	public void setGridSize(int width, int height)
	{
		gridSize = new Dimension(width, height);
		updateBounds();
	}

	public void setGridSize(Dimension size)
	{
		setGridSize(size.width, size.height);
	}

	public Dimension getGridSize()
	{
		return new Dimension(gridSize);
	}

	public int getAngle()
	{
		return angle;
	}

	public void setAngle(int angle)
	{
		// Rotating from 270 gives 360, stored as 0.
		this.angle = angle % 360;
		updateBounds();
		repaint();
	}

	public boolean isFlipped()
	{
		return flipped;
	}

	public void setFlipped(boolean flipped)
	{
		this.flipped = flipped;
		updateBounds();
		repaint();
	}

	public void changeColor(Color c)
	{
		brush = c;
		repaint();
	}

	public String getParameters()
	{
		// Location (2,3), size 4 by 2, angle 90, not flipped gives 2, 3, 4, 2, 90, false, each
		// followed by a newline, then the specifics.
		return Integer.toString(gridLocation.x) + SEPARATOR + gridLocation.y + SEPARATOR
			+ gridSize.width + SEPARATOR + gridSize.height + SEPARATOR + angle + SEPARATOR
			+ flipped + SEPARATOR + getSpecificParameters();
	}

	public int getNumberOfBasicParameters()
	{
		return 6;
	}

	public void initialiseWrapper(String[] basics, String[] specifics) throws SimException
	{
		try
		{
			// A non-number throws SimException before loadWrapper sees the specifics; parseBoolean
			// never throws, so anything but "true" reads as not flipped.
			setGridLocation(new Point(Integer.parseInt(basics[0]), Integer.parseInt(basics[1])));
			setGridSize(Integer.parseInt(basics[2]), Integer.parseInt(basics[3]));
			setAngle(Integer.parseInt(basics[4]));
			setFlipped(Boolean.parseBoolean(basics[5]));
		}
		catch(NumberFormatException e)
		{
			throw new SimException("incorrect parameter type");
		}
		loadWrapper(specifics);
	}

	public void initializeGridSize()
	{
	}

	public abstract boolean canDrop();

	public abstract void droped();

	public void selected()
	{
	}

	public void checkAfterSelected()
	{
	}

	public String getSpecificParameters()
	{
		return "";
	}

	public void loadWrapper(String[] specificParameters) throws SimException
	{
	}

	public int getNumberOfSpecificParameters()
	{
		return 0;
	}

	public boolean hasProperties()
	{
		return false;
	}

	public Component getPropertyWindow()
	{
		return null;
	}

	public void respondToChanges(Component property)
	{
	}

	public void restoreOriginalProperties()
	{
	}

	protected void adjustToChanges()
	{
	}

	protected abstract Wrapper getCopy();
}
