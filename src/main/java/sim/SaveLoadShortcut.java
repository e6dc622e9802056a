/*
 * Toolbar panel with New, Save and Load buttons that create, write and read grid files through one
 * shared GuiFileLink, plus an export of a grid as a PNG image. The panel's public methods and the
 * menu items forward to an inner listener that is only built in addNotify. The listener keeps
 * isFirstSave to choose between writing to the grid's stored name and asking for a file, and
 * LASTPATH is static so each file dialog reopens in the last directory. When MainWindow.MASTER is
 * set, the Save button is disabled and Load fetches a file from a URL through a download dialog
 * instead of the local file dialog.
 */
package sim;

import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import sim.util.DownloadDialog;
import sim.util.SimButton;
import sim.util.SimButtonListener;
import sim.util.SimFileDialog;

public class SaveLoadShortcut extends Panel
{
    /**
     * Directory last chosen in a file dialog, shared by Save As and Open; it is null until a
     * dialog returns a file, and is passed to setDirectory as it is.
     */
    public static String LASTPATH;
    /**
     * Created by the listener only when MainWindow.MASTER is null.
     */
    public static FileDialog FILEDIALOG;
    /**
     * One reader and writer for the grid file format, used by every save and load below.
     */
    public static final GuiFileLink GUI_FILE_LINK = new GuiFileLink();

    // listeners for ImageButtons
    private SaveLoadShortcutListener listener;

    // Record the state of the first Save or Save As
    // isFirstSave == true : execute Save As
    // isFirstSave == false : execute Save
    protected boolean isFirstSave = true;

    public SaveLoadShortcut()
    {
        super();
        // Buttons are left-aligned with an 8-pixel horizontal gap and no vertical gap.
        setLayout(new FlowLayout(FlowLayout.LEFT, 8, 0));
    }

    /**
     * The listener, and with it the three buttons, is created when the panel gets its native peer,
     * so setEnabled, createNew, save, saveAs and load only work after the panel has been added to
     * a displayed container; before that listener is null.
     */
    public void addNotify()
    {
        super.addNotify();
        listener = new SaveLoadShortcutListener(this);
    }

    /**
     * Keeps the menu items and the toolbar buttons in step; in the MASTER case Save and Save As
     * are left as they are in the menu, as is the Save button in the listener.
     */
    public void setEnabled(boolean b)
    {
        SimMenuBar.NEW.setEnabled(b);
        SimMenuBar.OPEN.setEnabled(b);
        if (MainWindow.MASTER == null)
        {
            SimMenuBar.SAVE_AS.setEnabled(b);
            SimMenuBar.SAVE.setEnabled(b);
        }
        listener.setEnabled(b);
    }

    public void createNew()
    {
        // New always starts a grid named Untitled.toy and goes through the same unsaved-changes
        // prompt as the button.
        listener.createNew("Untitled.toy");
    }

    public void save()
    {
        listener.save();
    }

    public void saveAs()
    {
        listener.saveAs();
    }

    public void load()
    {
        listener.load();
    }

    // Handles the New, Save and Load buttons and the file operations behind them.
    public class SaveLoadShortcutListener extends SimButtonListener
    {
        private SimButton create;
        private SimButton save;
        private SimButton load;
        /**
         * Only created in the MASTER case, where it replaces the local file dialog for loading.
         */
        private DownloadDialog remoteDialog;
        /**
         * Records whether the button looked raised when it was pressed; mouseDragged uses it to
         * decide which look to draw inside and outside the button.
         */
        private boolean buttonUpOnLastMouseDown;
        /**
         * Path of the last save or remote load; shared by the file methods and overwritten by each
         * of them.
         */
        private String filePath;

        public SaveLoadShortcutListener(SaveLoadShortcut parent)
        {
            // The three buttons share a zero-gap sub-panel inside the outer panel, so they sit
            // flush against each other.
            Panel p = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            parent.add(p);

            buttonUpOnLastMouseDown = true;

            // create a new button
            create = new SimButton("sim/images/New.png", "New", 500L);
            create.setListener(this);
            p.add(create);

            // save button
            save = new SimButton("sim/images/Save.png", "Save", 500L);
            save.setListener(this);
            p.add(save);

            // load button
            load = new SimButton("sim/images/Open.png", "Load", 500L);
            load.setListener(this);
            p.add(load);

            // Without a master the buttons use the shared local file dialog; with one, saving is
            // disabled and loading goes through a DownloadDialog rooted at the master's code base.
            if (MainWindow.MASTER == null)
            {
                FILEDIALOG = new SimFileDialog(MainWindow.MAIN_WINDOW);
            }
            else
            {
                save.setEnabled(false);
                remoteDialog =
                    new DownloadDialog(MainWindow.MASTER.getCodeBase()
                        .toString());
            }
        }

