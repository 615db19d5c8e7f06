/*
 * Translates NXSL to XSLT from the command line and for the Eclipse builder. run walks the
 * arguments in order: options set static Parser settings, which therefore hold for every file
 * named after them, and each other argument goes to translateFile. translateFile buffers
 * translate's output and writes the .xsl only when translate succeeds, so a failed file leaves no
 * target. translate builds a fresh Parser over the reader and serialises the DOM it returns unless
 * the parse counted errors.
 */
package net.sf.meltetix;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * The command line: translates each .nxsl file named into an .xsl file beside it.
 */
public class Translator {

  public static void main(String[] args) {
    System.exit(run(args));
  }

  /** Handles the arguments in order; answers the exit status. */
  public static int run(String[] args) {
    boolean debug = false;
    int files = 0, status = 0;
    for (int i = 0; i < args.length; i++) {
      switch (args[i]) {
        case "-debug": debug = true; break;
        case "-attributeHasSelect": Parser.attributeHasSelect = true; break;
        case "-functionIsTemplate": Parser.functionIsTemplate = true; break;
        // ++i takes the next argument as the value, so a missing value or a non-number throws out
        // of run, since nothing here catches it.
        case "-maxErrors": Parser.maxErrors = Integer.parseInt(args[++i]); break;
        case "-xslNamespacePrefix": Parser.xslNamespacePrefix = args[++i]; break;
        case "-xslNamespace": Parser.xslNamespace = args[++i]; break;
        case "-stylesheet": Parser.stylesheet = args[++i]; break;
        default:
          files++;
          if (!translateFile(args[i], debug)) {
            status = 1;
          }
      }
    }
    // Options alone count no files, so they too give the banner, the usage and status 2.
    if (files == 0) {
      System.out.println("MelteTix " + Parser.version + "\n\n" + Parser.copyright_notice);
      System.out.println("usage: java -jar meltetix-" + Parser.version + ".jar [-debug] [-attributeHasSelect] "
          + "[-functionIsTemplate] [-maxErrors N] [-xslNamespacePrefix P] [-xslNamespace URI] [-stylesheet NAME] file.nxsl...");
      return 2;
    }
    return status;
  }

  /** Writes file.xsl beside file.nxsl, the name the Eclipse builder gives too. */
  static boolean translateFile(String fileName, boolean debug) {
    ByteArrayOutputStream xslt = new ByteArrayOutputStream();
    try (Reader in = new InputStreamReader(new FileInputStream(fileName), StandardCharsets.UTF_8)) {
      if (!translate(in, fileName, new Reporter(), xslt, debug)) {
        return false;
      }
      // Only the last extension is dropped, since the regex needs a dot with no dot or separator
      // after it: "dir/a.b/file" gives "dir/a.b/file.xsl" and "t.nxsl" gives "t.xsl".
      Files.write(Paths.get(fileName.replaceFirst("\\.[^./\\\\]*$", "") + ".xsl"), xslt.toByteArray());
      return true;
    }
    catch (Exception e) {
      // Any failure, including an exception the parse throws, is reported with the file name, and
      // run still goes on to the later arguments.
      System.err.println(fileName + ": " + e.getMessage());
      return false;
    }
  }

  /**
   * Parses NXSL and writes the XSLT, indented, in UTF-8; writes nothing and answers false when the
   * parse counted errors. What the parse throws is passed on.
   */
  public static boolean translate(Reader in, String fileName, Reporter reporter, OutputStream out, boolean debug)
    throws Exception {
    Parser parser = new Parser(new Lexer(in));
    parser.setReporter(reporter);
    Document document = parser.parse(
        DocumentBuilderFactory.newInstance().newDocumentBuilder().getDOMImplementation(), fileName, debug);
    if (parser.errors > 0) {
      return false;
    }
    Transformer transformer = TransformerFactory.newInstance().newTransformer();
    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
    transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
    transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
    transformer.transform(new DOMSource(document), new StreamResult(out));
    return true;
  }
}
