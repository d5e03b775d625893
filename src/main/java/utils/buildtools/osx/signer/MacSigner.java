package utils.buildtools.osx.signer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1UTCTime;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Attribute;
import org.bouncycastle.util.encoders.Base64;

import utils.buildtools.common.signing.Common;
import utils.buildtools.common.signing.KeyStoreDetails;
import utils.buildtools.osx.Verbose;
import utils.buildtools.osx.signer.blobs.CMSSignatureBlob;
import utils.buildtools.osx.signer.blobs.CodeDirectory;
import utils.buildtools.osx.signer.blobs.RequirementsBlob;
import utils.stream.ByteStack;
import utils.stream.StreamPiper;
import utils.stream.StreamUtils;
import utils.string.CharStack;
import utils.string.HexData;

/**
 * Responsible for signing the wrapper binary contained in a MacOS deployment.
 * 
 */
public class MacSigner
{
	/**
	 * The standard code resources file, into which the file entries are inserted. 
	 */
	private static final String DEFAULT_CODERESOURCES = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + 
														"<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
														"<plist version=\"1.0\">\n" +
														"<dict>\n" + 
														"\t<key>files</key>\n" + 
														"\t<dict>\n" +
														"\t</dict>\n" +
														"\t<key>rules</key>\n" +
														"\t<dict>\n" +
														"\t\t<key>^Resources/</key>\n" +
														"\t\t<true/>\n" +
														"\t\t<key>^Resources/.*\\.lproj/</key>\n" +
														"\t\t<dict>\n" +
														"\t\t\t<key>optional</key>\n" +
														"\t\t\t<true/>\n" + 
														"\t\t\t<key>weight</key>\n" +
														"\t\t\t<real>1000</real>\n" +
														"\t\t</dict>\n" +
														"\t\t<key>^Resources/.*\\.lproj/locversion.plist$</key>\n" + 
														"\t\t<dict>\n" + 
														"\t\t\t<key>omit</key>\n" + 
														"\t\t\t<true/>\n" +
														"\t\t\t<key>weight</key>\n" +
														"\t\t\t<real>1100</real>\n" +
														"\t\t</dict>\n" +
														"\t\t<key>^Resources/.*\\.excludefromsigning</key>\n" +
														"\t\t<dict>\n" +
														"\t\t\t<key>omit</key>\n" +
														"\t\t\t<true/>\n" +
														"\t\t\t<key>weight</key>\n" +
														"\t\t\t<real>1200</real>\n" +
														"\t\t</dict>\n" +
														"\t\t<key>^.*/\\.\\_.*</key>\n" +
														"\t\t<dict>\n" +
														"\t\t\t<key>omit</key>\n" +
														"\t\t\t<true/>\n" +
														"\t\t\t<key>weight</key>\n" +
														"\t\t\t<real>1200</real>\n" +
														"\t\t</dict>\n" +
														"\t\t<key>^version.plist$</key>\n" +
														"\t\t<true/>\n" +
														"\t</dict>\n" +
														"</dict>\n" +
														"</plist>\n";
	
	/**
	 * The certificate used to sign the digital signatures.
	 */
	private static Certificate certificate;
	
	/**
	 * Private key used to sign digital signatures.
	 */
	private static PrivateKey privateKey;
	
	/**
	 * Contains the certificate chain.
	 */
	private static ASN1EncodableVector certVector;
	
	/**
	 * Main test method
	 * @param args Unused
	 * @throws Exception Anything
	 */
	public static void main(String[] args) throws Exception
	{
		File appDirectory = new File("/Users/user/Desktop/Test.app");
		
		CertificateInfo info 				= new CertificateInfo();
		info.appleIncRootCertficate 		= new File("../Certificates/Apple_Codesign/Developer Certificates/AppleIncRootCertificate.cer");
		info.developerIDCACertificate 		= new File("../Certificates/Apple_Codesign/Developer Certificates/DeveloperIDCA.cer");
		info.developerIDp12 				= new File("../Certificates/Apple_Codesign/Developer Certificates/DeveloperID.p12");
		info.developerIDAlias 				= "developer key";
		info.developerIDPassword			= "PASSWORD";
		
		signApp(info, appDirectory);
	}

