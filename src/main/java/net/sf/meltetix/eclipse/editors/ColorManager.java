/*
 * Hands out syntax-coloring tokens and text attributes, each created lazily on first request and
 * then reused. Colors come from getColor, which caches one SWT Color per RGB value, so tokens with
 * equal RGB values share a Color. dispose releases every cached Color. Tokens created earlier
 * still point at those colors, so nothing from this manager should be used after dispose.
 */
package net.sf.meltetix.eclipse.editors;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class ColorManager {

  /**
   * Keyed by RGB, which compares by its red, green and blue values, so equal colors map to one
   * entry. The manager owns every Color stored here.
   */
  protected Map fColorTable = new HashMap(20);

  /**
   * Each of these fields stays null until its getter first runs, and then holds the single
   * instance returned on every later call.
   */
  private IToken defaultContextToken = null;
  private IToken doubleQuotedStringToken = null;
  private IToken keywordToken = null;
  private TextAttribute multiLineCommentTextAttribute = null;
  private IToken multiLineCommentToken = null;
  private IToken processingInstructionToken = null;
  private IToken singleLineCommentToken = null;
  private IToken singleQuotedStringToken = null;
  private IToken unterminatedStringToken = null;

  //--------------------------------------------------------------------------

  public void dispose() {
    // Releases the system resources behind each cached Color. Tokens keep their references, but
    // those colors can no longer be drawn.
    Iterator e = fColorTable.values().iterator();
    while (e.hasNext())
      ((Color) e.next()).dispose();
  }

  //--------------------------------------------------------------------------

  private Color getColor(RGB rgb) {
    Color color = (Color) fColorTable.get(rgb);
    if (color == null) {
      // Display.getCurrent returns null outside a UI thread, so any getter that reaches this line
      // must run on the UI thread.
      color = new Color(Display.getCurrent(), rgb);
      fColorTable.put(rgb, color);
    }
    return color;
  }

  //--------------------------------------------------------------------------

  public  IToken getDefaultContextToken() {
    // The first call builds a token from the DEFAULT color. A second call finds the field set and
    // returns the same token without touching the color table.
    if (defaultContextToken == null) {
      defaultContextToken = new Token(new TextAttribute(getColor(IColorConstants.DEFAULT)));
    }
    return defaultContextToken;
  }

  //--------------------------------------------------------------------------

  public  IToken getDoubleQuotedStringToken() {
    if (doubleQuotedStringToken == null) {
      doubleQuotedStringToken = new Token(new TextAttribute(getColor(IColorConstants.DOUBLE_QUOTED_STRING)));
    }
    return doubleQuotedStringToken;
  }

  //--------------------------------------------------------------------------

  public  IToken getKeywordToken() {
    if (keywordToken == null) {
      // The keyword token is the only one given a style: bold, with no background color.
      keywordToken = new Token(new TextAttribute(getColor(IColorConstants.KEYWORD), null, SWT.BOLD));
    }
    return keywordToken;
  }

  //--------------------------------------------------------------------------

  public  TextAttribute getMultiLineCommentTextAttribute() {
    if (multiLineCommentTextAttribute == null) {
      multiLineCommentTextAttribute = new TextAttribute(getColor(IColorConstants.MULTI_LINE_COMMENT));
    }
    return multiLineCommentTextAttribute;
  }

  //--------------------------------------------------------------------------

  public  IToken getMultiLineCommentToken() {
    if (multiLineCommentToken == null) {
      // Built from the shared attribute, so this token and getMultiLineCommentTextAttribute use
      // the same TextAttribute instance.
      multiLineCommentToken = new Token(getMultiLineCommentTextAttribute());
    }
    return multiLineCommentToken;
  }

  //--------------------------------------------------------------------------

  public  IToken getProcessingInstructionToken() {
    if (processingInstructionToken == null) {
      processingInstructionToken = new Token(new TextAttribute(getColor(IColorConstants.PROCESSING_INSTRUCTION)));
    }
    return processingInstructionToken;
  }

  //--------------------------------------------------------------------------

  public  IToken getSingleLineCommentToken() {
    if (singleLineCommentToken == null) {
      singleLineCommentToken = new Token(new TextAttribute(getColor(IColorConstants.SINGLE_LINE_COMMENT)));
    }
    return singleLineCommentToken;
  }

  //--------------------------------------------------------------------------

  public  IToken getSingleQuotedStringToken() {
    if (singleQuotedStringToken == null) {
      singleQuotedStringToken = new Token(new TextAttribute(getColor(IColorConstants.SINGLE_QUOTED_STRING)));
    }
    return singleQuotedStringToken;
  }

  //--------------------------------------------------------------------------

  public  IToken getUnterminatedStringToken() {
    if (unterminatedStringToken == null) {
      unterminatedStringToken = new Token(new TextAttribute(getColor(IColorConstants.UNTERMINATED_STRING)));
    }
    return unterminatedStringToken;
  }
}
