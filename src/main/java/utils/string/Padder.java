/*
 * Right-pads a string to len characters with a fill character, space by default; for example
 * pad("ab",4,'.') gives "ab..", and longer strings come back unchanged.
 */
package utils.string;

import java.util.Arrays;

public class Padder {
    public static String pad(String str,int len) {
        return pad(str,len,' ');
    }
    public static String pad(String str,int len,char c) {
        if (str.length()>len) return str;
        char[] tmp=new char[len];
        Arrays.fill(tmp,c);
        System.arraycopy(str.toCharArray(),0,tmp,0,str.length());
        return new String(tmp);
    }
}