	/**
	 * For internal use only.
	 * Copies the contents of one file into another file.
	 * @param src Source file
	 * @param dest Destination file.
	 * @throws IOException Could not copy the file.
	 */
	private static void copy(File src, File dest) throws IOException
	{
		FileInputStream fin 		= null;
		FileOutputStream fout 		= null;
		
		try
		{
			fin 					= new FileInputStream(src);
			fout 					= new FileOutputStream(dest);
			
			BufferedInputStream bin 	= new BufferedInputStream(fin);
			BufferedOutputStream bout 	= new BufferedOutputStream(fout);
			
			StreamPiper.pipe(bin, bout, 300000, true, false, false);
			bout.flush();
			bin.close();
			bout.close();
			
			// Keeps the source's modification time on the copy.
			dest.setLastModified(src.lastModified());
		}
		catch(IOException e)
		{
			// fin or fout is still null if opening failed; the Throwable catch absorbs the
			// resulting NullPointerException so the original IOException is the one rethrown.
			try
			{
				fin.close();
			}catch(Throwable t){}
			
			try
			{
				fout.close();
			}catch(Throwable t){}
			
			throw e;
		}
	}
	
	/**
	 * For internal use only.
	 * Stamps a digital signature on a binary.
	 * @param drilledBinary The binary with the signature blob table entries added onto it.
	 * @param targetFile If the blob excluded binary is in a different location to the target file, we can specify 
	 * that here, otherwise just set this to be the same as the drilledBinary parameter.
	 * @param infoPlist The info.plist file.
	 * @param codeResources The code resources file.
	 * @param identifier The bundle identifier
	 * @throws Exception If reading, parsing or signing the binary failed.
	 */
	public static void signBinary(File drilledBinary, File targetFile, File infoPlist, File codeResources, String identifier) throws Exception
	{
		//Make the requirements blob, this is easy as there is nothing in it.
		RequirementsBlob requirementsBlob 			= new RequirementsBlob();
		
		//Create an empty code directory blob
		CodeDirectory codeDirectory 				= new CodeDirectory();
		
		//Serialise the requirements blob so we can hash it.
		ByteArrayOutputStream bout 					= new ByteArrayOutputStream();
		// The requirements blob is serialised once, and its hash is reused for every Mach-O image
		// in the file.
		requirementsBlob.serialise(new DataOutputStream(bout));
		
		//Hash the plist, requirements and code resources
		byte[] infoPListHash						= Common.sha1hashData(StreamUtils.readAllAndClose(new FileInputStream(infoPlist)));
		byte[] codeResourcesHash					= Common.sha1hashData(StreamUtils.readAllAndClose(new FileInputStream(codeResources)));
		byte[] requirementsHash						= Common.sha1hashData(bout.toByteArray());
		
		//Collects the state of each mach o binary found
		ParserState state 						= new ParserState();
		
		//Open the source binary for reading and the target for writing
		ByteStack bs 							= new ByteStack(new RandomAccessFile(drilledBinary, "r"), Verbose.VERBOSE);
		// Opening with "rw" does not truncate, so the target keeps its bytes and only each image's
		// blob region is overwritten. All hashing reads come from drilledBinary, so writes here
		// never feed back into the code hashes when the two files differ.
		RandomAccessFile targetRAF 				= new RandomAccessFile(targetFile, "rw");
		
		long binaryType 						= bs.popNextUINT32();
		// The first 32-bit word is the magic number: 0xCAFEBABE or 0xBEBAFECA marks a fat binary
		// in either byte order, and 0xFEEDFACE or 0xFEEDFACF a single 32- or 64-bit Mach-O image.
		// The stream is rewound because both parsers read the header from offset 0. Any other
		// value leaves the state empty, so the loop below writes nothing.
		bs.skipToAddress(0);
		
		//Now either call the fat parser or the mach binary parser depending on the binary type found.
		if(binaryType == 0xCAFEBABE || binaryType == 0xBEBAFECA)
			FatParser.parseFatBinary(bs, state);
		else if(binaryType == 0xFEEDFACE || binaryType == 0xFEEDFACF)
			MachOParser.parseMachOBinary(bs, null, state);
		
		//Print all the hashes if verbose mode enabled.
		if(Verbose.VERBOSE)
		{
			System.out.println("         PList Hash: " + HexData.byteArrayToHexString(infoPListHash));
			System.out.println("Code Resources Hash: " + HexData.byteArrayToHexString(codeResourcesHash));
			System.out.println("  Requirements Hash: " + HexData.byteArrayToHexString(requirementsHash));
		}
		
		//Loop for each mach o binary found
		for(int machIndex = 0; machIndex < state.getMachOStateCount(); machIndex++)
		{
			//Get the mach o state
			ParserState.MachOState lastState 	= state.getState(machIndex);
			
			//Generate all the required code hashes
			String[] codeHashes 			= generateCodeHashes(lastState, bs);
			
			//Debug code
			if(Verbose.VERBOSE)
			{
				for(int i=0;i<codeHashes.length;i++)
					System.out.println("CodeHash " + i + ": " + codeHashes[i]);
			}

			//Create the hashes array containing the info plist, requirements and code resources.
			String[] hashes					= new String[codeHashes.length + 3];

			// The three file hashes fill the first three entries in this fixed order, and the page
			// hashes start at index 3. Reordering them changes which file each entry stands for in
			// the code directory.
			hashes[0]						= HexData.byteArrayToHexString(infoPListHash);
			hashes[1]						= HexData.byteArrayToHexString(requirementsHash);
			hashes[2]						= HexData.byteArrayToHexString(codeResourcesHash);

			for(int i=0;i<codeHashes.length;i++)
				hashes[3 + i]				= codeHashes[i];

			//Now we have the hashes, set them in the code directory blob.
			codeDirectory.init(131328L, 
							   0L, 
							   3L, 
							   codeHashes.length, 
							   lastState.codeLimit, 
							   20, 
							   1, 
							   0, 
							   12, 
							   0L, 
							   identifier, 
							   hashes);
			
			//Serialise the code directory blob so we can hash it
			bout 							= new ByteArrayOutputStream();
			codeDirectory.serialise(new DataOutputStream(bout));

			//Get the resulting SHA1 hash
			byte[] codeDirectoryHash		= Common.sha1hashData(bout.toByteArray());
			
			//Debug code
			if(Verbose.VERBOSE)
				System.out.println("CodeDirectory Hash: " + HexData.byteArrayToHexString(codeDirectoryHash));
			
			//Now that we have the code directory hash, generate the signature blob.
			CMSSignatureBlob cmsBlob 	= new CMSSignatureBlob();
			cmsBlob.parsedSignature 	= createSignature(codeDirectoryHash);
		
			//Now we have everything, we can write the super blob.
			bout 							= new ByteArrayOutputStream();
			// codeDirectory is reused across images, and init replaces its contents on each pass,
			// so every image's superblob carries only its own page hashes and signature.
			SuperBlob superBlob 			= new SuperBlob();
			superBlob.serialise(new DataOutputStream(bout), codeDirectory, requirementsBlob, cmsBlob);
			
			//Now we want to write this out, so get the bytes
			byte[] blob 					= bout.toByteArray();
			
			//DEBUG
			if(Verbose.VERBOSE)
				System.out.println("Writing super blob @ " + lastState.absoluteFilePointerOfSpecialSignatureBlob);
			
			//Write this out to the target file ready
			targetRAF.seek(lastState.absoluteFilePointerOfSpecialSignatureBlob);
			// The superblob goes to the offset recorded by the parser for this image. In a fat
			// binary each image has its own offset.
			targetRAF.write(blob);
			
			//Debugging.
			if(Verbose.VERBOSE)
				System.out.println("Contents: " + HexData.byteArrayToHexString(blob));
		}
		
		//Close the streams
		bs.closeFile();
		targetRAF.close();
	}
	
