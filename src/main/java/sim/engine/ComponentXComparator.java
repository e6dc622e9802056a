/*
 * Orders AWT components left to right by x coordinate; equal x compares equal.
 */
package sim.engine;

import java.awt.Component;
import java.util.Comparator;

public class ComponentXComparator implements Comparator<Component>
{
	public int compare(Component a, Component b)
	{
		return Integer.compare(a.getX(), b.getX());
	}
}
