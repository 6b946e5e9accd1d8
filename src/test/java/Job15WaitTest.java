/*
 * Both tests share one map started once in @BeforeClass, so each test ends back in main mode for
 * the other.
 */
import static org.junit.Assert.assertFalse;

import java.net.ServerSocket;
import org.junit.BeforeClass;
import org.junit.Test;

public class Job15WaitTest extends AppDriver {
  static RouteMapCanvas map;

  @BeforeClass
  public static void start() throws Exception {
    map = startOnMap();
  }

  @Test
  public void aRequestWaitingCanBeCancelledAndAFailedOneIsShown() throws Exception {
    // Select sets the departure and up moves to the arrival before the proxy is switched.
    press(SELECT);
    press(UP);
    // A socket that never accepts or replies keeps the route request waiting, so the progress mode
    // shows.
    try (ServerSocket silent = new ServerSocket(0)) {
      System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
      press(SELECT);
      waitFor(() -> BaseCanvas.mode == BaseCanvas.MODE_PROGRESS);
      // The right soft key cancels the wait. The test then waits for the progress runner to stop
      // before the socket closes.
      press(SOFT_RIGHT);
      waitFor(AppDriver::idle);
      ProgressRunner marker = (ProgressRunner) field(map, BaseCanvas.class, "progressRunner");
      waitFor(() -> !marker.running);
    }
    assertFalse(map.hasRouteInfo);
    // The proxy port still names the now closed socket, so this request fails and shows the
    // network error.
    press(SELECT);
    closeDialog("Erreur du réseau");
    waitFor(AppDriver::idle);
    assertFalse(map.hasRouteInfo);
  }

  @Test
  public void showErrorTellsANetworkErrorFromAnInternalOne() {
    // showError runs on another thread while this one answers its box with the key.
    new Thread(() -> vtrafic.showError(map, "", vtrafic.networkErrorCode)).start();
    closeDialog("Le réseau semble indisponible.");
    new Thread(() -> vtrafic.showError(map, " (code 7)", 7)).start();
    // The detail passed in ends the text, followed by the one-space blank line.
    waitFor(() -> dialogText().endsWith("(code 7) "));
    closeDialog("Erreur interne");
    waitFor(AppDriver::idle);
  }
}