	/**
	 * For internal use only. Generates an array of code hashes used to verify app integrity.
	 * @param lastState The state of the mach object.
	 * @param bs Byte based bufferer Byte stack
	 * @return The array of hashes corresponding to the app codes.
	 * @throws IOException If there was a problem reading in the program body to hash it.
	 */
	private static String[] generateCodeHashes(ParserState.MachOState lastState, ByteStack bs) throws IOException
	{
		//Now we need to create the codeHashes array that contains a SHA1 hash of every 4096 byte block inside the table.
		long targetLocation				= lastState.pageUpToOffset + lastState.startOfMachOBinary;
		
		//Push back to the start of the binary
		bs.skipToAddress(lastState.startOfMachOBinary);
		
		//Allocate a byte buffer of size 4096
		byte[] buffer					= new byte[4096];
		
		//Loop until we reach the end
		ArrayList hashes				= new ArrayList();
		boolean allDataDone				= false;
		
		// Hashes 4096-byte pages from the start of the image up to pageUpToOffset, and the last
		// page may be shorter. For example, a limit of 10000 gives pages of 4096, 4096 and 1808
		// bytes, so three hashes, and a limit of 8192 gives two.
		while(allDataDone == false)
		{
			//See if there is enough room for a whole block
			if(bs.getCurrentOffset() + 4096 >= targetLocation)
			{
				//Its not big enough, so allocate a smaller buffer for the remaining data
				buffer					= new byte[(int)(targetLocation - bs.getCurrentOffset())];
				
				//We are now all done.
				allDataDone				= true;
			}
			
			//Pop bytes from the buffer
			bs.popNextBytes(buffer);
			
			//Generate the sha1 hash of the buffer, and convert it into a printable format.
			hashes.add(HexData.byteArrayToHexString(Common.sha1hashData(buffer)));
		}
		
		String[] result					= new String[hashes.size()];
		hashes.toArray(result);
		
		return(result);
	}
		
