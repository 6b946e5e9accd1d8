/**
 * Repeats a held navigation key on its own thread. It sets the flag for its key, then calls the
 * matching dispatcher with true every delay() ms until ReleaseTask or a list end clears the flag,
 * and finally calls it once with false. delay() is read again each tick from the shared mode, so
 * the rate follows mode changes. Keys other than 16 to 19 only toggle repeatEnabled.
 */
public final class RepeatTask implements Runnable {
  private final BaseCanvas owner;
  public int key;

  public RepeatTask(BaseCanvas canvas, int key) {
    this.owner = canvas;
    this.key = key;
  }

  private final int delay() {
    int delay;
    switch (BaseCanvas.mode) {
    case BaseCanvas.MODE_MAIN:
      delay = owner.idleDelay;
      break;
    case BaseCanvas.MODE_LIST:
      delay = 50;
      break;
    case BaseCanvas.MODE_PROGRESS:
      delay = 200;
      break;
    default:
      delay = 100;
      break;
    }
    return delay;
  }

  public final void run() {
    BaseCanvas.setRepeatEnabled(true);
    // Clearing the other flags first ends any loop still running for a different key.
    BaseCanvas.upHeld = false;
    BaseCanvas.rightHeld = false;
    BaseCanvas.downHeld = false;
    BaseCanvas.leftHeld = false;
    if (key == 17) {
      BaseCanvas.upHeld = true;
      while (BaseCanvas.upHeld) {
        BaseCanvas.dispatchPrev(owner, true);
        owner.waitMillis(delay());
      }
      BaseCanvas.dispatchPrev(owner, false);
    } else if (key == 18) {
      BaseCanvas.rightHeld = true;
      while (BaseCanvas.rightHeld) {
        BaseCanvas.dispatchRight(owner, true);
        owner.waitMillis(delay());
      }
      BaseCanvas.dispatchRight(owner, false);
    } else if (key == 19) {
      BaseCanvas.downHeld = true;
      while (BaseCanvas.downHeld) {
        BaseCanvas.dispatchNext(owner,true);
        owner.waitMillis(delay());
      }
      BaseCanvas.dispatchNext(owner, false);
    } else if (key == 16) {
      BaseCanvas.leftHeld = true;
      while (BaseCanvas.leftHeld) {
        BaseCanvas.dispatchLeft(owner,true);
        owner.waitMillis(delay());
      }
      BaseCanvas.dispatchLeft(owner,false);
    }
    BaseCanvas.setRepeatEnabled(false);
  }
}
