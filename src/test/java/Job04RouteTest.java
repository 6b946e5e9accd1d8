/*
 * Chooses a departure and an arrival by keys and checks the fastest route that comes back. A
 * second server that answers with no stops then checks that the arrival must be chosen again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import org.junit.Test;

public class Job04RouteTest extends AppDriver {
  @Test
  public void aDepartureAndAnArrivalGiveTheFastestRoute() throws Exception {
    RouteMapCanvas map = startOnMap();
    press(SELECT);
    waitFor(() -> map.hasDeparture);
    // A second select on the departure's own pole sets no arrival.
    press(SELECT);
    assertFalse("the departure's own pole is no arrival", map.hasArrival);
    // Two ups from pole 46 reach 26, which becomes the arrival.
    press(UP);
    press(UP);
    press(SELECT);
    waitFor(() -> map.hasRouteInfo && idle());
    // In these replies the route's ids are the map pole plus 1001: 46 gives 1047 and 26 gives
    // 1027.
    assertEquals(1047, map.departurePole);
    assertEquals(1027, map.arrivalPole);
    assertNotNull(RouteMapCanvas.routeImage);
    assertEquals("Créteil", ((String[]) field(map, RouteMapCanvas.class, "stopLineNames"))[0]);
    // Down moves the selection along the route's stops and up brings it back, so poleX returns to
    // its first value.
    int x = map.poleX;
    press(DOWN);
    assertNotEquals(x, map.poleX);
    press(UP);
    assertEquals(x, map.poleX);
    // a reply without stops: the arrival is chosen again
    HttpServer noRoute = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    noRoute.createContext("/", exchange -> {
      byte[] reply = ("<nbPolesRapide>0</nbPolesRapide><polesRapide></polesRapide>"
          + "<rapideX>0</rapideX><rapideY>0</rapideY>").getBytes();
      exchange.sendResponseHeaders(200, reply.length);
      exchange.getResponseBody().write(reply);
      exchange.close();
    });
    noRoute.start();
    // Only the proxy port changes, so the next request from the application reaches this server
    // instead of NavServer.
    System.setProperty("http.proxyPort", String.valueOf(noRoute.getAddress().getPort()));
    int arrival = map.selectedPole;
    // Asks again for a route to the same arrival. The empty reply clears the route and the
    // arrival, and the selection stays on that pole.
    press(SELECT);
    waitFor(() -> !map.hasRouteInfo && idle());
    assertFalse(map.hasArrival);
    assertEquals(arrival, map.selectedPole);
  }
}
