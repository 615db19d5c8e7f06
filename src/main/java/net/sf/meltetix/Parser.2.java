package net.sf.meltetix;
import java_cup.runtime.lr_parser;

public class Parser extends lr_parser
{
    // Packed reduce table that the LR parser unpacks and uses when it reduces productions.
    protected static final short _reduce_table[][] = lr_parser.unpackFromStrings(new String[]{""});

}
