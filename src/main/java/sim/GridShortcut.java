/*
 * Keeps the dots checkbox and the zoom choice in step with the active grid: each control's
 * listener calls the matching public setter, which sets the control and forwards the value to
 * CentralPanel.ACTIVE_GRID.
 */
package sim;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.FlowLayout;
import java.awt.Panel;

// grid dots on or off and the zoom of the active grid
public class GridShortcut extends Panel
{
	private Checkbox dots = new Checkbox("Grid", true);
	private Choice zoom = new Choice();

	public GridShortcut()
	{
		super(new FlowLayout(FlowLayout.LEFT, 4, 0));
		zoom.add("50%");
		zoom.add("100%");
		zoom.add("200%");
		zoom.select("100%");
		dots.addItemListener(e -> setGridVisibility(dots.getState()));
		zoom.addItemListener(e -> setZoom(zoom.getSelectedItem()));
		add(dots);
		add(zoom);
	}

	public void setGridVisibility(boolean visible)
	{
		dots.setState(visible);
		CentralPanel.ACTIVE_GRID.setGridVisible(visible);
	}

	public void setZoom(String percent)
	{
		zoom.select(percent);
		// For example, "200%" parses to 200, which Grid.setZoom turns into a gap of 20 pixels.
		CentralPanel.ACTIVE_GRID.setZoom(Integer.parseInt(percent.replace("%", "")));
	}
}
