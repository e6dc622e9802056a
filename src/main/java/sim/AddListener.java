package sim;

import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import sim.lib.others.Module;

/**
 * Mouse handler for add mode. A green preview wrapper follows the pointer over the active grid,
 * and a left release drops a new wrapper at the preview's spot.
 */
public class AddListener extends MouseAdapter implements MouseMotionListener {
  private Wrapper prototype = null;
  private CreationModule structure = null;

  public AddListener() {}

  public void setStructure(CreationModule cm) {
    structure = cm;
    // The prototype is only a preview. Every drop creates a fresh wrapper from the structure (for a
    // Module, from the preview with its chosen path), so the same prototype stays in use.
    prototype = cm.createWrapper();

    // For Module mode, create the correct Module before hand
    if(cm instanceof Module) {
      // The dialog is shared, so directory, title, mode and filter are reset before each use.
      // setVisible blocks until the user closes it. The path is the dialog's directory joined with
      // the chosen file name; Cancel leaves add mode.
      SaveLoadShortcut.FILEDIALOG.setDirectory(SaveLoadShortcut.LASTPATH);
      SaveLoadShortcut.FILEDIALOG.setTitle("Open");
      SaveLoadShortcut.FILEDIALOG.setMode(FileDialog.LOAD);
      SaveLoadShortcut.FILEDIALOG.setFile("*.toy");
      SaveLoadShortcut.FILEDIALOG.setVisible(true);
      String inFile = SaveLoadShortcut.FILEDIALOG.getFile();
      if(inFile == null) {
        WestPanel.MODE_CONTROL.switchToEditMode();
        return;
      }
      inFile = SaveLoadShortcut.FILEDIALOG.getDirectory() + inFile;
      ((Module)prototype).setPath(inFile);
      // Each drop copies the preview, which carries the chosen path.
      structure = (Module)prototype;
    }

    prototype.changeColor(Color.green);
  }

  public void mouseClicked(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
    Point gridPosition = CentralPanel.ACTIVE_GRID.convertToGrid(e.getX(), e.getY());
    prototype.setGridLocation(gridPosition);
    // The preview is on the grid only while the pointer is inside it. mouseExited removes it
    // again.
    CentralPanel.ACTIVE_GRID.addModule(prototype);
  }

  public void mouseExited(MouseEvent e) {
    CentralPanel.ACTIVE_GRID.removeModule(prototype);
  }

  public void mousePressed(MouseEvent e) {
	  System.out.println("Add mode");
  }

  public void mouseReleased(MouseEvent e) {
    // Right button leaves add mode. Middle button does nothing. Only other releases try a drop.
    if((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
      WestPanel.MODE_CONTROL.switchToEditMode();
    } else if((e.getModifiers() & InputEvent.BUTTON2_MASK) == 0) {
      if(prototype.canDrop()) {
        Wrapper toAdd = structure.createWrapper(prototype.getGridLocation());
        CentralPanel.ACTIVE_GRID.addModule(toAdd);
        toAdd.droped();
        SouthPanel.STATUS_BOX.resetComment();
      } else {
        SouthPanel.STATUS_BOX.setComment("can not drop here");
      }
    }
  }

  public void mouseDragged(MouseEvent e) {
    Point gridPosition = CentralPanel.ACTIVE_GRID.convertToGrid(e.getX(), e.getY());
    // Dragging and plain moving both move the preview, so it follows the pointer whether or not a
    // button is held.
    CentralPanel.ACTIVE_GRID.moveToFree(prototype, gridPosition);
  }

  public void mouseMoved(MouseEvent e) {
    Point gridPosition = CentralPanel.ACTIVE_GRID.convertToGrid(e.getX(), e.getY());
    CentralPanel.ACTIVE_GRID.moveToFree(prototype, gridPosition);
  }

  public Wrapper getPrototype() {
    return prototype;
  }

  public CreationModule getStructure() {
    return structure;
  }

  public void resetStructure() {
    // After this the mouse handlers have no prototype. setStructure must run again before this
    // listener gets events.
    structure = null;
    prototype = null;
  }

}
