import com.nttdocomo.ui.Font;
import com.nttdocomo.ui.Graphics;

import java.util.Vector;

/**
 * A block of text lines, each wrapped at the block's width and drawn with its own TextStyle.
 */
public final class TextBlock {

  /**
   * lines in the block
   */
  public Vector texts;

  /**
   * formatting styles used for each line
   */
  public Vector styles;

  /**
   * bottom of each line, measured from the top of the block
   */
  public Vector lineBottoms;

  /**
   * fixed width used to align lines, or zero to align on the widest line
   */
  public int wrapWidth;

  /**
   * Total height of the block (Sum of all its lines)
   */
  public int totalHeight;

  /**
   * width at which lines are broken
   */
  public int maxWidth;

  /**
   * index of the last non-empty text added, or -1 if none
   */
  public int paragraphCount;

  /**
   * width of the widest line, indent included
   */
  public int maxLineWidth;

  /**
   * default style used by addText
   */
  public TextStyle style;

  /**
   * Index of the last line inside the block
   */
  public int lastLineIndex;

  /**
   * Creates an empty block broken at the default width and aligned on its widest line.
   */
  public TextBlock() {

    this.wrapWidth = 0; // no fixed width
    // Without a fixed width, lines break at BaseCanvas.barWidth.
    this.maxWidth = BaseCanvas.barWidth;
    reset();
  }

  /**
   * Creates an empty block of a fixed width.
   * 
   * @param width width used to break and align lines
   */
  public TextBlock(int width) {

    this.wrapWidth = width;
    this.maxWidth = width;
    reset();
  }
  /**
   * Adds text in the block's default style, followed by a space.
   * 
   * @param str the string to add
   */
  public final void addText(String str) {

    addLines(str, this.style);
    // Guard for assigning extra space to the last parsed line
    if (!str.equals(" ")) {
      // Recurses once, because the call with " " skips this branch.
      addText(" ");
    }
  }

  /**
   * Formats the text according to the specified style and adds it to the block.
   * 
   * @param str the string to add
   * @param newStyle formatting style of the added text
   */
  public final void addLines(String str, TextStyle newStyle) {

    Font font = newStyle.font;
    int lineStart = 0; // gives the start of the pending line
    int lineStartEdge = 0;
    int strLength;
    char strLine[];

    strLength = (strLine = str.toCharArray()).length;

    if (strLength > 0) {
      // Starts at -1, so after the first non-empty text it is 0.
      this.paragraphCount++;
    }
    // Adds the text one wrapped line at a time
    while (strLength > 0) {
      // end of the longest part that fits in the width
      int lineEnd = font.getLineBreak(str, lineStart, strLength, this.maxWidth);

      // If the text goes on, try to break after a space instead
      if (lineEnd < str.length()) {
        int sp = lineEnd;

        // cuts the line at whitespace
        while ((sp > lineStart) && (str.substring(sp - 1, sp).compareTo(" ") != 0)) {
          sp--;
        }
        // keeps the font's break when no space is found
        if (sp > lineStart) {
          // For example, in "ab cd" a break at 4 moves back to 3, giving "ab " and then "cd".
          lineEnd = sp;
        }
      }
      // lastLineIndex always equals texts.size() - 1 after this.
      this.lastLineIndex++;
      // take the line and add the string content of the line
      this.texts.addElement(str.substring(lineStart, lineEnd));

      // adds the current line style to the view (one line, one style)
      this.styles.addElement(newStyle);

      // width of the current line
      int lineWidthAll = font.stringWidth((String)this.texts.elementAt(this.lastLineIndex))
          + newStyle.indent;

      // if the current line size is the biggest, then increase the width
      if (lineWidthAll > this.maxLineWidth) {
        this.maxLineWidth = lineWidthAll;
      }
      // adds the current line size and the current style padding
      this.totalHeight += font.getHeight() + newStyle.padding;

      // height of line offset
      this.lineBottoms.addElement(new Integer(this.totalHeight));

      // Advances to the next line
      strLength -= lineEnd - lineStart;
      lineStart = lineEnd;
    }
  }

  /**
   * Draws the lines from one index to another, each below the previous one.
   * 
   * @param g graphics to draw on
   * @param x left edge in pixels
   * @param y upper boundary in pixels
   * @param from first line index
   * @param to last line index
   */
  public final void drawLines(Graphics g, int x, int y, int from, int to) {

    int wrap;
    int yPos = y;

    for (int linei = from; linei <= to; linei++) {
      TextStyle tstyle = (TextStyle)this.styles.elementAt(linei);
      // Without a fixed width, align on the widest line
      if (this.wrapWidth == 0) {
        // Read at draw time, so lines added later can change the alignment of earlier ones.
        wrap = this.maxLineWidth;
      } else {
        wrap = this.wrapWidth;
      }
      // Print the text and advance the edge line
      yPos = tstyle.drawText((String)this.texts.elementAt(linei), g, x, yPos, wrap);
    }
  }

  /**
   * Searches backwards from the last line for the lines that fit in maxHeight, starting with the
   * specified line.
   * 
   * @param firstIndex index of the first (upper) line
   * @param maxHeight maximum line pixel height
   * @return the index found, minus one
   */
  public final int findLineBreak(int firstIndex, int maxHeight) {

    int index = this.lastLineIndex;
    // Heights are measured from the bottom of firstIndex, so that line's own height is not
    // counted.
    int startHeight = ((Integer)this.lineBottoms.elementAt(firstIndex)).intValue();

    while ((index > firstIndex)
        && ((((Integer)this.lineBottoms.elementAt(index)).intValue() - startHeight) >= maxHeight)) {
      index--;
    }
    return index - 1;
  }

  /**
   * Empties the block and resets its default style.
   */
  public final void reset() {

    this.maxLineWidth = 0;
    this.totalHeight = 0;

    // by default there is no line in the block.
    // the first parsed line is then 0
    this.lastLineIndex = -1;
    // Empty blocks report -1 for both indexes, so the first line added gets index 0.
    this.paragraphCount = -1;

    // vectors of line texts, line styles and line bottoms
    this.texts = new Vector();
    this.styles = new Vector();
    this.lineBottoms = new Vector();

    // initializing the style
    this.style = new TextStyle();
  }
}
