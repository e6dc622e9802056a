/*
 * GUI tests that drive the real main window through synthetic mouse events and popup menu actions.
 * They cover adding components in add mode, selecting, dragging and dropping in edit mode, drawing
 * wires in wire mode, rotate, flip and delete, pin numbering and value painting, and text boxes.
 * Each test starts on a fresh grid with pin numbering reset. It loads circuits from save-format
 * text or builds them with the mouse, then checks components, wires and how many leads share a
 * junction. Helpers find mode buttons, send press, drag and release sequences, and read pixels
 * from images or the screen.
 */
package sim;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import sim.engine.Data;
import sim.lib.others.TextBox;
import sim.lib.others.TextBoxProperties;
import sim.lib.outputs.Pin;
import sim.lib.outputs.PinProperties;
import sim.lib.wires.Junction;
import sim.lib.wires.Wire;

// Add, edit and wire mode, the wrapper menu, Pin and TextBox
public class EditTest
{
	static final int PRESS = MouseEvent.MOUSE_PRESSED, DRAG = MouseEvent.MOUSE_DRAGGED,
		RELEASE = MouseEvent.MOUSE_RELEASED;
	/**
	 * Reassigned when a test needs a second fresh grid.
	 */
	Grid grid;

	@BeforeClass
	public static void startWindow() throws Exception
	{
		// the real pointer off the grid, so that it sends no mouse events there
		new Robot().mouseMove(0, 0);
		TestWindow.start();
	}

	@Before
	public void freshGrid() throws Exception
	{
		grid = TestWindow.fresh();
		// Pin numbering is static and would carry over between tests. With both counters at 9 and
		// no port owners, the first pin added is number 9 labelled PIN1 and the next is 10
		// labelled PIN2, as pinsAreNumbered checks.
		Pin.numPins = 9;
		Pin.nextNum = 9;
		Pin.deleted = false;
		Arrays.fill(Pin.portNumbers, null);
		SouthPanel.STATUS_BOX.resetComment();
	}

	static ModuleButton button(Container c, Class<?> type)
	{
		// Depth-first search for the mode button whose creation module is of the given type; null
		// if none.
		for(Component k : c.getComponents())
		{
			if(k instanceof ModuleButton && type.isInstance(((ModuleButton)k).getCreationModule()))
				return (ModuleButton)k;
			if(k instanceof Container && button((Container)k, type) != null)
				return button((Container)k, type);
		}
		return null;
	}

	static void addMode(Class<?> type) throws Exception
	{
		ModuleButton b = button(MainWindow.MAIN_WINDOW, type);
		TestWindow.onEventThread(() -> WestPanel.MODE_CONTROL.switchToAddMode(b));
		TestWindow.mouse(MouseEvent.MOUSE_ENTERED, 0, 0, 1);
	}

	static void drop(int x, int y) throws Exception
	{
		// The move puts the preview at the point and the release drops it there.
		TestWindow.mouse(MouseEvent.MOUSE_MOVED, x, y, 1);
		TestWindow.mouse(RELEASE, x, y, 1);
	}

	static void click(int x, int y, int button) throws Exception
	{
		TestWindow.mouse(PRESS, x, y, button);
		TestWindow.mouse(RELEASE, x, y, button);
	}

	static void drag(int x0, int y0, int x1, int y1) throws Exception
	{
		TestWindow.mouse(PRESS, x0, y0, 1);
		// The drag passes through the midpoint before reaching the end point.
		TestWindow.mouse(DRAG, (x0 + x1) / 2, (y0 + y1) / 2, 1);
		TestWindow.mouse(DRAG, x1, y1, 1);
		TestWindow.mouse(RELEASE, x1, y1, 1);
	}

	static void menu(String label) throws Exception
	{
		TestWindow.onEventThread(() ->
		{
			for(int i = 0; i < CentralPanel.WRAPPER_POPUP.getItemCount(); i++)
			{
				MenuItem m = CentralPanel.WRAPPER_POPUP.getItem(i);
				// Every item whose label matches receives the action.
				if(m.getLabel().equals(label))
					m.dispatchEvent(new ActionEvent(m, ActionEvent.ACTION_PERFORMED, label));
			}
		});
	}

	static Wrapper selected()
	{
		return WestPanel.MODE_CONTROL.getEditHandler().getSelected();
	}

	static int pins(int x, int y)
	{
		Junction j = Wrapper.findJuncion(x, y);
		// Zero when no junction exists at the point.
		return j == null ? 0 : j.getNumberOfPins();
	}

	static String pin(int x, int y, int angle, int busSize, String label, int port)
	{
		// One Pin record in the save text: the class line, then x, y, angle, bus size, port and
		// label placed among fixed lines.
		return "#sim.lib.outputs.Pin\np\n" + x + "\n" + y + "\n4\n4\n" + angle + "\nfalse\n" + busSize
			+ "\n" + port + "\n" + label + "\n";
	}

