/*
 * Builds the predicate rules that mark comment partitions for a FastPartitioner; any text no rule
 * matches stays in the default partition.
 */
package net.sf.meltetix.eclipse.editors;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.Token;

/**
 * Splits NXSL into comment partitions and the rest. A comment opens as in the translator's lexer:
 * "//" or "/*" followed by white space, so "//item" and "/*" stay XPath.
 */
public class NxslPartitionScanner
  extends RuleBasedPartitionScanner {

  public static final String MULTI_LINE_COMMENT = "__nxsl_multi_line_comment";
  public static final String SINGLE_LINE_COMMENT = "__nxsl_single_line_comment";
  public static final String[] TYPES = {MULTI_LINE_COMMENT, SINGLE_LINE_COMMENT};

  public NxslPartitionScanner() {
    IToken multiLineComment = new Token(MULTI_LINE_COMMENT);
    IToken singleLineComment = new Token(SINGLE_LINE_COMMENT);
    List<IPredicateRule> rules = new ArrayList<IPredicateRule>();
    // A rule's start is a fixed string, so each white-space character that may follow the opener
    // needs its own rule; line comments take no line break after "//".
    for (String space : new String[] {" ", "\t", "\f"}) {
      rules.add(new EndOfLineRule("//" + space, singleLineComment));
    }
    for (String space : new String[] {" ", "\t", "\f", "\r", "\n"}) {
      rules.add(new MultiLineRule("/*" + space, "*/", multiLineComment, (char) 0, true));
    }
    setPredicateRules(rules.toArray(new IPredicateRule[0]));
  }
}