	/**
	 * For internal use only, generates the digital signature from the code directory hash.
	 * @param codeDirectoryHash The hash of the code directory, signed by the digital signature.
	 * @return A Signed data DER object.
	 * @throws Exception If encoding or signing failed.
	 */
	private static SignedData createSignature(byte[] codeDirectoryHash) throws Exception
	{
		//The content info carries no content of its own.
		ContentInfo contentInfo						= new ContentInfo(new ASN1ObjectIdentifier(Common.formatOIDAsString(Common.contentInfoDataTypeOid)), null);
		
		// The same SHA-1 identifier is used in digestAlgorithms and as the signer's digest
		// algorithm. It must agree with Common.sha1hashData, which produced the code directory
		// hash in the messageDigest attribute.
		AlgorithmIdentifier shaDig					= new AlgorithmIdentifier(new ASN1ObjectIdentifier(Common.formatOIDAsString(Common.sha1oid)), new DERNull());
		AlgorithmIdentifier rsaEncryption			= new AlgorithmIdentifier(new ASN1ObjectIdentifier(Common.formatOIDAsString(Common.rsaoid)), new DERNull());
		
		DERSet digestAlgorithms						= new DERSet(shaDig);
		// A null here leaves the crls field out of the SignedData.
		DERSet crls									= null;
		
		//For signing an issuer and serial number is required
		IssuerAndSerialNumber issuerAndSerialNumber = Common.toIssuerAndSerialNumber((X509Certificate)certificate);
		
		//Make different attributes about the signature
		//1. Default content info
		Attribute contentTypeAttribute				= new Attribute(new ASN1ObjectIdentifier(Common.formatOIDAsString(Common.contentTypeOid)), new DERSet(new ASN1ObjectIdentifier(Common.formatOIDAsString(Common.contentInfoDataTypeOid))));
		//2. The time and date
		Attribute signingTimeAttribute			= new Attribute(new ASN1ObjectIdentifier(Common.formatOIDAsString(Common.timestampOid)), new DERSet(new ASN1UTCTime("120723135151Z")));
		//3. The code directory hash.
		Attribute messageDigestAttribute			= new Attribute(new ASN1ObjectIdentifier(Common.formatOIDAsString(Common.messageDigestMSOid)), new DERSet(new DEROctetString(codeDirectoryHash)));
		
		//Collect all the attributes together so we can sign them.
		DERSet authenticatedAttributes 				= new DERSet(new ASN1Encodable[]{contentTypeAttribute, signingTimeAttribute, messageDigestAttribute});
		
		//Take a DER encoding of the attributes so we can sign them.
		byte[] signature							= Common.signSHARSA(authenticatedAttributes.getEncoded("DER"), certificate, privateKey);
				
		//Make the signer info ASN.1 structure as follows
		SignerInfo si 								= new SignerInfo(new ASN1Integer(1), 
																	 issuerAndSerialNumber, 
																	 shaDig, 
																	 authenticatedAttributes,
																	 rsaEncryption,
																	 new DEROctetString(signature),
																	 null);
		
		//Now we have the signer info we need to hold it in an ASN.1 set type
		DERSet newSignerInfos 						= new DERSet(si);
		
		//Now we have the signerinfo set, we need to add all the required certificates to the 
		//certificate data block. First, initialise the ASN.1 SET structure.
		DERSet certSet 								= new DERSet(certVector);
		
		//Now we can create the signed Data structure
		SignedData newSignedData 					= new SignedData(new ASN1Integer(1), 
																	 digestAlgorithms, 
																	 contentInfo, 
																	 certSet, 
																	 crls, 
																	 newSignerInfos);
		
		// The signed data carries no content of its own. The code directory is tied in only
		// through the messageDigest attribute, whose DER-encoded attribute set is what signSHARSA
		// signed.
		return(newSignedData);
	}

