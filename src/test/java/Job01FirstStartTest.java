/*
 * Checks the first start on a new scratchpad. While the subscription message shows its percentage,
 * the download fills the scratchpad. A later start on that scratchpad sends only one request.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.file.Files;
import org.junit.Test;

public class Job01FirstStartTest extends AppDriver {
  @Test
  public void downloadsTilesListsAndImagesOnceWithAPercentage() throws Exception {
    launch("app.jam", true);
    waitFor(() -> dialogText().contains("(en cours: "));
    closeDialog("Abonnement");
    byte[] pad = Files.readAllBytes(scratchpad.toPath());
    // The test treats a non-zero byte at each of these offsets as written by the download.
    for (int slot : new int[] {5000, 12000, 20000, 29000, 38000, 45000, 50000, 58000, 2000, 3000,
        4000, 500, 1600}) {
      assertNotEquals("slot " + slot, 0, pad[slot]);
    }
    closeDialog("Aide");
    waitFor(AppDriver::idle);
    // a later start on this scratchpad asks for the version check alone
    int requests = HttpWorker.currentId;
    restart();
    closeDialog("Abonnement");
    // currentId counts the requests, so one more is the version check.
    assertEquals(requests + 1, HttpWorker.currentId);
  }
}
