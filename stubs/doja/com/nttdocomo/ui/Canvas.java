package com.nttdocomo.ui;

/**
 * Stand-in for the DoJa canvas: repaint() paints it at once into the display image when it is the
 * current one; the launcher sends it the keys through processEvent.
 */
public abstract class Canvas {
  final String[] softLabels = {"", ""};
  int background = 0xFFFFFF;

  public abstract void paint(Graphics g);

  public void repaint() {
    Display.paint(this);
  }

  public void processEvent(int type, int param) {
  }

  public void setSoftLabel(int key, String label) {
    softLabels[key] = label;
    Display.show();
  }

  public void setBackground(int color) {
    background = color;
  }

  public int getWidth() {
    return Display.getWidth();
  }

  public int getHeight() {
    return Display.getHeight();
  }
}
