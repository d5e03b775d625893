/*
 * Signs a synthetic application bundle with a freshly made key and checks the result by parsing it
 * back. thinMachO builds a minimal 64-bit Mach-O, fat wraps it in a one-slice universal file, app
 * lays out a bundle around either, and certificates creates the key store with keytool. After
 * MacSigner.signApp, checkSignature reads the superblob at the slice's signature offset and
 * compares the code directory's hashes with SHA-1 hashes computed here. It then verifies the CMS
 * signature with the certificate. The last test covers ByteStack, the reader the parsers share.
 */
package utils.buildtools.osx.signer;

import static org.junit.Assert.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;

import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.util.encoders.Base64;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import utils.MainRunner;
import utils.buildtools.common.signing.Common;
import utils.buildtools.osx.Verbose;
import utils.buildtools.osx.signer.blobs.CMSSignatureBlob;
import utils.buildtools.osx.signer.blobs.CodeDirectory;
import utils.files.FileUtil;
import utils.stream.ByteStack;
import utils.string.HexData;

/** Signing an .app whose binary is a Mach-O with a code signature load command, and reading it back. */
public class MacSignerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * File offset of the signature within a slice, and also where hashed code ends: two 4096-byte
	 * pages.
	 */
	static final int SIG_OFFSET = 0x2000;

	/** A 64-bit little-endian Mach-O: a __TEXT segment and a code signature with an empty superblob. */
	static byte[] thinMachO() {
		ByteBuffer b = ByteBuffer.allocate(0x3000).order(ByteOrder.LITTLE_ENDIAN);
		// Mach-O header: 64-bit magic, x86_64 CPU type, and two load commands taking 72 + 16
		// bytes.
		b.putInt(0xFEEDFACF).putInt(0x01000007).putInt(3).putInt(2).putInt(2).putInt(72 + 16).putInt(0).putInt(0);
		// LC_SEGMENT_64 for __TEXT, 72 bytes long, with a zero-padded 16-byte name, mapping memory
		// and file from 0 to SIG_OFFSET.
		b.putInt(0x19).putInt(72).put("__TEXT\0\0\0\0\0\0\0\0\0\0".getBytes()).putLong(0).putLong(SIG_OFFSET).putLong(0).putLong(SIG_OFFSET);
		b.putInt(5).putInt(5).putInt(0).putInt(0);
		// The code signature command: data at SIG_OFFSET, 0x1000 bytes long, which is the size
		// readSignature passes to the parser.
		b.putInt(0x1d).putInt(16).putInt(SIG_OFFSET).putInt(0x1000);
		// Bytes that vary with position make the two pages hash differently.
		for (int i = b.position(); i < SIG_OFFSET; i++) b.put((byte) i);
		// Superblob fields are big-endian even in a little-endian binary: magic, total length 12,
		// zero blobs.
		b.order(ByteOrder.BIG_ENDIAN).putInt(0xfade0cc0).putInt(12).putInt(0);
		return b.array();
	}

	static byte[] fat(byte[] thin) {
		ByteBuffer b = ByteBuffer.allocate(0x1000 + thin.length);
		// Fat headers are big-endian, ByteBuffer's default: one architecture at offset 0x1000 with
		// alignment 2^12.
		b.putInt(0xCAFEBABE).putInt(1).putInt(0x01000007).putInt(3).putInt(0x1000).putInt(thin.length).putInt(12);
		b.position(0x1000);
		b.put(thin);
		return b.array();
	}

	File app(byte[] binary) throws Exception {
		File app = tmp.newFolder("Test.app");
		File contents = new File(app, "Contents");
		new File(contents, "MacOS").mkdirs();
		new File(contents, "Resources").mkdirs();
		Files.write(new File(contents, "MacOS/Stub").toPath(), binary);
		FileUtil.writeFileAsString(new File(contents, "Info.plist").getPath(),
				"<plist><dict><key>CFBundleName</key><string>Test</string><key>CFBundleIdentifier</key><string>com.example.test</string></dict></plist>");
		FileUtil.writeFileAsString(new File(contents, "Resources/app.jar").getPath(), "jar bytes");
		return app;
	}

	CertificateInfo certificates() throws Exception {
		File dir = tmp.getRoot();
		String keytool = System.getProperty("java.home") + "/bin/keytool";
		HashMap<String, String> env = new HashMap<String, String>();
		// A self-signed 2048-bit RSA key whose name has the Developer ID form. The certificate
		// exported next is given as both the CA and the root certificate.
		assertEquals(Integer.valueOf(0), MainRunner.exec(dir, 60, env, keytool, "-genkeypair", "-alias", "dev", "-keyalg", "RSA", "-keysize", "2048",
				"-dname", "CN=Developer ID Application: Test", "-validity", "30", "-storetype", "PKCS12", "-keystore", "dev.p12", "-storepass", "secret", "-keypass", "secret").exit);
		assertEquals(Integer.valueOf(0), MainRunner.exec(dir, 60, env, keytool, "-exportcert", "-alias", "dev", "-keystore", "dev.p12", "-storepass", "secret", "-file", "ca.cer").exit);
		CertificateInfo info = new CertificateInfo();
		info.developerIDp12 = new File(dir, "dev.p12");
		info.developerIDAlias = "dev";
		info.developerIDPassword = "secret";
		info.developerIDCACertificate = new File(dir, "ca.cer");
		info.appleIncRootCertficate = new File(dir, "ca.cer");
		return info;
	}

	/** Reads the signature superblob of the slice at sliceStart back, as LCCodeSignature does. */
	static SuperBlob readSignature(File binary, long sliceStart) throws Exception {
		ByteStack bs = new ByteStack(new RandomAccessFile(binary, "r"), false);
		ParserState state = new ParserState();
		// The state records a Mach-O binary starting at sliceStart before the superblob is parsed.
		state.addMachOBinaryState(sliceStart);
		bs.skipToAddress(sliceStart + SIG_OFFSET);
		SuperBlob blob = Common.parseSignatureSuperBlob(bs, SIG_OFFSET, 0x1000, state);
		bs.closeFile();
		return blob;
	}

	void checkSignature(File app, byte[] original, long sliceStart) throws Exception {
		File binary = new File(app, "Contents/MacOS/Stub");
		SuperBlob sig = readSignature(binary, sliceStart);
		assertEquals(3, sig.count);
		CodeDirectory cd = (CodeDirectory) sig.parsedBlobs[0];
		assertEquals("com.example.test", cd.identifier);
		assertEquals(SIG_OFFSET, cd.codeLimit);
		// two pages of code, and the special slots: Info.plist, requirements, CodeResources
		assertEquals(2, cd.nCodeSlots);
		// The code hashes are taken over the unsigned bytes, so signing must leave everything
		// before SIG_OFFSET unchanged.
		byte[] thin = java.util.Arrays.copyOfRange(original, (int) sliceStart, (int) sliceStart + SIG_OFFSET);
		// Slots 0 to 2 hold the special hashes, so the code pages begin at index 3.
		assertEquals(HexData.byteArrayToHexString(Common.sha1hashData(java.util.Arrays.copyOf(thin, 4096))), cd.hashes[3]);
		assertEquals(HexData.byteArrayToHexString(Common.sha1hashData(java.util.Arrays.copyOfRange(thin, 4096, 8192))), cd.hashes[4]);
		File contents = new File(app, "Contents");
		assertEquals(HexData.byteArrayToHexString(Common.sha1hashData(Files.readAllBytes(new File(contents, "Info.plist").toPath()))), cd.hashes[0]);
		assertEquals(HexData.byteArrayToHexString(Common.sha1hashData(Files.readAllBytes(new File(contents, "_CodeSignature/CodeResources").toPath()))), cd.hashes[2]);

		// The CMS signature signs attributes that carry the code directory's hash.
		CMSSignatureBlob cms = (CMSSignatureBlob) sig.parsedBlobs[2];
		SignerInfo si = SignerInfo.getInstance(cms.parsedSignature.getSignerInfos().getObjectAt(0));
		String attrs = si.getAuthenticatedAttributes().toString();
		// Bouncy Castle prints an octet string as # followed by lower-case hex, so this finds the
		// code directory's SHA-1 among the signed attributes.
		assertTrue(attrs, attrs.contains("#" + HexData.byteArrayToHexString(Common.sha1hashData(cd.buffer)).toLowerCase()));
		X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new java.io.FileInputStream(new File(tmp.getRoot(), "ca.cer")));
		Signature verify = Signature.getInstance("SHA1withRSA");
		verify.initVerify(cert.getPublicKey());
		// The RSA signature covers the DER encoding of the attributes, not the code itself.
		verify.update(si.getAuthenticatedAttributes().getEncoded("DER"));
		assertTrue(verify.verify(si.getEncryptedDigest().getOctets()));
		assertEquals(cert.getSerialNumber(), si.getIssuerAndSerialNumber().getCertificateSerialNumber().getValue());
	}

	@Test
	public void signsAThinBinaryAndItsResources() throws Exception {
		byte[] binary = thinMachO();
		File app = app(binary);
		MacSigner.signApp(certificates(), app, "Stub");
		String resources = FileUtil.readFileAsString(new File(app, "Contents/_CodeSignature/CodeResources").getPath());
		String hash = new String(Base64.encode(Common.sha1hashData("jar bytes".getBytes())));
		// Each resource is listed with the Base64 SHA-1 of its content, in exactly this tab
		// layout.
		assertTrue(resources, resources.contains("\t<dict>\n\t\t<key>Resources/app.jar</key>\n\t\t<data>\n\t\t" + hash + "\n\t\t</data>\n\t</dict>"));
		// The executable and Info.plist are left out of CodeResources, because their hashes sit in
		// the code directory.
		assertFalse(resources, resources.contains("Stub") || resources.contains("Info.plist"));
		checkSignature(app, binary, 0);

		// The parsers read the signed binary back with its load commands and blobs.
		Verbose.VERBOSE = true;
		// Verbose.VERBOSE is static, so it is reset in finally and does not stay on for other
		// tests.
		try {
			ByteStack bs = new ByteStack(new RandomAccessFile(new File(app, "Contents/MacOS/Stub"), "r"), false);
			String parsed = MachOParser.parseMachOBinary(bs, null, new ParserState()).toString();
			bs.closeFile();
			assertTrue(parsed, parsed.contains("[MachOBinary64] magic = 0xfeedfacf"));
			assertTrue(parsed, parsed.contains("segmentName = __TEXT") && parsed.contains("(LC_CODE_SIGNATURE)"));
			assertTrue(parsed, parsed.contains("identifier = com.example.test") && parsed.contains("[CMSSignatureBlob] signers = 1"));
		} finally {
			Verbose.VERBOSE = false;
		}
	}

	@Test
	public void signsEachSliceOfAFatBinary() throws Exception {
		byte[] binary = fat(thinMachO());
		File app = app(binary);
		MacSigner.signApp(certificates(), app, "Stub");
		// The only slice starts at 0x1000, so the signature is read there.
		checkSignature(app, binary, 0x1000);
		// FatParser reports by printing, so it runs through MainRunner.run to capture that output.
		String out = MainRunner.run(FatParserMain.class, new File(app, "Contents/MacOS/Stub").getPath());
		assertTrue(out, out.contains("[FatBinary] 1 architectures.") && out.contains("[FatArchitecture] offset = 4096"));
	}

	/** Runs FatParser on a file, as the signer does. */
	public static class FatParserMain {
		public static void main(String[] args) throws Exception {
			ByteStack bs = new ByteStack(new RandomAccessFile(args[0], "r"), false);
			FatParser.parseFatBinary(bs, new ParserState());
			bs.closeFile();
		}
	}

	@Test
	public void byteStackReadsBothByteOrdersAndSignExtends() throws Exception {
		File f = tmp.newFile("b");
		Files.write(f.toPath(), HexData.hexStringToByteArray("CAFEBABE0100000050450000AABB"));
		ByteStack bs = new ByteStack(new RandomAccessFile(f, "rw"), false);
		bs.setBigEndian(true);
		// The int literal 0xCAFEBABE is negative, so the cast gives a negative long: popNextUINT32
		// is expected to sign-extend it rather than return 3405691582.
		assertEquals((long) 0xCAFEBABE, bs.popNextUINT32());
		bs.setBigEndian(false);
		// Read little-endian, the bytes 01 00 00 00 give 1.
		assertEquals(1, bs.peekNextUINT32());
		bs.skipToAddress(0);
		bs.popUntil("50450000");
		// popUntil stops just after the pattern, which occupies offsets 8 to 11.
		assertEquals(12, bs.getCurrentOffset());
		bs.printNextUINT16("x");
		// AA BB read little-endian is 0xBBAA, and it is kept as the previous number.
		assertEquals(0xBBAA, bs.getPreviousNumber());
		bs.skipToAddress(4);
		// The order is still little-endian, so the bytes land as 44 33 22 11 over offsets 4 to 7.
		bs.writeUINT32(0x11223344);
		bs.closeFile();
		assertEquals("CAFEBABE4433221150450000AABB", HexData.byteArrayToHexString(Files.readAllBytes(f.toPath())));
	}
}
