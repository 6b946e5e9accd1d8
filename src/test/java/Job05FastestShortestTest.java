/*
 * With a route shown, the menu entries labelled by directInfoItem and fastInfoItem switch the
 * private mapMode to MODE_DIRECT and back to MODE_RAPIDE. Each switch waits for main mode before
 * the next key press.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Job05FastestShortestTest extends AppDriver {
  @Test
  public void theTrajetMenuSwitchesBetweenTheTwoRoutes() throws Exception {
    RouteMapCanvas map = startOnRoute();
    assertEquals(map.MODE_RAPIDE, field(map, RouteMapCanvas.class, "mapMode"));
    choose(map.directInfoItem.label);
    waitFor(() -> field(map, RouteMapCanvas.class, "mapMode").equals(map.MODE_DIRECT) && idle());
    choose(map.fastInfoItem.label);
    waitFor(() -> field(map, RouteMapCanvas.class, "mapMode").equals(map.MODE_RAPIDE) && idle());
  }
}
