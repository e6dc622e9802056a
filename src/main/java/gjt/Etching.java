/*
 * Two fixed instances, OUT and IN, serve as an enumeration, and the private constructor prevents
 * any others.
 */
package gjt;

public class Etching {
  public final static Etching OUT = new Etching();
  public final static Etching IN = new Etching();

  public String toString() {
    // Comparing by identity works because OUT and IN are the only instances.
    if (this == OUT) {
      return getClass().getName() + "=OUT";
    } else {
      return getClass().getName() + "=IN";
    }
  }

  private Etching() {
  }

}
