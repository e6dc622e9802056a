/*
 * Starts the program through MainWindow.main once for the class and checks the window layout, the
 * module buttons, library parsing and the grid controls. The state of the first grid is saved
 * during setup, because TestWindow.start in the later tests replaces it. The buttons list is
 * compared in order against the #sim. lines of the Library.lib resource. The grid checks paint
 * into images and look for the grey dots the grid draws at each gap.
 */
package sim;

import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ItemEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest
{
	// the grid shown right after the start: showing, empty
	private static boolean startedEmpty;

	@BeforeClass
	public static void start() throws Exception
	{
		// JUnit does not fix test order, so the first grid is checked here before any fresh() can
		// replace it.
		TestWindow.onEventThread(() ->
		{
			MainWindow.main(new String[0]);
			Grid g = CentralPanel.ACTIVE_GRID;
			startedEmpty = g.isShowing() && g.getComponentCount() == 0 && !g.isModified();
		});
	}

	/**
	 * Does not descend into a ModuleButton, and collects class names in component order.
	 */
	private static void buttons(Container c, List<String> found)
	{
		for(Component child : c.getComponents())
		{
			if(child instanceof ModuleButton)
				found.add(((ModuleButton)child).getCreationModule().getClass().getName());
			else if(child instanceof Container)
				buttons((Container)child, found);
		}
	}

	@Test
	public void startShowsEmptyGridAndOneButtonPerLibraryClass() throws Exception
	{
		MainWindow w = MainWindow.MAIN_WINDOW;
		assertTrue(w.isShowing());
		assertTrue(w.getMenuBar() instanceof SimMenuBar);
		BorderLayout layout = (BorderLayout)w.getLayout();
		assertTrue(layout.getLayoutComponent(BorderLayout.NORTH) instanceof NorthPanel);
		assertTrue(layout.getLayoutComponent(BorderLayout.WEST) instanceof WestPanel);
		assertTrue(layout.getLayoutComponent(BorderLayout.SOUTH) instanceof SouthPanel);
		assertSame(MainWindow.CENTRAL_PANEL, layout.getLayoutComponent(BorderLayout.CENTER));
		assertTrue(startedEmpty);

		List<String> listed = new ArrayList<>();
		BufferedReader in = new BufferedReader(new InputStreamReader(
			getClass().getClassLoader().getResourceAsStream("sim/lib/Library.lib")));
		for(String line; (line = in.readLine()) != null;)
		{
			// The leading # is dropped, so the names match those of the creation modules.
			if(line.startsWith("#sim."))
				listed.add(line.substring(1));
		}
		in.close();
		assertEquals(6, listed.size());
		List<String> shown = new ArrayList<>();
		buttons(w, shown);
		assertEquals(listed, shown);
	}

	@Test
	public void libraryWithWrongFirstValueIsRefused() throws Exception
	{
		TestWindow.start();
		try
		{
			// The first line is Library, which must be refused with this message.
			SaveLoadShortcut.GUI_FILE_LINK.loadLibrary(
				new StringReader("Library\n#Library\n#1\n#sim.lib.outputs.Pin\n"));
			fail();
		}
		catch(SimException e)
		{
			assertEquals("not valid file", e.getMessage());
		}
	}

	// is the pixel at (x, y) a grid dot
	private static boolean dot(Grid grid, int x, int y)
	{
		// Paints the top-left 50 x 50 pixels; 0xff808080 is the dot colour, and dots fall at
		// multiples of the gap.
		BufferedImage img = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
		grid.paint(img.getGraphics());
		return img.getRGB(x, y) == 0xff808080;
	}

	@Test
	public void gridControlsActOnGridAndNewResetsThem() throws Exception
	{
		TestWindow.start();
		GridShortcut shortcut = NorthPanel.GRID_SHORTCUT;
		Checkbox dots = null;
		Choice zoom = null;
		for(Component c : shortcut.getComponents())
		{
			if(c instanceof Checkbox)
				dots = (Checkbox)c;
			if(c instanceof Choice)
				zoom = (Choice)c;
		}
		Checkbox box = dots;
		Choice choice = zoom;
		TestWindow.load("V4.3\n#200\n150\n#1\n#sim.lib.outputs.Pin\np\n1\n2\n4\n4\n0\nfalse\n1\n9\nPIN1\n#");
		Grid grid = CentralPanel.ACTIVE_GRID;
		Component pin = grid.getComponent(grid.getComponentCount() - 1);
		assertTrue(dot(grid, 10, 10));

		// as the user picks 200% and unticks the box
		TestWindow.onEventThread(() ->
		{
			choice.select("200%");
			// select on its own sends no ItemEvent, so the event is dispatched to act as the user
			// would.
			choice.dispatchEvent(new ItemEvent(choice, ItemEvent.ITEM_STATE_CHANGED, "200%",
				ItemEvent.SELECTED));
		});
		assertEquals(20, grid.getCurrentGridGap());
		// A width of 200 points times a gap of 20 gives 4000. The Pin at x 1, 4 wide, becomes 20
		// and 80.
		assertEquals(4000, grid.getWidth());
		assertEquals(20, pin.getX());
		assertEquals(80, pin.getWidth());
		assertTrue(dot(grid, 20, 20));
		assertFalse(dot(grid, 10, 10));
		TestWindow.onEventThread(() ->
		{
			box.setState(false);
			box.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box,
				ItemEvent.DESELECTED));
		});
		assertFalse(dot(grid, 20, 20));

		// Unchanged, so createNew does not stop to ask about the edits.
		grid.setUnMod();
		TestWindow.onEventThread(() -> NorthPanel.SAVE_LOAD_SHORTCUT.createNew());
		Grid made = CentralPanel.ACTIVE_GRID;
		assertNotSame(grid, made);
		// The new grid returns to a gap of 10 with dots, and both controls show that.
		assertEquals(10, made.getCurrentGridGap());
		assertTrue(dot(made, 10, 10));
		assertTrue(box.getState());
		assertEquals("100%", choice.getSelectedItem());
	}
}
