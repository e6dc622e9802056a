/*
 * The static helpers build .toy text. toy adds the version header, the record count and the
 * closing #. rec writes the fields every record shares, and rom, wire and pin add their own. press
 * runs a Run button's listeners on the event thread, and waitRun joins the engine's step threads.
 * shown reads a Pin's private value by reflection. setUp fixes step size and speed before each
 * test, and the times in the status box depend on them.
 */
package sim;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sim.engine.EngineException;
import sim.lib.outputs.Pin;

/**
 * Simulation through RunShortcut's buttons: ROMs with no address lead drive Pins.
 * Also holds the .toy and run helpers of ModuleTest and AppletTest.
 */
public class RunTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static String toy(String... records)
	{
		// For example, toy(a, b) gives the header V4.3, #200, 150, #2, then a and b, then #.
		return "V4.3\n#200\n150\n#" + records.length + "\n" + String.join("", records) + "#";
	}

	static String rec(String cls, int x, int y, int w, int h, int angle, String... specifics)
	{
		// For example, wire(16, 12, 4, 0, 8) gives #sim.lib.wires.Wire, C, 16, 12, 4, 0, 0, false,
		// 8, one per line.
		return "#" + cls + "\nC\n" + x + "\n" + y + "\n" + w + "\n" + h + "\n" + angle + "\nfalse\n"
			+ String.join("\n", specifics) + "\n";
	}

	// no address lead; the data lead is at (x + 6, y + 2)
	static String rom(int x, int y, int dataSize, File memory)
	{
		return rec("sim.lib.memory.Rom", x, y, 6, 3, 0, "0", "" + dataSize, memory.getPath());
	}

	static String wire(int x, int y, int w, int h, int busSize)
	{
		return rec("sim.lib.wires.Wire", x, y, w, h, 0, "" + busSize);
	}

	// the lead is at (x + 3, y + 2) at angle 0, at (x + 1, y + 2) at 180
	static String pin(int x, int y, int angle, int busSize, int port)
	{
		return rec("sim.lib.outputs.Pin", x, y, 4, 4, angle, "" + busSize, "" + port, "P" + port);
	}

	static Object field(Class<?> c, Object o, String name) throws Exception
	{
		// getDeclaredField does not search superclasses, so c must be the class that declares the
		// field.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	// the value the Pin shows beside its label
	static String shown(Object pin) throws Exception
	{
		return (String)field(Pin.class, pin, "value");
	}

	static Button button(String label)
	{
		for(Component c : NorthPanel.RUN_SHORTCUT.getComponents())
		{
			// Every component of RUN_SHORTCUT is cast to Button. The result is null when no label
			// matches.
			if(((Button)c).getLabel().equals(label))
				return (Button)c;
		}
		return null;
	}

	static void press(String label) throws Exception
	{
		Button b = button(label);
		TestWindow.onEventThread(() ->
		{
			// Calling the listeners directly skips the AWT event queue and the button's enabled
			// state.
			for(ActionListener l : b.getActionListeners())
				l.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label));
		});
	}

	// waits for the step threads of the engine link; true when they have ended
	static boolean waitRun(long ms) throws Exception
	{
		boolean ended = true;
		for(Thread t : Thread.getAllStackTraces().keySet())
		{
			// Threads are matched by class name, the nested StepThread and SlowPlayThread of
			// GuiEngineLink. Each is joined for up to ms, so the total wait grows with their
			// number.
			if(t.getClass().getName().matches("sim\\.GuiEngineLink\\$(Step|SlowPlay)Thread"))
			{
				t.join(ms);
				ended &= !t.isAlive();
			}
		}
		return ended;
	}

	static void waitRun() throws Exception
	{
		waitRun(5000);
	}

	static Component at(int index)
	{
		return CentralPanel.ACTIVE_GRID.getComponent(index);
	}

	static String status()
	{
		return SouthPanel.STATUS_BOX.getText();
	}

	@Before
	public void setUp() throws Exception
	{
		TestWindow.start();
		// With a step of 0.5, Slow stops at time 0.5 and the next Step at 1.0.
		SimulationProperties.STEP_SIZE = 0.5;
		SimulationProperties.SPEED = 10;
	}

	private File memory(String word) throws Exception
	{
		return TestWindow.write(tmp.newFile(), word + "\n");
	}

	@Test
	public void slowStepStopPlayPauseShowTheRomWordOnThePin() throws Exception
	{
		TestWindow.load(toy(rom(10, 10, 8, memory("A5")), wire(16, 12, 4, 0, 8), pin(19, 10, 180, 8, 9)));
		Component pin = at(CentralPanel.ACTIVE_GRID.getComponentCount() - 1);

		// every peer is evaluated at time 0; the ROM's word comes one time unit later
		press("Slow");
		waitRun();
		assertEquals("time = 0.5", status());
		// Before the word arrives the Pin shows --; after Stop its value is null.
		assertEquals("--", shown(pin));
		press("Step");
		waitRun();
		assertEquals("time = 1.0", status());
		assertEquals("A5", shown(pin));
		assertTrue(button("Stop").isEnabled());
		assertFalse(SimMenuBar.SAVE.isEnabled());

		press("Stop");
		assertNull(shown(pin));
		assertFalse(button("Stop").isEnabled());
		assertTrue(SimMenuBar.OPEN.isEnabled());

		press("Play");
		assertFalse(button("Play").isEnabled());
		assertTrue(button("Pause").isEnabled());
		assertFalse(SimMenuBar.OPEN.isEnabled());
		// Polls up to 200 x 10 ms for the playing engine to reach the word.
		for(int i = 0; i < 200 && !"A5".equals(shown(pin)); i++)
			Thread.sleep(10);
		assertEquals("A5", shown(pin));
		press("Pause");
		RunShortcut.PLAY_THREAD.join(5000);
		assertTrue(button("Play").isEnabled());
		assertFalse(button("Pause").isEnabled());
		press("Stop");
		assertNull(shown(pin));
	}

	@Test
	public void splitterPassesItsBitAndStopClearsTheWire() throws Exception
	{
		// only bit 1 is set
		TestWindow.load(toy(rom(10, 10, 8, memory("02")), rec("sim.lib.wires.Splitter", 16, 12, 2, 9, 0, "8"),
			wire(18, 14, 6, 0, 1), pin(23, 12, 180, 1, 9)));
		Grid grid = CentralPanel.ACTIVE_GRID;
		// Junctions come first in the grid, so the first component after them is the wire.
		Component wire = at(grid.getNumberOfJunctions());
		Component pin = at(grid.getComponentCount() - 1);

		press("Step");
		waitRun();
		assertEquals("1", shown(pin));
		assertEquals(Color.red, field(Wrapper.class, wire, "brush"));
		press("Stop");
		assertEquals(Color.black, field(Wrapper.class, wire, "brush"));
	}

	@Test
	public void twoRomsOnOneNetHaltTheRunAndNameBoth() throws Exception
	{
		// Both ROM data leads, (16, 12) and (16, 22), sit on the one vertical wire.
		TestWindow.load(toy(rom(10, 10, 8, memory("A5")), rom(10, 20, 8, memory("3C")), wire(16, 12, 0, 10, 8)));
		int count = CentralPanel.ACTIVE_GRID.getComponentCount();
		Set<Component> roms = Set.of(at(count - 2), at(count - 1));

		press("Step");
		for(int i = 0; i < 300 && !MainWindow.OK_WINDOW.isVisible(); i++)
			Thread.sleep(10);
		assertTrue(MainWindow.OK_WINDOW.isVisible());
		assertEquals("Simulation exception", ((Label)MainWindow.OK_WINDOW.getComponent(0)).getText());
		boolean red = false;
		// Polls up to a second until both ROMs are red at the same time.
		for(int i = 0; i < 100 && !red; i++, Thread.sleep(10))
		{
			red = true;
			for(Component rom : roms)
				red &= Color.red.equals(field(Wrapper.class, rom, "brush"));
		}
		assertTrue("both blink red", red);
		// OK; again if it came before the window began to wait
		for(int i = 0; i < 50 && !waitRun(100); i++)
			MainWindow.OK_WINDOW.setVisible(false);
		for(Component rom : roms)
			assertEquals(Color.black, field(Wrapper.class, rom, "brush"));
		assertFalse(button("Stop").isEnabled());
		assertTrue(button("Step").isEnabled());
		assertTrue(SimMenuBar.OPEN.isEnabled());

		// the engine's own report
		try
		{
			// A new peer sees the same clash directly; the sets make the order of the two
			// components irrelevant.
			new GuiEngineLink().createPeer().step();
			fail("no EngineException");
		}
		catch(EngineException e)
		{
			assertEquals(roms, Set.of(e.getFirstAffected(), e.getSecondAffected()));
		}
	}
}
