package sim.engine;

// the engine's view of one component: its input and output nodes (null when unconnected)
public class EnginePeer
{
	private final EngineModule module;
	final Node[] inputs;
	final Node[] outputs;
	SimulationEngine engine = null;

	public EnginePeer(EngineModule module)
	{
		this(0, 0, module);
	}

	public EnginePeer(int inputs, EngineModule module)
	{
		this(inputs, 0, module);
	}

	public EnginePeer(int inputs, int outputs, EngineModule module)
	{
		this.module = module;
		this.inputs = new Node[inputs];
		this.outputs = new Node[outputs];
	}

	public void setInputPin(int index, Node node)
	{
		inputs[index] = node;
	}

	public void setOutputPin(int index, Node node)
	{
		outputs[index] = node;
	}

	// schedules the output's value at the given time; called from evaluateOutput
	public void setOutputPinValue(int index, Data value, double time)
	{
		if(engine != null && outputs[index] != null)
			engine.post(this, index, value, time);
	}

	public EngineModule getModule()
	{
		return module;
	}
}
