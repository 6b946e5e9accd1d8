/*
 * Près d'ici, with both questions answered by the left soft key, puts the pointer at the position
 * (470, 330). It makes 1026 the departure with pole 25 selected and saves consent O as the
 * scratchpad's first byte. Down and select then choose the arrival.
 */
import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import org.junit.Test;

public class Job09NearbyTest extends AppDriver {
  @Test
  public void thePositionBecomesTheDepartureThenTheArrivalIsChosen() throws Exception {
    RouteMapCanvas map = startOnMap();
    nearby(SOFT_LEFT);
    waitFor(() -> map.pointerX == 470 && idle());
    assertEquals(330, map.pointerY);
    assertEquals(1026, map.departurePole);
    assertEquals(25, map.selectedPole);
    assertEquals("O", map.geoConsent);
    assertEquals('O', Files.readAllBytes(scratchpad.toPath())[0]);
    press(DOWN);
    press(SELECT);
    waitFor(() -> map.hasRouteInfo && idle());
    // The route starts at the position's pole.
    assertEquals(1026, Job06NewDepartureTest.stops(map)[0]);
  }
}
