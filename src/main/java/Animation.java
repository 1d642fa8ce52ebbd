/*
 * Drives a looping keyframed path and a set of transforms on a BIDONE target. setTarget must come
 * first, since every other public method dereferences target. reset builds the path through
 * initPath, and each update call then sends fixed and phase-driven transforms to the target,
 * advances the path one frame through stepPath and passes the interpolated point. configure,
 * loadResources and loadImages pass fixed values and decoded resource names to the target. State
 * shared across calls is the path arrays, the current segment and step counter, and three phases
 * that grow on each update.
 */
import java.io.IOException;

class Animation {

  /**
   * pathX through pathW are parallel arrays of length pointCount with one entry per path point,
   * filled by setPoint.
   */
  float[] pathX;

  float[] pathY;

  float[] pathZ;

  /**
   * The current values hold the interpolated point from stepPath, and update overwrites them on
   * each call before passing them on.
   */
  float currentX;

  /**
   * Per-frame increments for the current segment, recomputed whenever the segment changes.
   */
  float stepX;

  float currentY;

  float stepY;

  float currentZ;

  float stepZ;

  int pointCount;

  /**
   * Segment whose steps were last computed; the constructor sets it to -1 so the first stepPath
   * call computes them.
   */
  int lastSegment;

  float degToRad  = 0.017453292F;

  /**
   * Scratch buffer of twelve floats that update refills right before each target call that
   * receives it.
   */
  float[] transform = new float[12];

  float[] spareTransform = new float[12];

  /**
   * mode is tested in reset and loadResources; currentSegment indexes the path point being left;
   * stepCount counts frames already taken in that segment.
   */
  int mode, currentSegment, stepCount;

  float[] pathU;

  float[] pathV;

  float[] pathW;

  float currentU, currentV, currentW;

  float stepU, stepV, stepW;

  int tick, imageId, unusedInt, stage;

  int screenWidth = 1478, screenHeight = 1476;

  /**
   * angleA to angleC stay fixed after reset, while phaseA to phaseC advance on every update.
   */
  float angleA, angleB, angleC, phaseA, phaseB, phaseC, cameraZ;

  /**
   * Number of update calls each segment lasts, and the divisor for its steps, so each entry must
   * be positive.
   */
  int[] frameDurations;

  Animation() {
    lastSegment = -1;
    currentX = 10.0F;
    currentY = 10.0F;
    currentZ = 10.0F;
    currentU = 100.0F;
    currentV = 100.0F;
    currentW = 100.0F;
  }

