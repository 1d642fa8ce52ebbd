/*
 * BIDONE: the 3D engine that the scripts drive, and the applet that runs Animation.
 * Objects come from a model file; each frame is drawn with a z-buffer of flat faces
 * into an int[] that goes to the screen through ImageSourceWrapper.
 */
import java.applet.Applet;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.PixelGrabber;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

/**
 * Scene state sits in per-index arrays filled by the z-named setters; run steps tick, draw and
 * repaint, and draw renders that state once per camera.
 */
public class BIDONE extends Applet implements Runnable {

  static final int OBJECTS = 16, VERTICES = 64, FACES = 64, IMAGES = 16, LIGHTS = 16;

  int z37, z38;
  /**
   * Picture slots, -1 for none: backdrop fills each view first, and defaultFlare serves lights
   * whose own flare is -1.
   */
  int backdrop = -1, defaultFlare = -1;
  int firstCamera = 0, defaultScaleX = 256, defaultScaleY = 256;
  int secondCamera = 1;

  // objects
  float[][][] vertex = new float[OBJECTS][VERTICES][];
  /**
   * face[o][j] holds at least three vertex indices of object o, drawn as a fan of triangles from
   * the first.
   */
  int[][][] face = new int[OBJECTS][FACES][];
  int[] vertices = new int[OBJECTS], faces = new int[OBJECTS], colour = new int[OBJECTS];
  float[][] matrix = new float[OBJECTS][];
  /**
   * shown 0 hides an object. flags bits: 1 lights faces, 2 lights them and also draws back faces,
   * 8 takes the colour from picture[o].
   */
  int[] parent = new int[OBJECTS], shown = new int[OBJECTS], flags = new int[OBJECTS];

  // images
  int[][] picture = new int[IMAGES][];
  int[] pictureWidth = new int[IMAGES], pictureHeight = new int[IMAGES], sprite = new int[IMAGES];
  int pictures;

  // lights: x, y, z, turning centre x, y, z, power, fall
  float[][] light = new float[LIGHTS][];
  float[][] lightMatrix = new float[LIGHTS][];
  int[] flare = new int[LIGHTS];
  int lights;
  float ambient;

  // cameras
  float[][] eye = new float[2][3], look = new float[2][3];
  float[][] scale = {{256, 256}, {256, 256}};
  /**
   * cornerCamera, or -1 for none, fills a quarter-size inset at the top left when corner is 0 and
   * at the top right otherwise.
   */
  int camera, cornerCamera = -1, corner;

  // the camera being drawn: its place, right, up and forward, the view's centre and scales
  float[] viewEye, right = new float[3], up = new float[3], forward = new float[3];
  float centreX, centreY, scaleX, scaleY;

  // the frame
  int pixelSize = 1, frameWidth, frameHeight;
  /**
   * ARGB pixels, frameWidth per row; depth holds 1/z of the nearest face at each pixel, 0 meaning
   * nothing drawn yet.
   */
  int[] pix;
  float[] depth;
  ImageSourceWrapper source;
  Image image;

  Thread thread;
  boolean loaded;
  Animation animation;
  AboutFrame about;

  public BIDONE() {
    for (int i = 0; i < OBJECTS; i++) {
      matrix[i] = identity();
      parent[i] = -1;
    }
    for (int i = 0; i < LIGHTS; i++) {
      lightMatrix[i] = identity();
      flare[i] = -1;
    }
  }

