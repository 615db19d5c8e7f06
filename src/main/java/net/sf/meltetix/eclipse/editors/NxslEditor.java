/*
 * Editor that gives the NXSL configuration and document provider one ColorManager per editor.
 */
package net.sf.meltetix.eclipse.editors;

import org.eclipse.ui.editors.text.TextEditor;

/**
 * The text editor of .nxsl files, with their highlighting.
 */
public class NxslEditor
  extends TextEditor {

  private final ColorManager colorManager = new ColorManager();

  public NxslEditor() {
    setSourceViewerConfiguration(new NxslConfiguration(colorManager));
    setDocumentProvider(new NxslDocumentProvider());
  }

  public void dispose() {
    // The editor owns its ColorManager, so it frees it when the editor closes.
    colorManager.dispose();
    super.dispose();
  }
}
