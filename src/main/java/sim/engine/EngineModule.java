package sim.engine;

import sim.Wrapper;

// a component that is simulated through its EnginePeer
public interface EngineModule
{
	public void createEnginePeer(EnginePeerList epl);

	public void evaluateOutput(double currentTime, Data[] currentInputs, EnginePeer peer);

	public void reset();

	public Wrapper getParentWrapper();
}