	/**
	 * For internal use only. Initialises and sets up certificate information for a certain digital signature.
	 * @param info The certificate information.
	 * @throws IOException There was a problem accessing the certificate files on disk
	 * @throws CertificateException There was a certificate problem, perhaps the certificates were not X.509
	 * @throws KeyStoreException There was a problem with the keystore
	 * @throws UnrecoverableKeyException  This is thrown if the key cannot be recovered. 
	 * @throws NoSuchAlgorithmException The requested algorithms were not available.
	 */
	private static void initialiseCertificate(CertificateInfo info) throws IOException, 
																		   CertificateException, 
																		   KeyStoreException, 
																		   UnrecoverableKeyException, 
																		   NoSuchAlgorithmException
	{
		//Get the private key from the keystore
		KeyStoreDetails keyStoreDetails	= new KeyStoreDetails(info.developerIDp12, info.developerIDAlias, info.developerIDPassword.toCharArray(), "PKCS12");
		// These statics are shared by createSignature, so signBinary only works after this has
		// run. signApp guarantees that, but a direct call to signBinary does not.
		privateKey						= keyStoreDetails.getPrivateKey();
		
		//Factory for loading the X.509 certificates.
		CertificateFactory cf 			= CertificateFactory.getInstance("X.509");
		
		//Get the end user (i.e. ours) certificate
		certificate						= keyStoreDetails.getCertificateChain()[0];
		
		//Load the intermediate and root certificates from disk.
		Certificate intermediateCert 	= cf.generateCertificate(new FileInputStream(info.developerIDCACertificate));
		Certificate rootCert 			= cf.generateCertificate(new FileInputStream(info.appleIncRootCertficate));
		
		//Now that we have the certificates, convert them into Bouncy Castle format.
		org.bouncycastle.asn1.x509.Certificate rootCertSerialised			= org.bouncycastle.asn1.x509.Certificate.getInstance(ASN1Primitive.fromByteArray(rootCert.getEncoded()));
		org.bouncycastle.asn1.x509.Certificate intermediateCertSerialised	= org.bouncycastle.asn1.x509.Certificate.getInstance(ASN1Primitive.fromByteArray(intermediateCert.getEncoded()));
		org.bouncycastle.asn1.x509.Certificate certSerialised				= org.bouncycastle.asn1.x509.Certificate.getInstance(ASN1Primitive.fromByteArray(certificate.getEncoded()));
		
		//Create the certificate data block containing all the certificates, first, add the root certificate.
		certVector				= new ASN1EncodableVector();
		// The chain is stored root first, then intermediate, then the signing certificate from the
		// key store.
		certVector.add(rootCertSerialised);
		certVector.add(intermediateCertSerialised);
		certVector.add(certSerialised);
		
		//DEBUG.
		System.out.println(ASN1Primitive.fromByteArray(rootCertSerialised.getEncoded("DER")));
		System.out.println(ASN1Primitive.fromByteArray(intermediateCertSerialised.getEncoded("DER")));
		System.out.println(ASN1Primitive.fromByteArray(certSerialised.getEncoded("DER")));
		System.out.println();
	}
	
