/*
 * Checks saving, opening and image export by sending action events to the File menu items on the
 * event thread. Class setup starts the shared window and swaps in an OK window that only stores
 * its message in shown. answer swaps in a file dialog that returns a fixed choice without showing.
 * The tests share static state (MainWindow.WORKSPACE, SaveLoadShortcut.FILEDIALOG,
 * CentralPanel.ACTIVE_GRID), so each one sets the workspace and the grid it relies on before
 * clicking.
 */
package sim;

import static org.junit.Assert.*;

import java.awt.FileDialog;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sim.lib.memory.Rom;
import sim.util.OkWindow;

public class FileTest
{
	/**
	 * One Pin record: class line, name, x, y, width, height, angle, a false flag, then bus size 8,
	 * port 9 and label PIN1. In CIRCUIT the header's #5 is the record count and a lone # closes
	 * the text.
	 */
	private static final String PIN = "#sim.lib.outputs.Pin\na\n10\n10\n4\n4\n0\nfalse\n8\n9\nPIN1\n";
	// components in the order the grid keeps them: wires, then the others
	private static final String CIRCUIT = "V4.3\n#200\n150\n#5\n"
		+ "#sim.lib.wires.Wire\nw\n13\n12\n0\n10\n0\nfalse\n8\n" + PIN
		+ "#sim.lib.outputs.Pin\nb\n10\n20\n4\n4\n0\nfalse\n8\n10\nPIN2\n"
		+ "#sim.lib.others.TextBox\nt\n20\n30\n6\n1\n0\nfalse\nSansSerif\nplain\n12\nh\u00e9llo \u00ff\n"
		+ "#sim.lib.memory.Rom\nROM\n40\n10\n6\n3\n0\nfalse\n4\n8\n<WORKSPACE>m.hex\n#";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	// the message the OK window would have shown
	private static String shown;

	@BeforeClass
	public static void start() throws Exception
	{
		TestWindow.start();
		// setVisible does nothing, so no dialog opens to block the run, and the message stays in
		// shown for the asserts. shown is static and is only reset by the version test, which sets
		// it back to null after its check.
		MainWindow.OK_WINDOW = new OkWindow(MainWindow.MAIN_WINDOW)
		{
			public void setMessage(String text)
			{
				shown = text;
			}

			public void setVisible(boolean b)
			{
			}
		};
	}

	// the file dialog answers at once with this choice (null: Cancel)
	static void answer(String dir, String file)
	{
		// The overridden setVisible returns at once, so the modal dialog never blocks, and the
		// caller reads the fixed directory and file.
		SaveLoadShortcut.FILEDIALOG = new FileDialog(MainWindow.MAIN_WINDOW)
		{
			public void setVisible(boolean b)
			{
			}

			public String getDirectory()
			{
				return dir;
			}

			public String getFile()
			{
				return file;
			}
		};
	}

