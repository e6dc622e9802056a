/*
 * Holds the status line across the bottom, published as STATUS_BOX.
 */
package sim;

import java.awt.BorderLayout;
import java.awt.Panel;

public class SouthPanel extends Panel
{
	public static StatusBox STATUS_BOX;

	public SouthPanel()
	{
		super(new BorderLayout());
		STATUS_BOX = new StatusBox();
		add("Center", STATUS_BOX);
	}
}
