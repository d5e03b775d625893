/*
 * Prints three byte arrays from the compiler and parameteriser classes as C array declarations
 * named marker, paramsStart and paramsEnd.
 */
package dortanix;

public class Markers
{
    public static void main(String[] args) throws Exception
    {
        utils.progtools.JavaByteArrayToC.printCArray(dortanix.DortaNixCompiler.marker, "marker");
        utils.progtools.JavaByteArrayToC.printCArray(dortanix.JWParameteriser.start, "paramsStart");
        utils.progtools.JavaByteArrayToC.printCArray(dortanix.JWParameteriser.end, "paramsEnd");
    }
}
