/*
 * Checked error thrown when saved grid or wrapper parameters do not parse.
 */
package sim;

public class SimException extends Exception
{
	public SimException(String message)
	{
		super(message);
	}
}
