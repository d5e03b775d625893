/*
 * Capitalises the first letter of each word, where words are split on single whitespace characters
 * and rejoined with spaces. capitalizeName first lowercases each word and leaves the particles in
 * COMPOUND_NAMES fully lowercase. main prints sample results.
 */
package utils.string;

public class StringWordUtils {
    /**
     * Matched after lowercasing, so "Van" and "VAN" also count as particles, including as the
     * first word.
     */
    private static final String[] COMPOUND_NAMES = new String[]{"von", "av", "af", "van", "de", "der", "ter"};
    public static String capitalizeString(String string) {
        // Runs of whitespace give empty tokens, which are kept as spaces.
        String[] tokens = string.split("\\s");
        StringBuffer result = new StringBuffer();
        for(int i=0;i<tokens.length;i++) {
            // Every token after the first adds one space, so each whitespace character becomes one
            // space; "a  b" gives "A  B", and trailing whitespace is dropped by split.
            if(tokens[i].length()==0) { if(i>0) result.append(" "); continue; }
            char capLetter = Character.toUpperCase(tokens[i].charAt(0));
            if(i>0) {
                result.append(" ");
            }
            result.append(capLetter).append(tokens[i].substring(1,tokens[i].length()));
        }
        return result.toString();
    }

    public static String capitalizeName(String name) {
        String[] tokens = name.split("\\s");
        StringBuffer result = new StringBuffer();
        for(int i=0;i<tokens.length;i++) {
            // The whole word is lowercased first, so "bRandt" becomes "Brandt" and "O'Grady"
            // becomes "O'grady".
            tokens[i] = tokens[i].toLowerCase();
            if(tokens[i].length()==0) { if(i>0) result.append(" "); continue; }
            boolean shouldBeLowercase = false;
            for(int j=0; j < COMPOUND_NAMES.length; j++) {
                if(COMPOUND_NAMES[j].equals(tokens[i])) {
                    shouldBeLowercase = true;
                    break;
                }
            }
            // A particle keeps its lowercase first letter; "pieter van der berg" gives "Pieter van
            // der Berg".
            char capLetter = tokens[i].charAt(0);
            if(!shouldBeLowercase) {
                capLetter = Character.toUpperCase(tokens[i].charAt(0));
            }
            if(i>0) {
                result.append(" ");
            }
            result.append(capLetter).append(tokens[i].substring(1,tokens[i].length()));
        }
        return result.toString();
    }

    public static void main(String[] args) {
        System.out.println(capitalizeName("alice brandt"));
        System.out.println(capitalizeName("alice bRandt"));
        System.out.println(capitalizeName("alice O'grady"));
        System.out.println(capitalizeName("alice O'Grady"));
        System.out.println(capitalizeName("bt morrow"));
        System.out.println(capitalizeName("pieter van der berg"));
        System.out.println(capitalizeName("ALICE BRANDT"));
    }
}
