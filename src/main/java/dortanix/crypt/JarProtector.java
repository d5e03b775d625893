package dortanix.crypt;

/**
 * Protection of an app file in a bundle, a licensed feature (JWLicense.allowJWCrypt). It holds no
 * cipher or key here; an Archive given one adds the file as it is.
 */
public class JarProtector
{
}
