/*
 * Starts MainApplet with a dynamic proxy that answers as both the applet stub and the applet
 * context, with everything rooted at a temporary folder's URL. It then opens a circuit file from
 * that folder through the download dialog. A second thread acts as the user: it waits for the
 * dialog, types the name and fires OK while load waits on the modal dialog. The test checks the
 * loaded grid and that re-enabling the file buttons leaves Save off.
 */
package sim;

import static org.junit.Assert.*;
import static sim.RunTest.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sim.util.DownloadDialog;

/**
 * The program started as an applet: files come from the code base by URL, Save is off.
 */
@SuppressWarnings("removal")
public class AppletTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void openReadsAFileUnderTheCodeBaseAndSaveStaysOff() throws Exception
	{
		// A folder URL ends in '/', so the file name can be appended directly.
		URL codeBase = tmp.getRoot().toURI().toURL();
		TestWindow.write(new File(tmp.getRoot(), "c.toy"), toy(wire(10, 12, 4, 0, 8), pin(13, 10, 180, 8, 9)));
		List<URL> images = new CopyOnWriteArrayList<URL>();
		// the browser: stub and context in one
		InvocationHandler browser = (proxy, method, args) -> switch(method.getName())
		{
			case "getCodeBase", "getDocumentBase" -> codeBase;
			// Returning the proxy itself makes it serve as the applet context as well.
			case "getAppletContext" -> proxy;
			case "isActive" -> true;
			case "getImage" ->
			{
				images.add((URL)args[0]);
				yield Toolkit.getDefaultToolkit().getImage((URL)args[0]);
			}
			// Any other stub or context call answers null.
			default -> null;
		};
		MainApplet applet = new MainApplet();
		applet.setStub((AppletStub)Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] {AppletStub.class, AppletContext.class}, browser));
		// init runs on the event thread, as a browser would call it.
		EventQueue.invokeAndWait(applet::init);
		assertSame(applet, MainWindow.MASTER);
		assertFalse("images come through the applet", images.isEmpty());

		// the user types the name and presses OK
		Thread user = new Thread(() ->
		{
			try
			{
				DownloadDialog dialog = null;
				// Polls every 20 ms until a DownloadDialog is showing.
				while(dialog == null)
				{
					Thread.sleep(20);
					for(Window w : Window.getWindows())
					{
						if(w instanceof DownloadDialog && w.isShowing())
							dialog = (DownloadDialog)w;
					}
				}
				Container d = dialog;
				EventQueue.invokeAndWait(() ->
				{
					((TextField)d.getComponent(1)).setText("c.toy");
					Button ok = (Button)((Container)d.getComponent(2)).getComponent(0);
					ok.getActionListeners()[0].actionPerformed(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, "OK"));
				});
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		});
		user.start();
		TestWindow.onEventThread(() -> NorthPanel.SAVE_LOAD_SHORTCUT.load());
		// The join waits at most 5 seconds, so a dialog that never shows does not hang the test.
		user.join(5000);

		Grid grid = CentralPanel.ACTIVE_GRID;
		// The grid is named by its full URL under the code base.
		assertEquals(codeBase + "c.toy", grid.getName());
		assertEquals(1, grid.getNumberOfWires());
		assertEquals(1, grid.getNumberOfComponents());
		assertFalse(grid.isModified());

		// a run's end turns the file actions back on, but not Save
		TestWindow.onEventThread(() -> NorthPanel.SAVE_LOAD_SHORTCUT.setEnabled(true));
		Container buttons = (Container)NorthPanel.SAVE_LOAD_SHORTCUT.getComponent(0);
		// Button 2 comes back on while button 1 and both Save menu items stay off.
		assertTrue(buttons.getComponent(2).isEnabled());
		assertFalse(buttons.getComponent(1).isEnabled());
		assertFalse(SimMenuBar.SAVE.isEnabled());
		assertFalse(SimMenuBar.SAVE_AS.isEnabled());
	}
}
