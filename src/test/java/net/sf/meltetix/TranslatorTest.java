/*
 * Tests translation through Translator.translate, using an in-memory reader and a reporter that
 * records each message as "line.column message". xslt() requires success and returns the
 * stylesheet without white space between tags, while errors() requires failure with nothing
 * written. The command line is tested through run on files in a temporary folder. Parser's
 * settings are static, so they outlast each test and are reset after it.
 */
package net.sf.meltetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TranslatorTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * JUnit makes a new instance for each test, so this starts empty every time.
   */
  private final StringBuilder messages = new StringBuilder();

  private final Reporter reporter = new Reporter() {
    public void emitError(String file, int left, String leftLineDotColumn, int right, String rightLineDotColumn, String message) {
      messages.append(leftLineDotColumn + " " + message + "\n");
    }

    public void emitWarning(String file, int left, String leftLineDotColumn, int right, String rightLineDotColumn, String message) {
      // Warnings are recorded like errors, so an expected message of either kind shows up.
      emitError(file, left, leftLineDotColumn, right, rightLineDotColumn, message);
    }
  };

  @After
  public void resetSettings() {
    Parser.attributeHasSelect = false;
    Parser.functionIsTemplate = false;
    Parser.maxErrors = 20;
    Parser.xslNamespacePrefix = "xsl";
  }

  private boolean translate(String nxsl, ByteArrayOutputStream out) throws Exception {
    return Translator.translate(new StringReader(nxsl), "t.nxsl", reporter, out, false);
  }

  /** The stylesheet that nxsl translates into, without the generated comment and the indentation. */
  private String xslt(String nxsl) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    assertTrue(messages.toString(), translate(nxsl, out));
    // Removes only the white space between tags, so "<a>\n  <b/>" becomes "<a><b/>" while text
    // inside elements stays.
    String xml = out.toString("UTF-8").replaceAll(">\\s+<", "><").trim();
    // Drops the XML declaration and anything else written before the stylesheet element.
    return xml.substring(xml.indexOf("<xsl:stylesheet"));
  }

  private String errors(String nxsl) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    assertFalse(translate(nxsl, out));
    assertEquals(0, out.size());
    return messages.toString();
  }

  @Test
  public void commandLineWritesXslBesideEachFile() throws Exception {
    File good = folder.newFile("good.nxsl");
    Files.writeString(good.toPath(), "match (/) { \"hi\"; }");
    // The option comes before the file, so it applies to it: the prefix "x" gives "<x:template".
    assertEquals(0, Translator.run(new String[] {"-xslNamespacePrefix", "x", good.getPath()}));
    String xsl = Files.readString(new File(folder.getRoot(), "good.xsl").toPath());
    assertTrue(xsl, xsl.contains("<x:template match=\"/\">"));

    File bad = folder.newFile("bad.nxsl");
    Files.writeString(bad.toPath(), "match (/) {");
    // The unclosed brace fails, so the status is 1 and no .xsl appears; with no file at all, the
    // usage gives 2.
    assertEquals(1, Translator.run(new String[] {bad.getPath()}));
    assertFalse(new File(folder.getRoot(), "bad.xsl").exists());
    assertEquals(2, Translator.run(new String[0]));
  }

  @Test
  public void translationRules() throws Exception {
    String xsl = xslt("stylesheet version=\"2.0\" xmlns:my=\"urn:my\"; ;\n"
        + "// a comment\n/* another\n comment */\n"
        + "match (//item/* | a) mode=\"m\" {\n"
        + "  call t($a = concat('a', $b), $c = item[@x = 1]); call u;\n"
        + "  variable $v = 1; variable $w as xs:integer* = (1, 2); variable $x { \"x\"; }\n"
        + "  attribute n = $v; attribute o { <?pi some data?> }\n"
        + "  if ($v) { } if (1) { } else if (2) { } else { }\n"
        + "  for-each (*) { sort select=\"{@a}\" as=\"b\" match=\"c\"; } choose { when (x) { } }\n"
        + "  li (.) class=\"c\" { div; }\n"
        + "}\n"
        + "template t($a, $b as element() = 3) { }\n"
        + "function my:f($a as xs:integer) as xs:string { }");
    // The comments and the stray ";" leave no trace. An if with else branches becomes xsl:choose,
    // a lone if becomes xsl:if, a string statement becomes xsl:text, and "li (.)" becomes a
    // literal element with a value-of.
    String[] expected = {
        "<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" xmlns:my=\"urn:my\" version=\"2.0\"><xsl:template match=\"//item/* | a\" mode=\"m\">",
        "<xsl:call-template name=\"t\"><xsl:with-param name=\"a\" select=\"concat('a', $b)\"/><xsl:with-param name=\"c\" select=\"item[@x = 1]\"/></xsl:call-template><xsl:call-template name=\"u\"/>",
        "<xsl:variable name=\"v\" select=\"1\"/><xsl:variable as=\"xs:integer*\" name=\"w\" select=\"(1, 2)\"/><xsl:variable name=\"x\"><xsl:text>x</xsl:text></xsl:variable>",
        "<xsl:attribute name=\"n\"><xsl:value-of select=\"$v\"/></xsl:attribute><xsl:attribute name=\"o\"><xsl:processing-instruction name=\"pi\">some data</xsl:processing-instruction></xsl:attribute>",
        "<xsl:if test=\"$v\"/><xsl:choose><xsl:when test=\"1\"/><xsl:when test=\"2\"/><xsl:otherwise/></xsl:choose>",
        "<xsl:for-each select=\"*\"><xsl:sort as=\"b\" match=\"c\" select=\"{@a}\"/></xsl:for-each><xsl:choose><xsl:when test=\"x\"/></xsl:choose>",
        "<li class=\"c\"><xsl:value-of select=\".\"/><div/></li></xsl:template>",
        "<xsl:template name=\"t\"><xsl:param name=\"a\"/><xsl:param as=\"element()\" name=\"b\" select=\"3\"/></xsl:template>",
        "<xsl:function as=\"xs:string\" name=\"my:f\"><xsl:param as=\"xs:integer\" name=\"a\"/></xsl:function></xsl:stylesheet>"};
    assertEquals(String.join("", expected), xsl);
  }

  @Test
  public void settingsChangeAttributesAndFunctions() throws Exception {
    Parser.attributeHasSelect = true;
    Parser.functionIsTemplate = true;
    // With both settings on, an attribute takes a select instead of a value-of child, and a
    // function becomes a named template.
    assertTrue(xslt("attribute n = 1; function f() { }").endsWith(
        "<xsl:attribute name=\"n\" select=\"1\"/><xsl:template name=\"f\"/></xsl:stylesheet>"));
  }

  @Test
  public void illegalCharactersAreReportedAndSkipped() throws Exception {
    assertEquals("2.3 Illegal character \"#\".\n3.1 Illegal character \"'open;\".\n",
        errors("\"a\";\n  # \"b\";\n'open;\n"));
  }

  @Test
  public void parseResumesAfterSyntaxError() throws Exception {
    assertEquals("1.15 Syntax error at \";\".\n3.15 Syntax error at \"}\".\n",
        errors("variable $a = ;\n\"b\"; \"c\"; \"d\";\nvariable $e = };\n"));
  }

  @Test
  public void tooManyErrorsEndsTheParse() throws Exception {
    Parser.maxErrors = 2;
    try {
      // With maxErrors 2 the parse throws after two messages instead of reporting the third "#",
      // and the exception passes through translate.
      errors("# # #");
    }
    catch (Exception e) {
      assertEquals("Too many errors.", e.getMessage());
      assertEquals("1.1 Illegal character \"#\".\n1.3 Illegal character \"#\".\n", messages.toString());
      return;
    }
    throw new AssertionError("no exception");
  }

  @Test
  public void lastStatementNeedsNoSemicolon() throws Exception {
    // The final statement may end without ";".
    assertTrue(xslt("\"a\"").contains("<xsl:text>a</xsl:text>"));
  }
}
