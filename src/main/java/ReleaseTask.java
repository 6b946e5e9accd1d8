/**
 * Handles a key release on its own thread. Keys 16 to 19 clear the held flag that ends the
 * matching RepeatTask loop, and keys 20 to 22 send one release call to select or to a soft-key
 * handler.
 */
public final class ReleaseTask implements Runnable {
  private final BaseCanvas owner;
  public int key;

  public ReleaseTask(BaseCanvas canvas, int key) {
    this.owner = canvas;
    this.key = key;
  }

  public final void run() {
    if (key == 17) {
      BaseCanvas.upHeld = false;
    } else if (key == 18) {
      BaseCanvas.rightHeld = false;
    } else if (key == 19) {
      BaseCanvas.downHeld = false;
    } else if (key == 16) {
      BaseCanvas.leftHeld = false;
    } else if (key == 20) {
      BaseCanvas.dispatchSelect(owner, false);
    } else if (key == 21) {
      BaseCanvas.dispatchLeftSoft(owner, false);
    } else if (key == 22) {
      BaseCanvas.dispatchRightSoft(owner, false);
    }
  }
}
