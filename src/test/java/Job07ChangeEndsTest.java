/*
 * Starts from the route 46 to 26 and changes its ends one at a time, then starts over.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class Job07ChangeEndsTest extends AppDriver {
  @Test
  public void startOverOrChooseOneEndAgainFromItsPole() throws Exception {
    RouteMapCanvas map = startOnRoute();
    // Modifier arrivée drops the arrival and puts the selection back on its pole 26. Left then
    // select picks the pole that comes back as 1026.
    choose("Modifier arrivée");
    waitFor(() -> !map.hasArrival && idle());
    assertEquals(26, map.selectedPole);
    press(LEFT);
    press(SELECT);
    waitFor(() -> map.hasRouteInfo && map.arrivalPole == 1026 && idle());
    // Modifier départ does the same with the departure on 46. Right then select gives 1048.
    choose("Modifier départ");
    waitFor(() -> !map.hasDeparture && idle());
    assertEquals(46, map.selectedPole);
    press(RIGHT);
    press(SELECT);
    waitFor(() -> map.hasRouteInfo && map.departurePole == 1048 && idle());
    // Nouveau trajet clears both ends to -1 and returns the selection to 46.
    choose("Nouveau trajet");
    waitFor(() -> !map.hasRouteInfo && idle());
    assertEquals(46, map.selectedPole);
    assertEquals(-1, map.departurePole);
    assertEquals(-1, map.arrivalPole);
    assertFalse(map.hasArrival);
  }
}
