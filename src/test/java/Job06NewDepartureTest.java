/*
 * Moving down to the route's second stop and pressing select asks for a new route from that stop,
 * which becomes both the departure and the first stop.
 */
import org.junit.Test;

public class Job06NewDepartureTest extends AppDriver {
  @Test
  public void selectOnAStopAsksForTheRouteFromThere() throws Exception {
    RouteMapCanvas map = startOnRoute();
    press(DOWN);
    int stop = stops(map)[1];
    press(SELECT);
    waitFor(() -> map.departurePole == stop && stops(map)[0] == stop && idle());
  }

  /**
   * Reads the route's private array of stop ids.
   */
  static int[] stops(RouteMapCanvas map) {
    return (int[]) field(map, RouteMapCanvas.class, "stopPoleIds");
  }
}
