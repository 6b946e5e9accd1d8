import com.nttdocomo.io.HttpConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;

/**
 * Communication thread that runs queued HTTP requests and passes the results to their listeners.
 */
public final class HttpWorker implements Runnable {

  /**
   * is the request in progress taken from the synchronous queue?
   */
  public static boolean isSyncing = false;

  /**
   * did the last HTTP request fail?
   */
  public static boolean lastFailed = false;

  /**
   * Request to stop the thread
   */
  public static boolean stopped = false;

  /**
   * Request asynchronous HTTP cancellation
   */
  public static boolean abortRequested = false;

  /**
   * Serial number of current task, or of last executed task
   */
  public static int currentId = 0;

  /**
   * number of bytes read so far
   */
  public static int bytesRead;

  /**
   * Reported length of resource being fetched via HTTP, or 0
   */
  public static int contentLength;

  /**
   * an HTTP request waiting in a queue
   */
  public static final class HttpRequest {

    /**
     * code passed back to the listener on success
     */
    public int code;

    /**
     * request URL string
     */
    public String url;

    /**
     * "GET" or "POST"
     */
    public String method;

    /**
     * query string of a GET, or data of a POST
     */
    public String body;

    /**
     * receives the result
     */
    public ResultListener listener;

    /**
     * internal counter for next Id value
     */
    private static int count = 0;

    /**
     * this request's Id
     */
    public int id;

    /**
     * Creates a request and gives it the next id.
     * 
     * @param pageType code passed back to the listener on success
     * @param requestUrl URL string
     * @param requestMethod "GET" or "POST"
     * @param postData query string or data to POST
     * @param target listener receiving the result
     */
    public HttpRequest(int pageType, String requestUrl, String requestMethod, String postData,
        ResultListener target) {

      // Ids start at 1 and rise by one for each request created.
      count++;
      this.id = count;
      this.code = pageType;
      this.url = requestUrl;
      this.method = requestMethod;
      this.body = postData;
      this.listener = target;
    }
  }

  /** Performs an HTTP request. See {@link #enqueue} for parameters */
  public static final boolean executeRequest(HttpRequest req) {

    // Reset for each request, so progress readers see only the current one.
    bytesRead = 0;
    contentLength = 0;

    // locals used after the try block
    InputStream in = null;
    OutputStream os = null;
    String exceptionMessage = null;
    int code = 0;
    byte[] raw = null;
    ByteArrayOutputStream bo = null;

    lastFailed = false;
    currentId = req.id;
    code = req.code;
    String url = req.url;
    String method = req.method;
    String postData = req.body;
    ResultListener target = req.listener;
    HttpConnection c = null;
    // Cleared at the start; cancelCurrent sets it from another thread.
    abortRequested = false;

    try {
      if (method.equals("POST")) {
        c = (HttpConnection) Connector.open(url);
        c.setRequestMethod("POST");
        // os.write keeps the low 8 bits of each char, so Content-Length matches the number of
        // bytes written.
        int length = postData.length();

        c.setRequestProperty("Content-Length", Integer.toString(length));
        setPostHeaders(c);
        os = c.openOutputStream();
        for (int i = 0; i < length; i++) {
          os.write(postData.charAt(i));
        }
      } else if (method.equals("GET")) {
        // The body becomes the query string; an empty body still leaves the "?".
        String resource = url + "?" + postData;

        System.out.println("URL:" + resource);
        c = (HttpConnection) Connector.open(resource, Connector.READ, true);
        c.setRequestMethod("GET");
        setGetHeaders(c);
      }
      c.connect();
      // A reply other than 200 OK is a failure: its body is not the data asked for.
      if (c.getResponseCode() != HttpConnection.HTTP_OK) {
        throw new IOException("HTTP " + c.getResponseCode());
      }
      c.getType();
      // Kept only as a progress figure; the reading below stops at end of stream, not at this
      // length.
      contentLength = (int) c.getLength();
      bo = new ByteArrayOutputStream();
      in = c.openInputStream();
      int ch;

      // read incoming HTTP data
      while (((ch = in.read()) != -1) && !abortRequested) {
        bo.write(ch);
        bytesRead++;
      }
    } catch (IOException ioe) {
      lastFailed = true;
      exceptionMessage = ioe.getMessage();
    } finally {
      // close client-server connections
      if (in != null) {
        try {
          in.close();
        } catch (IOException ioe) {
        }
      }
      if (os != null) {
        try {
          os.close();
        } catch (IOException ioe) {
        }
      }
      if (c != null) {
        try {
          c.close();
        } catch (IOException ioe) {
        }
      }
    }
    // An aborted request never calls its listener.
    if (!abortRequested) {
      // now you can call the callback with the end result, either success or failure.
      if (lastFailed) {
        // request failed
        target.onResult(0, exceptionMessage);
      } else {
        // Returns the resulting data
        raw = bo.toByteArray();
        target.onResult(code, new TagParser(raw));
      }
    }
    // Afterwards currentId is one past the finished id, so comparing against that id fails once it
    // ends.
    currentId++;
    // Return true if the request was successful
    return !lastFailed;
  }

