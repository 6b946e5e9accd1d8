/**
 * Holds a command's label, id and priority; the static block gives the three shared action codes
 * the values 1, 2 and 3.
 */
public final class Command {
  public static int ACTION_OK;
  public static int ACTION_CANCEL;

  static {
    ACTION_OK = 1;
    ACTION_CANCEL = 2;
    ACTION_NONE = 3;
  }

  public int priority;
  public int id;
  public String label;
  public static int ACTION_NONE;

  public Command(String title, int id, int priority) {
    this.label = title;
    this.id = id;
    this.priority = priority;
  }
}
