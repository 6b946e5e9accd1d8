import com.nttdocomo.ui.Font;
import com.nttdocomo.ui.Graphics;

/** A style, in particular font and color, for drawing lines or fragments of text. */
public final class TextStyle {

  /** The font used for drawing style. */
  public Font font;

  /** Text alignment: 0 left (default), 1 center, 2 right. */
  public int alignment;

  /** The text color, color 0 by name by default */
  public int color;

  /** The line padding in pixels, 0 by default */
  public int padding;

  /** Style indentation */
  public int indent;

  /** The background color */
  public int background;

  /** Is there a background color? */
  public boolean hasBackground;

  /** default constructor */
  public TextStyle() {

    super();

    // a style always has a default font
    this.font = Font.getFont(1896874496);

    // text alignment style by default is left justified
    this.alignment = 0;

    // the text color style setting is by default the color number 0
    this.color = Graphics.getColorOfName(0);

    // padding style is 0 by default
    this.padding = 0;

    // default style indent is 2
    this.indent = 2;
    this.hasBackground = false;
  }

  /**
   * Draws a line of text with style and returns the new current vertical edge.
   * 
   * @param str text to draw
   * @param g graphics to draw on
   * @param x left edge border in pixels
   * @param y upper boundary
   * @param width width of the line
   * @return y parameter for next line
   */
  public final int drawText(String str, Graphics g, int x, int y, int width) {

    int cursorX = x;

    // bottom of the line: font height plus the style padding
    int cursorY = y + this.font.getHeight() + this.padding;

    // the background is drawn first so that the text is drawn over it
    if (this.hasBackground) {
      int rcHeight = this.font.getHeight() + this.padding;
      g.setColor(this.background);
      // The background spans the full width, not just the text.
      g.fillRect(x, y, width, rcHeight);
    }
    // sets the text color and font style for the current text
    g.setColor(this.color);
    g.setFont(this.font);

    // Align the text to the left, center or right.
    switch (this.alignment) {
      case 0: // left
        cursorX += this.indent;
      break;
      case 2: // right
        // Right alignment keeps the indent from the right edge.
        cursorX += width - this.indent - this.font.stringWidth(str);
      break;
      case 1: // center
        // Centring ignores the indent.
        cursorX += (width - this.font.stringWidth(str)) / 2;
      break;
    }

    // The baseline sits one descent above the line bottom, so the padding falls above the text.
    g.drawString(str, cursorX, cursorY - this.font.getDescent());
    return cursorY;
  }

  /**
   * sets the background color to color and activates it
   * 
   * @param color background to be displayed
   */
  public final void setBackground(int color) {

    this.background = color;
    this.hasBackground = true;
  }
}
