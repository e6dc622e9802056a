/*
 * Lets a library entry act as a factory that hands out copies of itself, either where the copy
 * stands or at a given grid position.
 */
package sim;

import java.awt.Color;
import java.awt.Point;

public abstract class WrapperPainted extends Wrapper implements CreationModule
{
	public static Color BACKGROUND = Color.white;

	// a library entry drops copies of itself
	public Wrapper createWrapper()
	{
		return getCopy();
	}

	public Wrapper createWrapper(Point gridPosition)
	{
		Wrapper result = getCopy();
		result.setGridLocation(gridPosition);
		return result;
	}
}
