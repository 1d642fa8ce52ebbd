/*
 * Shows a small window holding a heading label passed in, two lines of text and two buttons, and
 * reacts to the buttons through the AWT action callback. Every visible string is stored encoded
 * and turned back into text at run time by decode. The button labels built in the constructor and
 * the strings compared in action come from the same literals. The second button hides the window
 * and asks the applet context to open a document, and closing or iconifying the window only hides
 * it.
 */
import java.applet.AppletContext;
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.net.MalformedURLException;
import java.net.URL;

class AboutFrame extends Frame {

  /**
   * Supplied by the constructor and used for status messages and for opening the document.
   */
  private AppletContext appletContext;

  /**
   * arg is the label of the pressed button; returning true marks the event as handled, and false
   * lets it travel on to the parent.
   */
  public final boolean action(Event event, Object arg) {
    if (arg.equals(AboutFrame.decode("Gmuwf"))) {
      hide();
      return true;
    } else if (arg.equals(AboutFrame.decode("Lpsi!vehk"))) {
      hide();
      URL url = null;
      appletContext.showStatus(AboutFrame.decode("Sqkrjtk!zlf&lpsi!vehk"));
      // A parse failure is reported on the status line through the catch below.
      try {
        url = new URL(AboutFrame.decode("luzt;53mugbrlpyx0"));
      }
      catch (MalformedURLException e) {
        appletContext.showStatus(AboutFrame.decode("Fbj$iuqf&tbmi!ghexity"));
      }
      appletContext.showDocument(url, AboutFrame.decode("ccreoq"));
      return true;
    }
    return false;
  }

  public final boolean handleEvent(Event event) {
    // Hiding rather than disposing keeps the frame and its components, so show can display it
    // again.
    if (event.id == Event.WINDOW_DESTROY || event.id == Event.WINDOW_ICONIFY) {
      hide();
      return true;
    }
    else {
      return super.handleEvent(event);
    }
  }

  public final void show() {
    super.show();
  }

  public AboutFrame(AppletContext appletContext, Label heading) {
    this.appletContext = appletContext;
    setFont(new Font(AboutFrame.decode("Hjgppm"), Font.BOLD, 12));
    // Five rows of one column match the five components added below.
    setLayout(new GridLayout(5, 1, 1, 2));
    setBackground(Color.lightGray);
    setForeground(Color.black);
    Label line1 = new Label(AboutFrame.decode("E!9H!krhorf&hsg{o&mo&wplxxgvf2"));
    Label line2 = new Label(AboutFrame.decode("tj~im&fz&tj~im2$jt$qrejt$Kgzb4"));
    add(heading);
    add(line1);
    add(line2);
    // This label must equal the string action compares against, which holds because both decode
    // the same literal.
    add(new Button(AboutFrame.decode("Gmuwf")));
    add(new Button(AboutFrame.decode("Lpsi!vehk")));
    // Sizes the frame to the preferred sizes of its components.
    pack();
  }

  /**
   * Subtracts the key character at position i modulo the key length from each character, and adds
   * 127 when the result is zero or below; for example, a code of 2 less a key of 4 gives -2, which
   * becomes 125.
   */
  private static String decode(String input) {

    char[] chars = input.toCharArray();
    char[] keys = "\004\001\006".toCharArray();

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
