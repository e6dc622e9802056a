/*
 * Orders AWT components top to bottom by y coordinate; equal y compares equal.
 */
package sim.engine;

import java.awt.Component;
import java.util.Comparator;

public class ComponentYComparator implements Comparator<Component>
{
	public int compare(Component a, Component b)
	{
		return Integer.compare(a.getY(), b.getY());
	}
}
