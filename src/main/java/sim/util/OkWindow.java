/*
 * Modal message dialog with a description label on top, a read-only scrolling text area for the
 * message and an OK button below. Callers set the description and message, then show it. OK and
 * the close box only hide the window, so the same window can be refilled and shown again.
 */
package sim.util;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A modal window showing a description and a message of one or more lines, closed with OK.
 */
public class OkWindow extends Dialog
{
    private Label description;
    private TextArea message;

    public OkWindow(Frame owner)
    {
        super(owner, "Message", true);
        setLayout(new BorderLayout(5, 5));

        description = new Label();
        add(description, BorderLayout.NORTH);

        // Five rows by forty columns, with only a vertical scrollbar, so long lines wrap instead
        // of scrolling sideways.
        message = new TextArea("", 5, 40, TextArea.SCROLLBARS_VERTICAL_ONLY);
        message.setEditable(false);
        add(message, BorderLayout.CENTER);

        Button ok = new Button("OK");
        ok.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                setVisible(false);
            }
        });
        Panel south = new Panel(new FlowLayout(FlowLayout.CENTER));
        south.add(ok);
        add(south, BorderLayout.SOUTH);

        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                setVisible(false);
            }
        });
        pack();
    }

    public void setDescription(String text)
    {
        description.setText(text);
    }

    public void setMessage(String text)
    {
        message.setText(text);
    }

    public void setVisible(boolean b)
    {
        if (b)
        {
            // Repacking on each show fits the window to the latest description and message before
            // centring it on the screen.
            pack();
            setLocationRelativeTo(null);
        }
        super.setVisible(b);
    }
}
