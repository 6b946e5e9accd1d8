/*
 * With the route from 1047 to 1027 shown, Près d'ici makes the position's pole 1026 the new
 * departure and asks for the route again. The new route starts at 1026 and still ends at 1027.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Job09RouteToArrivalTest extends AppDriver {
  @Test
  public void withARouteShownThePositionIsTheNewDeparture() throws Exception {
    RouteMapCanvas map = startOnRoute();
    nearby(SOFT_RIGHT);
    waitFor(() -> map.pointerX == 470 && map.hasRouteInfo && idle());
    int[] stops = Job06NewDepartureTest.stops(map);
    assertEquals(1026, stops[0]);
    assertEquals(1027, stops[stops.length - 1]);
    assertEquals(1026, map.departurePole);
    assertEquals(1027, map.arrivalPole);
  }
}
