/*
 * AWT file dialog for the given parent frame, adding nothing more.
 */
package sim.util;

import java.awt.FileDialog;
import java.awt.Frame;

public class SimFileDialog extends FileDialog
{
    public SimFileDialog(Frame parent)
    {
        super(parent);
    }
}