  static float[] identity() {
    return new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0};
  }

  // the applet's life

  public void init() {
    // On failure the message goes to the status bar and loaded stays false, so start never
    // launches the thread.
    try {
      load();
      loaded = true;
    } catch (IOException e) {
      showStatus(e.getMessage());
    }
  }

  void load() throws IOException {
    animation = new Animation();
    animation.setTarget(this);
    animation.loadImages();
    animation.loadResources();
    animation.configure();
    animation.reset();
  }

  void tick() {
    animation.update();
  }

  public void start() {
    if (loaded && thread == null) {
      thread = new Thread(this);
      thread.start();
    }
  }

  public void stop() {
    // Ends run's loop after its current pass, since run goes on only while this field holds its
    // own thread.
    thread = null;
  }

  public void run() {
    Thread me = Thread.currentThread();
    while (thread == me) {
      // Order matters: the scene moves, then pix is rendered from it, then AWT is asked to show
      // it.
      tick();
      draw();
      repaint();
      try {
        Thread.sleep(40);
      } catch (InterruptedException e) {
        return;
      }
    }
  }

  public void update(Graphics g) {
    paint(g);
  }

  public void paint(Graphics g) {
    if (image != null) g.drawImage(image, 0, 0, getSize().width, getSize().height, this);
  }

  public boolean mouseDown(Event event, int x, int y) {
    about = new AboutFrame(getAppletContext(), new Label("BIDONE, a 3D engine demo"));
    about.show();
    return true;
  }

  // the model file and the images

  public void z1(String name, int first) throws IOException {
    InputStream in = getClass().getResourceAsStream(name);
    if (in == null) throw new IOException(name + " not found");
    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
    // The first 'o' lands on slot first, so a 'v' or 'f' before any 'o' goes to slot first - 1;
    // lines count from 1, blank and comment lines included.
    int o = first - 1, n = 0;
    String line;
    while ((line = reader.readLine()) != null) {
      n++;
      if (line.indexOf('#') >= 0) line = line.substring(0, line.indexOf('#'));
      StringTokenizer t = new StringTokenizer(line);
      if (!t.hasMoreTokens()) continue;
      String kind = t.nextToken(), bad = name + ": bad line " + n + ": " + line;
      try {
        if (kind.equals("o")) {
          colour[++o] = Integer.parseInt(t.nextToken()) << 16 | Integer.parseInt(t.nextToken()) << 8
              | Integer.parseInt(t.nextToken());
          vertices[o] = faces[o] = 0;
        } else if (kind.equals("v")) {
          float[] v = new float[3];
          for (int i = 0; i < 3; i++) v[i] = Float.valueOf(t.nextToken()).floatValue();
          vertex[o][vertices[o]++] = v;
        } else if (kind.equals("f")) {
          int[] f = new int[t.countTokens()];
          for (int i = 0; i < f.length; i++) {
            f[i] = Integer.parseInt(t.nextToken());
            // Indices are 0-based and must name vertices already read for this object.
            if (f[i] < 0 || f[i] >= vertices[o]) throw new IOException(bad);
          }
          if (f.length < 3) throw new IOException(bad);
          face[o][faces[o]++] = f;
        } else throw new IOException(bad);
      } catch (RuntimeException e) {
        // Missing tokens, unparsable numbers and full arrays all end here as the same bad-line
        // IOException.
        throw new IOException(bad);
      }
    }
    reader.close();
  }

  /**
   * Waits for the image through MediaTracker, copies its pixels as ARGB ints row by row into the
   * next picture slot, and returns that slot.
   */
  public int z0(String name, int sprite) {
    Image img = Toolkit.getDefaultToolkit().getImage(getClass().getResource(name));
    MediaTracker tracker = new MediaTracker(this);
    tracker.addImage(img, 0);
    int w = 0, h = 0;
    try {
      tracker.waitForID(0);
      w = img.getWidth(this);
      h = img.getHeight(this);
      picture[pictures] = new int[w * h];
      new PixelGrabber(img, 0, 0, w, h, picture[pictures], 0, w).grabPixels();
    } catch (InterruptedException e) {
    }
    pictureWidth[pictures] = w;
    pictureHeight[pictures] = h;
    this.sprite[pictures] = sprite;
    return pictures++;
  }

  // objects

  public void z1(int obj, float[] m) {
    System.arraycopy(m, 0, matrix[obj], 0, 12);
  }

  public void z8(int obj, int parent) {
    this.parent[obj] = parent;
  }

  public void z5(int obj, int shown) {
    this.shown[obj] = shown;
  }

  public void z0(int flags, int obj) {
    this.flags[obj] = flags;
  }

  // matrices: 3 rows of 4, the turn about x, then y, then z, then the move

  public void z0(float[] m, float a, float b, float c, float x, float y, float z) {
    float ca = (float) Math.cos(a), sa = (float) Math.sin(a);
    float cb = (float) Math.cos(b), sb = (float) Math.sin(b);
    float cc = (float) Math.cos(c), sc = (float) Math.sin(c);
    m[0] = cc * cb;  m[1] = cc * sb * sa - sc * ca;  m[2] = cc * sb * ca + sc * sa;  m[3] = x;
    m[4] = sc * cb;  m[5] = sc * sb * sa + cc * ca;  m[6] = sc * sb * ca - cc * sa;  m[7] = y;
    m[8] = -sb;      m[9] = cb * sa;                 m[10] = cb * ca;                m[11] = z;
  }

  /**
   * Treats each matrix as having a fourth row 0 0 0 1, so b's move is turned by a and a's move
   * added; out must differ from a and b, as it is written while they are read.
   */
  static void multiply(float[] a, float[] b, float[] out) {
    for (int r = 0; r < 12; r += 4)
      for (int c = 0; c < 4; c++)
        out[r + c] = a[r] * b[c] + a[r + 1] * b[c + 4] + a[r + 2] * b[c + 8] + (c == 3 ? a[r + 3] : 0);
  }

  float[] world(int obj) {
    // A root returns its own matrix, not a copy; a child gets a fresh product, rebuilt up the
    // whole parent chain on every call.
    if (parent[obj] < 0) return matrix[obj];
    float[] w = new float[12];
    multiply(world(parent[obj]), matrix[obj], w);
    return w;
  }

  static float[] apply(float[] m, float x, float y, float z) {
    float[] p = new float[3];
    for (int r = 0; r < 3; r++) p[r] = m[r * 4] * x + m[r * 4 + 1] * y + m[r * 4 + 2] * z + m[r * 4 + 3];
    return p;
  }

  // lights

  public void z0(float x, float y, float z, float cx, float cy, float cz, float power, float fall) {
    light[lights++] = new float[] {x, y, z, cx, cy, cz, power, fall};
  }

  public int z0(float x, float y, float z, float power, float fall) {
    z0(x, y, z, 0, 0, 0, power, fall);
    return lights - 1;
  }

  public void z0(int light, float[] m) {
    System.arraycopy(m, 0, lightMatrix[light], 0, 12);
  }

  public void z7(int light, int image) {
    flare[light] = image;
  }

  public void z0(float level) {
    // The level is in sixteenths: 16 gives 1, the full colour, and 4 gives 0.25.
    ambient = level / 16;
  }

  float[] lightAt(int i) {
    // Offset from the turning centre, turned and moved by lightMatrix, then shifted back by the
    // centre; with the identity matrix the light stays at x, y, z.
    float[] l = light[i], p = apply(lightMatrix[i], l[0] - l[3], l[1] - l[4], l[2] - l[5]);
    for (int k = 0; k < 3; k++) p[k] += l[k + 3];
    return p;
  }

  // cameras

  public void z0(int cam, float x, float y, float z) {
    eye[cam] = new float[] {x, y, z};
  }

  public void z1(int cam, float x, float y, float z) {
    look[cam] = new float[] {x, y, z};
  }

  public void z0(int cam, float fx, float fy) {
    scale[cam] = new float[] {fx, fy};
  }

  public void z16(int cam) {
    camera = cam;
  }

  public void z1(int cam, int on, int corner) {
    cornerCamera = on == 1 ? cam : -1;
    this.corner = corner;
  }

  // the frame

  public void z1(int size) {
    pixelSize = size;
  }

  void draw() {
    Dimension d = getSize();
    // Frame size is the applet's size over pixelSize: 320 by 240 with pixelSize 2 gives 160 by
    // 120, which paint stretches back.
    int w = d.width / pixelSize, h = d.height / pixelSize;
    if (w <= 0 || h <= 0) return;
    // Buffers, source and image are rebuilt only when that size changes.
    if (pix == null || w != frameWidth || h != frameHeight) {
      frameWidth = w;
      frameHeight = h;
      pix = new int[w * h];
      depth = new float[w * h];
      source = new ImageSourceWrapper(w, h, pix, 0, w);
      source.setAnimated(true);
      image = createImage(source);
    }
    render(camera, 0, 0, w, h);
    // On the right the inset starts at w - w/2, so for w 161 it spans columns 81 to 160, reaching
    // the last one.
    if (cornerCamera >= 0) render(cornerCamera, corner == 0 ? 0 : w - w / 2, 0, w / 2, h / 2);
    ImageConsumer consumer = source.getConsumer();
    if (consumer != null) {
      consumer.setPixels(0, 0, w, h, ColorModel.getRGBdefault(), pix, 0, w);
      consumer.imageComplete(ImageConsumer.SINGLEFRAMEDONE);
    }
  }

  // where a world point falls in the view: screen x, screen y, and its depth
  float[] view(float[] p) {
    // Eye (0, 0, -100) facing +z, scale 64, centre 32: point (30, 0, 0) has depth z 100 and screen
    // x 32 + 64 * 30 / 100 = 51.2.
    float dx = p[0] - viewEye[0], dy = p[1] - viewEye[1], dz = p[2] - viewEye[2];
    float z = dx * forward[0] + dy * forward[1] + dz * forward[2];
    return new float[] {
      centreX + scaleX * (dx * right[0] + dy * right[1] + dz * right[2]) / z,
      centreY - scaleY * (dx * up[0] + dy * up[1] + dz * up[2]) / z, z};
  }

  static void normalize(float[] v) {
    float l = (float) Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
    for (int i = 0; i < 3; i++) v[i] /= l;
  }

  void render(int cam, int left, int top, int w, int h) {
    viewEye = eye[cam];
    // right is horizontal and at right angles to forward, and up is forward × right: forward (0,
    // 0, 1) gives right (1, 0, 0) and up (0, 1, 0).
    for (int i = 0; i < 3; i++) forward[i] = look[cam][i] - viewEye[i];
    normalize(forward);
    right[0] = forward[2];
    right[1] = 0;
    right[2] = -forward[0];
    normalize(right);
    up[0] = forward[1] * right[2] - forward[2] * right[1];
    up[1] = forward[2] * right[0] - forward[0] * right[2];
    up[2] = forward[0] * right[1] - forward[1] * right[0];
    centreX = left + w / 2f;
    centreY = top + h / 2f;
    scaleX = scale[cam][0];
    scaleY = scale[cam][1];

    // Clears only this camera's rectangle, so the inset leaves the main view around it; depth 0
    // lets any face in front win.
    for (int y = top; y < top + h; y++)
      for (int x = left; x < left + w; x++) {
        int i = y * frameWidth + x, c = 0;
        if (backdrop >= 0)
          c = picture[backdrop][(y - top) * pictureHeight[backdrop] / h * pictureWidth[backdrop] + (x - left) * pictureWidth[backdrop] / w];
        pix[i] = 0xff000000 | c;
        depth[i] = 0;
      }

    float[][] lightPlace = new float[lights][];
    for (int i = 0; i < lights; i++) lightPlace[i] = lightAt(i);

    for (int o = 0; o < OBJECTS; o++) {
      if (shown[o] == 0) continue;
      float[] m = world(o);
      float[][] place = new float[vertices[o]][], screen = new float[vertices[o]][];
      for (int i = 0; i < vertices[o]; i++) {
        float[] v = vertex[o][i];
        place[i] = apply(m, v[0], v[1], v[2]);
        screen[i] = view(place[i]);
      }
      for (int j = 0; j < faces[o]; j++) {
        int[] f = face[o][j];
        boolean behind = false;
        // Faces are never clipped: one with any corner nearer than depth 1 is dropped whole.
        for (int k = 0; k < f.length; k++) if (screen[f[k]][2] < 1) behind = true;
        if (behind) continue;
        // Positive screen area of the first three corners marks a back face, culled unless flag 2
        // is set.
        boolean back = area(screen[f[0]], screen[f[1]], screen[f[2]]) > 0;
        if (back && (flags[o] & 2) == 0) continue;
        int c = shade(o, f, place, back, lightPlace);
        // Corners 0, k - 1, k for each k from 2, so an n-sided face gives n - 2 triangles of one
        // colour.
        for (int k = 2; k < f.length; k++)
          triangle(screen[f[0]], screen[f[k - 1]], screen[f[k]], c, left, top, w, h);
      }
    }

    for (int i = 0; i < lights; i++) {
      int img = flare[i] >= 0 ? flare[i] : defaultFlare;
      if (light[i][6] <= 0 || img < 0) continue;
      float[] s = view(lightPlace[i]);
      if (s[2] < 1) continue;
      int iw = pictureWidth[img], ih = pictureHeight[img];
      // Width is 32 pixels per unit of power and height keeps the picture's proportions: power 1.5
      // on a 32 by 16 picture gives 48 by 24.
      int sw = (int) (32 * light[i][6]), sh = sw * ih / iw;
      for (int y = 0; y < sh; y++)
        for (int x = 0; x < sw; x++) {
          int px = (int) s[0] - sw / 2 + x, py = (int) s[1] - sh / 2 + y;
          if (px < left || px >= left + w || py < top || py >= top + h) continue;
          int c = picture[img][y * ih / sh * iw + x * iw / sw];
          if (sprite[img] == 1 && (c & 0xffffff) == 0) continue;
          pix[py * frameWidth + px] = 0xff000000 | c;
        }
    }
  }

  // twice the signed area on the screen: below 0 when a, b, c turn counter-clockwise as seen
  static float area(float[] a, float[] b, float[] c) {
    return (b[0] - a[0]) * (c[1] - a[1]) - (c[0] - a[0]) * (b[1] - a[1]);
  }

  /**
   * Starts from the object colour, or with flag 8 a pixel of the picture in slot o; unlit objects
   * stop there.
   */
  int shade(int o, int[] f, float[][] place, boolean back, float[][] lightPlace) {
    int c = colour[o];
    if ((flags[o] & 8) != 0) {
      float x = 0, y = 0;
      for (int k = 0; k < f.length; k++) {
        x += vertex[o][f[k]][0] / f.length;
        y += vertex[o][f[k]][1] / f.length;
      }
      int w = pictureWidth[o], h = pictureHeight[o];
      // Samples at the face's centre in model x and y, wrapped by a modulo kept non-negative: x =
      // -3 on a 16-wide picture gives (-3 % 16 + 16) % 16 = 13.
      c = picture[o][(((int) y % h + h) % h) * w + ((int) x % w + w) % w] & 0xffffff;
    }
    if ((flags[o] & 3) == 0) return c;
    float[] a = place[f[0]], b = place[f[1]], d = place[f[2]], n = new float[3], centre = new float[3];
    n[0] = (d[1] - a[1]) * (b[2] - a[2]) - (d[2] - a[2]) * (b[1] - a[1]);
    n[1] = (d[2] - a[2]) * (b[0] - a[0]) - (d[0] - a[0]) * (b[2] - a[2]);
    n[2] = (d[0] - a[0]) * (b[1] - a[1]) - (d[1] - a[1]) * (b[0] - a[0]);
    normalize(n);
    for (int k = 0; k < f.length; k++)
      for (int i = 0; i < 3; i++) centre[i] += place[f[k]][i] / f.length;
    float level = ambient;
    for (int i = 0; i < lights; i++) {
      float[] l = new float[3];
      for (int k = 0; k < 3; k++) l[k] = lightPlace[i][k] - centre[k];
      float dist = (float) Math.sqrt(l[0] * l[0] + l[1] * l[1] + l[2] * l[2]);
      // Cosine between the normal and the direction to the light; a back face's normal is flipped
      // so the side seen is lit.
      float dot = (n[0] * l[0] + n[1] * l[1] + n[2] * l[2]) / dist * (back ? -1 : 1);
      // Each light adds power * cosine / (1 + fall * distance): power 1, fall 0.01, distance 100,
      // cosine 0.5 adds 0.25.
      if (dot > 0) level += light[i][6] * dot / (1 + light[i][7] * dist);
    }
    if (level > 1) level = 1;
    // Ambient 0.25 plus that 0.25 scales red 200 to 100; each channel is truncated separately.
    return (int) ((c >> 16 & 255) * level) << 16 | (int) ((c >> 8 & 255) * level) << 8 | (int) ((c & 255) * level);
  }

  void triangle(float[] a, float[] b, float[] c, int colour, int left, int top, int w, int h) {
    float area = area(a, b, c);
    if (area == 0) return;
    int x0 = Math.max(left, (int) Math.floor(Math.min(a[0], Math.min(b[0], c[0]))));
    int x1 = Math.min(left + w - 1, (int) Math.ceil(Math.max(a[0], Math.max(b[0], c[0]))));
    int y0 = Math.max(top, (int) Math.floor(Math.min(a[1], Math.min(b[1], c[1]))));
    int y1 = Math.min(top + h - 1, (int) Math.ceil(Math.max(a[1], Math.max(b[1], c[1]))));
    float[] p = new float[2];
    for (int y = y0; y <= y1; y++)
      for (int x = x0; x <= x1; x++) {
        p[0] = x + 0.5f;
        p[1] = y + 0.5f;
        // Each weight is a sub-triangle's area over the whole, so inside the triangle all three
        // lie in 0..1 whichever way the corners wind.
        float wa = area(p, b, c) / area, wb = area(a, p, c) / area, wc = 1 - wa - wb;
        if (wa < 0 || wb < 0 || wc < 0) continue;
        // 1/z is linear across the screen, so it is interpolated instead of z; larger is nearer,
        // and a tie keeps what was drawn first.
        float inverse = wa / a[2] + wb / b[2] + wc / c[2];
        int i = y * frameWidth + x;
        if (inverse > depth[i]) {
          depth[i] = inverse;
          pix[i] = 0xff000000 | colour;
        }
      }
  }
}
