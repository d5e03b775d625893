/*
 * Round-trips binary property lists, .DS_Store stores and alias records. Each test builds its
 * input in memory or with an external tool, hands it to the parser and reads the parser's report
 * through printed, which captures System.out. wrap adapts a Step that throws checked exceptions to
 * the Runnable that printed takes. dsStore wraps records that DSRecord writes, so the .DS_Store
 * reader and writer are checked against each other.
 */
package utils.buildtools;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import utils.MainRunner;
import utils.buildtools.osx.alias.Alias;
import utils.buildtools.osx.dsstore.DSParser;
import utils.buildtools.osx.dsstore.DSRecord;
import utils.buildtools.osx.plist.PList;
import utils.buildtools.osx.plist.PListObject;
import utils.files.FileUtil;

/** Binary plists, .DS_Store files and aliases: what the macOS disk image builder writes and reads. */
public class MacFilesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Runs code with the standard output caught. */
	static String printed(Runnable r) throws Exception {
		// The old stream is restored in finally, so a failing step does not leave later tests
		// writing into this buffer.
		java.io.PrintStream old = System.out;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		System.setOut(new java.io.PrintStream(bout, true));
		try {
			r.run();
		} finally {
			System.setOut(old);
		}
		return bout.toString("UTF-8");
	}

	interface Step {
		void run() throws Exception;
	}

	static Runnable wrap(final Step s) {
		return new Runnable() {
			public void run() {
				try {
					s.run();
				} catch (Exception e) {
					// Checked exceptions are rethrown unchecked, so a failure still reaches JUnit
					// through printed.
					throw new RuntimeException(e);
				}
			}
		};
	}

	@Test
	public void parsesABinaryPlistThatPlistutilMakes() throws Exception {
		// Skipped rather than failed when plistutil is missing, since plistutil produces the
		// binary input.
		Assume.assumeTrue(new File("/usr/bin/plistutil").exists());
		File xml = tmp.newFile("in.plist");
		FileUtil.writeFileAsString(xml.getPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\"><dict>"
				+ "<key>CFBundleIdentifier</key><string>com.example.app</string><key>Size</key><integer>42</integer>"
				+ "<key>Flag</key><true/><key>Items</key><array><string>a</string><real>2.5</real></array><key>Name</key><string>Grüße</string></dict></plist>");
		// plistutil, run in the temporary folder, converts the XML into the binary out.bin that
		// PList.parse reads.
		MainRunner.exec(tmp.getRoot(), 30, new HashMap<String, String>(), "plistutil", "-i", "in.plist", "-o", "out.bin", "-f", "bin");
		final byte[] bin = Files.readAllBytes(new File(tmp.getRoot(), "out.bin").toPath());
		final PList list = PList.parse(bin);
		String out = printed(wrap(new Step() {
			public void run() throws Exception {
				list.printPList();
			}
		}));
		assertTrue(out, out.contains("CFBundleIdentifier") && out.contains(":  com.example.app") && out.contains("int (3):  42"));
		assertTrue(out, out.contains("bool (1):  true") && out.contains("real (4):  2.5") && out.contains("ustr (8):  Grüße"));
		try {
			PList.parse("not a plist at all, but long enough to have a trailer".getBytes());
			fail();
		} catch (IOException expected) {
		}
	}

	@Test
	public void plistObjectsWriteBackNegativeIntegersAndFourByteReals() throws Exception {
		// Going by the test name, the first array is a four-byte real and the second an eight-byte
		// negative integer. Each is read, written, read again and compared by toString.
		for (byte[] in : new byte[][] { { 0x22, 0x40, 0x20, 0, 0 }, { 0x13, -1, -1, -1, -1, -1, -1, -1, -5 } }) {
			PListObject o = PListObject.read(new DataInputStream(new ByteArrayInputStream(in)), null);
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			o.write(new DataOutputStream(bout), 1);
			PListObject back = PListObject.read(new DataInputStream(new ByteArrayInputStream(bout.toByteArray())), null);
			assertEquals(o.toString(), back.toString());
		}
	}

	/** A .DS_Store: header, allocator block, DSDB directory, B-tree header block and one leaf. */
	static byte[] dsStore(byte[] records, int count) {
		// The buffer is four bytes larger than 8192 because every block offset is counted from
		// byte 4 of the file, so each position below adds 4.
		ByteBuffer b = ByteBuffer.allocate(8192 + 4);
		// Header: 1, a fixed magic number, then three fields of 2048 that locate the allocator
		// block written at 2048.
		b.putInt(1).putInt(0x42756431).putInt(2048).putInt(2048).putInt(2048);
		b.position(2048 + 4);
		b.putInt(3).putInt(0);
		// Three block addresses, each an offset with the log2 of its size in the low bits: 2048
		// with 11 (2048 bytes), 4096 with 5 (32 bytes) and 4128 with 12 (4096 bytes). Block 2
		// therefore starts where block 1 ends.
		b.putInt(2048 | 11).putInt(4096 | 5).putInt(4128 | 12);
		b.position(b.position() + 4 * 253);
		// One directory entry, DSDB, pointing at block 1, the B-tree header.
		b.putInt(1).put((byte) 4).put("DSDB".getBytes()).putInt(1);
		for (int j = 0; j < 32; j++) b.putInt(0);
		b.position(4096 + 4);
		// The first field, 2, names block 2, the leaf written next. count is what the parser
		// reports as Records in tree.
		b.putInt(2).putInt(0).putInt(count).putInt(1).putInt(0x1000);
		b.position(4128 + 4);
		b.putInt(0).putInt(count).put(records);
		return b.array();
	}

	@Test
	public void dsParserReadsWhatDsRecordWrites() throws Exception {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bout);
		// An eight-byte comp record, which DSRecord does not write, ahead of the others.
		DSRecord.writeRecord(out, ".", "logS", "comp", new byte[0]);
		// The comp value is written by hand as a long after an empty payload, and it parses back
		// as 4096.
		out.writeLong(4096);
		DSRecord.writeRecord(out, ".", "BKGD", "blob", DSRecord.encodeBKGD("ClrB", 200, 100, 50, 0));
		DSRecord.writeRecord(out, "App.app", "Iloc", "blob", DSRecord.writeiLoc(131, 222));
		DSRecord.writeRecord(out, ".", "icvo", "blob", DSRecord.encodeicvo(128, "none", "botm", "000000000000000000000000"));
		DSRecord.writeRecord(out, ".", "fwi0", "blob", DSRecord.encodefwi0(60, 86, 456, 696, "icnv"));
		DSRecord.writeRecord(out, ".", "vstl", "type", "icnv");
		DSRecord.writeRecord(out, ".", "ICVO", "bool", Boolean.TRUE);
		DSRecord.writeRecord(out, ".", "vSrn", "long", Integer.valueOf(7));
		DSRecord.writeRecord(out, "Read me", "cmmt", "ustr", "Grüße");
		final File ds = tmp.newFile(".DS_Store");
		// Nine matches the number of records written above.
		Files.write(ds.toPath(), dsStore(bout.toByteArray(), 9));
		String parsed = printed(wrap(new Step() {
			public void run() throws Exception {
				DSParser.parseDS(ds.getPath());
			}
		}));
		assertTrue(parsed, parsed.contains("Directory 0: DSDB BlockNo:1") && parsed.contains("[BTreeHeader] Records in tree: 9"));
		assertTrue(parsed, parsed.contains("Record '.' 'logS' 'comp' '4096'"));
		assertTrue(parsed, parsed.contains("Record '.' 'BKGD' 'blob' [Colour Background - r=200, g=100, b=50]"));
		assertTrue(parsed, parsed.contains("Record 'App.app' 'Iloc' 'blob' [File's icon location - 131,222]"));
		assertTrue(parsed, parsed.contains("[Icon Settings size=128 arrangedBy=none labelPos=botm flags=000000000000000000000000 ]"));
		assertTrue(parsed, parsed.contains("[Finder window info t=60,l=86,b=456,r=696 view=icnv]"));
		assertTrue(parsed, parsed.contains("Record '.' 'vstl' 'type' 'icnv'") && parsed.contains("Record '.' 'ICVO' 'bool' 'true'"));
		assertTrue(parsed, parsed.contains("Record '.' 'vSrn' 'long' '7'") && parsed.contains("Record 'Read me' 'cmmt' 'ustr' 'Grüße'"));
		try {
			// Flags shorter than the 24 characters used above are rejected with IOException.
			DSRecord.encodeicvo(128, "none", "botm", "00");
			fail();
		} catch (IOException expected) {
		}
	}

	@Test
	public void anAliasReadsBackWhatWasWritten() throws Exception {
		final byte[] alias = Alias.create("Install");
		// Bytes 4 and 5 hold the record length, big-endian, and it must equal the array's size.
		assertEquals(alias.length, ((alias[4] & 0xFF) << 8) | (alias[5] & 0xFF));
		String read = printed(wrap(new Step() {
			public void run() throws Exception {
				Alias.from(alias);
			}
		}));
		assertTrue(read, read.contains("[Alias 1] RecordSize=" + alias.length + "\n"));
		assertTrue(read, read.contains("[Alias 1] VolumeName=Install\n") && read.contains("[Alias 1] Filename=background.png\n"));
		assertTrue(read, read.contains("[Alias 1] Extra data=/Volumes/Install "));
		assertTrue(read, read.contains("---------- NESTED ALIAS START\n") && read.contains("[Alias 2] FileTypeName=devr\n"));
		assertTrue(read, read.contains("[Alias 2] Extra data=Desktop "));
		// The marker for absent extra data must not appear, because both alias levels carry extra
		// data.
		assertFalse(read, read.contains("No extra data here!"));
		byte[] nested = Alias.createNestedAlias();
		assertEquals(nested.length, ((nested[4] & 0xFF) << 8) | (nested[5] & 0xFF));
	}
}
