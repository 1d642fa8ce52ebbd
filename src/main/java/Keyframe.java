/**
 * One pose in time: position, angles and a mode; set stores its time multiplied by the
 * constructor's scale, truncated to an int.
 */
class Keyframe {

  int mode, time;
  float scale  = 1.0F;
  float posX, angleX, posY, angleY, posZ, angleZ;

  public void set(int time, int mode,
                  float x, float y, float z,
                  float rx, float ry, float rz) {
    this.time = (int) (time * scale);
    this.mode = mode;
    posX = x;
    posY = y;
    posZ = z;
    angleX = rx;
    angleY = ry;
    angleZ = rz;
  }
  Keyframe(float scale) {
    this.scale = scale;
  }

}