	static void load(String... wrappers) throws Exception
	{
		// File text: a header, the count of wrapper records, the records, and a closing '#'.
		TestWindow.load("V4.3\n#200\n150\n#" + wrappers.length + "\n" + String.join("", wrappers) + "#");
	}

	Pin component(int index)
	{
		// Components come after the grid's other children, so index 0 is the first component.
		return (Pin)grid.getComponent(grid.getComponentCount() - grid.getNumberOfComponents() + index);
	}

	@Test
	public void addModePreviewFollowsLeftReleaseDropsRightReleaseEnds() throws Exception
	{
		ModuleButton b = button(MainWindow.MAIN_WINDOW, Pin.class);
		addMode(Pin.class);
		TestWindow.mouse(MouseEvent.MOUSE_MOVED, 12, 10, 1);
		assertSame(b, WestPanel.MODE_CONTROL.getCurrnetActive());
		// In add mode, the preview follows the pointer and is painted green.
		Wrapper preview = component(0);
		assertEquals(Color.green, preview.brush);
		assertEquals(new Point(12, 10), preview.getGridLocation());
		TestWindow.mouse(RELEASE, 12, 10, 1);
		assertEquals(2, grid.getNumberOfComponents());
		assertEquals(Color.black, component(1).brush);
		// A pin's lead sits 3 right and 2 down from its location, so the pin dropped at (12,10)
		// has its lead at (15,12).
		assertEquals(1, pins(15, 12));
		// a lead on a 1-bit junction
		Wrapper.setPinAt(33, 22, 1);
		// Dropping at (30,20) would put the lead on (33,22), where the junction just placed sits,
		// so the drop is refused.
		drop(30, 20);
		assertEquals("can not drop here", SouthPanel.STATUS_BOX.getText());
		assertEquals(2, grid.getNumberOfComponents());
		// A right release ends add mode, removes the preview and returns to edit mode.
		TestWindow.mouse(RELEASE, 30, 20, 3);
		assertSame(WestPanel.MODE_CONTROL.getEditButton(), WestPanel.MODE_CONTROL.getCurrnetActive());
		assertEquals(1, grid.getNumberOfComponents());
		assertEquals(new Point(12, 10), component(0).getGridLocation());
	}

	@Test
	public void editSelectsDragsAndDropsBack() throws Exception
	{
		// A pin with its lead at (13,12) and a wire starting on that same point.
		load(pin(10, 10, 0, 8, "PIN1", 9), "#sim.lib.wires.Wire\nw\n13\n12\n10\n0\n0\nfalse\n8\n");
		Pin p = component(0);
		// Selecting the pin lifts its lead, leaving only the wire's lead at (13,12).
		TestWindow.mouse(PRESS, 11, 11, 1);
		assertSame(p, selected());
		assertEquals(Color.green, p.brush);
		assertEquals(1, pins(13, 12));
		// Dragging by (10,20) moves the pin from (10,10) to (20,30).
		TestWindow.mouse(DRAG, 16, 21, 1);
		TestWindow.mouse(DRAG, 21, 31, 1);
		TestWindow.mouse(RELEASE, 21, 31, 1);
		assertEquals(new Point(20, 30), p.getGridLocation());
		// pressing the wire drops the pin and takes the wire
		TestWindow.mouse(PRESS, 18, 12, 1);
		assertEquals(Color.black, p.brush);
		// The pin's lead, dropped back, is now at (23,32).
		assertEquals(1, pins(23, 32));
		assertTrue(selected() instanceof Wire);
		// While selected, the wire's own leads are lifted too, so no junction remains at (13,12).
		assertNull(Wrapper.findJuncion(13, 12));
		// Clicking an empty spot deselects the wire and puts its leads back.
		click(60, 60, 1);
		assertNull(selected());
		assertEquals(1, pins(13, 12));
	}

	@Test
	public void wrapperMenuRotatesFlipsAndDeletes() throws Exception
	{
		load(pin(10, 10, 0, 8, "PIN1", 9));
		Pin p = component(0);
		TestWindow.mouse(PRESS, 11, 11, 1);
		menu("Rotate");
		assertSame(p, selected());
		// Changes show after deselecting: rotating by 90 moves the lead from (13,12) to (12,11),
		// and flipping then moves it to (12,13).
		click(60, 60, 1);
		assertEquals(90, p.getAngle());
		assertEquals(1, pins(12, 11));
		TestWindow.mouse(PRESS, 11, 11, 1);
		menu("Flip");
		click(60, 60, 1);
		assertTrue(p.isFlipped());
		assertEquals(1, pins(12, 13));
		TestWindow.mouse(PRESS, 11, 11, 1);
		menu("Delete");
		assertNull(selected());
		// Deleting removes the pin together with its junction, so the grid has no children left.
		assertEquals(0, grid.getComponentCount());
	}