        public void setEnabled(boolean b)
        {
            create.setEnabled(b);
            load.setEnabled(b);
            if (MainWindow.MASTER == null)
            {
                save.setEnabled(b);
            }
        }

        // Event handling routine
        public void actionPerformed(ActionEvent e)
        {
            // The listener is only attached to the three buttons below, so the source can be cast
            // to SimButton.
            SimButton ib = (SimButton)e.getSource();
            if (ib == create)
            {
                // Each button is drawn raised before its operation runs, so it does not stay drawn
                // pressed while that operation's dialogs are open.
                create.paintRaised();
                createNew("Untitled.toy");
            }
            else if (ib == save)
            {
                save.paintRaised();
                save();
            }
            else if (ib == load)
            {
                load.paintRaised();
                load();
            }
        }

        /**
         * Fires the button's action and then disarms it, so mouseClicked ignores further events
         * until the next press arms the button again.
         */
        public void activate(SimButton ib)
        {
            ib.processActionEvent();
            ib.setArmed(false);
        }

        public void arm(SimButton ib)
        {
            ib.setArmed(true);
        }

        public void disarm(SimButton ib)
        {
            ib.setArmed(false);
        }

        public void mousePressed(MouseEvent event)
        {
            SimButton ib = (SimButton)event.getSource();
            // Disabled buttons are neither drawn pressed nor armed, so they can never be
            // activated.
            if (ib.isEnabled())
            {
                ib.paintInset();
                buttonUpOnLastMouseDown = ib.isRaised();
                arm(ib);
            }
        }

        /**
         * A release inside the button reaches here through mouseReleased, and a click event may
         * follow for the same press; the first call disarms the button in activate, so the second
         * finds it unarmed and does nothing.
         */
        public void mouseClicked(MouseEvent event)
        {
            SimButton ib = (SimButton)event.getSource();
            if (ib.isEnabled() && ib.isArmed())
            {
                activate(ib);
            }
        }

        public void mouseReleased(MouseEvent event)
        {
            // Convert a click inside the button's bounds as a click
            SimButton ib = (SimButton)event.getSource();
            Point pt = event.getPoint();
            // The event point is in the button's own coordinates, so contains tests whether the
            // release happened over the button.
            if (ib.contains(pt.x, pt.y))
                mouseClicked(event);
        }

        /**
         * While an armed button is dragged, the look depends on buttonUpOnLastMouseDown: when true
         * it is drawn raised while the pointer is inside and inset outside, when false the
         * reverse; each branch only repaints if the look actually changes.
         */
        public void mouseDragged(MouseEvent event)
        {
            SimButton ib = (SimButton)event.getSource();
            if (ib.isEnabled() && ib.isArmed())
            {
                Point loc = event.getPoint();
                if (ib.contains(loc.x, loc.y))
                {
                    if (buttonUpOnLastMouseDown)
                    {
                        if (!(ib.isRaised()))
                        {
                            ib.paintRaised();
                        }
                    }
                    else
                    {
                        if (ib.isRaised())
                        {
                            ib.paintInset();
                        }
                    }
                }
                else
                {
                    if (buttonUpOnLastMouseDown)
                    {
                        if (ib.isRaised())
                        {
                            ib.paintInset();
                        }
                    }
                    else
                    {
                        if (!(ib.isRaised()))
                        {
                            ib.paintRaised();
                        }
                    }
                }
            }
        }

        // *******************************************FILE OPERATION
        // ********************************************//
        private void newWithoutAsk(String fileName)
        {
            MainWindow.MAIN_WINDOW.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Builds a fresh grid under the given name; load detects success by
            // CentralPanel.ACTIVE_GRID no longer being the grid it held before.
            MainWindow.CENTRAL_PANEL.createGrid(fileName);
            NorthPanel.GRID_SHORTCUT.setGridVisibility(true);
            // The new grid always starts with the grid shown at 100% zoom, whatever the previous
            // view was.
            NorthPanel.GRID_SHORTCUT.setZoom("100%");
            MainWindow.MAIN_WINDOW.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            // A fresh grid counts as unmodified, so the next New or Open does not prompt.
            CentralPanel.ACTIVE_GRID.setUnMod();
            // The new grid has no file yet, so the next Save asks for one.
            isFirstSave = true;
        }

