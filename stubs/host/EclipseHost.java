/*
 * Stand-in for the Eclipse host: the workbench, the workspace and its build manager, which no
 * registry serves as a program that runs here. It does the host's part for this plug-in and no
 * more: reads the plug-in's plugin.xml, creates the plug-in and its builder, stands in for a
 * project over a folder (IProject, IFolder, IFile and IMarker as proxies of the real interfaces,
 * with only the members the plug-in calls), and runs a full build. Given an .nxsl file instead, it
 * shows the file in a window as the workbench shows the plug-in's editor.
 */
package host;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import net.sf.meltetix.eclipse.MelteTixPlugin;
import net.sf.meltetix.eclipse.editors.ColorManager;
import net.sf.meltetix.eclipse.editors.NxslConfiguration;
import net.sf.meltetix.eclipse.editors.NxslDocumentProvider;

import org.eclipse.core.internal.events.InternalBuilder;
import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Runs the plug-in outside a workbench. build() reads plugin.xml for the builder class, creates
 * the builder with proxies of the project, folders, files and markers over a folder on disk, runs
 * a full build and prints the markers left. show() opens an .nxsl file in an SWT window with the
 * editor's configuration.
 */
public class EclipseHost {

  /** Each marker made and not deleted: its attributes, with its "type" and "file". */
  public static final List<Map<String, Object>> markers = new ArrayList<>();

  private static File root;
  private static final Map<String, String> properties = new HashMap<>();

  /** Arguments: an .nxsl file to show, or the project's folder, then its source and target paths ("" by default). */
  public static void main(String[] args) throws Exception {
    if (args[0].endsWith(".nxsl")) {
      show(new File(args[0]));
      return;
    }
    build(new File(args[0]), args.length > 1 ? args[1] : "", args.length > 2 ? args[2] : "");
  }

  public static void build(File projectFolder, String sourcePath, String targetPath) throws Exception {
    root = projectFolder;
    properties.put("net.sf.meltetix.sourcePath", sourcePath);
    properties.put("net.sf.meltetix.targetPath", targetPath);
    // Started as the framework starts the activator: with the bundle, which the plug-in's log needs.
    Bundle bundle = proxy(Bundle.class, (p, method, a) -> {
      throw new UnsupportedOperationException(method.getName());
    });
    new MelteTixPlugin().start(proxy(BundleContext.class, (p, method, a) -> method.getName().equals("getBundle") ? bundle : null));

    Element builder = (Element) extension("org.eclipse.core.resources.builders").getElementsByTagName("builder").item(0);
    Element run = (Element) builder.getElementsByTagName("run").item(0);
    IncrementalProjectBuilder projectBuilder =
        (IncrementalProjectBuilder) Class.forName(run.getAttribute("class")).getDeclaredConstructor().newInstance();
    projectBuilder.setInitializationData(configurationElement(builder), "run", null);

    IProject project = (IProject) resource(IProject.class, Path.EMPTY);
    IBuildConfiguration buildConfiguration = proxy(IBuildConfiguration.class, (p, method, a) -> project);
    call(projectBuilder, "setBuildConfig", new Class<?>[] {IBuildConfiguration.class}, buildConfiguration);
    call(projectBuilder, "build", new Class<?>[] {int.class, Map.class, IProgressMonitor.class},
         IncrementalProjectBuilder.FULL_BUILD, new HashMap<String, String>(), new NullProgressMonitor());

    for (Map<String, Object> marker : markers) {
      System.out.println(marker.get("file") + ":" + marker.get(IMarker.LINE_NUMBER) + ": "
          + (marker.get(IMarker.SEVERITY).equals(IMarker.SEVERITY_ERROR) ? "error" : "warning") + ": "
          + marker.get(IMarker.MESSAGE));
    }
  }

  /** Shows the file with the editor's configuration and partitioning until its window is closed. */
  static void show(File file) throws Exception {
    Display display = new Display();
    Shell shell = new Shell(display);
    shell.setText(file.getName());
    shell.setLayout(new FillLayout());
    ColorManager colorManager = new ColorManager();
    SourceViewer viewer = new SourceViewer(shell, null, SWT.H_SCROLL | SWT.V_SCROLL);
    viewer.configure(new NxslConfiguration(colorManager));
    Document document = new Document(Files.readString(file.toPath()));
    NxslDocumentProvider.connectPartitioner(document);
    viewer.setDocument(document);
    shell.setSize(800, 600);
    shell.open();
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
    colorManager.dispose();
    display.dispose();
  }

