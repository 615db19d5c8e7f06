/*
 * Runs the plug-in's builder through EclipseHost over a temporary project with sources in "src"
 * and targets in "out". It then checks the files written and the markers left, both before and
 * after a broken file is mended.
 */
package net.sf.meltetix.eclipse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import host.EclipseHost;

import org.eclipse.core.resources.IMarker;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BuilderTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void fullBuildWritesTargetsAndMarksErrors() throws Exception {
    File root = folder.getRoot();
    new File(root, "src/a").mkdirs();
    Files.writeString(new File(root, "src/a/b.nxsl").toPath(), "match (/) { \"b\"; }");
    File c = new File(root, "src/c.nxsl");
    Files.writeString(c.toPath(), "\"c\";\nvariable $v = ;\n");
    EclipseHost.build(root, "src", "out");
    // A source's path below "src" is kept below "out": "src/a/b.nxsl" gives "out/a/b.xsl".
    assertTrue(Files.readString(new File(root, "out/a/b.xsl").toPath()).contains("<xsl:text>b</xsl:text>"));
    // Only c.nxsl fails, so b.nxsl gets no marker.
    assertEquals(1, EclipseHost.markers.size());
    Map<String, Object> marker = EclipseHost.markers.get(0);
    assertEquals("src/c.nxsl", marker.get("file"));
    assertEquals("net.sf.meltetix.error", marker.get("type"));
    assertEquals(2, marker.get(IMarker.LINE_NUMBER));

    // The next build of the mended file takes its old markers away.
    Files.writeString(c.toPath(), "\"c\";\n");
    EclipseHost.build(root, "src", "out");
    assertEquals(0, EclipseHost.markers.size());
    assertTrue(Files.readString(new File(root, "out/c.xsl").toPath()).contains("<xsl:text>c</xsl:text>"));
  }
}
