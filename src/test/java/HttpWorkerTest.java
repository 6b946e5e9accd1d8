/*
 * Tests the request queue of HttpWorker apart from the screens. One worker thread is started
 * against NavServer through the proxy port. Each test queues requests with HttpWorker.enqueue and
 * waits until HttpWorker.currentId passes the value returned for its last request, then compares
 * what the listener recorded. The listener records "failed" and the code for an error reply, and
 * otherwise the code and the reply's codeVersion tag, so the list shows both the order and the
 * outcome of each request.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;
import org.junit.BeforeClass;
import org.junit.Test;

public class HttpWorkerTest {
  static int closedPort;
  final List<String> results = new Vector<>();

  final ResultListener listener = new ResultListener() {
    public void onResult(int code, String error) {
      results.add("failed " + code);
    }

    public void onResult(int code, Object reply) {
      results.add(code + " " + ((TagParser) reply).getTagText("codeVersion"));
    }
  };

  @BeforeClass
  public static void startWorkerAndServer() throws Exception {
    AppDriver.serve(true);
    // A port found free and closed again at once, so no server of this test listens there and a
    // request sent to it fails.
    closedPort = AppDriver.freePort();
    new Thread(new HttpWorker()).start();
    // Gives the worker thread 200 ms to start before any test queues a request.
    AppDriver.sleep(200);
  }

  int request(int code, String url) {
    return HttpWorker.enqueue(code, url, "GET", "version=2.2&UID=U", listener);
  }

  @Test
  public void queuedRequestsRunInTurnEachAnsweringItsListener() {
    request(7, vtrafic.checkVersionUrl);
    int last = request(8, vtrafic.checkVersionUrl);
    // currentId passing the last returned value means request 8 has been handled as well as 7.
    AppDriver.waitFor(() -> HttpWorker.currentId > last);
    assertEquals(List.of("7 1", "8 1"), results);
  }

  @Test
  public void aFailedRequestAnswersZeroAndTheQueueGoesOn() {
    // The proxy setting still points at NavServer, and the full URL names the closed port.
    request(7, "http://127.0.0.1:" + closedPort + "/doja/nav/checkVersion.asp");
    int last = request(8, vtrafic.checkVersionUrl);
    AppDriver.waitFor(() -> HttpWorker.currentId > last);
    assertEquals(List.of("failed 0", "8 1"), results);
    assertTrue(HttpWorker.syncQueue.isEmpty());
  }

  @Test
  public void aRequestQueuedAfterAFinishedOneIsDroppedByACancel() {
    request(7, vtrafic.checkVersionUrl);
    // Request 7 has left the queue before 8 is added, so the cancel acts on 8.
    AppDriver.waitFor(() -> HttpWorker.syncQueue.isEmpty());
    int dropped = request(8, vtrafic.checkVersionUrl);
    // The expected list has no entry for 8: the cancel drops it without a call to the listener,
    // and 9, queued after it, still runs.
    HttpWorker.cancelCurrent();
    request(9, vtrafic.checkVersionUrl);
    // dropped + 1 is taken as the value returned for request 9.
    AppDriver.waitFor(() -> HttpWorker.currentId > dropped + 1);
    assertEquals(List.of("7 1", "9 1"), results);
  }
}