  public void update() {

    target.z0(transform, angleA, angleB, angleC, 0.0F, 0.0F, 160F);
    target.z1(0, transform);
    target.z0(transform, 0.0F, 0.0F, 60F * degToRad, -62.16F, 49.202F, -8F);
    target.z1(1, transform);
    target.z0(transform, 0.0F, 0.0F, -135F * degToRad, 54.781F, -56.887F, -10F);
    target.z1(2, transform);

    target.z0(transform, 0.0F, 0.0F, 0.0F, -33.601F, -49.423F, -20F);
    target.z1(3, transform);
    target.z0(transform, 0.0F, 0.0F, 0.0F, -20.687F, -16.305F, -14F);
    target.z1(4, transform);
    target.z0(transform, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
    target.z1(5, transform);
    target.z0(transform, 25F * degToRad, 90F * degToRad, 90F * degToRad, 30F, 50F, -10F);
    target.z1(6, transform);

    target.z5(0, 1);
    target.z5(1, 1);
    target.z5(2, 1);
    target.z5(3, 1);
    target.z5(4, 1);
    target.z5(5, 1);
    target.z5(6, 0);

    target.z8(1, 0);
    target.z8(2, 0);
    target.z8(3, 0);
    target.z8(4, 0);
    target.z8(5, 0);
    target.z8(6, 0);

    target.z0(transform, phaseB, angleA, angleB, 0.0F, 0.0F, 0.0F);
    target.z0(0, transform);
    target.z0(transform, angleA, angleB, angleC, 0.0F, 0.0F, 0.0F);
    target.z0(1, transform);
    target.z0(transform, -angleA, -angleB, -angleC, 0.0F, 0.0F, 0.0F);
    target.z0(2, transform);

    // Cases fall through, so stage n runs cases n down to 1; for example, stage 3 passes indices
    // 5, 4 and 3, and stage 0 passes none.
    switch (stage) {
      default:
        break;

      case 6:
        target.z0(transform, 0.0F, 0.0F, phaseC, 0.0F, 0.0F, 0.0F);
        target.z0(8, transform);
      // fall through

      case 5:
        target.z0(transform, phaseA, phaseB, phaseC, 0.0F, 0.0F, 0.0F);
        target.z0(7, transform);
      // fall through

      case 4:
        target.z0(transform, phaseA, phaseB, phaseC, 0.0F, 0.0F, 0.0F);
        target.z0(6, transform);
      // fall through

      case 3:
        target.z0(transform, phaseA, phaseB, phaseC, 0.0F, 0.0F, 0.0F);
        target.z0(5, transform);
      // fall through

      case 2:
        target.z0(transform, phaseA, phaseB, phaseC, 0.0F, 0.0F, 0.0F);
        target.z0(4, transform);
      // fall through

      case 1:
        target.z0(transform, 0.0F, phaseB, 0.0F, 0.0F, 0.0F, 0.0F);
        target.z0(3, transform);
        break;
    }

    // stepPath runs first so the values passed below are this frame's interpolated point; 160 is
    // added to the third value of each triple.
    stepPath();
    target.z0(0, currentX, currentY, currentZ + 160F);
    target.z1(0, currentU, currentV, currentW + 160F);
    // Compound assignment narrows the double increments to float; the phases keep growing and are
    // never wrapped.
    phaseA += 0.08;
    phaseB += 0.06;
    phaseC += 0.1;

  }

  /**
   * Rebuilds the path from point 0 and zeroes the phases, so update starts the loop from its
   * beginning; angleA ends as -90 degrees in radians.
   */
  public void reset() {
    initPath();
    angleA = 0.0F;
    angleA = -degToRad * 90F;
    angleB = 0.0F;
    angleC = 0.0F;
    phaseA = 0.0F;
    phaseB = 0.0F;
    phaseC = 0.0F;
    cameraZ = -185F;
    target.z1(2);
    target.z0(0, 300F, 340F);
    if (mode == 1)
      target.z1(1, 1, 0);
    if (mode == 2)
      target.z1(1, 1, 1);
  }

  /**
   * Moves linearly between consecutive points; for example, pathX 50 to 80 over 25 frames gives
   * stepX 1.2, so at stepCount 10 currentX is 62.
   */
  private void stepPath() {
    if (currentSegment != lastSegment) {
      lastSegment = currentSegment;
      int next = currentSegment + 1;
      // Wrapping to 0 makes the last point interpolate back to the first, so the path loops.
      if (next >= pointCount) next = 0;
      stepX = (pathX[next] - pathX[currentSegment]) / frameDurations[currentSegment];
      stepY = (pathY[next] - pathY[currentSegment]) / frameDurations[currentSegment];
      stepZ = (pathZ[next] - pathZ[currentSegment]) / frameDurations[currentSegment];
      stepU = (pathU[next] - pathU[currentSegment]) / frameDurations[currentSegment];
      stepV = (pathV[next] - pathV[currentSegment]) / frameDurations[currentSegment];
      stepW = (pathW[next] - pathW[currentSegment]) / frameDurations[currentSegment];
      stepCount = 0;
    }
    currentX = pathX[currentSegment] + stepX * stepCount;
    currentY = pathY[currentSegment] + stepY * stepCount;
    currentZ = pathZ[currentSegment] + stepZ * stepCount;
    currentU = pathU[currentSegment] + stepU * stepCount;
    currentV = pathV[currentSegment] + stepV * stepCount;
    currentW = pathW[currentSegment] + stepW * stepCount;
    stepCount++;
    // After frameDurations frames it moves to the next point; lastSegment still holds the old
    // segment, so the next call sees a mismatch and recomputes the steps.
    if (stepCount >= frameDurations[currentSegment]) {
      lastSegment = currentSegment;
      currentSegment++;
      if (currentSegment >= pointCount) currentSegment = 0;
    }
  }

  BIDONE target;

  /**
   * Must run before any other public method, since all of them use target.
   */
  public void setTarget(BIDONE gb) {
    target = gb;
    target.z37 = screenWidth;
    target.z38 = screenHeight;
  }

  /**
   * Ten points of 25 frames each, so one full loop takes 250 update calls.
   */
  private void initPath() {
    pointCount = 10;
    pathX = new float[pointCount];
    pathY = new float[pointCount];
    pathZ = new float[pointCount];
    pathU = new float[pointCount];
    pathV = new float[pointCount];
    pathW = new float[pointCount];
    frameDurations = new int[pointCount];
    int index = 0;
    setPoint(index++, 25, 50F, 10F, -55F, -60F, 0.0F, -50F);
    setPoint(index++, 25, 80F, 10F, -75F, 55F, 0.0F, 55F);
    setPoint(index++, 25, 50F, 30F, -55F, -33F, 0.0F, 49F);
    setPoint(index++, 25, 10F, 30F, 10F, -20F, 0.0F, 16F);
    setPoint(index++, 25, 10F, 10F, 10F, -20F, 0.0F, 16F);
    setPoint(index++, 25, -10F, 10F, -49F, -60F, 20F, -50F);
    setPoint(index++, 25, 10F, 10F, -49F, 30F, 10F, -55F);
    setPoint(index++, 25, 10F, 20F, -100F, 33F, 0.0F, -49F);
    setPoint(index++, 25, -100F, 20F, 10F, 33F, 0.0F, -49F);
    setPoint(index++, 25, -100F, 20F, 10F, -33F, 10F, -49F);
    currentSegment = 0;
  }

  /**
   * Sets mode to 0, the value that reset and loadResources then test.
   */
  public void configure() {
    mode = 0;
    if (mode == 0) {
      target.z0(1, 3);
      target.z0(1, 4);
      target.z0(1, 5);
      target.z0(9, 0);
      target.z0(2, 1);
      target.z0(2, 2);
      target.z0(0, 0);
      target.z0(8, 0);
    } else {
      target.z0(12, 3);
      target.z0(1, 4);
      target.z0(1, 5);
      target.z0(9, 0);
      target.z0(2, 1);
      target.z0(2, 2);
      target.z0(0, 0);
      target.z0(8, 0);
    }
    target.z0(6F);
    target.z0(8F);
  }

  public void applyOption(int atom, int value) {
  }

  public void applyFlag(int atom, int value) {
  }

  /**
   * The IOException can only come from the target calls below.
   */
  public void loadResources() throws IOException {
    target.z1(Animation.decode("vdiqf2wyx"), 0);
    target.z0(0.0F, 30F, -40F, 0.0F, 0.0F, 0.0F, 1.0F, 0.02F);
    target.z0(-60F, 60F, -40F, 0.0F, 0.0F, -40F, 0.5F, 0.02F);
    target.z0(40F, -30F, 60F, 0.0F, 0.0F, 0.0F, 0.5F, 0.02F);
    stage = 0;
    switch (stage) {
      default:
        break;

      case 6:
        target.z7(target.z0(0.0F, 0.0F, -120F, 0.5F, 0.02F), imageId);
        // fall through

      case 5:
        target.z7(target.z0(-120F, 0.0F, 0.0F, 0.0F, 0.02F), imageId);
        // fall through

      case 4:
        target.z7(target.z0(120F, 0.0F, 0.0F, 0.0F, 0.02F), imageId);
        // fall through

      case 3:
        target.z7(target.z0(-40F, 0.0F, 90F, 0.0F, 0.02F), imageId);
        // fall through

      case 2:
        target.z7(target.z0(70F, -90F, 0.0F, 0.0F, 0.02F), imageId);
        // fall through

      case 1:
        target.z7(target.z0(0.0F, 120F, 0.0F, 1.0F, 0.02F), imageId);
        break;
    }
    target.z0(target.firstCamera, target.defaultScaleX, target.defaultScaleY);
    target.z0(0, 0.0F, 0.0F, -40F);
    target.z1(0, 0.0F, 0.0F, 160F);
    target.z16(0);
    // Modes 1 and 2 differ only in the two sizes passed along with the target's secondCamera.
    if (mode == 1) {
      target.z0(target.secondCamera, 256, 256);
      target.z0(1, 60F, 0.0F, -40F);
      target.z1(1, 0.0F, 0.0F, 160F);
    }
    if (mode == 2) {
      target.z0(target.secondCamera, 128, 128);
      target.z0(1, 60F, 0.0F, -40F);
      target.z1(1, 0.0F, 0.0F, 160F);
    }
  }

  /**
   * length goes to frameDurations, x, y and z go to pathX to pathZ, and the look values go to
   * pathU to pathW at the same index.
   */
  private void setPoint(int index, int length, float x, float y,
                        float z, float lookX, float lookY, float lookZ) {
    frameDurations[index] = length;
    pathX[index] = x;
    pathY[index] = y;
    pathZ[index] = z;
    pathU[index] = lookX;
    pathV[index] = lookY;
    pathW[index] = lookZ;
  }

  /**
   * The first six names go to the target with 0, and the last two go with 1, their results kept in
   * the target's backdrop and defaultFlare fields.
   */
  public void loadImages() {
    target.z0(Animation.decode("wf|4/klg"), 0);
    target.z0(Animation.decode("wf|5/klg"), 0);
    target.z0(Animation.decode("wf|6/klg"), 0);
    target.z0(Animation.decode("wf|7/klg"), 0);
    target.z0(Animation.decode("wf|8/klg"), 0);
    target.z0(Animation.decode("wf|9/klg"), 0);
    target.backdrop = target.z0(Animation.decode("ebgn/klg"), 1);
    target.defaultFlare = target.z0(Animation.decode("imeuf2jjj"), 1);
  }

  /**
   * Same scheme as AboutFrame.decode but with a different key, so a string encoded for one class
   * cannot be read by the other.
   */
  private static String decode(String input) {

    char[] chars = input.toCharArray();
    char[] keys = "\003\001\004".toCharArray();

    int charLen = chars.length, keyLen = keys.length;

    for (int i = 0; i < charLen; i++) {
      int a = chars[i];
      a -= keys[i % keyLen];
      if (a <= 0) a += 127;
      chars[i] = (char) a;
    }

    return new String(chars);

  }

}
