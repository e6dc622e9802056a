package sim.engine;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import sim.lib.wires.WireList;

// one wire of a net; joined nodes form one net whose state is kept at the union-find root
public class Node
{
	// the output that drives a net
	record Driver(EnginePeer peer, int index) {}

	private Node parent = this;
	private WireList wires;
	private Data value = new Data();

	// used on roots only, by the engine
	final ArrayList<EnginePeer> readers = new ArrayList<EnginePeer>();
	final LinkedHashMap<Driver, Data> drivers = new LinkedHashMap<Driver, Data>();

	public Node(WireList wires)
	{
		this.wires = wires;
	}

	public Node getRoot()
	{
		Node root = this;
		while(root.parent != root)
			root = root.parent;
		// path compression
		Node n = this;
		while(n.parent != root)
		{
			Node next = n.parent;
			n.parent = root;
			n = next;
		}
		return root;
	}

	public WireList getWires()
	{
		return getRoot().wires;
	}

	public Data getValue()
	{
		return getRoot().value;
	}

	void setValue(Data d)
	{
		getRoot().value = d;
	}

	public void join(Node other)
	{
		Node a = getRoot();
		Node b = other.getRoot();
		if(a == b)
			return;
		// a new list, as other nodes may share either list object
		WireList joined = new WireList();
		joined.insertAll(a.wires);
		joined.insertAll(b.wires);
		b.parent = a;
		a.wires = joined;
	}
}
