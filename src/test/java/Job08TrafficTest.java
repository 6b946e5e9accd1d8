/*
 * Voir Trafic fetches and shows the traffic overview, Actualiser Trafic fetches it again, and
 * Cacher Trafic sets trafficHidden.
 */
import com.nttdocomo.ui.Image;
import org.junit.Test;

public class Job08TrafficTest extends AppDriver {
  @Test
  public void theOverviewIsFetchedHiddenAndFetchedAgain() throws Exception {
    RouteMapCanvas map = startOnMap();
    choose("Voir Trafic");
    waitFor(() -> RouteMapCanvas.overviewImage != null && !map.trafficHidden && idle());
    Image first = RouteMapCanvas.overviewImage;
    choose("Actualiser Trafic");
    // Compares by identity, so any new fetch passes, even one with the same picture.
    waitFor(() -> RouteMapCanvas.overviewImage != first && idle());
    choose("Cacher Trafic");
    waitFor(() -> map.trafficHidden);
  }
}
