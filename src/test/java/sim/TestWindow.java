package sim;

import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;

/**
 * Test helper: starts the main window once, makes fresh grids and sends mouse events to the
 * active grid on the event thread.
 */
public class TestWindow
{
	public static void start() throws Exception
	{
		if(MainWindow.MAIN_WINDOW == null)
			EventQueue.invokeAndWait(() -> new MainWindow());
		fresh();
	}

	// an empty, unchanged active grid at 100% with dots, in edit mode
	public static Grid fresh() throws Exception
	{
		EventQueue.invokeAndWait(() ->
		{
			WestPanel.MODE_CONTROL.switchToEditMode();
			MainWindow.CENTRAL_PANEL.createGrid(MainWindow.WORKSPACE + "test.toy");
			// a new grid keeps the view and the unchanged state of the one it replaces
			NorthPanel.GRID_SHORTCUT.setZoom("100%");
			NorthPanel.GRID_SHORTCUT.setGridVisibility(true);
			CentralPanel.ACTIVE_GRID.setUnMod();
		});
		return CentralPanel.ACTIVE_GRID;
	}

	public static void onEventThread(Runnable r) throws Exception
	{
		EventQueue.invokeAndWait(r);
	}

	// a mouse event at grid point (x, y); button 1 or 3
	public static void mouse(int id, int x, int y, int button) throws Exception
	{
		Grid g = CentralPanel.ACTIVE_GRID;
		int gap = g.getCurrentGridGap();
		int mask = button == 3 ? InputEvent.BUTTON3_MASK : InputEvent.BUTTON1_MASK;
		EventQueue.invokeAndWait(() -> g.dispatchEvent(
			new MouseEvent(g, id, System.currentTimeMillis(), mask, x * gap, y * gap, 1, false)));
	}

	// loads a .toy text into the active grid
	public static void load(String data) throws Exception
	{
		SaveLoadShortcut.GUI_FILE_LINK.load(new StringReader(data), CentralPanel.ACTIVE_GRID);
	}

	public static File write(File file, String content) throws IOException
	{
		FileWriter out = new FileWriter(file);
		out.write(content);
		out.close();
		return file;
	}
}
