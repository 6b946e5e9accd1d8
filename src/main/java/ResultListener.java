/**
 * The overload is picked by static type, so a String result always goes to the failure method.
 */
public interface ResultListener {

  /**
   * Called when a request failed.
   * 
   * @param codeOrId 0 for a failure
   * @param resultDataDescription error message
   */
  public void onResult(int codeOrId, String resultDataDescription);

  /**
   * Called when a request succeeded.
   * 
   * @param codeOrId code given when the request was queued
   * @param resultDataObject parsed response
   */
  public void onResult(int codeOrId, Object resultDataObject);
}
