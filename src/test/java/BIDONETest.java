/*
 * Tests BIDONE both as a running applet, whose frames must show over 100 non-backdrop pixels and
 * change from one frame to the next, and as a bare engine loaded with scene.txt, where single
 * pixels show parenting, hiding, back-face culling and the IOExceptions of bad models.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import org.junit.Test;

public class BIDONETest {

  @Test
  public void animationShowsAMovingScene() {
    BIDONE applet = new BIDONE();
    Host.start(applet);
    Host.frames(applet, 5);
    assertTrue(Host.seen(applet) > 100);
    int[] before = (int[]) applet.pix.clone();
    Host.frames(applet, 1);
    assertTrue(!java.util.Arrays.equals(before, applet.pix));
  }

  // a bare engine holding the scene, camera 0 at (0, 0, -100) looking at the origin
  static BIDONE engine() throws IOException {
    BIDONE engine = new BIDONE();
    engine.setSize(64, 64);
    engine.z1("scene.txt", 0);
    engine.z0(0, 0, 0, -100);
    engine.z1(0, 0, 0, 0);
    engine.z0(0, 64, 64);
    return engine;
  }

  static int at(BIDONE engine, int x, int y) {
    engine.draw();
    return engine.pix[y * 64 + x] & 0xffffff;
  }

  @Test
  public void childrenFollowTheirParentAndHiddenObjectsAreNotDrawn() throws IOException {
    BIDONE engine = engine();
    float[] m = new float[12];
    engine.z5(3, 1);
    engine.z8(3, 0);
    assertEquals(engine.colour[3], at(engine, 32, 32));
    engine.z0(m, 0, 0, 0, 30, 0, 0);
    engine.z1(0, m);
    assertEquals(0, at(engine, 32, 32));
    // Moving parent 0 by 30 along x carries child 3 with it: at depth 100 and scale 64 it lands 64
    // * 30 / 100 = 19 pixels right.
    assertEquals(engine.colour[3], at(engine, 32 + 64 * 30 / 100, 32));
    engine.z5(3, 0);
    assertEquals(0, at(engine, 32 + 64 * 30 / 100, 32));
  }

  @Test
  public void backFacesAreDrawnOnlyWithFlagTwo() throws IOException {
    BIDONE engine = engine();
    engine.z5(3, 1);
    engine.z0(16F);
    // From the origin looking along +z, object 3 is expected to be seen from behind: flag 1 culls
    // it, flag 2 draws it, and ambient 16 gives full colour.
    engine.z0(0, 0, 0, 0);
    engine.z1(0, 0, 0, 1);
    engine.z0(1, 3);
    assertEquals(0, at(engine, 32, 32));
    engine.z0(2, 3);
    assertEquals(engine.colour[3], at(engine, 32, 32));
  }

  @Test
  public void aMissingOrBadModelEndsInAnIOException() {
    BIDONE applet = new BIDONE() {
      void load() throws IOException {
        z1("missing.txt", 0);
      }
    };
    Host host = Host.start(applet);
    assertTrue(host.status.indexOf("missing.txt") >= 0);
    applet.start();
    // The failed load left loaded false, so start made no thread.
    assertNull(applet.thread);
    try {
      new BIDONE().z1("bad.txt", 0);
      fail();
    } catch (IOException e) {
      assertEquals("bad.txt: bad line 3: f 0 1 2", e.getMessage());
    }
  }
}
