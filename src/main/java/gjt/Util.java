package gjt;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;

public class Util {
  /**
   * Blocks until the image is loaded. The component may be null (images are loaded before the
   * main window exists), then a plain component tracks it.
   */
  public static void waitForImage(Component component, Image image) {
    if (image == null) {
      return;
    }
    if (component == null) {
      component = new Component() {};
    }
    MediaTracker tracker = new MediaTracker(component);
    tracker.addImage(image, 0);
    try {
      tracker.waitForID(0);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
