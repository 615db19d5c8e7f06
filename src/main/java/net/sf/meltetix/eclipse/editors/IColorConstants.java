/*
 * Foreground colours for the NXSL editor's highlighting, one per kind of text; each RGB gives red,
 * green and blue from 0 to 255 and holds no system resource.
 */
package net.sf.meltetix.eclipse.editors;

import org.eclipse.swt.graphics.RGB;

/**
 * The colours of the NXSL editor's highlighting.
 */
public interface IColorConstants {
  RGB DEFAULT = new RGB(0, 0, 0);
  RGB DOUBLE_QUOTED_STRING = new RGB(0, 0, 192);
  RGB KEYWORD = new RGB(127, 0, 85);
  RGB MULTI_LINE_COMMENT = new RGB(63, 127, 95);
  RGB PROCESSING_INSTRUCTION = new RGB(128, 128, 128);
  RGB SINGLE_LINE_COMMENT = new RGB(63, 127, 127);
  RGB SINGLE_QUOTED_STRING = new RGB(42, 0, 255);
  RGB UNTERMINATED_STRING = new RGB(255, 0, 0);
}
