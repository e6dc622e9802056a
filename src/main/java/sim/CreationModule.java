package sim;

import java.awt.Image;
import java.awt.Point;

// a library entry: it makes the wrappers dropped on the grid
public interface CreationModule
{
	public Image getIcon();

	public Wrapper createWrapper();

	public Wrapper createWrapper(Point gridPosition);

	public String getBubbleHelp();
}
