/*
 * Rule-based scanner whose constructor only calls the RuleBasedScanner default constructor.
 */
package net.sf.meltetix.eclipse.editors;

import org.eclipse.jface.text.rules.RuleBasedScanner;

public class SingleLineCommentScanner
  extends RuleBasedScanner {

  public SingleLineCommentScanner(ColorManager manager) {
    super();
  }
}
