import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class Job04RouteTest extends AppDriver {
  @Test
  public void aDepartureAndAnArrivalGiveTheFastestRoute() throws Exception {
    RouteMapCanvas map = startOnMap();
    press(SELECT);
    waitFor(() -> map.hasDeparture);
    press(SELECT);
    assertFalse("the departure's own pole is no arrival", map.hasArrival);
    press(UP);
    press(UP);
    press(SELECT);
    waitFor(() -> map.hasRouteInfo && idle());
    assertEquals(1047, map.departurePole);
    assertEquals(1027, map.arrivalPole);
    assertNotNull(RouteMapCanvas.routeImage);
    assertEquals("Créteil", ((String[]) field(map, RouteMapCanvas.class, "stopLineNames"))[0]);
    int x = map.poleX;
    press(DOWN);
    assertNotEquals(x, map.poleX);
    press(UP);
    assertEquals(x, map.poleX);
  }
}
