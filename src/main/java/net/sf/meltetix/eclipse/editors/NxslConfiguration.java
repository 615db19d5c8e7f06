/*
 * Tells a source viewer which partition types to colour and how. Each type gets a
 * DefaultDamagerRepairer over its own RuleBasedScanner: NxslScanner for the default partition,
 * SingleLineCommentScanner for single-line comments, and a scanner without rules for multi-line
 * comments.
 */
package net.sf.meltetix.eclipse.editors;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;

/**
 * Colours each partition of an NXSL document with its scanner.
 */
public class NxslConfiguration
  extends SourceViewerConfiguration {

  /**
   * Shared with the editor that created it, which disposes it; this class only reads tokens from
   * it.
   */
  private final ColorManager colorManager;

  public NxslConfiguration(ColorManager colorManager) {
    this.colorManager = colorManager;
  }

  public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
    return new String[] {IDocument.DEFAULT_CONTENT_TYPE, NxslPartitionScanner.MULTI_LINE_COMMENT,
                         NxslPartitionScanner.SINGLE_LINE_COMMENT};
  }

  public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
    PresentationReconciler reconciler = new PresentationReconciler();
    RuleBasedScanner singleLineComment = new SingleLineCommentScanner(colorManager);
    singleLineComment.setDefaultReturnToken(colorManager.getSingleLineCommentToken());
    // With no rules every character falls to the default token, so a whole multi-line comment gets
    // one colour.
    RuleBasedScanner multiLineComment = new RuleBasedScanner();
    multiLineComment.setDefaultReturnToken(colorManager.getMultiLineCommentToken());
    add(reconciler, IDocument.DEFAULT_CONTENT_TYPE, new NxslScanner(colorManager));
    add(reconciler, NxslPartitionScanner.SINGLE_LINE_COMMENT, singleLineComment);
    add(reconciler, NxslPartitionScanner.MULTI_LINE_COMMENT, multiLineComment);
    return reconciler;
  }

  private static void add(PresentationReconciler reconciler, String contentType, RuleBasedScanner scanner) {
    // The same object serves both roles for the content type: the damager finds the region an edit
    // changed and the repairer rescans it.
    DefaultDamagerRepairer damagerRepairer = new DefaultDamagerRepairer(scanner);
    reconciler.setDamager(damagerRepairer, contentType);
    reconciler.setRepairer(damagerRepairer, contentType);
  }
}