  /** The plug-in's extension of a point, read from its plugin.xml. */
  static Element extension(String point) throws Exception {
    NodeList extensions = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(MelteTixPlugin.class.getResourceAsStream("/plugin.xml")).getElementsByTagName("extension");
    for (int i = 0; ; i++) {
      if (((Element) extensions.item(i)).getAttribute("point").equals(point)) {
        return (Element) extensions.item(i);
      }
    }
  }

  private static void call(Object object, String name, Class<?>[] types, Object... args) throws Exception {
    Method method = InternalBuilder.class.getDeclaredMethod(name, types);
    method.setAccessible(true);
    method.invoke(object, args);
  }

  @SuppressWarnings("unchecked")
  private static <T> T proxy(Class<T> type, InvocationHandler handler) {
    return (T) Proxy.newProxyInstance(EclipseHost.class.getClassLoader(), new Class<?>[] {type}, handler);
  }

  private static IConfigurationElement configurationElement(Element element) {
    return proxy(IConfigurationElement.class, (p, method, a) -> {
      if (!method.getName().equals("getChildren")) {
        throw new UnsupportedOperationException(method.getName());
      }
      List<IConfigurationElement> children = new ArrayList<>();
      for (org.w3c.dom.Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
        if (child instanceof Element) {
          children.add(configurationElement((Element) child));
        }
      }
      return children.toArray(new IConfigurationElement[0]);
    });
  }

  /** The project, a folder or a file at a project-relative path. */
  private static IResource resource(Class<? extends IResource> type, IPath path) {
    File file = new File(root, path.toString());
    return proxy(type, (p, method, a) -> {
      switch (method.getName()) {
        case "getType":
          return type == IProject.class ? IResource.PROJECT : type == IFolder.class ? IResource.FOLDER : IResource.FILE;
        case "getProjectRelativePath": return path;
        case "getFileExtension": return path.getFileExtension();
        case "getName": return path.lastSegment();
        case "getLocation": return Path.fromOSString(file.getAbsolutePath());
        case "exists": return file.exists();
        // Looks the property up by its local name alone, unlike Eclipse, which keys persistent
        // properties by the whole qualified name, qualifier included.
        case "getPersistentProperty": return properties.get(((QualifiedName) a[0]).getLocalName());
        case "getFolder":
        case "getFile":
          IPath relative = a[0] instanceof IPath ? (IPath) a[0] : new Path((String) a[0]);
          return resource(method.getName().equals("getFile") ? IFile.class : IFolder.class, path.append(relative));
        case "members":
          File[] files = file.listFiles();
          Arrays.sort(files);
          IResource[] members = new IResource[files.length];
          for (int i = 0; i < files.length; i++) {
            members[i] = resource(files[i].isDirectory() ? IFolder.class : IFile.class, path.append(files[i].getName()));
          }
          return members;
        case "create":
        case "setContents":
          // Ignores the force and monitor arguments, and a folder whose parent is missing is
          // silently not made, where Eclipse's IFolder.create throws a CoreException.
          if (type == IFolder.class) {
            file.mkdir();
          }
          else {
            Files.copy((InputStream) a[0], file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.out.println("wrote " + path);
          }
          return null;
        case "getContents": return new FileInputStream(file);
        // Always UTF-8 here, unlike Eclipse's IFile.getCharset, which gives the encoding set for
        // the file or inherited from its container.
        case "getCharset": return "UTF-8";
        case "deleteMarkers":
          markers.removeIf(marker -> marker.get("file").equals(path.toString()) && marker.get("type").equals(a[0]));
          return null;
        case "createMarker":
          Map<String, Object> marker = new HashMap<>(Map.of("file", path.toString(), "type", a[0]));
          markers.add(marker);
          return proxy(IMarker.class, (m, markerMethod, values) -> {
            if (!markerMethod.getName().equals("setAttributes")) {
              throw new UnsupportedOperationException(markerMethod.getName());
            }
            for (int i = 0; i < ((String[]) values[0]).length; i++) {
              marker.put(((String[]) values[0])[i], ((Object[]) values[1])[i]);
            }
            return null;
          });
        default:
          throw new UnsupportedOperationException(method.getName());
      }
    });
  }
}
