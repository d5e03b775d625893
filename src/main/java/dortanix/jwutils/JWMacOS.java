package dortanix.jwutils;

/** Calls into the DortaNix native library; JWNativeAPI.loadLibraryFrom loads it first. */
public class JWMacOS
{
    public native int getCurrentProcessID();
}
