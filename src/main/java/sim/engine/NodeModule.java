package sim.engine;

// a grid element that owns nodes (junctions)
public interface NodeModule
{
	public void createNode(NodeList nl);

	public void reset();
}
