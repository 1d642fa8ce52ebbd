/*
 * Checks the about box a click opens: handleEvent passes MOUSE_DOWN to mouseDown, which shows a
 * new AboutFrame, and each of three exits hides it: the Close action, the Home page action, which
 * must also ask the host to open a page in a new window, and the window's destroy event.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Event;
import org.junit.Test;

public class AboutFrameTest {

  static AboutFrame click(BIDONE applet) {
    applet.handleEvent(new Event(applet, 0, Event.MOUSE_DOWN, 5, 5, 0, 0));
    assertTrue(applet.about.isVisible());
    return applet.about;
  }

  @Test
  public void aClickShowsTheBoxAndEachWayOutHidesIt() {
    BIDONE applet = new BIDONE();
    Host host = new Host();
    applet.setStub(host);

    AboutFrame about = click(applet);
    assertTrue(about.action(new Event(about, Event.ACTION_EVENT, "Close"), "Close"));
    assertFalse(about.isVisible());

    about = click(applet);
    assertTrue(about.action(new Event(about, Event.ACTION_EVENT, "Home page"), "Home page"));
    assertFalse(about.isVisible());
    assertEquals("http://localhost/", host.document.toString());
    assertEquals("_blank", host.target);

    about = click(applet);
    assertTrue(about.handleEvent(new Event(about, Event.WINDOW_DESTROY, null)));
    assertFalse(about.isVisible());
    about.dispose();
  }
}