  /**
   * Aborts the synchronous request in progress, or else drops the first one waiting in the
   * synchronous queue.
   */
  public static final synchronized void cancelCurrent() {

    if (isSyncing) {
      abortRequested = true;
    } else if (syncQueue.size() > 0) {
      // The worker takes the head under the same lock, so this request has not started.
      syncQueue.removeElementAt(0);
    }
  }

  /**
   * Queues an HTTP request in the synchronous queue.
   * 
   * @param pageType code passed back to the listener on success
   * @param requestUrl URL string
   * @param requestMethod "GET" or "POST"
   * @param postData query string or data to POST
   * @param callback ResultListener object for callback
   * @return HttpWorker.HttpRequest.id identifier assigned to this request
   */
  public static final int enqueue(int pageType, String requestUrl, String requestMethod,
      String postData, ResultListener callback) {

    HttpRequest req = new HttpRequest(pageType, requestUrl, requestMethod, postData, callback);

    // syncQueue is created in run, which must start before the first enqueue.
    syncQueue.addElement(req);
    return req.id;
  }

  /** Queue of requests retried until they succeed                 **/
  public static Vector pendingRequests;

  /** Queue of synchronous requests (enqueue() by other thread) **/
  public static Vector syncQueue;

  /** Creates an HTTP client connection queue and runs it.      **/
  public final void run() {

    isSyncing = false;
    lastFailed = false;
    stopped = false;
    abortRequested = false;
    syncQueue = new Vector();
    pendingRequests = new Vector();

    // Wait for requests to arrive
    while (!stopped) {
      // Waits while both queues are empty; stopped is rechecked inside to leave the thread.
      while ((pendingRequests.size() == 0) && (syncQueue.size() == 0) || stopped) {

        //thread break condition
        //Cut the thread
        if (stopped) {
          return;
        }
        // Snooze for this session when waiting for the request
        try {
          synchronized (this) {
            // Polls every 100 ms; new requests are picked up on the next check.
            this.wait(100);
          }
        } catch (InterruptedException exc) {
        }
      }

      // Run any synchronous requests and remove them from the queue
      // Synchronous requests always run before pending ones; the head is taken under the lock
      // of cancelCurrent.
      synchronized (HttpWorker.class) {
        isSyncing = syncQueue.size() > 0;
      }
      if (isSyncing) {
        executeRequest((HttpRequest) syncQueue.elementAt(0));
        // Removed even after a failure, so a synchronous request runs once; index 0 is still this
        // request because cancelCurrent removes only while isSyncing is false.
        synchronized (HttpWorker.class) {
          syncQueue.removeElementAt(0);
          isSyncing = false;
        }
      } else if (pendingRequests.size() > 0) {
        // Let's run the first of the waiting requests in order
        isSyncing = false;
        boolean ok = executeRequest((HttpRequest) pendingRequests.elementAt(0));

        // If successful, delete request; if not, stand by for a while
        if (ok) {
          // A failed pending request stays at the head and is retried after 2 s; synchronous
          // requests still run in between.
          pendingRequests.removeElementAt(0);
        } else {
          try {
            synchronized (this) {
              this.wait(2000);
            }
          } catch (InterruptedException iex) {
          }
        }
      }
    }
  }

  /**
   * Sets the headers of a GET request
   * 
   * @param c connector applied to
   */
  public static final void setGetHeaders(HttpConnection c) throws IOException {

    c.setRequestProperty("User-Agent", "Java1.3.0");
  }

  /**
   * Sets the headers of a POST request
   * 
   * @param c connector applied to
   */
  public static final void setPostHeaders(HttpConnection c) throws IOException {

    c.setRequestProperty("User-Agent", "Java1.3.0");
    c.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
  }

  public HttpWorker() {

    super();
  }
}
