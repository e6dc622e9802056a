/*
 * Builds .toy texts with RunTest's static helpers, writes sheets and memory words to a temporary
 * folder, and loads them into a fresh active grid. Each test then presses Run buttons and reads
 * Pin values or grid pixels. Module records point at a sheet file that is itself a .toy text, so a
 * sheet can hold another Module. setUp calls TestWindow.start, which replaces the active grid with
 * a fresh one before every test.
 */
package sim;

import static org.junit.Assert.*;
import static sim.RunTest.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sim.lib.memory.Rom;
import sim.lib.others.Module;
import sim.lib.outputs.PinProperties;

/**
 * Modules, RAM and the Control Center, run through RunShortcut's buttons.
 */
public class ModuleTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() throws Exception
	{
		TestWindow.start();
	}

	/**
	 * Writes content to a new file in the temporary folder and returns that file.
	 */
	private File file(String content) throws Exception
	{
		return TestWindow.write(tmp.newFile(), content);
	}

	private static String module(int x, int y, File sheet)
	{
		// An 8 x 3 Module at angle 0. Its specifics are the sheet path and an empty value.
		return rec("sim.lib.others.Module", x, y, 8, 3, 0, sheet.getPath(), "");
	}

	@Test
	public void nestedModulesDriveTheCircuitPinAndSaveKeepsTheFile() throws Exception
	{
		// the sheet's Pin port 1 is the Module's only lead, at (x, y + 2)
		File sheet = file(toy(rom(10, 10, 8, file("5A\n")), pin(15, 10, 180, 8, 1)));
		// outer nests a Module of sheet with its own Pin; pin(19, 10, 180) has its lead at (20,
		// 12), which is that Module's lead.
		File outer = file(toy(module(20, 10, sheet), pin(19, 10, 180, 8, 1)));
		File circuit = new File(tmp.getRoot(), "circuit.toy");
		TestWindow.fresh().setName(circuit.getPath());
		// Traced: the Pin at (21, 10, angle 0) has its lead at (24, 12), and the wire runs from
		// there 6 points to the Module lead at (30, 12). Likewise (27, 20) meets (30, 22). Wires
		// come first, so count - 3 and count - 1 are the two Pins.
		TestWindow.load(toy(module(30, 10, sheet), wire(24, 12, 6, 0, 8), pin(21, 10, 0, 8, 9),
			module(30, 20, outer), pin(27, 20, 0, 8, 10)));
		// The grid is named circuit.toy above; the final check reads that file, so save() must
		// write there without asking.
		NorthPanel.SAVE_LOAD_SHORTCUT.isFirstSave = false;
		int count = CentralPanel.ACTIVE_GRID.getComponentCount();
		Component pin = at(count - 3), nestedPin = at(count - 1);

		press("Step");
		waitRun();
		assertEquals("5A", shown(pin));
		assertEquals("5A", shown(nestedPin));
		// nothing of the sheets is left on the shown grid
		assertEquals(count, CentralPanel.ACTIVE_GRID.getComponentCount());

		press("Stop");
		TestWindow.onEventThread(() -> NorthPanel.SAVE_LOAD_SHORTCUT.save());
		// The saved text equals the shown grid's data, so the run added nothing to what gets
		// saved.
		assertEquals(SaveLoadShortcut.GUI_FILE_LINK.getData(CentralPanel.ACTIVE_GRID),
			Files.readString(circuit.toPath()));
	}

	@Test
	public void cancellingTheSheetChoiceLeavesAddMode() throws Exception
	{
		// A null file means Cancel for the sheet dialog that adding a Module opens; edit mode must
		// come back.
		FileTest.answer(tmp.getRoot().getPath() + File.separator, null);
		TestWindow.onEventThread(() -> WestPanel.MODE_CONTROL.switchToAddMode(
			EditTest.button(MainWindow.MAIN_WINDOW, Module.class)));
		assertSame(WestPanel.MODE_CONTROL.getEditButton(), WestPanel.MODE_CONTROL.getCurrnetActive());
	}

	@Test
	public void runWithModuleKeepsTheCircuitWhenTheGridCanNotBeStoredOrReadBack() throws Exception
	{
		File sheet = file(toy(rom(10, 10, 1, file("1\n")), pin(15, 10, 180, 1, 1)));
		TestWindow.load(toy(module(30, 10, sheet), wire(16, 12, 4, 0, 8), pin(13, 10, 0, 8, 9),
			rom(40, 30, 1, file("1\n"))));
		Grid grid = CentralPanel.ACTIVE_GRID;
		int count = grid.getComponentCount();
		// a folder where the grid is stored
		File temp = new File("temp.toym");
		// Removing a leftover file first lets mkdir make the folder; the finally removes it so
		// other tests can store the grid.
		temp.delete();
		temp.mkdir();
		try
		{
			press("Step");
			waitRun();
		}
		finally
		{
			temp.delete();
		}
		// The failure to store the grid must not swap the shown grid for another.
		assertSame(grid, CentralPanel.ACTIVE_GRID);
		press("Stop");

		// the Pin made 1-bit on the 8-bit wire stays, but can not be read back
		TestWindow.mouse(EditTest.PRESS, 14, 11, 1);
		EditTest.selected().respondToChanges(new PinProperties(1, "P9", 9));
		EditTest.click(60, 60, 1);
		press("Step");
		waitRun();
		// The run must leave the same number of components on the grid.
		assertEquals(count, CentralPanel.ACTIVE_GRID.getComponentCount());
		press("Stop");
	}

	// the shown grid's pixel at (x, y), painted as the grid paints itself
	private static int pixel(int x, int y)
	{
		// The translate maps (x, y) to the image's only pixel, and the clip keeps paint to that
		// one pixel. The mask drops the alpha byte.
		BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.translate(-x, -y);
		g.clipRect(x, y, 1, 1);
		CentralPanel.ACTIVE_GRID.paint(g);
		return image.getRGB(0, 0) & 0xffffff;
	}

	@Test
	public void runWithModuleKeepsTheZoomAndShowsOneBitWireColoursOnTheShownGrid() throws Exception
	{
		// the Module's only lead, at (20, 12), is driven with 1 through its sheet
		File sheet = file(toy(rom(10, 10, 1, file("1\n")), pin(15, 10, 180, 1, 1)));
		// The Pin at (13, 10) has its lead at (16, 12); the 1-bit wire runs from there to the
		// Module lead at (20, 12).
		TestWindow.load(toy(module(20, 10, sheet), wire(16, 12, 4, 0, 1), pin(13, 10, 0, 1, 9)));
		TestWindow.onEventThread(() -> NorthPanel.GRID_SHORTCUT.setZoom("200%"));
		// Marked unchanged, so the final isModified check sees only what the run did.
		CentralPanel.ACTIVE_GRID.setUnMod();

		press("Step");
		waitRun();
		assertEquals(20, CentralPanel.ACTIVE_GRID.getCurrentGridGap());
		// the wire at 200%, from pixel (320, 240) to (400, 240)
		assertEquals(0xff0000, pixel(360, 240));
		press("Stop");
		assertEquals(0, pixel(360, 240));
		assertFalse(CentralPanel.ACTIVE_GRID.isModified());
	}

	@Test
	public void clashBesideAModuleShowsTheErrorAndHaltsTheRun() throws Exception
	{
		File sheet = file(toy(rom(10, 10, 1, file("1\n")), pin(15, 10, 180, 1, 1)));
		// Both 4-bit ROMs drive the wire from (16, 12) to (16, 22) at their data leads, which
		// makes the clash. The Module is not wired to it.
		TestWindow.load(toy(rom(10, 10, 4, file("5\n")), rom(10, 20, 4, file("6\n")), wire(16, 12, 0, 10, 4),
			module(30, 10, sheet)));

		// the next Step shows the error again only if the first one halted the run
		for(int run = 0; run < 2; run++)
		{
			press("Step");
			// Waits up to 300 x 10 ms for the error window.
			for(int i = 0; i < 300 && !MainWindow.OK_WINDOW.isVisible(); i++)
				Thread.sleep(10);
			assertEquals("Simulation exception", ((Label)MainWindow.OK_WINDOW.getComponent(0)).getText());
			// Each pass hides the window, then gives the step threads 100 ms, at most 50 times.
			for(int i = 0; i < 50 && !waitRun(100); i++)
				MainWindow.OK_WINDOW.setVisible(false);
			assertFalse(button("Stop").isEnabled());
		}
	}

	@Test
	public void ramStoresItsDataInWhileWriteIsOneAndReadsItsFileOnReset() throws Exception
	{
		// data-in at (20, 13), write at (20, 14), data out at (26, 12)
		TestWindow.load(toy(rom(14, 11, 8, file("3C\n")), rom(14, 16, 1, file("1\n")), wire(20, 14, 0, 4, 1),
			rec("sim.lib.memory.Ram", 20, 10, 6, 5, 0, "0", "8", file("11\n").getPath()),
			pin(25, 10, 180, 8, 9)));
		Component pin = at(CentralPanel.ACTIVE_GRID.getComponentCount() - 1);

		press("Step");
		waitRun();
		assertEquals("11", shown(pin));
		press("Step");
		waitRun();
		assertEquals("3C", shown(pin));
		press("Stop");
		press("Step");
		waitRun();
		assertEquals("11", shown(pin));
		press("Stop");
	}

	/**
	 * Depth first in component order, so indices follow the order of the frame's components;
	 * containers that match are both added and searched.
	 */
	private static <T> List<T> all(Container c, Class<T> type, List<T> found)
	{
		for(Component child : c.getComponents())
		{
			if(type.isInstance(child))
				found.add(type.cast(child));
			if(child instanceof Container)
				all((Container)child, type, found);
		}
		return found;
	}

	@Test
	public void applyInTheControlCenterGivesTheCheckedRomItsFile() throws Exception
	{
		File a5 = file("A5\n");
		File c3 = file("C3\n");
		TestWindow.load(toy(rom(10, 10, 8, a5), pin(15, 10, 180, 8, 9), rom(10, 20, 8, a5), pin(15, 20, 180, 8, 10)));
		int count = CentralPanel.ACTIVE_GRID.getComponentCount();
		// No wires here, so the order is ROM, Pin, ROM, Pin, counted back from count.
		Rom first = (Rom)at(count - 4);
		Rom second = (Rom)at(count - 2);

		TestWindow.onEventThread(() ->
		{
			// Building a ControlCenter opens a frame; it is found by its title among all frames.
			new ControlCenter();
			Frame frame = null;
			for(Frame f : Frame.getFrames())
			{
				if("Control Center".equals(f.getTitle()))
					frame = f;
			}
			// the second of each: the ROM tab
			JTable roms = all(frame, JTable.class, new ArrayList<>()).get(1);
			List<AbstractButton> buttons = new ArrayList<>();
			for(AbstractButton b : all(frame, AbstractButton.class, new ArrayList<>()))
			{
				// Only buttons whose action command starts with Rom. Index 0 is pressed first,
				// then index 2 once the edits are made.
				if(b.getActionCommand().startsWith("Rom"))
					buttons.add(b);
			}
			buttons.get(0).doClick();
			// Row 0 is the first ROM: unticked in column 2 and renamed. The asserts show it keeps
			// a5 while the ticked second ROM takes c3.
			roms.setValueAt(false, 0, 2);
			roms.setValueAt("X", 0, 0);
			all(frame, JTextField.class, new ArrayList<>()).get(1).setText(c3.getPath());
			buttons.get(2).doClick();
			frame.dispose();
		});
		assertEquals("X", first.getComponentName());
		assertEquals(a5.getPath(), first.getFile());
		assertEquals(c3.getPath(), second.getFile());

		press("Step");
		waitRun();
		assertEquals("A5", shown(at(count - 3)));
		assertEquals("C3", shown(at(count - 1)));
		press("Stop");
	}
}