        public void createNew(String fileName)
        {
            // The prompt appears only when the active grid has unsaved changes.
            if (CentralPanel.ACTIVE_GRID.isModified())
            {
                String title = "Confirm New";
                String msg =
                    "Your changes have not been saved.\nDo you want continue?";
                // "Don't Save" is index 0, which equals YES_OPTION, so only it creates the grid;
                // Cancel (index 1, the default) or closing the dialog (CLOSED_OPTION, -1) matches
                // no case and keeps the current grid.
                Object[] options = {"Don't Save", "Cancel" };
                int confirm =
                    JOptionPane.showOptionDialog(null, msg, title,
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.WARNING_MESSAGE, null, options,
                        options[1]);
                switch (confirm)
                {
                    case JOptionPane.YES_OPTION:
                        {
                            newWithoutAsk(fileName);
                        }
                        break;
                }
            }
            else newWithoutAsk(fileName);
        }

        public void save()
        {
            // isFirstSave is true until a Save As or a load succeeds, and again after New. Until
            // then Save asks for a file name.
            if (isFirstSave)
            {
                saveAs();
            }
            else
            {
                MainWindow.MAIN_WINDOW.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                try
                {
                    // Before writing, switches to edit mode, or if edit mode is already active
                    // calls the edit handler's deselect(true), so the grid is always written from
                    // edit mode.
                    if (!(WestPanel.MODE_CONTROL.getCurrnetActive() == WestPanel.MODE_CONTROL.getEditButton()))
                    {
                        WestPanel.MODE_CONTROL.switchToEditMode();
                    }
                    else
                    {
                        WestPanel.MODE_CONTROL.getEditHandler().deselect(true);
                    }

                    // The grid's name holds the full path set by Save As or by load, so Save
                    // writes back to that same file.
                    filePath = CentralPanel.ACTIVE_GRID.getName();
                    try
                    {
                        BufferedWriter outStream = new BufferedWriter(new FileWriter(filePath));
                        // The finally block closes the writer even when writing throws; closing
                        // also flushes the buffered text to the file.
                        try
                        {
                            GUI_FILE_LINK.save(outStream, CentralPanel.ACTIVE_GRID);
                        }
                        finally
                        {
                            outStream.close();
                        }
                        // The grid is marked unmodified only after a complete write; an
                        // IOException skips this and leaves the changes flagged.
                        CentralPanel.ACTIVE_GRID.setUnMod();
                    }
                    catch (IOException e)
                    {
                        // Open and write failures become a SimException so the catch below reports
                        // them in the OK window.
                        throw new SimException("can not open file");
                    }
                }
                catch (SimException exc)
                {
                    MainWindow.OK_WINDOW.setDescription("Exception occur during saving");
                    MainWindow.OK_WINDOW.setMessage(exc.getMessage());
                    MainWindow.OK_WINDOW.setVisible(true);
                }
                MainWindow.MAIN_WINDOW.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }

        public void saveAs()
        {
            MainWindow.MAIN_WINDOW.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            try
            {
                if (!(WestPanel.MODE_CONTROL.getCurrnetActive() == WestPanel.MODE_CONTROL.getEditButton()))
                {
                    WestPanel.MODE_CONTROL.switchToEditMode();
                }
                else
                {
                    WestPanel.MODE_CONTROL.getEditHandler().deselect(true);
                }

                // The dialog opens in the last used directory with "*.toy" as the suggested name.
                FILEDIALOG.setDirectory(LASTPATH);
                FILEDIALOG.setTitle("Save As");
                FILEDIALOG.setMode(FileDialog.SAVE);
                FILEDIALOG.setFile("*.toy");
                FILEDIALOG.setVisible(true);
                // A null file means the dialog was cancelled; nothing is written and isFirstSave
                // keeps its value.
                filePath = FILEDIALOG.getFile();
                if (filePath != null)
                {
                    try
                    {
                        // The full path is the directory and file name joined as strings, e.g.
                        // directory "/work/" and file "a.toy" give "/work/a.toy".
                        filePath = FILEDIALOG.getDirectory() + filePath;
                        LASTPATH = FILEDIALOG.getDirectory();
                        BufferedWriter outStream = new BufferedWriter(new FileWriter(filePath));
                        try
                        {
                            GUI_FILE_LINK.save(outStream, CentralPanel.ACTIVE_GRID);
                        }
                        finally
                        {
                            outStream.close();
                        }
                        // After a successful write the grid's name, the window title and
                        // isFirstSave all switch to this file, so later Save calls write here
                        // without asking.
                        CentralPanel.ACTIVE_GRID.setName(filePath);
                        MainWindow.MAIN_WINDOW.setTitle("ReTrO - " + filePath);
                        isFirstSave = false;
                        CentralPanel.ACTIVE_GRID.setUnMod();
                    }
                    catch (IOException e)
                    {
                        throw new SimException("can not open file");
                    }
                }
            }
            catch (SimException exc)
            {
                MainWindow.OK_WINDOW.setDescription("Exception occur during saving");
                MainWindow.OK_WINDOW.setMessage(exc.getMessage());
                MainWindow.OK_WINDOW.setVisible(true);
            }
            MainWindow.MAIN_WINDOW.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }

        public void load()
        {
            MainWindow.MAIN_WINDOW.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            try
            {
                // Cancel in the confirmation of createNew keeps this grid, and nothing is read
                Grid old = CentralPanel.ACTIVE_GRID;
                if (MainWindow.MASTER == null)
                {
                    FILEDIALOG.setDirectory(LASTPATH);
                    FILEDIALOG.setTitle("Open");
                    FILEDIALOG.setMode(FileDialog.LOAD);
                    FILEDIALOG.setFile("*.toy");
                    FILEDIALOG.setVisible(true);
                    // A null file means the dialog was cancelled and nothing is loaded.
                    String inFile = FILEDIALOG.getFile();
                    if (inFile != null)
                    {
                        try
                        {
                            String path = FILEDIALOG.getDirectory();
                            String fileName = inFile;
                            inFile = FILEDIALOG.getDirectory() + inFile;
                            LASTPATH = FILEDIALOG.getDirectory();
                            // The new grid is created empty under the full path and then filled
                            // from the file.
                            createNew(inFile);
                            if (CentralPanel.ACTIVE_GRID != old)
                            {
                                // The workspace is set before the file is loaded and again after.
                                MainWindow.setWorkspace(path, fileName);
                                Reader inStream = new BufferedReader(new FileReader(inFile));
                                try
                                {
                                    GUI_FILE_LINK.load(inStream, CentralPanel.ACTIVE_GRID);
                                }
                                finally
                                {
                                    inStream.close();
                                }
                                // The name is set to the full path so a later Save overwrites the
                                // loaded file; isFirstSave is cleared for the same reason.
                                CentralPanel.ACTIVE_GRID.setName(inFile);
                                CentralPanel.ACTIVE_GRID.setUnMod();
                                MainWindow.setWorkspace(path, fileName);
                                isFirstSave = false;
                            }
                        }
                        catch (IOException e)
                        {
                            throw new SimException("can not open file");
                        }
                    }
                }
                else
                {
                    remoteDialog.setVisible(true);
                    // Name of the chosen remote file, or null when none was picked.
                    filePath = remoteDialog.getFile();
                    if (filePath != null)
                    {
                        try
                        {
                            createNew(filePath);
                            if (CentralPanel.ACTIVE_GRID != old)
                            {
                                // The file name is appended to the dialog's base URL to form the
                                // address that is read.
                                filePath =
                                    remoteDialog.getURL() + filePath;
                                Reader inStream =
                                    new BufferedReader(new InputStreamReader(
                                        new URL(filePath).openStream()));
                                try
                                {
                                    GUI_FILE_LINK.load(inStream, CentralPanel.ACTIVE_GRID);
                                }
                                finally
                                {
                                    inStream.close();
                                }
                                // The grid is named with the full URL string and marked
                                // unmodified, and Save no longer asks for a name.
                                CentralPanel.ACTIVE_GRID.setName(filePath);
                                CentralPanel.ACTIVE_GRID.setUnMod();
                                isFirstSave = false;
                            }
                        }
                        catch (MalformedURLException mue)
                        {
                            throw new SimException("URL does not exist");
                        }
                        catch (IOException e)
                        {
                            throw new SimException("can not open file");
                        }
                    }
                }
            }
            catch (SimException exc)
            {
                MainWindow.OK_WINDOW.setDescription("Exception occur during loading");
                MainWindow.OK_WINDOW.setMessage(exc.getMessage());
                MainWindow.OK_WINDOW.setVisible(true);
            }
            MainWindow.MAIN_WINDOW.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Renders the grid into an RGB image of the same size with paintAll and writes it as PNG named
     * output_image.png, joined by plain string concatenation to MainWindow.WORKSPACE, replacing
     * any earlier export there.
     */
    public void saveImage(Grid dPanel)
    {
        // Create an image
        BufferedImage bImg = new BufferedImage(dPanel.getWidth(), dPanel.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D cg = bImg.createGraphics();
        dPanel.paintAll(cg);
        // The graphics context is released once painting into the image is done.
        cg.dispose();

        // Create an image file
        try
        {
            // ImageIO.write returns false when no writer exists for the format; then nothing is
            // printed and no error is shown.
            if (ImageIO.write(bImg, "png", new File(MainWindow.WORKSPACE + "output_image.png")))
            {
                System.out.println("-- saved");
            }
        }
        catch (IOException e)
        {
            // Only an IOException from writing the image is reported, in the shared OK window.
            MainWindow.OK_WINDOW.setDescription("Exception occur during saving");
            MainWindow.OK_WINDOW.setMessage("can not write image");
            MainWindow.OK_WINDOW.setVisible(true);
        }
    }
}
