package sim;

import java.awt.Label;

// status line under the grid
public class StatusBox extends Label
{
	public void setComment(String comment)
	{
		setText(comment);
	}

	public void resetComment()
	{
		setText("");
	}
}
