/*
 * Drives the update-period slider. The right soft key leaves unchanged, the arrows move by steps,
 * and the left soft key validates through two questions; the period is stored in
 * vtrafic.updatePeriod in seconds. It then checks that validating zero while the timer runs makes
 * one last traffic fetch and stops the timer. It also checks that a running period turns itself
 * off after an hour.
 */
import static org.junit.Assert.assertEquals;

import com.nttdocomo.ui.Display;
import org.junit.Test;

public class Job11AutoUpdateTest extends AppDriver {
  @Test
  public void thePeriodChosenOnTheSliderRefreshesTheMapForAnHour() throws Exception {
    RouteMapCanvas map = startOnMap();
    UpdatePeriodScreen slider = map.updatePeriodScreen;
    choose("Mise à jour auto");
    waitFor(() -> Display.getCurrent() == slider);
    press(SOFT_RIGHT);
    waitFor(() -> Display.getCurrent() == map);
    choose("Mise à jour auto");
    waitFor(() -> Display.getCurrent() == slider);
    // Up at the lowest position stays at 0.
    press(UP);
    assertEquals(0, minutes(slider));
    // Holding down for 5 s repeats the key up to 20 steps, stored below as 1200 seconds.
    hold(DOWN, 5000);
    assertEquals(20, minutes(slider));
    press(SOFT_LEFT);
    answer("votre position", SOFT_RIGHT);
    answer("la carte de trafic", SOFT_LEFT);
    waitFor(() -> Display.getCurrent() == map);
    assertEquals(1200, vtrafic.updatePeriod);
    // "inactif" validated while the timer runs: one last refresh fetches the traffic, then the
    // timer stays stopped
    choose("Mise à jour auto");
    waitFor(() -> Display.getCurrent() == slider);
    hold(UP, 5000);
    assertEquals(0, minutes(slider));
    press(SOFT_LEFT);
    waitFor(() -> RouteMapCanvas.overviewImage != null && idle());
    sleep(1000);
    // timerState 0 is the value the test expects once the timer has stopped.
    assertEquals(0, field(map, RouteMapCanvas.class, "timerState"));
    // a short period, set as Valider sets it, stops an hour later
    vtrafic.updatePeriod = 2;
    map.updateTimer();
    map.elapsedSeconds = 3600;
    waitFor(() -> vtrafic.updatePeriod == 0);
  }

  /**
   * The slider's position divided by its step size: the number of steps from the bottom.
   */
  static int minutes(UpdatePeriodScreen slider) {
    return (int) field(slider, UpdatePeriodScreen.class, "sliderPos")
        / (int) field(slider, UpdatePeriodScreen.class, "stepSize");
  }
}
