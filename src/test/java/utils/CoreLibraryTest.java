/*
 * Unit tests for the shared utility library: stream encoding of ints and strings, copying and
 * deleting file trees, jar extraction, hex text, a character cursor, a circular byte buffer, error
 * collection, generic and reflective printing, little-endian and bit-level streams, a
 * cross-process file lock and XML round trips. The reflective and XML checks run in a forked JVM
 * through small nested main classes, so their JVM options can differ from those of the test JVM.
 */
package utils;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import utils.files.FileUtil;
import utils.files.ZipUtils;
import utils.progtools.CrossJvmLock;
import utils.progtools.GenericToString;
import utils.progtools.ReflectivePrinter;
import utils.progtools.XMLUtil;
import utils.progtools.buffers.CircularByteBuffer;
import utils.progtools.multiexception.ErrorTracker;
import utils.progtools.multiexception.MultiException;
import utils.progtools.streams.BitOutputStream;
import utils.progtools.streams.LittleEndianDataOutputStream;
import utils.stream.StreamUtils;
import utils.string.CharStack;
import utils.string.HexData;

public class CoreLibraryTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void streamUtilsWritesAndReadsBack() throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		StreamUtils.writeInt(bout, -123456789);
		// Includes non-ASCII text and an empty string; the empty one is read back with
		// readNString, whose limit of 10 it stays under.
		StreamUtils.writeString(bout, "grüße");
		StreamUtils.writeString(bout, "");
		StreamUtils.writeBoolean(bout, true);
		ByteArrayInputStream in = new ByteArrayInputStream(bout.toByteArray());
		assertEquals(-123456789, StreamUtils.readInt(in));
		assertEquals("grüße", StreamUtils.readString(in));
		assertEquals("", StreamUtils.readNString(in, 10));
		// The boolean took one byte, 1 for true, and nothing follows it.
		assertEquals(1, in.read());
		assertEquals(-1, in.read());
	}

	@Test
	public void streamUtilsRefusesTooLongAndCutStrings() throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		StreamUtils.writeString(bout, "abcdef");
		try {
			// readNString refuses a six-character string when the limit is 5, throwing IOException
			// rather than returning a shortened string.
			StreamUtils.readNString(new ByteArrayInputStream(bout.toByteArray()), 5);
			fail();
		} catch (IOException expected) {
		}
		// Cutting the written record to its first 7 bytes must end the read with EOFException.
		byte[] cut = Arrays.copyOf(bout.toByteArray(), 7);
		try {
			StreamUtils.readString(new ByteArrayInputStream(cut));
			fail();
		} catch (EOFException expected) {
		}
	}

	@Test
	public void fileUtilCopiesAndDeletesATree() throws IOException {
		File src = tmp.newFolder("src");
		new File(src, "a/b").mkdirs();
		FileUtil.writeFileAsString(new File(src, "a/b/c.txt").getPath(), "deep");
		FileUtil.writeFile(new File(src, "top.bin"), new byte[] { 1, 2, 3 });
		File dest = new File(tmp.getRoot(), "dest");
		// Copies nested folders and files; deleting the copy afterwards has to leave the source
		// untouched.
		FileUtil.copyFileOrDir(src, dest);
		assertEquals("deep", FileUtil.readFileAsString(new File(dest, "a/b/c.txt").getPath()));
		assertArrayEquals(new byte[] { 1, 2, 3 }, FileUtil.readFile(new File(dest, "top.bin").getPath()));
		FileUtil.deleteDir(dest);
		assertFalse(dest.exists());
		assertTrue(new File(src, "a/b/c.txt").exists());
	}

	@Test
	public void zipUtilsExtractsAJar() throws IOException {
		File jar = tmp.newFile("x.jar");
		ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(jar));
		// The archive holds a directory entry before the file, so extraction meets both kinds of
		// entry.
		zout.putNextEntry(new ZipEntry("lib/"));
		zout.putNextEntry(new ZipEntry("lib/a.txt"));
		zout.write("new".getBytes("UTF-8"));
		zout.close();
		File dest = tmp.newFolder("out");
		new File(dest, "lib").mkdirs();
		FileUtil.writeFileAsString(new File(dest, "lib/a.txt").getPath(), "old");
		// With false, an existing file is kept; with true, it is replaced.
		ZipUtils.extractJar(jar, dest, false);
		assertEquals("old", FileUtil.readFileAsString(new File(dest, "lib/a.txt").getPath()));
		ZipUtils.extractJar(jar, dest, true);
		assertEquals("new", FileUtil.readFileAsString(new File(dest, "lib/a.txt").getPath()));
	}

	@Test
	public void hexDataBothWays() {
		byte[] b = { 0, (byte) 0xCA, (byte) 0xFE, 0x7F };
		// Output uses uppercase, two digits per byte; the second form takes offset 2 and length 2,
		// giving FE7F, and parsing accepts lowercase.
		assertEquals("00CAFE7F", HexData.byteArrayToHexString(b));
		assertEquals("FE7F", HexData.byteArrayToHexString(b, 2, 2));
		assertArrayEquals(b, HexData.hexStringToByteArray("00cafe7f"));
	}

	@Test
	public void charStackPopsUpToMarkers() {
		CharStack s = new CharStack("<key>id</key><string>com.x</string>");
		s.popUntil("<string>");
		// popUntil leaves the index just past the marker: <key>id</key><string> is 5+2+6+8 = 21
		// characters.
		assertEquals(21, s.getIndex());
		// With true, the text before the marker is returned, here com.x.
		assertEquals("com.x", s.popUntil("</string>", true));
	}

	@Test
	public void circularByteBufferOverwritesTheOldestWhenWritesDoNotBlock() {
		// Capacity 3 with both flags false: adding 1 to 5 overwrites 1 and 2, so 3, 4 and 5 remain
		// in order.
		CircularByteBuffer buf = new CircularByteBuffer(3, false, false);
		for (int i = 1; i <= 5; i++) buf.add((byte) i);
		assertEquals(3, buf.size());
		assertEquals(3, buf.get());
		assertEquals(4, buf.get());
		assertEquals(5, buf.get());
		assertTrue(buf.isEmpty());
		try {
			// In this mode an empty buffer throws NoSuchElementException instead of waiting.
			buf.get();
			fail();
		} catch (NoSuchElementException expected) {
		}
		buf.add((byte) 6);
		assertEquals(1, buf.size());
		assertEquals(6, buf.get());
	}

	@Test(timeout = 5000)
	public void circularByteBufferBlockingReadWaitsForAWriter() throws Exception {
		// Capacity 1: the writer's second add has to wait until the main thread takes 7, and the
		// timeout turns a deadlock into a failure.
		final CircularByteBuffer buf = new CircularByteBuffer(1);
		new Thread() {
			public void run() {
				buf.add((byte) 7);
				buf.add((byte) 8);
			}
		}.start();
		assertEquals(7, buf.get());
		assertEquals(8, buf.get());
	}

	@Test
	public void errorTrackerRethrowsOneAndWrapsSeveral() throws Throwable {
		ErrorTracker t = new ErrorTracker();
		// With nothing recorded, checkErrors returns normally.
		t.checkErrors();
		IOException first = new IOException("one");
		t.errorOccurred(first);
		try {
			t.checkErrors();
			fail();
		} catch (IOException e) {
			// A single recorded error is rethrown as the very same object.
			assertSame(first, e);
		}
		t.errorOccurred(new IllegalStateException("two"));
		try {
			t.checkErrors();
			fail();
		} catch (MultiException e) {
			// Two errors are wrapped in a MultiException, whose stack trace prints them in the
			// order recorded.
			assertEquals(2, e.getExceptions().length);
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			e.printStackTrace(new java.io.PrintStream(bout, true));
			String trace = bout.toString();
			assertTrue(trace.indexOf("one") < trace.indexOf("two"));
		}
	}

	@Test
	public void genericToStringExpandsContainers() {
		Map m = new LinkedHashMap();
		m.put("k", Arrays.asList("a", null));
		// Each container prints as its kind, then one indented element per line and a closing
		// brace; nested containers and null elements are expanded in place.
		assertEquals("Map {\n k -> Collection {\n a\n null\n}\n\n}\n", GenericToString.toString(m));
		assertEquals("Array {\n 1\n}\n", GenericToString.toString(new Object[] { 1 }));
	}

	@Test
	public void littleEndianStreamWritesLowByteFirst() throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		LittleEndianDataOutputStream out = new LittleEndianDataOutputStream(bout);
		out.writeInt(0x01020304);
		out.writeShort(0x0506);
		out.writeLong(0x0102030405060708L);
		// Each value comes out low byte first: 01020304 as 04030201, 0506 as 0605 and the long
		// reversed likewise; size counts 4+2+8 = 14 bytes.
		assertEquals("0403020106050807060504030201", HexData.byteArrayToHexString(bout.toByteArray()));
		assertEquals(14, out.size());
	}

	@Test
	public void bitOutputStreamSendsEachFullByte() throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		BitOutputStream out = new BitOutputStream(bout);
		out.write(1, 1);
		out.write(3, 0);
		out.write(4, 0xF);
		out.write(4, 0xA);
		// write takes a bit count, then a value: 1, then 000, then 1111 make 10001111 = 0x8F; the
		// last four bits do not fill a byte and are not sent.
		assertArrayEquals(new byte[] { (byte) 0x8F }, bout.toByteArray());
	}

	@Test
	public void crossJvmLockIsExclusiveUntilReleased() throws IOException {
		File f = tmp.newFile("lock");
		FileLock lock = CrossJvmLock.lock(f);
		try {
			// Within one JVM, a second lock on the same file throws OverlappingFileLockException
			// instead of returning null.
			CrossJvmLock.tryLock(f);
			fail();
		} catch (OverlappingFileLockException expected) {
		}
		lock.release();
		// Once the first lock is released, the file can be locked again.
		FileLock again = CrossJvmLock.tryLock(f);
		assertNotNull(again);
		again.release();
	}

	/**
	 * Inner and Holder give ReflectivePrinter a field whose declared type is a class of this test.
	 */
	static class Inner {
		int x;
	}

	static class Holder {
		Inner inner;
	}

	/** Describes Holder with its field expanded, as ReflectivePrinter's README line runs it. */
	public static class PrintHolder {
		public static void main(String[] args) {
			System.out.println(new ReflectivePrinter().getContentsOf(Holder.class, new String[] { "inner" }));
		}
	}

	@Test
	public void reflectivePrinterDescribesTheDeclaredTypeOfAFieldItCannotRead() throws Exception {
		// The forked JVM opens java.lang to unnamed modules, and is expected to print Inner's
		// field x with its type int.
		MainRunner.Result r = MainRunner.fork(tmp.getRoot(), 60, Arrays.asList("--add-opens", "java.base/java.lang=ALL-UNNAMED"),
				new HashMap<String, String>(), PrintHolder.class.getName());
		assertTrue(r.out, r.out.contains("Class: " + Inner.class.getName() + "\n Field: x :: int"));
	}

	/** Sends accented text through XMLUtil both ways, under its JVM's default charset. */
	public static class XmlRoundTrip {
		public static void main(String[] args) throws Exception {
			String xml = XMLUtil.node2String(XMLUtil.string2Node("<a>gr\u00fc\u00dfe</a>"));
			System.out.println(xml.contains("<a>gr\u00fc\u00dfe</a>") ? "same" : "changed");
		}
	}

	@Test
	public void xmlUtilKeepsAccentsWhateverTheDefaultCharset() throws Exception {
		// The child runs with ISO-8859-1 as its default charset, and the round trip must still
		// print same.
		MainRunner.Result r = MainRunner.fork(tmp.getRoot(), 60, Arrays.asList("-Dfile.encoding=ISO-8859-1"), new HashMap<String, String>(),
				XmlRoundTrip.class.getName());
		assertEquals(r.out, "same\n", r.out);
	}
}