	/**
	 * For internal use only. 
	 * Inserts the given file entries into the files dictionary of the default code resources.
	 * @param newContent The content being entered into the code resources file.
	 * @return The code resources file.
	 */
	private static String getCodeResources(String newContent)
	{
		CharStack stack 			= new CharStack(DEFAULT_CODERESOURCES);
		
		// The first "files" in the template is the files key, and the first "<dict>" after it
		// opens that dictionary. The new entries therefore land between its opening and closing
		// tags.
		stack.popUntil("files");
		stack.popUntil("<dict>");
		stack.popUntil("\n");
		
		int insertionIndex 			= stack.getIndex();
		
		return(DEFAULT_CODERESOURCES.substring(0, insertionIndex) + newContent + DEFAULT_CODERESOURCES.substring(insertionIndex, DEFAULT_CODERESOURCES.length()));
	}
	
	/**
	 * Adds all the files under a root hierarchy into a list.
	 * @param parent The parent that will be hierarchies through depth first.
	 * @param children The output list for all children files.
	 * @param exeName The wrapper binary name. Added to make sure the code resource block
	 * does not include the wrapper launcher binary, as this is what is being signed.
	 */
	private static void addFilesUnder(File parent, ArrayList children, String exeName)
	{
		File[] childFiles 	= parent.listFiles();
		
		// listFiles returns null for anything that is not a directory. Excluded plain files fall
		// into the else branch below and stop here, so they are never added.
		if(childFiles == null)
			return;
		
		for(int i=0;i<childFiles.length; i++)
		{
			// The wrapper check is a substring match, so every file whose name contains exeName is
			// left out, including the ".backup" copy. CodeResources is skipped so an earlier one
			// in _CodeSignature does not list itself.
			if(childFiles[i].isFile() && childFiles[i].getName().equals("Info.plist") == false && childFiles[i].getName().contains(exeName) == false && childFiles[i].getName().equals("PkgInfo") == false && childFiles[i].getName().endsWith("excludefromsigning") == false && childFiles[i].getName().equals("CodeResources") == false)
				children.add(childFiles[i]);
			else
				addFilesUnder(childFiles[i], children, exeName);
		}
	}
	
	/**
	 * Changes a path to use forward slashes.
	 * @param path The non platform specific path.
	 * @return The path with forward slashes.
	 */
	private static String makePathNonWindows(String path)
	{
		// Keys in CodeResources use forward slashes even when the canonical path uses backslashes.
		return(path.replace("\\", "/"));
	}
	
	/**
	 * Pulls out the value of the CFBundleIdentifier from an XML structure of the info plist.
	 * @param infoPList The Info.plist of an app we are pulling out the identifier from.
	 * @return CFBundleIdentifier.
	 * @throws FileNotFoundException The plist was not accessible.
	 * @throws IOException There was a problem parsing the PList.
	 */
	private static String extractIdentifier(File infoPList) throws FileNotFoundException, IOException
	{
		InputStream in = new BufferedInputStream(new FileInputStream(infoPList));
		String contents = StreamUtils.readAllAsStringUTF8(in);
		in.close();
		
		CharStack stack = new CharStack(contents);
		// Takes the text of the first <string> element after the first occurrence of
		// "CFBundleIdentifier". Any earlier mention of that word in the file would shift the
		// match.
		stack.popUntil("CFBundleIdentifier");
		stack.popUntil("<string>");
		return stack.popUntil("</string>", true);
	}
	
