package net.sf.meltetix;

import java_cup.runtime.lr_parser;

public class Parser extends lr_parser
{

  /** Action table, unpacked from its packed string form. */
  protected final static short _action_table[][] =
    lr_parser.unpackFromStrings(new String[]
    {""});

  /** Access to the action table. */
  public short[][] action_table() {return _action_table;}

}
