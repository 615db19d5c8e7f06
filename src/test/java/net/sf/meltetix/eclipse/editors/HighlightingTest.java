/*
 * Checks the editor's colouring in a real SWT viewer. The configuration and partitioner are put on
 * one text that holds each kind of token, and the foreground at each probe is compared with the
 * colour of the matching ColorManager token.
 */
package net.sf.meltetix.eclipse.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class HighlightingTest {

  private static final String TEXT = "template t { foo-bar \"dq\" 'sq' \"open\n"
      + "// single //item\n/* multi\n line */ <?pi data?> /*x }";

  private StyledText widget;

  private Color colorOf(String text) {
    // indexOf takes the first occurrence, so a probe that appeared twice would only test its first
    // place.
    return widget.getStyleRangeAtOffset(TEXT.indexOf(text)).foreground;
  }

  private static Color color(IToken token) {
    return ((TextAttribute) token.getData()).getForeground();
  }

  @Test
  public void configurationColoursEachKindOfText() {
    Display display = Display.getDefault();
    Shell shell = new Shell(display);
    ColorManager colors = new ColorManager();
    try {
      SourceViewer viewer = new SourceViewer(shell, null, SWT.NONE);
      viewer.configure(new NxslConfiguration(colors));
      Document document = new Document(TEXT);
      NxslDocumentProvider.connectPartitioner(document);
      viewer.setDocument(document);
      widget = viewer.getTextWidget();

      assertEquals(color(colors.getKeywordToken()), colorOf("template"));
      assertEquals(color(colors.getDefaultContextToken()), colorOf("foo-bar"));
      assertEquals(color(colors.getDoubleQuotedStringToken()), colorOf("\"dq"));
      assertEquals(color(colors.getSingleQuotedStringToken()), colorOf("'sq"));
      assertEquals(color(colors.getUnterminatedStringToken()), colorOf("open"));
      // "//item" lies inside the line comment begun by "// ", so it takes the comment colour and
      // not the default one.
      assertEquals(color(colors.getSingleLineCommentToken()), colorOf("//item"));
      assertEquals(color(colors.getMultiLineCommentToken()), colorOf("line"));
      assertEquals(color(colors.getProcessingInstructionToken()), colorOf("data"));
      assertNotEquals(color(colors.getMultiLineCommentToken()), colorOf("/*x"));
    }
    finally {
      colors.dispose();
      shell.dispose();
    }
  }
}
