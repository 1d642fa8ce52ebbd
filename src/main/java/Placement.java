class Placement {

  int mode, scaled;
  float scale  = 1.0F;
  float x, rx, y, ry, z, rz;

  public void set(int size, int mode,
                  float x, float y, float z,
                  float rx, float ry, float rz) {
    scaled = (int) ((float) size * scale);
    this.mode = mode;
    this.x = x;
    this.y = y;
    this.z = z;
    this.rx = rx;
    this.ry = ry;
    this.rz = rz;
  }
  Placement(float scale) {
    this.scale = scale;
  }

}
