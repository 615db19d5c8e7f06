package net.sf.meltetix.eclipse.editors;

import org.eclipse.jface.text.rules.IWordDetector;

/**
 * A word starts with a letter and goes on with letters, digits and '-'.
 */
public class KeywordDetector
  implements IWordDetector {

  public boolean isWordStart(char c) {
    return Character.isLetter(c);
  }

  public boolean isWordPart(char c) {
    // '-' keeps hyphenated names such as for-each one word.
    return Character.isLetterOrDigit(c) || c == '-';
  }
}
