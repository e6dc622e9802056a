/*
 * Keeps nodes in insertion order; a junction's list is indexed by bit number.
 */
package sim.engine;

import java.util.ArrayList;

public class NodeList
{
	private final ArrayList<Node> items = new ArrayList<Node>();

	public void insertItem(Node n)
	{
		items.add(n);
	}

	public int getSize()
	{
		return items.size();
	}

	public Node getItemAt(int index)
	{
		return items.get(index);
	}
}
