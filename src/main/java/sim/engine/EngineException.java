/*
 * Reports a simulation conflict together with the two engine modules involved, such as two outputs
 * driving one net differently.
 */
package sim.engine;

public class EngineException extends Exception
{
	private final EngineModule first;
	private final EngineModule second;

	public EngineException(String msg, EngineModule first, EngineModule second)
	{
		super(msg);
		this.first = first;
		this.second = second;
	}

	public EngineModule getFirstAffected()
	{
		return first;
	}

	public EngineModule getSecondAffected()
	{
		return second;
	}
}
