/*
 * Runs an event-driven simulation over nets. The constructor binds each peer to this engine and
 * registers it as a reader of its input nets' roots. The first step or playSlow evaluates every
 * peer at time 0, and modules post output values through their peers, which are queued by time.
 * Each batch updates its nets' driver values, and only readers of nets whose value changed are
 * evaluated again.
 */
package sim.engine;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.TreeMap;

// event driven simulation of the peers over their nets
public class SimulationEngine
{
	private record Event(EnginePeer peer, int index, Data value) {}

	private final EnginePeerList peers;
	private final NodeList nodes;
	// pending events by time, each time in insertion order
	private final TreeMap<Double, ArrayList<Event>> events = new TreeMap<Double, ArrayList<Event>>();
	private double currentTime = 0.0;
	private boolean started = false;

	public SimulationEngine(EnginePeerList epl, NodeList nl)
	{
		peers = epl;
		nodes = nl;
		for(int index = 0; index < peers.getSize(); index++)
		{
			EnginePeer p = peers.getItemAt(index);
			p.engine = this;
			for(int i = 0; i < p.inputs.length; i++)
			{
				if(p.inputs[i] != null)
				{
					// Storing the root keeps the readers list and the driver map on a single node
					// per net.
					p.inputs[i] = p.inputs[i].getRoot();
					// The contains check keeps a peer from being listed twice when two of its
					// inputs share one net.
					if(!p.inputs[i].readers.contains(p))
						p.inputs[i].readers.add(p);
				}
			}
			for(int i = 0; i < p.outputs.length; i++)
			{
				if(p.outputs[i] != null)
					p.outputs[i] = p.outputs[i].getRoot();
			}
		}
	}

	public double getCurrentTime()
	{
		return currentTime;
	}

	public NodeList getNodes()
	{
		return nodes;
	}

	public void step() throws EngineException
	{
		start();
		if(events.isEmpty())
			return;
		currentTime = events.firstKey();
		runEvents(currentTime);
	}

	public void playSlow(double time) throws EngineException
	{
		start();
		// Runs every batch due up to and including the target time, then moves the clock there
		// even if no event fell on it.
		while(!events.isEmpty() && events.firstKey() <= time)
		{
			currentTime = events.firstKey();
			runEvents(currentTime);
		}
		currentTime = time;
	}

	void post(EnginePeer peer, int index, Data value, double time)
	{
		// an event is never put in the past
		if(time < currentTime)
			time = currentTime;
		events.computeIfAbsent(time, k -> new ArrayList<Event>()).add(new Event(peer, index, value));
	}

	// the first evaluation of every peer at time 0
	private void start() throws EngineException
	{
		if(started)
			return;
		started = true;
		currentTime = 0.0;
		for(int index = 0; index < peers.getSize(); index++)
			evaluate(peers.getItemAt(index), 0.0);
		runEvents(0.0);
	}

	private void runEvents(double time) throws EngineException
	{
		ArrayList<Event> batch;
		// Evaluation may post new events at this same time, because post clamps to currentTime, so
		// the loop takes batches until none remains.
		while((batch = events.remove(time)) != null)
		{
			// A set, so a peer that reads several changed nets is evaluated once per batch, in
			// first-seen order.
			LinkedHashSet<EnginePeer> toEvaluate = new LinkedHashSet<EnginePeer>();
			for(Event e : batch)
			{
				Node net = e.peer().outputs[e.index()];
				if(apply(net, e))
					toEvaluate.addAll(net.readers);
			}
			for(EnginePeer p : toEvaluate)
				evaluate(p, time);
		}
	}

	// records the driver's value; returns true when the net's value changed
	private boolean apply(Node net, Event e) throws EngineException
	{
		// Each output keeps only its latest value here; undefined entries are skipped below, so a
		// defined driver wins over undefined ones.
		net.drivers.put(new Node.Driver(e.peer(), e.index()), e.value());
		Data result = new Data();
		Node.Driver first = null;
		for(Map.Entry<Node.Driver, Data> d : net.drivers.entrySet())
		{
			if(d.getValue().isUndefined())
				continue;
			if(first == null)
			{
				first = d.getKey();
				result = d.getValue();
			}
			else if(!d.getValue().equals(result))
			{
				throw new EngineException("Two outputs drive one net with different values at time "
					+ currentTime, first.peer().getModule(), d.getKey().peer().getModule());
			}
		}
		if(result.equals(net.getValue()))
			return false;
		net.setValue(result);
		net.getWires().showValue(result);
		return true;
	}

	private void evaluate(EnginePeer p, double time)
	{
		Data[] in = new Data[p.inputs.length];
		for(int i = 0; i < in.length; i++)
			in[i] = p.inputs[i] == null ? new Data() : p.inputs[i].getValue();
		p.getModule().evaluateOutput(time, in, p);
	}
}
