/*
 * Zip entry filter that drops each entry whose name starts with the JWService class path, logging
 * every exclusion to the given stream, and accepts all others.
 */
package dortanix;

import java.io.PrintStream;

import utils.files.ZFilter;

public class LicenseZFilter implements ZFilter
{

    boolean allowJWService = false;
    PrintStream pout;
    public LicenseZFilter(PrintStream pout)
    {
        this.pout = pout;
    }
    @Override
    public boolean accept(String entry) {
        if(!allowJWService && entry.startsWith("dortanix/jwutils/JWService")) {
            pout.println("[LicenseZFilter] Excluding " + entry);
            return false;
        }

        return true;
    }

}
