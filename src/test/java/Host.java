/* The tests' stand-in for the browser: the applets' stub and context, keeping what it is told. */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

class Host implements AppletStub, AppletContext {

  /**
   * Last status text, and the last page and window name sent to showDocument, kept for tests to
   * check.
   */
  String status, target;
  URL document;

  /**
   * Sizes the applet to 320 by 240 and runs init, which runs load but starts no thread; tests then
   * step frames themselves.
   */
  static Host start(BIDONE applet) {
    Host host = new Host();
    applet.setStub(host);
    applet.setSize(320, 240);
    applet.init();
    return host;
  }

  /**
   * The steps of run without repaint or sleep, so results do not depend on timing.
   */
  static void frames(BIDONE applet, int n) {
    for (int i = 0; i < n; i++) {
      applet.tick();
      applet.draw();
    }
  }

  // pixels of the frame other than the backdrop's colour
  static int seen(BIDONE applet) {
    // The backdrop's top-left pixel, made opaque, is the colour left out; with no backdrop that is
    // the opaque black render clears to.
    int backdrop = applet.backdrop < 0 ? 0xff000000 : 0xff000000 | applet.picture[applet.backdrop][0], n = 0;
    for (int i = 0; i < applet.pix.length; i++) if (applet.pix[i] != backdrop) n++;
    return n;
  }

  public void showStatus(String status) { this.status = status; }
  public void showDocument(URL url, String target) { document = url; this.target = target; }
  public void showDocument(URL url) { showDocument(url, null); }
  public boolean isActive() { return true; }
  public URL getDocumentBase() { return null; }
  public URL getCodeBase() { return null; }
  public String getParameter(String name) { return null; }
  /**
   * The host is its own context, so the applet's showStatus and showDocument calls land in its
   * fields.
   */
  public AppletContext getAppletContext() { return this; }
  public void appletResize(int width, int height) { }
  public AudioClip getAudioClip(URL url) { return null; }
  public Image getImage(URL url) { return null; }
  public Applet getApplet(String name) { return null; }
  public Enumeration getApplets() { return new Vector().elements(); }
  public void setStream(String key, InputStream stream) { }
  public InputStream getStream(String key) { return null; }
  public Iterator getStreamKeys() { return new Vector().iterator(); }
}
