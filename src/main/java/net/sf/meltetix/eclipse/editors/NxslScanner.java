package net.sf.meltetix.eclipse.editors;

import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.WhitespaceRule;

/**
 * Highlights the default partition: keywords, strings, strings left open to the end of the line,
 * and processing instructions.
 */
public class NxslScanner
  extends RuleBasedScanner {

  public NxslScanner(ColorManager manager) {
    // The closed-string rules must precede the end-of-line ones, which would otherwise colour
    // every string to the end of its line.
    setRules(new IRule[] {
        new KeywordRule(manager, manager.getDefaultContextToken()),
        closedString('"', manager.getDoubleQuotedStringToken()),
        closedString('\'', manager.getSingleQuotedStringToken()),
        new EndOfLineRule("\"", manager.getUnterminatedStringToken()),
        new EndOfLineRule("'", manager.getUnterminatedStringToken()),
        new MultiLineRule("<?", "?>", manager.getProcessingInstructionToken()),
        new WhitespaceRule(Character::isWhitespace)});
    setDefaultReturnToken(manager.getDefaultContextToken());
  }

  /** A string closed on its line; unlike SingleLineRule's, the end of the line does not close it. */
  private static IRule closedString(char quote, IToken token) {
    return new SingleLineRule(String.valueOf(quote), String.valueOf(quote), token) {
      protected boolean endSequenceDetected(ICharacterScanner scanner) {
        // count is the number of characters read so far, EOF included, so exactly those are
        // unread: "ab" followed by a line break unreads 3.
        for (int count = 1; ; count++) {
          int c = scanner.read();
          // There is no escape, so the next quote always closes the string.
          if (c == quote) {
            return true;
          }
          if (c == '\n' || c == '\r' || c == ICharacterScanner.EOF) {
            while (count-- > 0) {
              scanner.unread();
            }
            return false;
          }
        }
      }
    };
  }
}
