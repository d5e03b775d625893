/*
 * Filters a string down to Java identifier characters. normaliseShort drops every other character,
 * normaliseLong replaces each with '_', and safeWithoutNormalising replaces each with an uppercase
 * letter, so the last two keep the input length.
 */
package utils.string;

public class Normaliser {
    public static String normaliseShort(String s) {
        return normaliseToCharsAndDigits(s,false,false);
    }
    public static String normaliseLong(String s) {
        return normaliseToCharsAndDigits(s,true,false);
    }
    public static String safeWithoutNormalising(String s) {
        return normaliseToCharsAndDigits(s,true,true);
    }
    public static String normaliseToCharsAndDigits(String s,boolean keepLength,boolean noloss) {
        // The output array is as long as the input because no character ever produces more than
        // one output character.
        char[] cs=s.toCharArray(),ncs=new char[cs.length];
        int pos=0;
        for (int i=0;i<cs.length;i++) {
            if (Character.isJavaIdentifierPart(cs[i])) ncs[pos++]=cs[i];
            else if (keepLength) {
                if (noloss) {
                    // The letter comes from the char code mod 26; for example a space (32) gives
                    // 32%26=6, so 'G'.
                    ncs[pos++]=(char)('A'+cs[i]%26);
                } else {
                    ncs[pos++]='_';
                }
            }
        }
        return new String(ncs,0,pos);
    }
}
