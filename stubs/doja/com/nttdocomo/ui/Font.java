package com.nttdocomo.ui;

import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the DoJa font: a java.awt sans-serif font; the type's bits 0x300 give the size
 * (0x100 small, 0x200 medium, 0x300 large).
 */
public class Font {
  final java.awt.Font awtFont;
  private final FontMetrics metrics;

  private Font(int size) {
    awtFont = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, size);
    metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics()
        .getFontMetrics(awtFont);
  }

  public static Font getFont(int type) {
    return new Font(8 + 3 * ((type >> 8) & 3));
  }

  public int getHeight() {
    return metrics.getHeight();
  }

  public int getDescent() {
    return metrics.getDescent();
  }

  public int stringWidth(String s) {
    return metrics.stringWidth(s);
  }

  /** End of the longest part of s[off, off + len) that fits width, at least one char. */
  public int getLineBreak(String s, int off, int len, int width) {
    int end = off + 1;
    while (end < off + len && stringWidth(s.substring(off, end + 1)) <= width) {
      end++;
    }
    return end;
  }
}
