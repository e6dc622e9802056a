/*
 * Keeps engine peers in insertion order; SimulationEngine binds them and first evaluates them in
 * that order.
 */
package sim.engine;

import java.util.ArrayList;

public class EnginePeerList
{
	private final ArrayList<EnginePeer> items = new ArrayList<EnginePeer>();

	public void insertItem(EnginePeer p)
	{
		items.add(p);
	}

	public int getSize()
	{
		return items.size();
	}

	public EnginePeer getItemAt(int index)
	{
		return items.get(index);
	}
}
