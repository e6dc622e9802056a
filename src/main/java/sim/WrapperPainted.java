package sim;

import java.awt.Color;

public abstract class WrapperPainted extends Wrapper implements CreationModule
{
	public static Color BACKGROUND = Color.white;
}
