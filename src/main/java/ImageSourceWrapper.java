/*
 * A MemoryImageSource that remembers the consumer most recently added so callers can reach it
 * later through getConsumer. Its constructors only forward to the matching superclass forms.
 */
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.MemoryImageSource;

class ImageSourceWrapper extends MemoryImageSource {

  private ImageConsumer consumer;

  /**
   * Only the latest consumer is kept here; earlier ones stay registered with the superclass but
   * can no longer be reached through this class.
   */
  public synchronized void addConsumer(ImageConsumer consumer) {
    this.consumer = consumer;
    super.addConsumer(consumer);
  }

  /**
   * Returns null until a consumer has been added.
   */
  public ImageConsumer getConsumer() {
    return consumer;
  }

  public ImageSourceWrapper(int width, int height, ColorModel colourModel, int pix[], int offset, int scansize) {
    super(width, height, colourModel, pix, offset, scansize);
  }

  public ImageSourceWrapper(int width, int height, ColorModel colourModel, byte pix[], int offset, int scansize) {
    super(width, height, colourModel, pix, offset, scansize);
  }

  public ImageSourceWrapper(int width, int height, int pix[], int offset, int scansize) {
    super(width, height, pix, offset, scansize);
  }

}
