import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nttdocomo.ui.Canvas;
import com.nttdocomo.ui.Display;
import com.nttdocomo.ui.Launcher;
import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Vector;
import java.util.function.BooleanSupplier;

/**
 * Starts the application as the handset launcher does, on a fresh scratchpad, against the server
 * stand-in on a free port of 127.0.0.1, and drives it with the handset's keys.
 */
public class AppDriver {
  static final int LEFT = 16, UP = 17, RIGHT = 18, DOWN = 19, SELECT = 20, SOFT_LEFT = 21,
      SOFT_RIGHT = 22;
  static File scratchpad;

  static void launch(String jam, boolean serverUp) throws Exception {
    serve(serverUp);
    scratchpad = File.createTempFile("scratchpad", ".bin");
    scratchpad.delete();
    scratchpad.deleteOnExit();
    System.setProperty("doja.scratchpad", scratchpad.getPath());
    Launcher.main(new String[] {jam});
  }

  /** The HTTP proxy on a free port of 127.0.0.1, where the server stand-in answers when up. */
  static void serve(boolean serverUp) throws Exception {
    int port = freePort();
    if (serverUp) {
      NavServer.start(port);
    }
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(port));
  }

  static int freePort() throws Exception {
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }

  /** Starts the application and closes the subscription message and the help text. */
  static RouteMapCanvas startOnMap() throws Exception {
    launch("app.jam", true);
    closeDialog("Abonnement");
    closeDialog("Aide");
    waitFor(() -> Display.getCurrent() instanceof RouteMapCanvas && idle());
    return (RouteMapCanvas) Display.getCurrent();
  }

  /** The fastest route from the opening pole 46 to pole 26, two poles up. */
  static RouteMapCanvas startOnRoute() throws Exception {
    RouteMapCanvas map = startOnMap();
    press(SELECT);
    press(UP);
    press(UP);
    press(SELECT);
    waitFor(() -> map.hasRouteInfo && idle());
    return map;
  }

  /** "Près d'ici", accepted, the second question answered with the key. */
  static void nearby(int everyTimeKey) {
    choose("Près d'ici");
    answer("Acceptez-vous", SOFT_LEFT);
    answer("Souhaitez vous", everyTimeKey);
  }

  static boolean idle() {
    return BaseCanvas.mode == BaseCanvas.MODE_MAIN;
  }

  /** A later start on the same scratchpad, as the application's splash screen runs it. */
  static void restart() {
    SplashScreen later = new SplashScreen();
    later.activate();
    new Thread(later).start();
  }

  static void closeDialog(String text) {
    answer(text, SELECT);
  }

  /** Waits for the message box that holds the text, then presses the key. */
  static void answer(String text, int key) {
    waitFor(() -> BaseCanvas.mode == BaseCanvas.MODE_LIST && dialogText().contains(text));
    press(key);
  }

  static String dialogText() {
    TextBlock list = (TextBlock) field(null, BaseCanvas.class, "currentList");
    return list == null ? "" : String.join("", list.texts);
  }

  /** Runs the entry of the soft-key menu that holds it, as the user does. */
  static void choose(String label) {
    BaseCanvas screen = (BaseCanvas) Display.getCurrent();
    for (int side = 0; side < 2; side++) {
      Vector items = side == 0 ? screen.leftItems : screen.rightItems;
      for (int i = 0; i < items.size(); i++) {
        if (((Command) items.elementAt(i)).label.equals(label)) {
          press(side == 0 ? SOFT_LEFT : SOFT_RIGHT);
          if (items.size() > 1) {
            for (int down = 0; down < i; down++) {
              press(DOWN);
            }
            press(SELECT);
          }
          return;
        }
      }
    }
    fail("no menu entry " + label);
  }

  static void press(int key) {
    hold(key, 60);
  }

  static void hold(int key, int millis) {
    Canvas canvas = Display.getCurrent();
    canvas.processEvent(0, key);
    sleep(millis);
    canvas.processEvent(1, key);
    sleep(450);
  }

  static void waitFor(BooleanSupplier condition) {
    for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
      sleep(50);
    }
    assertTrue("waited 30 s", condition.getAsBoolean());
  }

  static void sleep(int millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      throw new IllegalStateException(e);
    }
  }

  /** A private field of the application's own state. */
  static Object field(Object target, Class<?> type, String name) {
    try {
      Field field = type.getDeclaredField(name);
      field.setAccessible(true);
      return field.get(target);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
