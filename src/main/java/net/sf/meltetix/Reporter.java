package net.sf.meltetix;

/**
 * Receives the Parser's messages; this default prints them on standard error. Subclasses route
 * them elsewhere.
 */
public class Reporter {

  /**
   * Only the left position, line.column, is printed; the offsets left and right go unused here.
   */
  public void emitError(String file, int left, String leftLineDotColumn, int right, String rightLineDotColumn, String message) {
    System.err.println(file + ":" + leftLineDotColumn + ": error: " + message);
  }

  public void emitWarning(String file, int left, String leftLineDotColumn, int right, String rightLineDotColumn, String message) {
    System.err.println(file + ":" + leftLineDotColumn + ": warning: " + message);
  }

  public void emitVerbose(String message) {
    System.err.println(message);
  }

  public void emitDebug(String message) {
    System.err.println(message);
  }

  /**
   * Always false here; the reporter in Utilities asks its progress monitor instead.
   */
  public boolean isCanceled() {
    return false;
  }
}
