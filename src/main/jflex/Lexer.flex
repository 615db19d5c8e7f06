package net.sf.meltetix;

import java.util.ArrayList;
import java_cup.runtime.Symbol;

/** Splits NXSL into the Parser's symbols, each carrying its text and its character offsets. */
%%

%class Lexer
%public
%cup
%char

%{
  /** Offset of the first character of each line scanned so far. */
  private final ArrayList<Integer> lineStarts = new ArrayList<Integer>(java.util.Collections.singletonList(0));

  private Symbol symbol(int type) {
    return new Symbol(type, (int) yychar, (int) yychar + yylength(), yytext());
  }

  /** Notes where the lines inside the matched text start. */
  private void countLines() {
    for (int i = 0; i < yylength(); i++) {
      char c = yycharat(i);
      if (c == '\n' || c == '\r' && (i + 1 == yylength() || yycharat(i + 1) != '\n')) {
        lineStarts.add((int) yychar + i + 1);
      }
    }
  }

  public String getLineDotColumn(int characterPosition) {
    int line = lineStarts.size() - 1;
    while (line > 0 && lineStarts.get(line) > characterPosition) {
      line--;
    }
    return (line + 1) + "." + (characterPosition - lineStarts.get(line) + 1);
  }
%}

%eofval{
  return new Symbol(sym.EOF, (int) yychar, (int) yychar);
%eofval}

NameStart = [:letter:] | "_"
NameChar = {NameStart} | [:digit:] | [.\-]
Name = {NameStart} {NameChar}*
Space = [ \t\f\r\n]

%%

{Space}+ | "/*" {Space} ~"*/" { countLines(); }
"//" $ { }
"//" [ \t\f] [^\r\n]* { }

";" { return symbol(sym.SEMICOLON); }
"{" { return symbol(sym.LBRACE); }
"}" { return symbol(sym.RBRACE); }
"(" { return symbol(sym.LPAREN); }
")" { return symbol(sym.RPAREN); }
"," { return symbol(sym.COMMA); }
"=" { return symbol(sym.EQUALS); }

"as" { return symbol(sym.AS); }
"attribute" { return symbol(sym.ATTRIBUTE); }
"call" { return symbol(sym.CALL); }
"else" { return symbol(sym.ELSE); }
"function" { return symbol(sym.FUNCTION); }
"if" { return symbol(sym.IF); }
"match" { return symbol(sym.MATCH); }
"template" { return symbol(sym.TEMPLATE); }
"variable" { return symbol(sym.VARIABLE); }

{Name} (":" {Name})? { return symbol(sym.NAME); }
"$" {Name} (":" {Name})? { return symbol(sym.VARIABLE_REFERENCE); }
\" [^\"\r\n]* \" | ' [^'\r\n]* ' { return symbol(sym.STRING); }
"<?" ~"?>" { countLines(); return symbol(sym.PROCESSING_INSTRUCTION); }
[0-9]+ ("." [0-9]*)? ([eE] [+\-]? [0-9]+)? | "." [0-9]+
  | "@" | "/" | "//" | "::" | "." | ".." | "*" | "+" | "-" | "|" | "!=" | "<" | "<=" | ">" | ">="
  | "[" | "]" | "?" | ":" | "!" { return symbol(sym.TOKEN); }

\" [^\"\r\n]* | ' [^'\r\n]* | [^] { return symbol(sym.ILLEGAL_CHARACTER); }
