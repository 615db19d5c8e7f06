/*
 * Compiles one workspace .nxsl file into the caller's stream. An anonymous Reporter turns each
 * error and warning into a marker on the file and reports cancellation from the monitor. The
 * file's old markers are deleted first, and then Translator.translate reads the contents in the
 * file's charset; failures are logged, not thrown.
 */
package net.sf.meltetix.eclipse;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

import net.sf.meltetix.Reporter;
import net.sf.meltetix.Translator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Compiles an .nxsl file of the workspace, with its messages as markers on the file.
 */
public class Utilities {

  public static final String MARKER = "net.sf.meltetix.error";

  public static void compile(OutputStream outputStream, final IFile file, final IProgressMonitor monitor) {
    Reporter reporter = new Reporter() {
      public void emitError(String fileName, int left, String leftLineDotColumn, int right, String rightLineDotColumn, String message) {
        mark(file, IMarker.SEVERITY_ERROR, left, leftLineDotColumn, right, message);
      }

      public void emitWarning(String fileName, int left, String leftLineDotColumn, int right, String rightLineDotColumn, String message) {
        mark(file, IMarker.SEVERITY_WARNING, left, leftLineDotColumn, right, message);
      }

      public boolean isCanceled() {
        // A null monitor means the build is never canceled.
        return monitor != null && monitor.isCanceled();
      }
    };
    try {
      // Deleting first lets a mended file lose its markers; depth zero and no subtypes limit this
      // to this file's own marker type.
      file.deleteMarkers(MARKER, false, IResource.DEPTH_ZERO);
      try (Reader in = new InputStreamReader(file.getContents(), file.getCharset())) {
        Translator.translate(in, file.getName(), reporter, outputStream, false);
      }
    }
    catch (Exception e) {
      MelteTixPlugin.logException(e);
    }
  }

  private static void mark(IFile file, int severity, int left, String leftLineDotColumn, int right, String message) {
    try {
      file.createMarker(MARKER).setAttributes(
          new String[] {IMarker.MESSAGE, IMarker.SEVERITY, IMarker.LINE_NUMBER, IMarker.CHAR_START, IMarker.CHAR_END},
          new Object[] {message, severity, Integer.valueOf(leftLineDotColumn.split("\\.")[0]), left, right});
    }
    catch (CoreException e) {
      MelteTixPlugin.logException(e);
    }
  }
}
