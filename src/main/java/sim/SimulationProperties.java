package sim;

public class SimulationProperties
{
	// time added by one play or slow step
	public static double STEP_SIZE = 1.0;
	// milliseconds between two play steps
	public static long SPEED = 500;
}