	/**
	 * Performs a signing operation on an application bundle.
	 * @param info Certification information to be used for the signature.
	 * @param appDirectory The directory inside the .app pointing directly at the .app structure.
	 * @throws Exception If reading, writing or signing failed.
	 */
	public static void signApp(CertificateInfo info, File appDirectory) throws Exception
	{
		// Defaults the wrapper binary name to JavaApplicationStub.
		signApp(info, appDirectory, "JavaApplicationStub");
	}
	/**
	 * Performs a signing operation on an application bundle.
	 * @param info Certification information to be used for the signature.
	 * @param appDirectory The directory inside the .app pointing directly at the .app structure.
	 * @param wrapperName The name of the wrapper binary.
	 * @throws Exception If reading, writing or signing failed.
	 */
	public static void signApp(CertificateInfo info, File appDirectory, String wrapperName) throws Exception
	{
		//1. Initialise the certificate
		initialiseCertificate(info);
	
		//2. Now we have the certificate we can generate the code resources file, recurse through all
		//the sub directories and get all the sub files.
		String padding 					= "\t\t";
		ArrayList resources				= new ArrayList();
		File contentsDirectory			= new File(appDirectory, "Contents");
		
		addFilesUnder(contentsDirectory, resources, wrapperName);
		
		//Now we have the files, we can generate the code resources
		StringBuffer buffer 			= new StringBuffer();
		
		for(int i=0;i<resources.size();i++)
		{
			File file 					= (File)resources.get(i);
			
			InputStream instream 		= new BufferedInputStream(new FileInputStream(file));
			byte[] data 				= StreamUtils.readAll(instream);
			instream.close();
			
			byte[] shaHashedData 		= Common.sha1hashData(data);
			// A 20-byte SHA-1 digest encodes to 28 Base64 characters.
			byte[] encode 				= Base64.encode(shaHashedData);
			
			String contentsDirectoryPath	 	= makePathNonWindows(contentsDirectory.getCanonicalPath());
			String filePath				 		= makePathNonWindows(file.getCanonicalPath());
			
			// The key is the path relative to Contents; the +1 drops the separator. For example,
			// .../Test.app/Contents/Resources/a.jar becomes "Resources/a.jar".
			buffer.append(padding).append("<key>").append(filePath.substring(contentsDirectoryPath.length() + 1)).append("</key>\n");
			buffer.append(padding).append("<data>\n");
			buffer.append(padding).append(new String(encode)).append("\n");
			buffer.append(padding).append("</data>\n");
		}
		
		//3. Now generate the code resources file.
		String codeResources 				= getCodeResources(buffer.toString());
			
		//4. Now write out the code resources file.
		File codeSignatures						= new File(contentsDirectory, "_CodeSignature");
		
		// mkdirs also creates any missing parent directories.
		if(codeSignatures.exists() == false)
			codeSignatures.mkdirs();
		
		File codeResourcesFile				= new File(codeSignatures, "CodeResources");
		
		//If it already exists remove it.
		if(codeResourcesFile.exists() == true)
			codeResourcesFile.delete();
		
		//Write it out
		FileOutputStream fout				= new FileOutputStream(codeResourcesFile);
		fout.write(codeResources.getBytes("UTF-8"));
		fout.close();
		
		//5. Determine the application identifier from the Info.plist
		File infoPList						= new File(contentsDirectory, "Info.plist");
		String identifier				= extractIdentifier(infoPList);
		
		if(Verbose.VERBOSE)
			System.out.println("Extracted PList identifier: " + identifier);
		
		//6. Sign the binary
		File unsignedBinary				= new File(new File(contentsDirectory, "MacOS"), wrapperName);
		File unsignedBinaryBackup	= new File(new File(contentsDirectory, "MacOS"), wrapperName + ".backup");

		// The copy becomes the read source while the real binary is patched in place. The copy
		// also keeps the modification time, and its name contains the wrapper name, so
		// addFilesUnder skips it on a later run.
		copy(unsignedBinary, unsignedBinaryBackup);
		// CodeResources must already be written by this point, because signBinary hashes the file
		// as it is on disk; any later edit to it would no longer match the signed hash.
		signBinary(unsignedBinaryBackup, unsignedBinary, infoPList, codeResourcesFile, identifier);
		
	}
}
