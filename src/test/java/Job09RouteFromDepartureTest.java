/*
 * With only the departure on pole 46 chosen, Près d'ici makes the position the arrival: the route
 * runs from 1047 to 1026 at x 470. Answering the second question with the right soft key leaves
 * consent at N.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Job09RouteFromDepartureTest extends AppDriver {
  @Test
  public void withADepartureChosenThePositionIsTheArrival() throws Exception {
    RouteMapCanvas map = startOnMap();
    press(SELECT);
    nearby(SOFT_RIGHT);
    waitFor(() -> map.hasRouteInfo && idle());
    assertEquals(1047, Job06NewDepartureTest.stops(map)[0]);
    assertEquals(1026, map.arrivalPole);
    assertEquals(470, map.arrivalX);
    assertEquals("N", map.geoConsent);
  }
}
