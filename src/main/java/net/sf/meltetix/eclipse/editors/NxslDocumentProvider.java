/*
 * Attaches the comment partitioner to each document the file provider creates; connectPartitioner
 * is public and static so a plain Document can be partitioned the same way.
 */
package net.sf.meltetix.eclipse.editors;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.ui.editors.text.FileDocumentProvider;

/**
 * Gives each NXSL document its comment partitions.
 */
public class NxslDocumentProvider
  extends FileDocumentProvider {

  protected IDocument createDocument(Object element) throws CoreException {
    IDocument document = super.createDocument(element);
    if (document != null) {
      connectPartitioner(document);
    }
    return document;
  }

  public static void connectPartitioner(IDocument document) {
    // Text that no rule of the scanner claims falls in IDocument.DEFAULT_CONTENT_TYPE.
    IDocumentPartitioner partitioner = new FastPartitioner(new NxslPartitionScanner(), NxslPartitionScanner.TYPES);
    partitioner.connect(document);
    document.setDocumentPartitioner(partitioner);
  }
}
