package dortanix.hidden;

import java.io.File;
import java.io.IOException;

import dortanix.jwutils.JWMacOS;

public class JWNativeTest{

    /**
     * Loads the native library from a directory called "wrappers"
     * and prints the current process ID reported by {@link JWMacOS}.
     */
    public static void main(String[] args) throws IOException, InstantiationException, IllegalAccessException, ClassNotFoundException {
        System.out.println(System.getProperty("java.library.path"));
        // The relative path resolves against the working directory. The library is loaded before
        // JWMacOS is used.
        JWNativeAPI.loadLibraryFrom(new File("./wrappers"));
        JWMacOS mac = new JWMacOS();
        System.out.println(mac.getCurrentProcessID());
    }
}