	@Test
	public void wireModeDrawsWiresThatJoinNets() throws Exception
	{
		load(pin(10, 10, 0, 8, "PIN1", 9), pin(30, 10, 180, 8, "PIN2", 10));
		TestWindow.onEventThread(() -> WestPanel.MODE_CONTROL.switchToWireMode());
		// The two drags make two wires meeting PIN2's lead at (31,12), so three leads share it;
		// the second wire ends alone at (31,20).
		drag(13, 12, 31, 13);
		drag(31, 12, 30, 20);
		TestWindow.mouse(RELEASE, 0, 0, 3);
		assertSame(WestPanel.MODE_CONTROL.getEditButton(), WestPanel.MODE_CONTROL.getCurrnetActive());
		assertEquals(2, grid.getNumberOfWires());
		// Wires follow the junctions in child order.
		Wire w = (Wire)grid.getComponent(grid.getNumberOfJunctions());
		assertEquals(8, w.getBusSize());
		assertEquals(3, pins(31, 12));
		assertEquals(1, pins(31, 20));
		// Building the engine peer merges the nets: bit 7 of both pins shares a root node, and bit
		// 0 of the first pin sees both wires.
		new GuiEngineLink().createPeer();
		assertSame(component(0).getInputPins().getItemAt(7).getRoot(),
			component(1).getInputPins().getItemAt(7).getRoot());
		assertEquals(2, component(0).getInputPins().getItemAt(0).getWires().getSize());
	}

	@Test
	public void leadOnJunctionOfOtherBusSizeDoesNotDrop() throws Exception
	{
		load(pin(10, 10, 0, 8, "PIN1", 9), pin(10, 30, 0, 1, "PIN2", 10));
		TestWindow.onEventThread(() -> WestPanel.MODE_CONTROL.switchToWireMode());
		// A 1-bit wire from PIN2's lead up to (13,20); the next wire would end on PIN1's 8-bit
		// lead at (13,12), so it is refused.
		drag(13, 32, 13, 20);
		drag(13, 20, 13, 12);
		assertEquals("can not drop here", SouthPanel.STATUS_BOX.getText());
		assertEquals(1, grid.getNumberOfWires());
		TestWindow.onEventThread(() -> WestPanel.MODE_CONTROL.switchToEditMode());
		// Moving PIN1 down 8 rows would put its lead on the 1-bit wire end at (13,20), so it
		// returns to (10,10); moving it 30 rows fits and clears the status text.
		drag(11, 11, 11, 19);
		click(60, 60, 1);
		assertEquals(new Point(10, 10), component(0).getGridLocation());
		assertEquals(1, pins(13, 12));
		drag(11, 11, 11, 41);
		click(60, 60, 1);
		assertEquals("", SouthPanel.STATUS_BOX.getText());
	}

	@Test
	public void componentSelectedWhenTheGridIsReplacedLeavesNothingOnTheNewGrid() throws Exception
	{
		load(pin(10, 10, 0, 8, "PIN1", 9));
		TestWindow.mouse(PRESS, 11, 11, 1);
		// New and Open go through createGrid
		TestWindow.onEventThread(() -> MainWindow.CENTRAL_PANEL.createGrid("new.toy"));
		click(60, 60, 1);
		// The new grid is empty, while the pin that was selected is put back on the replaced grid
		// together with its junction.
		assertEquals(0, CentralPanel.ACTIVE_GRID.getComponentCount());
		assertEquals(1, grid.getNumberOfJunctions());
	}

	@Test
	public void pinsAreNumberedAndShowTheirValue() throws Exception
	{
		addMode(Pin.class);
		drop(10, 10);
		drop(10, 20);
		TestWindow.mouse(RELEASE, 0, 0, 3);
		assertEquals("PIN1", component(0).getLabel());
		assertEquals(10, component(1).getNumber());
		assertEquals("PIN2", component(1).getLabel());
		Pin p = component(0);
		Data[] in = new Data[8];
		for(int i = 0; i < 8; i++)
			in[i] = new Data((0x35 >> i & 1) == 1);
		p.evaluateOutput(0, in, null);
		BufferedImage shown = image(p);
		p.reset();
		BufferedImage plain = image(p);
		// Showing a value must change at least one pixel of the 40 by 40 image compared with after
		// reset.
		assertFalse(Arrays.equals(shown.getRGB(0, 0, 40, 40, null, 0, 40),
			plain.getRGB(0, 0, 40, 40, null, 0, 40)));

		// two pins deleted in a row: the new ones take numbers no pin holds
		addMode(Pin.class);
		drop(10, 30);
		TestWindow.mouse(RELEASE, 0, 0, 3);
		// Deletes the pins at rows 10 and 20; each pin that remains afterwards must be the one
		// registered under its number.
		for(int y : new int[] {11, 21})
		{
			TestWindow.mouse(PRESS, 11, y, 1);
			menu("Delete");
		}
		addMode(Pin.class);
		drop(10, 40);
		drop(10, 50);
		TestWindow.mouse(RELEASE, 0, 0, 3);
		for(int i = 0; i < 3; i++)
			assertSame(component(i), Pin.portNumbers[component(i).getNumber()]);
	}

