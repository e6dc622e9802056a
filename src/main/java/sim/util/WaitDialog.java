package sim.util;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;

/**
 * A small non-modal window shown while the simulation is being built.
 */
public class WaitDialog extends Dialog
{
    public WaitDialog()
    {
        super(new Frame(), "Please wait", false);
        setLayout(new BorderLayout());
        add(new Label("Please wait...", Label.CENTER), BorderLayout.CENTER);
        setSize(220, 80);
        setLocationRelativeTo(null);
    }
}
