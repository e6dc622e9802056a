/*
 * Holds one immutable bit that may be undefined; equality, hashing and text all tell apart three
 * states: undefined, 1 and 0.
 */
package sim.engine;

// one bit that may be undefined
public class Data
{
	private final boolean undefined;
	private final boolean value;

	public Data()
	{
		undefined = true;
		value = false;
	}

	public Data(boolean value)
	{
		undefined = false;
		this.value = value;
	}

	public boolean isUndefined()
	{
		return undefined;
	}

	public boolean getValue()
	{
		return value;
	}

	@Override
	public boolean equals(Object o)
	{
		if(!(o instanceof Data))
			return false;
		Data d = (Data)o;
		return undefined == d.undefined && value == d.value;
	}

	@Override
	public int hashCode()
	{
		// Three distinct codes, so an undefined value never shares a hash with 0 or 1.
		return undefined ? 2 : (value ? 1 : 0);
	}

	@Override
	public String toString()
	{
		return undefined ? "-" : (value ? "1" : "0");
	}
}
