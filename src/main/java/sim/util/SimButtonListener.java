package sim.util;

import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Mouse, motion and action listener of SimButtons; the pointer entering, leaving and moving are
 * ignored unless a subclass says otherwise.
 */
public abstract class SimButtonListener implements MouseListener, MouseMotionListener, ActionListener
{
    public void mouseEntered(MouseEvent event)
    {
    }

    public void mouseExited(MouseEvent event)
    {
    }

    public void mouseMoved(MouseEvent event)
    {
    }
}
