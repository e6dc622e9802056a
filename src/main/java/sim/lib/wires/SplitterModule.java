package sim.lib.wires;

import sim.engine.NodeList;

public interface SplitterModule
{
	// joins the nodes of its leads once every junction has its nodes
	public void mergeNodes(NodeList nl);
}
