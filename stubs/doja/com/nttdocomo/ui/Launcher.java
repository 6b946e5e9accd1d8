package com.nttdocomo.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.util.Properties;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * Stand-in for the DoJa handset's host (the phone is not to be had here): reads the descriptor
 * app.jam, creates its AppClass with the AppParam words as arguments and starts it, then shows the
 * current canvas and its soft-key labels in a window. Arrows, Enter, F1 and F2 go to the canvas,
 * F12 stands for the return from a suspension. The scratchpad is the file named by the system
 * property doja.scratchpad (scratchpad.bin by default), made of SPsize zero bytes when new. With
 * java.awt.headless=true there is no window.
 */
public final class Launcher {
  private static final int[] KEYS = {KeyEvent.VK_LEFT, 16, KeyEvent.VK_UP, 17, KeyEvent.VK_RIGHT,
      18, KeyEvent.VK_DOWN, 19, KeyEvent.VK_ENTER, 20, KeyEvent.VK_F1, 21, KeyEvent.VK_F2, 22};

  /** Set once the application has called terminate(). */
  public static volatile boolean terminated;

  public static void main(String[] args) throws Exception {
    Properties jam = new Properties();
    try (Reader in = new FileReader(args.length > 0 ? args[0] : "app.jam")) {
      jam.load(in);
    }
    File scratchpad = new File(System.getProperty("doja.scratchpad", "scratchpad.bin"));
    System.setProperty("doja.scratchpad", scratchpad.getPath());
    if (!scratchpad.exists()) {
      try (RandomAccessFile file = new RandomAccessFile(scratchpad, "rw")) {
        file.setLength(Integer.parseInt(jam.getProperty("SPsize")));
      }
    }
    IApplication.args = jam.getProperty("AppParam", "").split(" ");
    IApplication app = (IApplication) Class.forName(jam.getProperty("AppClass"))
        .getDeclaredConstructor().newInstance();
    if (!GraphicsEnvironment.isHeadless()) {
      show(jam.getProperty("AppName", ""), app);
    }
    app.start();
  }

  private static void show(String name, IApplication app) {
    JComponent screen = new JComponent() {
      protected void paintComponent(java.awt.Graphics g) {
        synchronized (Display.class) {
          g.drawImage(Display.front, 0, 0, null);
        }
        g.setColor(Color.BLACK);
        g.fillRect(0, 240, 240, 20);
        Canvas canvas = Display.current;
        if (canvas != null) {
          g.setColor(Color.WHITE);
          g.drawString(canvas.softLabels[0], 4, 255);
          g.drawString(canvas.softLabels[1],
              236 - g.getFontMetrics().stringWidth(canvas.softLabels[1]), 255);
        }
      }
    };
    screen.setPreferredSize(new Dimension(240, 260));
    Display.onShow = screen::repaint;
    JFrame frame = new JFrame(name);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.add(screen);
    frame.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_F12) {
          app.resume();
        }
        send(e, 0);
      }

      public void keyReleased(KeyEvent e) {
        send(e, 1);
      }
    });
    frame.pack();
    frame.setVisible(true);
  }

  private static void send(KeyEvent e, int type) {
    for (int i = 0; i < KEYS.length; i += 2) {
      if (e.getKeyCode() == KEYS[i] && Display.current != null) {
        Display.current.processEvent(type, KEYS[i + 1]);
      }
    }
  }

  /** Ends the program; without a window (tests) it ends the calling thread of the application. */
  static void terminate() {
    terminated = true;
    if (!GraphicsEnvironment.isHeadless()) {
      System.exit(0);
    }
    throw new ThreadDeath();
  }
}
