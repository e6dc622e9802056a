/*
 * Modal prompt for a file name relative to a code base URL. The constructor makes the base end in
 * '/', lays out a label, a text field and OK and Cancel, then packs and centres the window.
 * Showing it blocks until OK stores the field text in file, or Cancel or the close box stores
 * null. In every case the dialog only hides, and callers then read getFile and getURL.
 */
package sim.util;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Asks for the name of a file under the code base, when the program runs from a web page.
 */
public class DownloadDialog extends Dialog
{
    private String url;
    private TextField field;
    /**
     * Volatile so that a thread other than the event thread, reading getFile, sees the last value
     * written by the button handlers.
     */
    private volatile String file;

    public DownloadDialog(String codeBase)
    {
        // A fresh frame serves as the owner; being modal, setVisible(true) returns only after a
        // handler hides the dialog.
        super(new Frame(), "Open", true);
        // Example: a code base of file:/a/b becomes file:/a/b/, while one already ending in '/' is
        // kept as is.
        url = codeBase.endsWith("/") ? codeBase : codeBase + "/";

        setLayout(new BorderLayout(5, 5));
        add(new Label("File under " + url), BorderLayout.NORTH);
        field = new TextField(30);
        add(field, BorderLayout.CENTER);

        Button ok = new Button("OK");
        ok.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The text is read only when OK is pressed and may be empty.
                file = field.getText();
                setVisible(false);
            }
        });
        Button cancel = new Button("Cancel");
        cancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                file = null;
                setVisible(false);
            }
        });
        Panel south = new Panel(new FlowLayout(FlowLayout.CENTER));
        south.add(ok);
        south.add(cancel);
        add(south, BorderLayout.SOUTH);

        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                // Closing the window counts as Cancel.
                file = null;
                setVisible(false);
            }
        });
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * The file name typed before OK, or null after Cancel or closing.
     */
    public String getFile()
    {
        return file;
    }

    /**
     * The code base, ending in '/'.
     */
    public String getURL()
    {
        return url;
    }
}