	// the screen pixel at a pixel of the active grid, after the painting that is due
	static Color screen(int x, int y) throws Exception
	{
		Robot r = new Robot();
		r.waitForIdle();
		Toolkit.getDefaultToolkit().sync();
		// the frame stays where the program put it (no window manager)
		Point frame = MainWindow.getMiddleOfScreen(MainWindow.MAIN_WINDOW);
		Point at = SwingUtilities.convertPoint(CentralPanel.ACTIVE_GRID, x, y,
			MainWindow.MAIN_WINDOW);
		return r.getPixelColor(frame.x + at.x, frame.y + at.y);
	}

	@Test
	public void pinValueIsPaintedWithoutWipingTheWireUnderIt() throws Exception
	{
		load(pin(10, 10, 0, 8, "PIN1", 9), "#sim.lib.wires.Wire\nw\n13\n12\n0\n8\n0\nfalse\n8\n");
		// Polls up to 50 times at 100 ms intervals until the loaded wire shows black at (130,135).
		for(int i = 0; i < 50 && !screen(130, 135).equals(Color.black); i++)
			Thread.sleep(100);
		assertEquals(Color.black, screen(130, 135));
		Data[] in = new Data[8];
		Arrays.fill(in, new Data(true));
		// Painting the pin's value must leave the wire's pixel black.
		component(0).evaluateOutput(0, in, null);
		assertEquals(Color.black, screen(130, 135));
	}

	static BufferedImage image(Wrapper w)
	{
		BufferedImage result = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		Graphics g = result.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 40, 40);
		w.paint(g);
		return result;
	}

	// Properties OK as the dialog does it, on the selected pin
	void properties(int x, int y, int busSize, String label, int port) throws Exception
	{
		TestWindow.mouse(PRESS, x, y, 1);
		// Applies the properties directly through respondToChanges, without opening the dialog.
		selected().respondToChanges(new PinProperties(busSize, label, port));
		click(60, 60, 1);
	}

	@Test
	public void pinPortsBelowNineSwapAndFromNineTakeTheLowestFreeOverflowPort() throws Exception
	{
		load(pin(10, 10, 0, 8, "A", 9), pin(10, 20, 0, 8, "B", 10), pin(10, 30, 0, 8, "C", 11));
		Pin a = component(0), b = component(1), c = component(2);
		// B at 1 bit and port 0 takes number 0, freeing 10, and its junction becomes 1-bit. A then
		// asks for 0: the two swap, so B gets A's old 9. C asks for 50 and gets the lowest free
		// number from 9, which is 10, freeing 11.
		properties(11, 21, 1, "B", 0);
		assertEquals(0, b.getNumber());
		assertEquals(1, pins(13, 22));
		assertEquals(1, Wrapper.findJuncion(13, 22).getBusSize());
		properties(11, 11, 8, "A", 0);
		assertEquals(0, a.getNumber());
		assertEquals(9, b.getNumber());
		assertSame(b, Pin.portNumbers[9]);
		properties(11, 31, 8, "C", 50);
		assertEquals(10, c.getNumber());
		assertSame(c, Pin.portNumbers[10]);
		assertNull(Pin.portNumbers[11]);
	}

	@Test
	public void textBoxTextIsSetSavedAndLoaded() throws Exception
	{
		addMode(TextBox.class);
		drop(10, 10);
		TestWindow.mouse(RELEASE, 0, 0, 3);
		TestWindow.mouse(PRESS, 11, 10, 1);
		Wrapper t = selected();
		// Empty text is replaced by "Text".
		t.respondToChanges(new TextBoxProperties(""));
		assertEquals("Text", ((TextBoxProperties)t.getPropertyWindow()).getText());
		t.respondToChanges(new TextBoxProperties("Hello"));
		click(60, 60, 1);
		// Save text is taken from the grid and loaded into a fresh grid; the reloaded box must
		// have the same text and parameters.
		String saved = SaveLoadShortcut.GUI_FILE_LINK.getData(grid);
		grid = TestWindow.fresh();
		TestWindow.load(saved);
		Wrapper loaded = (Wrapper)grid.getComponent(0);
		assertEquals("Hello", ((TextBoxProperties)loaded.getPropertyWindow()).getText());
		assertEquals(t.getSpecificParameters(), loaded.getSpecificParameters());
	}
}
