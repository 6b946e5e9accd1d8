/*
 * lock keeps no count and unlock flushes on every call, ignoring forced, where DoJa draws only
 * once the locks are released.
 */
package com.nttdocomo.ui;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Stand-in for the DoJa graphics: draws through java.awt into the display's back image; colours
 * are 0xRRGGBB.
 */
public class Graphics {
  private static final int[] NAMED = {0x000000, 0x0000FF, 0x00FF00, 0x00FFFF, 0xFF0000, 0xFF00FF,
      0xFFFF00, 0xFFFFFF, 0x808080, 0x000080, 0x008000, 0x008080, 0x800000, 0x800080, 0x808000,
      0xC0C0C0};
  private final Canvas canvas;
  private final Graphics2D g;

  Graphics(Canvas canvas, Graphics2D g) {
    this.canvas = canvas;
    this.g = g;
  }

  public static int getColorOfName(int name) {
    return NAMED[name];
  }

  public static int getColorOfRGB(int r, int g, int b) {
    return (r << 16) | (g << 8) | b;
  }

  public void lock() {
  }

  public void unlock(boolean forced) {
    Display.flush();
  }

  public void setColor(int color) {
    g.setColor(new Color(color));
  }

  public void setFont(Font font) {
    g.setFont(font.awtFont);
  }

  public void fillRect(int x, int y, int w, int h) {
    g.fillRect(x, y, w, h);
  }

  public void drawRect(int x, int y, int w, int h) {
    g.drawRect(x, y, w, h);
  }

  public void clearRect(int x, int y, int w, int h) {
    Color color = g.getColor();
    setColor(canvas.background);
    g.fillRect(x, y, w, h);
    g.setColor(color);
  }

  public void drawLine(int x1, int y1, int x2, int y2) {
    g.drawLine(x1, y1, x2, y2);
  }

  public void drawString(String s, int x, int y) {
    g.drawString(s, x, y);
  }

  public void drawImage(Image image, int x, int y) {
    g.drawImage(image.image, x, y, null);
  }
}
