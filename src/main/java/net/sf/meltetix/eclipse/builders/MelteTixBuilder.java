/*
 * Compiles each .nxsl file in a project into an .xsl file under a configured target folder. A full
 * build walks the project tree recursively. An incremental build visits the resource delta and
 * recompiles added or changed .nxsl files. For each file, the source and target folders come from
 * project persistent properties, then plugin preferences, then the project root. The file's path
 * below the source folder is mirrored under the target folder, missing folders are created
 * parent-first, and the compiled bytes are written to the target file. Errors in compile are
 * logged and not thrown.
 */
package net.sf.meltetix.eclipse.builders;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import net.sf.meltetix.eclipse.MelteTixPlugin;
import net.sf.meltetix.eclipse.Utilities;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.QualifiedName;

public class MelteTixBuilder
	extends IncrementalProjectBuilder {
		
  private int fails = 0;

  //--------------------------------------------------------------------------

  /**
   * Visitor class to determine the files to process.
   *
   */
	private  class CustomVisitor
    implements IResourceDeltaVisitor {

    //------------------------------------------------------------------------

    private IProgressMonitor monitor;

    //------------------------------------------------------------------------

    public CustomVisitor(IProgressMonitor monitor) {
      this.monitor = monitor;
    }

    //------------------------------------------------------------------------

		public boolean visit(IResourceDelta delta)
      throws CoreException {
			// Only files whose extension equals nxsl exactly are acted on; the comparison is
			// case-sensitive. Folders and projects fall through, so the visitor just descends into
			// them.
			IResource resource = delta.getResource();
      int type = resource.getType();
      if (type == IResource.FILE) {
        String ext = resource.getFileExtension();
        if ("nxsl".equals(ext)) {
          // Added and changed deltas share one branch, so a new or edited source is compiled the
          // same way. Any other delta kind is ignored.
          switch (delta.getKind()) {
          case IResourceDelta.ADDED :
          case IResourceDelta.CHANGED :
            // handle added or changed resource
            compile((IFile) resource, monitor);
            break;
          case IResourceDelta.REMOVED :
            if (resource.exists()) {
              resource.deleteMarkers("net.sf.meltetix.error", false, IResource.DEPTH_ZERO);
            }
            break;
          }
        }
      }
			// return true to continue visiting children.
			return true;
		}
	}

  //--------------------------------------------------------------------------

	protected IProject[] build(int kind, Map args, IProgressMonitor monitor)
    throws CoreException {
    // Two cases walk the whole project: a full build, and an incremental build with no recorded
    // delta. In every other case only the changed resources are visited.
    IProject project = getProject();
		if (kind == FULL_BUILD) {
			performFullBuild(project, monitor);
		}
    else {
			IResourceDelta delta = getDelta(project);
			if (delta == null) {
				performFullBuild(project, monitor);
			}
      else {
				delta.accept(new CustomVisitor(monitor));
			}
		}
		// Returning null asks the workspace for no deltas of other projects on the next build.
		return null;
	}

  //--------------------------------------------------------------------------

	protected void compile(IFile inFile, IProgressMonitor monitor) {
    IProject project = getProject();
    // Either folder falls back to the project itself when no path is configured, and its
    // project-relative path is then empty.
    IContainer sourceFolder = getPathProperty("net.sf.meltetix.sourcePath");
    IContainer targetFolder = getPathProperty("net.sf.meltetix.targetPath");

    IPath inRelPath = inFile.getProjectRelativePath();
    IPath sourceRelPath = sourceFolder.getProjectRelativePath();
    // Counts the leading segments the input shares with the source folder, so they can be
    // stripped. A file outside the source folder matches 0 and keeps its full directory path.
    int sourceRelMatch = sourceRelPath.matchingFirstSegments(inRelPath);
    
    IPath targetRelPath = targetFolder.getProjectRelativePath();
    // Example: source src, target out and input src/a/b.nxsl give a match of 1. That leaves
    // a/b.nxsl, then the directory a, so targetRelPath becomes out/a.
    targetRelPath = targetRelPath.append(inRelPath.removeFirstSegments(sourceRelMatch).removeLastSegments(1));

    try {
      // The target directory must exist before the file is written. If creating it fails, the
      // error is logged and this file is skipped.
      createFolder(targetRelPath, monitor);
    }
    catch (CoreException e) {
      MelteTixPlugin.logException(e);
      return;
    }

    // Continuing the example, b.nxsl loses its extension to become b, and the target becomes
    // out/a/b.xsl.
    IPath targetRelName = targetRelPath.append(inRelPath.removeFileExtension().lastSegment());
    targetRelName = targetRelName.addFileExtension("xsl");
    IFile targetFile = project.getFile(targetRelName);
    targetFile.getLocation();

    // The compiler writes into memory first, so the target file is touched once, with the whole
    // output.
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    Utilities.compile(outputStream, inFile, monitor);
    try {
      ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
      // An existing target is overwritten with force set and no local history kept. A new target
      // is created with force set.
      if (targetFile.exists()) {
        // overwrite
        targetFile.setContents(inputStream, true, false, monitor);
      }
      else {
        // create
        targetFile.create(inputStream, true, monitor);
      }
    }
    catch (CoreException e) {
      MelteTixPlugin.logException(e);
      fails++;
    }
	}

  //--------------------------------------------------------------------------

  protected void createFolder(IPath folderPath, IProgressMonitor monitor)
    throws CoreException {
    // Zero segments means the target is the project root itself, so there is nothing to create.
    if (folderPath.segmentCount() <= 0) {
      // empty path
      return;
    }
    IProject project = getProject();
    IFolder folder = project.getFolder(folderPath);
    if (!folder.exists()) {
      // Ancestors are created first by recursion. For out/a/b with none existing, out is made,
      // then out/a, then out/a/b. Folders that already exist are left alone.
      if (folderPath.segmentCount() > 1) {
        // create parent first
        createFolder(folderPath.removeLastSegments(1), monitor);
      }
      folder.create(true, true, monitor);
    }
  }

  //--------------------------------------------------------------------------

  protected IContainer getPathProperty(String propertyName) {
    IProject project = getProject();
    try {
      // The property is looked up with an empty qualifier. If it is unset, the plugin preference
      // of the same name is used, and an empty string from either source means the project root.
      String pathText = project.getPersistentProperty(new QualifiedName("", propertyName));
      if (pathText == null) {
        pathText = MelteTixPlugin.getDefault().getPreferenceStore().getString(propertyName);
      }
      if (pathText.length() > 0) {
        return project.getFolder(pathText);
      }
    }
    catch (CoreException e) {
      MelteTixPlugin.logException(e);
    }
    // Reached both for an empty path and after a logged CoreException, so the result is never
    // null.
    return project;
  }

  //--------------------------------------------------------------------------

	protected void performFullBuild(IContainer container, IProgressMonitor monitor)
    throws CoreException {
    // Files with extension nxsl are compiled, folders are descended into, and any other member
    // type is skipped.
    IResource resources[] = container.members();
    for (int i = 0; i < resources.length; i++) {
      IResource resource = resources[i];
      switch (resource.getType()) {
        case IResource.FILE:
          String ext = resource.getFileExtension();
          if ("nxsl".equals(ext)) {
            // handle the file
            compile((IFile) resource, monitor);
          }
          break;
        case IResource.FOLDER:
          performFullBuild((IContainer) resource, monitor);
          break;
      }
    }
	}

  //--------------------------------------------------------------------------

  public void setInitializationData(IConfigurationElement config, String propertyName, Object data) throws CoreException {
    super.setInitializationData(config, propertyName, data);
    IConfigurationElement[] run = config.getChildren();
    // Expects the configuration element to have at least one child, whose own children are read.
    IConfigurationElement[] parms = run[0].getChildren();
    for (int i = 0; i < parms.length; i++) {
    }
  }
}
