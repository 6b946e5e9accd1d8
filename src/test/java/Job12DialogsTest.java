/*
 * Aide opens the help box. Down scrolls it, holding up for a second brings it back to the top, and
 * select closes it. A Propos shows the version and also closes with select.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Job12DialogsTest extends AppDriver {
  @Test
  public void helpScrollsWithTheArrowsAndBothCloseWithOk() throws Exception {
    RouteMapCanvas map = startOnMap();
    choose("Aide");
    waitFor(() -> BaseCanvas.mode == BaseCanvas.MODE_LIST && dialogText().startsWith("Aide"));
    press(DOWN);
    assertTrue(scroll(map) > 0);
    hold(UP, 1000);
    assertEquals(0, scroll(map));
    press(SELECT);
    waitFor(AppDriver::idle);
    choose("A Propos");
    closeDialog("Version 2.2");
    waitFor(AppDriver::idle);
  }

  /**
   * scrollOffset is declared on BaseCanvas, so getDeclaredField must look there, with the map as
   * the instance read.
   */
  static int scroll(RouteMapCanvas map) {
    return (int) field(map, BaseCanvas.class, "scrollOffset");
  }
}
