// A stand-in for the web browser that hosts the applet: it gives sim.MainApplet a code base (the
// URL in args[0], a file: folder or a local address) and starts it as a browser would.

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

import sim.MainApplet;

@SuppressWarnings("removal")
public class AppletHost
{
    public static void main(String[] args) throws MalformedURLException
    {
        String base = args[0].endsWith("/") ? args[0] : args[0] + "/";
        final URL codeBase = new URL(base);

        final AppletContext context = new AppletContext()
        {
            public AudioClip getAudioClip(URL url)
            {
                return null;
            }

            public Image getImage(URL url)
            {
                return Toolkit.getDefaultToolkit().getImage(url);
            }

            public Applet getApplet(String name)
            {
                return null;
            }

            public Enumeration<Applet> getApplets()
            {
                return Collections.emptyEnumeration();
            }

            public void showDocument(URL url)
            {
            }

            public void showDocument(URL url, String target)
            {
            }

            public void showStatus(String status)
            {
            }

            public void setStream(String key, InputStream stream)
            {
            }

            public InputStream getStream(String key)
            {
                return null;
            }

            public Iterator<String> getStreamKeys()
            {
                return Collections.emptyIterator();
            }
        };

        MainApplet applet = new MainApplet();
        applet.setStub(new AppletStub()
        {
            public boolean isActive()
            {
                return true;
            }

            // The document base is the code base here, whereas a browser gives the page's URL.
            public URL getDocumentBase()
            {
                return codeBase;
            }

            public URL getCodeBase()
            {
                return codeBase;
            }

            // Every parameter gives null here; a browser returns the value of a matching applet
            // param tag.
            public String getParameter(String name)
            {
                return null;
            }

            public AppletContext getAppletContext()
            {
                return context;
            }

            public void appletResize(int width, int height)
            {
            }
        });
        applet.init();
        applet.start();
    }
}
