/*
 * Robot: the applet that runs Gait on the BIDONE engine. Each of Gait's names
 * below is BIDONE's member of the same meaning; nothing of the engine is here.
 */
import java.io.IOException;

public class Robot extends BIDONE {

  int neutralA, neutralB;
  boolean wrapped;
  Gait gait;

  /**
   * Sets Gait up in place of Animation: reset comes before initialize and there is no configure
   * step; init runs this and catches its IOException.
   */
  void load() throws IOException {
    gait = new Gait();
    gait.bind(this);
    gait.loadImages();
    gait.loadResources();
    gait.reset();
    gait.initialize();
  }

  /**
   * Each pass of run advances Gait rather than Animation.
   */
  void tick() {
    gait.update();
  }

  /**
   * Loads an image into the next picture slot and returns that slot.
   */
  int setPose(String name, int sprite) { return z0(name, sprite); }

  void setPose(float[] m, float a, float b, float c, float x, float y, float z) { z0(m, a, b, c, x, y, z); }

  void setPose(int light, float[] m) { z0(light, m); }

  void setPose(int cam, float x, float y, float z) { z0(cam, x, y, z); }

  void setPose(int cam, float fx, float fy) { z0(cam, fx, fy); }

  void setMotion(String name, int first) throws IOException { z1(name, first); }

  void setMotion(int obj, float[] m) { z1(obj, m); }

  void setMotion(int cam, float x, float y, float z) { z1(cam, x, y, z); }

  /**
   * Sets pixelSize, which draw divides by, so it must be at least 1.
   */
  void setMotion(int size) { z1(size); }

  void setServoMode(int obj, int shown) { z5(obj, shown); }

  /**
   * Flags come first and the object second, as in z0(int, int).
   */
  void setServoValue(int flags, int obj) { z0(flags, obj); }

  void setSpeed(float level) { z0(level); }

  void releaseServo(int cam) { z16(cam); }

  void setBodyPose(float x, float y, float z, float cx, float cy, float cz, float power, float fall) {
    z0(x, y, z, cx, cy, cz, power, fall);
  }

  /**
   * Adds a light turning about the origin and returns its index.
   */
  int setBodyPose(float x, float y, float z, float power, float fall) { return z0(x, y, z, power, fall); }
}
