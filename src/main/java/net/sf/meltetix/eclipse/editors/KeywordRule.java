/*
 * Marks a fixed list of words with the bold keyword token from ColorManager. KeywordDetector cuts
 * words out of the text, and each whole word is looked up in the map that addWord fills. A
 * detected word not in the list gets the default token passed to the constructor. One token is
 * shared by every entry, and the list is grouped by first letter.
 */
package net.sf.meltetix.eclipse.editors;

import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.WordRule;

public class KeywordRule
  extends WordRule {

  /**
   * The detector decides where a word begins and ends. A lookup succeeds only when the full
   * detected word matches an entry exactly.
   */
  public KeywordRule(ColorManager colorManager, IToken defaultToken) {
    super(new KeywordDetector(), defaultToken);
    // Because all keywords share this one token they render alike, and their color is changed in
    // ColorManager, not here.
    IToken token = colorManager.getKeywordToken();

    // Hyphenated entries such as ancestor-or-self can only match if the detector keeps hyphens
    // inside a word. ancestor and ancestor-or-self are separate entries, and each is highlighted
    // only when the whole word equals it.
    addWord("analyze-string", token);
    addWord("ancestor", token);
    addWord("ancestor-or-self", token);
    addWord("and", token);
    addWord("apply-imports", token);
    addWord("apply-templates", token);
    addWord("as", token);
    addWord("attribute", token);
    addWord("attribute-set", token);

    addWord("call", token);
    addWord("call-template", token);
    addWord("cast", token);
    addWord("castable", token);
    addWord("character-map", token);
    addWord("child", token);
    addWord("choose", token);
    addWord("comment", token);
    addWord("copy", token);
    addWord("copy-of", token);

    addWord("decimal-format", token);
    addWord("descendant", token);
    addWord("descendant-or-self", token);
    addWord("div", token);
    addWord("document", token);
    addWord("document-node", token);

    addWord("element", token);
    addWord("else", token);
    addWord("empty", token);
    addWord("eq", token);
    addWord("every", token);
    addWord("except", token);

    addWord("fallback", token);
    addWord("following", token);
    addWord("following-sibling", token);
    addWord("for", token);
    addWord("for-each", token);
    addWord("for-each-group", token);
    addWord("function", token);

    addWord("ge", token);
    addWord("gt", token);

    addWord("idiv", token);
    addWord("if", token);
    addWord("import", token);
    addWord("import-schema", token);
    addWord("in", token);
    addWord("include", token);
    addWord("instance", token);
    addWord("intersect", token);
    addWord("is", token);
    // This WordRule constructor matches case-sensitively, so a word written IsNot would get the
    // default token.
    addWord("isnot", token);
    addWord("item", token);

    addWord("key", token);

    addWord("le", token);
    addWord("lt", token);

    addWord("match", token);
    addWord("matching-substring", token);
    addWord("message", token);
    addWord("mod", token);

    addWord("namespace", token);
    addWord("namespace-alias", token);
    addWord("ne", token);
    addWord("next-match", token);
    addWord("node", token);
    addWord("non-matching-substring", token);
    addWord("number", token);

    addWord("of", token);
    addWord("or", token);
    addWord("otherwise", token);
    addWord("output", token);
    addWord("output-character", token);

    addWord("parent", token);
    addWord("perform-sort", token);
    addWord("preceding", token);
    addWord("preceding-sibling", token);
    addWord("preserve-space", token);
    addWord("processing-instruction", token);

    addWord("result-document", token);
    addWord("return", token);

    addWord("satisfies", token);
    addWord("self", token);
    addWord("sequence", token);
    addWord("some", token);
    addWord("sort", token);
    addWord("strip-space", token);
    addWord("stylesheet", token);

    addWord("template", token);
    addWord("text", token);
    addWord("then", token);
    addWord("to", token);
    addWord("transform", token);
    addWord("treat", token);
    addWord("type", token);
    addWord("typeswitch", token);

    addWord("union", token);

    addWord("value-of", token);
    addWord("variable", token);

    // A new keyword needs another addWord call here. Repeating a word just replaces its map entry
    // with the same token.
    addWord("when", token);
  }
}
