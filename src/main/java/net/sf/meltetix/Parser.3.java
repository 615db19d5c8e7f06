package net.sf.meltetix;

import java.util.Date;
import java.util.Stack;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;

import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Parser extends lr_parser
{
  //
  //	CUP generated methods
  //
    /** Access to <code>reduce_goto</code> table. */
    public short[][] reduce_table()
    {return _reduce_table;
}

  //
  //	CUP DO_Actions
  //
    /** Instance of action encapsulation class. */
    protected CUP$Parser$actions action_obj;

    /** Action encapsulation object initializer. */
    protected void init_actions() {
      if (true) action_obj = new CUP$Parser$actions(this);
}

    /** Invoke a user supplied parse action. */
    public Symbol do_action(
	int                        act_num,
	lr_parser                  parser,
	Stack                      stack,
	int                        top)
	throws Exception
    {return action_obj.CUP$Parser$do_action(act_num, parser, stack, top);
}

    /** Indicates start state. */
    public int start_state() {return 0;
}
    /** Indicates start production. */
    public int start_production() {return 1;
}

    /** <code>EOF</code> Symbol index. */
    public int EOF_sym() {return 0;
}

    /** <code>error</code> Symbol index. */
    public int error_sym() {return 1;
}
//
//	CUP exit messages
// 
public static final String copyright_notice = new String ("There are two sets of Copyright Notice, License, and Disclaimer " +
"since MelteTix uses contributions from CUP.\n\n" +
"MelteTix Translator Copyright Notice, License, and Disclaimer\n\n"+
"Copyright 2002, 2004 by Alex Porter \n\n"+
"Permission to use, copy, modify, and distribute this software and its "+
"documentation for any purpose\n and without fee is hereby granted, provided "+
"that the above copyright notice appear in all copies\n and that both the "+
"copyright notice and this permission notice and warranty disclaimer appear\n "+
"in supporting documentation, and that the names of the authors or their "+
"employers not be used\n in advertising or publicity pertaining to "+
"distribution of the software without specific, written prior permission.\n\n"+
"The authors and their employers disclaim all warranties with regard to this "+
"software, \n including all implied warranties of merchantability and "+
"fitness. In no event shall the authors\n or their employers be liable for "+
"any special, indirect or consequential damages or any damages\n whatsoever "+
"resulting from loss of use, data or profits, whether in an action of "+
"contract,\n negligence or other tortious action, arising out of or in "+
"connection with the use or performance of this software.\n\n"+
"CUP Parser Generator Copyright Notice, License, and Disclaimer\n\n"+
"Copyright 1996-1999 by Jordan Reyes, Casey Morgan, T. Riley Brooks \n\n"+
"Permission to use, copy, modify, and distribute this software and its "+
"documentation for any purpose\n and without fee is hereby granted, provided "+
"that the above copyright notice appear in all copies\n and that both the "+
"copyright notice and this permission notice and warranty disclaimer appear\n "+
"in supporting documentation, and that the names of the authors or their "+
"employers not be used\n in advertising or publicity pertaining to "+
"distribution of the software without specific, written prior permission.\n\n"+
"The authors and their employers disclaim all warranties with regard to this "+
"software, \n including all implied warranties of merchantability and "+
"fitness. In no event shall the authors\n or their employers be liable for "+
"any special, indirect or consequential damages or any damages\n whatsoever "+
"resulting from loss of use, data or profits, whether in an action of "+
"contract,\n negligence or other tortious action, arising out of or in "+
"connection with the use or performance of this software.\n");
public void debug_message (String message)
{
  if (reporter != null) {
    reporter.emitVerbose(message);
  }
}

public void emitDebug(String message)
{
  if (reporter != null) {
    reporter.emitDebug(message);
  }
}

public String getLineDotColumn(int characterPosition)
{
  Scanner scanner = getScanner();
  // Only a Lexer can map positions; any other scanner yields "?.?".
  if (scanner instanceof Lexer) {
    return (((Lexer)scanner).getLineDotColumn(characterPosition));
  }
  else {
    return ("?.?");
  }
}

//
//	MelteTix-specific methods
//
public Document parse(DOMImplementation domImpl, String fileName,
                      boolean doDebug) throws Exception
{
  //	Create Document
  document = domImpl.createDocument(
                                    Parser.xslNamespace,
                                    Parser.xslNamespacePrefix + ":" +  Parser.stylesheet,
                                    null);
  //	Add namespace
  Element documentElement = document.getDocumentElement();
  // createDocument does not add an xmlns attribute, so the prefix is declared explicitly for
  // serialization.
  Attr	nameSpacePrefix = document.createAttribute("xmlns:" + Parser.xslNamespacePrefix);
  nameSpacePrefix.setValue(Parser.xslNamespace);
  documentElement.setAttributeNode(nameSpacePrefix);
  //	Add boilerplate generated comment
  Comment	comment = document.createComment(" Generated by MelteTix " +
                                             Parser.version +
                                             " at " +
                                             (new Date()).toString() +
                                             " ");
  // Inserting before the root element places the comment ahead of the stylesheet element in the
  // output.
  document.insertBefore(comment, documentElement);
  //	Parse the file
  file = fileName;
  debug = doDebug;
  // Per-parse state is reset so one Parser can be reused across files.
  errors = 0;
  endOfFile = 0;
  messagesSuppressed = false;
  Symbol	returnSymbol = null;
  if (debug)
    {
        // CUP's debug_parse traces through debug_message, which is routed to the reporter's
        // verbose output.
        returnSymbol = super.debug_parse();
    }
  else {
    returnSymbol = super.parse();
  }
  // When no symbol comes back, null is returned, but the partly built document is still reachable
  // through getDocument.
  if (returnSymbol != null)
    {
        return(document);
    }
  else
    {
        return(null);
    }
}

public void report_error(String message, Object info)
{
  // The info must be a Symbol, or the cast throws ClassCastException.
  reportError(message, (Symbol)info);
}

public void reportError(String message, Symbol info)
{
  if (messagesSuppressed) {
    // Once suppression is set, every later message carries this prefix. Nothing in this class
    // clears it except the next parse call.
    message = ">>>>>>" + message;
  }
  if (reporter != null) {
    // The info must not be null. Its left and right character positions are turned into
    // line.column text.
    reporter.emitError(file, info.left, getLineDotColumn(info.left),
                       info.right, getLineDotColumn(info.right), message);
  }
  errors++;
}

public void reportWarning(String message, Symbol info)
{
  if (messagesSuppressed) {
    message = ">>>>>>" + message;
  }
  if (reporter != null) {
    reporter.emitWarning(file, info.left, getLineDotColumn(info.left),
                         info.right, getLineDotColumn(info.right), message);
  }
  // Warnings raise the same counter as errors. Syntax errors are reported here, so they also count
  // toward maxErrors.
  errors++;
}


public void resetEndOfFile ()
{
  // Restarts the four-symbol allowance that scan hands out before the real EOF.
  endOfFile = 0;
}

public Symbol scan() throws Exception
{
  while (true) {
    // Cancellation is polled on each loop pass, so even a run of illegal characters is interrupted
    // promptly.
    if (reporter.isCanceled()) {
      throw(new Exception("Canceled."));
    }
    // The check runs before every scan. With maxErrors at 20, once the 20th error or warning is
    // counted, the next call throws and ends the parse.
    if (errors >= maxErrors) {
    	throw(new Exception("Too many errors."));
    }
    Symbol	symbol = super.scan();
    if (symbol == null) {
      if (debug) emitDebug("Got null");
      return(null);
    }
    if (debug) emitDebug("Scan symbol "+symbol+", left="+symbol.left+
                         ", right="+symbol.right+", parse_state="+symbol.parse_state+
                         ", value="+(symbol.value!=null?symbol.value:"-nil-"));
    //	Symbol 23 marks an illegal character; report it and scan on
    if (symbol.sym == 23)
    {
      // The illegal character is reported and not returned; the loop scans on, and the error
      // counts toward maxErrors.
      reportError("Illegal character \"" + symbol.value + "\".", symbol);
    }
    else {
      // Symbol 0 is EOF (see EOF_sym), so every other symbol passes through untouched.
      if (symbol.sym >= 1)
      {
        return(symbol);
      }
      else {
        //	Hand out a few non-EOF symbols at end of input before the real EOF
        if ((endOfFile >= 4) || (errors >= maxErrors))
        {
          if (debug) emitDebug("Got EOF");
          return(symbol);
        }
        else {
          endOfFile++;
          if (debug) emitDebug("Got non-EOF");
          // Up to four times (endOfFile 0 through 3), EOF is swapped for symbol 2 with the same
          // positions and value. The fifth EOF goes out unchanged, so the parser always gets a
          // real EOF.
          return(new Symbol(2, symbol.left, symbol.right, symbol.value));
        }
      }
    }
  }
}

public void setMessagesSuppressed ()
{
  messagesSuppressed = true;
}

public void setReporter(Reporter reporter)
{
  this.reporter = reporter;
}

public void syntax_error(Symbol aSymbol)
{
  syntaxError(aSymbol, ".");
}

public void syntaxError(Symbol aSymbol, String messageSuffix)
{
  String at = aSymbol.value != null ? "\"" + aSymbol.value + "\"" : "<END-OF-FILE>";
	// A symbol with no value is shown as <END-OF-FILE>.
	reportWarning("Syntax error at " + at + messageSuffix, aSymbol);
}

//
//	General public meta-data
//
public boolean getDebug ()
{
  return(debug);
}

public Document getDocument ()
{
  return(document);
}

//
//	Private meta-data
//
    private boolean debug = false;
    private Document document = null;
    private String file = null;
    private int endOfFile = 0;
    private boolean messagesSuppressed = false;
//
//	Public meta-data
//
    public int errors = 0;
    public Reporter reporter = new Reporter();

    /**
     * These statics are shared by every Parser instance, so changing maxErrors or the namespace
     * affects all of them.
     */
    public static boolean attributeHasSelect = false;
    public static boolean functionIsTemplate = false;
    public final static String version = "2.0.5";

    public static int maxErrors = 20;
    public static String xslNamespacePrefix = "xsl";
    public static String xslNamespace = "http://www.w3.org/1999/XSL/Transform";
    public static String stylesheet = "stylesheet";
}