	private static void click(MenuItem item) throws Exception
	{
		// onEventThread waits for the handler, so the save or open has finished before the next
		// assert runs.
		TestWindow.onEventThread(() -> item.dispatchEvent(
			new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getLabel())));
	}

	private String folder()
	{
		return tmp.getRoot().getPath() + File.separator;
	}

	private static String read(File f) throws Exception
	{
		return new String(Files.readAllBytes(f.toPath()));
	}

	@Test
	public void saveAsSaveAndOpenKeepTheCircuit() throws Exception
	{
		String dir = folder();
		// With WORKSPACE set to dir, the ROM's <WORKSPACE>m.hex resolves to the file written on
		// the next line.
		MainWindow.WORKSPACE = dir;
		TestWindow.write(new File(dir, "m.hex"), "2A\n");
		Grid grid = TestWindow.fresh();
		TestWindow.load(CIRCUIT);
		File file = new File(dir, "a.toy");
		answer(dir, "a.toy");
		click(SimMenuBar.SAVE_AS);
		// The saved text must equal CIRCUIT exactly. So the ROM's file, which lies in WORKSPACE,
		// is written back with the <WORKSPACE> prefix.
		assertEquals(CIRCUIT, read(file));
		assertEquals(file.getPath(), grid.getName());
		assertFalse(grid.isModified());

		// a wire drawn by the user changes the grid; Save writes to its file without asking
		TestWindow.onEventThread(() -> WestPanel.MODE_CONTROL.switchToWireMode());
		// Grid points, not pixels: mouse multiplies them by the gap. The new wire makes six
		// records, which the #6 header below confirms.
		TestWindow.mouse(MouseEvent.MOUSE_PRESSED, 60, 40, 1);
		TestWindow.mouse(MouseEvent.MOUSE_DRAGGED, 70, 40, 1);
		TestWindow.mouse(MouseEvent.MOUSE_RELEASED, 70, 40, 1);
		assertTrue(grid.isModified());
		// This choice must be ignored; the check that other.toy does not exist proves Save did not
		// ask.
		answer(dir, "other.toy");
		click(SimMenuBar.SAVE);
		assertFalse(grid.isModified());
		String saved = read(file);
		assertTrue(saved.startsWith("V4.3\n#200\n150\n#6\n"));
		assertFalse(new File(dir, "other.toy").exists());

		TestWindow.fresh();
		// The workspace is set elsewhere first, so the later assert proves Open moves it to the
		// opened file's folder.
		MainWindow.WORKSPACE = File.separator;
		answer(dir, "a.toy");
		click(SimMenuBar.OPEN);
		assertNull(shown);
		Grid opened = CentralPanel.ACTIVE_GRID;
		assertNotSame(grid, opened);
		assertEquals(dir, MainWindow.WORKSPACE);
		assertEquals(saved, SaveLoadShortcut.GUI_FILE_LINK.getData(opened));
		// The ROM is the last record, so it is the last component; its placeholder now resolves to
		// dir.
		assertEquals(dir + "m.hex",
			((Rom)opened.getComponent(opened.getComponentCount() - 1)).getFile());
		// so New right after Open does not ask
		assertFalse(opened.isModified());

		// the new grid has no file: Save asks for one
		TestWindow.onEventThread(() -> NorthPanel.SAVE_LOAD_SHORTCUT.createNew());
		answer(dir, "b.toy");
		click(SimMenuBar.SAVE);
		assertTrue(new File(dir, "b.toy").exists());
	}

	@Test
	public void wrongVersionAndIllegalPositionAreRefused() throws Exception
	{
		String dir = folder();
		// The header says V4.2, not V4.3, so Open must refuse the file with this message.
		TestWindow.write(new File(dir, "old.toy"), "V4.2\n#200\n150\n#0\n#");
		TestWindow.fresh();
		answer(dir, "old.toy");
		click(SimMenuBar.OPEN);
		assertEquals("incorrect file version", shown);
		shown = null;

		// an 8-bit Pin whose lead meets the end of a 1-bit wire
		TestWindow.fresh();
		try
		{
			TestWindow.load("V4.3\n#200\n150\n#2\n"
				+ "#sim.lib.wires.Wire\nw\n13\n12\n0\n10\n0\nfalse\n1\n" + PIN + "#");
			fail();
		}
		catch(SimException e)
		{
			// The message must name both the problem and the class of the record that failed.
			assertTrue(e.getMessage().contains("Illegal component position"));
			assertTrue(e.getMessage().contains("sim.lib.outputs.Pin"));
		}
	}

	@Test
	public void saveImageWritesTheGridAsPng() throws Exception
	{
		MainWindow.WORKSPACE = folder();
		Grid grid = TestWindow.fresh();
		// a Pin whose label was cleared
		String data = "V4.3\n#200\n150\n#1\n" + PIN.replace("PIN1", "") + "#";
		TestWindow.load(data);
		// The cleared label is kept as an empty line, so the data reads back unchanged.
		assertEquals(data, SaveLoadShortcut.GUI_FILE_LINK.getData(grid));
		// Menu 0 is the File menu; Save Image is found there by its label.
		Menu file = MainWindow.MAIN_WINDOW.getMenuBar().getMenu(0);
		for(int index = 0; index < file.getItemCount(); index++)
		{
			if(file.getItem(index).getLabel().equals("Save Image"))
				click(file.getItem(index));
		}
		// The image goes to WORKSPACE under a fixed name.
		BufferedImage image = ImageIO.read(new File(folder(), "output_image.png"));
		assertEquals(grid.getWidth(), image.getWidth());
		assertEquals(grid.getHeight(), image.getHeight());
		// Pixel (3, 3) lies off every component, so it must be the white background.
		assertEquals(0xffffffff, image.getRGB(3, 3));
		// the Pin at (10, 10), 4 x 4
		boolean drawn = false;
		// fresh sets 100%, a gap of 10, so the Pin at grid (10, 10), 4 x 4, covers pixels 100 to
		// 139. At least one of them must be black.
		for(int x = 100; x < 140; x++)
		{
			for(int y = 100; y < 140; y++)
				drawn |= image.getRGB(x, y) == 0xff000000;
		}
		assertTrue(drawn);
	}
}
