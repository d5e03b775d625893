/*
 * Plain public-field holder grouping three certificate files with an alias and a password string.
 */
package utils.buildtools.osx.signer;

import java.io.File;

public class CertificateInfo
{
	public File developerIDp12;
	public String developerIDAlias;
	public String developerIDPassword;
	public File developerIDCACertificate;
	public File appleIncRootCertficate;
}
