/*
 * Image button drawn by hand as a lightweight AWT component with an etched border and delayed
 * bubble help. Paint state is held in etching (raised or inset) and in the enabled flag; callers
 * switch it with paintRaised and paintInset, and the armed flag is only stored for them. An
 * internal listener runs a one-shot Swing timer that pops up a tooltip window once the pointer
 * rests. The SimButtonListener set by setListener gets the raw mouse events and, through
 * processActionEvent, an action event whose command is the bubble text.
 */
package sim.util;

import gjt.Etching;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import sim.GuiFileLink;

/**
 * An image button with a raised or inset 3D border and bubble help. What a press does is left to
 * its SimButtonListener.
 */
public class SimButton extends Component
{
    private static final int BORDER = 2;
    private static final int DEFAULT_SIZE = 24;

    private Image image;
    private String bubbleHelp;
    /**
     * New buttons start raised.
     */
    private Etching etching = Etching.OUT;
    private boolean armed;
    private SimButtonListener listener;

    private Timer bubbleTimer;
    private Window bubble;
    /**
     * Last pointer position in button coordinates, used to place the bubble.
     */
    private Point pointer = new Point();

    public SimButton(String imagePath, String bubbleHelp, long bubbleDelay)
    {
        this(GuiFileLink.getImage(imagePath), bubbleHelp, bubbleDelay);
    }

    protected SimButton(Image image, String bubbleHelp, long bubbleDelay)
    {
        this.image = image;
        this.bubbleHelp = bubbleHelp;

        // The delay is cast to int milliseconds; with setRepeats(false) each restart gives a
        // single showBubble call.
        bubbleTimer = new Timer((int)bubbleDelay, e -> showBubble());
        bubbleTimer.setRepeats(false);
        BubbleListener bl = new BubbleListener();
        addMouseListener(bl);
        addMouseMotionListener(bl);
    }

    public void setListener(SimButtonListener l)
    {
        // The previous listener is removed first so that one press is not reported to two
        // listeners.
        if (listener != null)
        {
            removeMouseListener(listener);
            removeMouseMotionListener(listener);
        }
        listener = l;
        addMouseListener(l);
        addMouseMotionListener(l);
    }

    public void paintRaised()
    {
        etching = Etching.OUT;
        repaint();
    }

    public void paintInset()
    {
        etching = Etching.IN;
        repaint();
    }

    public boolean isRaised()
    {
        return etching == Etching.OUT;
    }

    public void setArmed(boolean armed)
    {
        this.armed = armed;
    }

    public boolean isArmed()
    {
        return armed;
    }

    public void processActionEvent()
    {
        if (listener != null)
        {
            // Nothing happens while no listener is set.
            listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, bubbleHelp));
        }
    }

    public void setEnabled(boolean b)
    {
        super.setEnabled(b);
        repaint();
    }

    public Dimension getPreferredSize()
    {
        int w = DEFAULT_SIZE;
        int h = DEFAULT_SIZE;
        // Until the image has loaded its size reads as not positive, so the 24-pixel default is
        // used; 24 plus a 2-pixel border on each side gives 28 by 28.
        if (image != null && image.getWidth(this) > 0 && image.getHeight(this) > 0)
        {
            w = image.getWidth(this);
            h = image.getHeight(this);
        }
        return new Dimension(w + 2 * BORDER, h + 2 * BORDER);
    }

    public Dimension getMinimumSize()
    {
        return getPreferredSize();
    }

    public void paint(Graphics g)
    {
        Dimension size = getSize();
        Color background = getBackground() == null ? Color.lightGray : getBackground();
        g.setColor(background);
        g.fillRect(0, 0, size.width, size.height);

        // an inset button shows its image one pixel lower and to the right
        int shift = isRaised() ? 0 : 1;
        if (image != null)
        {
            g.drawImage(image, BORDER + shift, BORDER + shift, this);
        }
        if (!isEnabled())
        {
            // An overlay of the background colour at alpha 170 greys out the image of a disabled
            // button.
            g.setColor(new Color(background.getRed(), background.getGreen(), background.getBlue(), 170));
            g.fillRect(0, 0, size.width, size.height);
        }

        g.setColor(background);
        // Two nested 3D rectangles, each 2 pixels smaller, make the 2-pixel border; raised or sunk
        // follows the etching.
        for (int i = 0; i < BORDER; i++)
        {
            g.draw3DRect(i, i, size.width - 1 - 2 * i, size.height - 1 - 2 * i, isRaised());
        }
    }

    private void showBubble()
    {
        // No bubble for empty help text or for a button not on screen, since getLocationOnScreen
        // needs a showing component.
        if (bubbleHelp == null || bubbleHelp.length() == 0 || !isShowing())
        {
            return;
        }
        // Any older bubble is disposed first so that only one exists.
        hideBubble();
        bubble = new Window(SwingUtilities.getWindowAncestor(this));
        // Not focusable, so the bubble does not take focus from the window under it.
        bubble.setFocusableWindowState(false);
        Label text = new Label(bubbleHelp);
        text.setBackground(new Color(255, 255, 225));
        bubble.add(text);
        bubble.pack();
        Point p = getLocationOnScreen();
        // Placed 20 pixels below the pointer's last position on the button.
        bubble.setLocation(p.x + pointer.x, p.y + pointer.y + 20);
        bubble.setVisible(true);
    }

    private void hideBubble()
    {
        if (bubble != null)
        {
            bubble.dispose();
            bubble = null;
        }
    }

    // Shows the bubble help once the pointer has rested on the button for the delay.
    private class BubbleListener extends MouseAdapter
    {
        public void mouseEntered(MouseEvent e)
        {
            pointer = e.getPoint();
            bubbleTimer.restart();
        }

        public void mouseMoved(MouseEvent e)
        {
            pointer = e.getPoint();
            // The timer restarts only while no bubble is up, so moving over the button does not
            // make a shown bubble pop up again.
            if (bubble == null)
            {
                bubbleTimer.restart();
            }
        }

        public void mouseExited(MouseEvent e)
        {
            bubbleTimer.stop();
            hideBubble();
        }

        public void mousePressed(MouseEvent e)
        {
            // A press cancels a pending bubble and closes a shown one.
            bubbleTimer.stop();
            hideBubble();
        }
    }
}
