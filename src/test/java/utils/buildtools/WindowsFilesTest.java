/*
 * Produces Windows and macOS icons and an edited Windows executable, then checks them with system
 * tools (icotool, icns2png, the MinGW binutils and wrestool). A test skips through Assume when its
 * tool is missing. Input comes from png, which paints a square of one colour with a centred square
 * of another, so a corner pixel and a centre pixel show which image was picked. run executes a
 * tool in the temporary folder with the empty env map, so the environment is inherited unchanged.
 */
package utils.buildtools;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import utils.MainRunner;
import utils.files.FileUtil;
import utils.ostools.osx.OSXApplicationInterface;
import utils.ostools.osx.OSXApplicationUtil;
import utils.ostools.win32.ExeReader;
import utils.swing.icons.ICNSWriter;
import utils.swing.icons.ICOWriter;
import utils.swing.images.ImageHelper;
import utils.swing.images.TransparencyFilter;

/** Icons for Windows and macOS, and a Windows executable's icons and subsystem. */
public class WindowsFilesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	HashMap<String, String> env = new HashMap<String, String>();

	File png(String name, int size, Color outer, Color inner) throws Exception {
		BufferedImage b = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = b.createGraphics();
		g.setColor(outer);
		g.fillRect(0, 0, size, size);
		g.setColor(inner);
		// For size 32 the inner square covers pixels 8 to 23, so (1,1) shows the outer colour and
		// (16,16) the inner one.
		g.fillRect(size / 4, size / 4, size / 2, size / 2);
		g.dispose();
		File f = new File(tmp.getRoot(), name);
		ImageIO.write(b, "png", f);
		return f;
	}

	MainRunner.Result run(String... cmd) throws Exception {
		// A tool gets 60 seconds before it is killed, in which case exit stays null.
		return MainRunner.exec(tmp.getRoot(), 60, env, cmd);
	}

	ICOWriter.ImageList icons(String prefix, Color outer, Color inner) throws Exception {
		ICOWriter.ImageList l = new ICOWriter.ImageList();
		l.image24 = png(prefix + "24.png", 24, outer, inner);
		l.image32 = png(prefix + "32.png", 32, outer, inner);
		l.image48 = png(prefix + "48.png", 48, outer, inner);
		l.image256 = png(prefix + "256.png", 256, outer, inner);
		return l;
	}

	@Test
	public void icoFilesOpenWithIcotool() throws Exception {
		Assume.assumeTrue(new File("/usr/bin/icotool").exists());
		ICOWriter.ImageList l = icons("a", Color.RED, Color.WHITE);
		File ico = new File(tmp.getRoot(), "a.ico");
		// The returned pair is where the PNG-compressed image starts and how long it is. That
		// image must begin with the PNG signature and end the file.
		int[] png = ICOWriter.writeIcoFile(ico, l);
		MainRunner.Result r = run("icotool", "-l", "a.ico");
		assertEquals(r.out, Integer.valueOf(0), r.exit);
		assertTrue(r.out, r.out.contains("--width=24 --height=24 --bit-depth=32") && r.out.contains("--width=256 --height=256 --bit-depth=32"));
		byte[] data = Files.readAllBytes(ico.toPath());
		assertEquals("\u0089PNG", new String(data, png[0], 4, "ISO-8859-1"));
		assertEquals(data.length, png[0] + png[1]);
		assertEquals(Integer.valueOf(0), run("icotool", "-x", "-i", "2", "-o", "x32.png", "a.ico").exit);
		BufferedImage x = ImageIO.read(new File(tmp.getRoot(), "x32.png"));
		assertEquals(Color.RED.getRGB(), x.getRGB(1, 1));
		assertEquals(Color.WHITE.getRGB(), x.getRGB(16, 16));

		// With a 16 pixel image come a 32-bit and a 16-bit one; icotool lists the 32-bit ones.
		l.image16 = png("a16.png", 16, Color.RED, Color.WHITE);
		ICOWriter.writeIcoFile(ico, l);
		assertTrue(run("icotool", "-l", "a.ico").out.contains("--width=16 --height=16 --bit-depth=32"));
	}

	@Test
	public void icnsFilesOpenWithIcns2png() throws Exception {
		Assume.assumeTrue(new File("/usr/bin/icns2png").exists());
		ICNSWriter.ImageList l = new ICNSWriter.ImageList();
		l.image16 = png("i16.png", 16, Color.BLUE, Color.YELLOW);
		l.image32 = png("i32.png", 32, Color.BLUE, Color.YELLOW);
		l.image128 = png("i128.png", 128, Color.BLUE, Color.YELLOW);
		l.image512 = png("i512.png", 512, Color.BLUE, Color.YELLOW);
		File icns = new File(tmp.getRoot(), "a.icns");
		ICNSWriter.writeIcnsFile(icns, l);
		MainRunner.Result r = run("icns2png", "-l", "a.icns");
		assertEquals(r.out, Integer.valueOf(0), r.exit);
		for (String size : new String[] { "16x16", "32x32", "128x128", "512x512" })
			assertTrue(size + " in " + r.out, r.out.contains(size));
		byte[] data = Files.readAllBytes(icns.toPath());
		assertEquals("icns", new String(data, 0, 4, "ASCII"));
		assertEquals(data.length, java.nio.ByteBuffer.wrap(data, 4, 4).getInt());
	}

	@Test
	public void exeReaderEmbedsIconsAndSetsTheSubsystem() throws Exception {
		Assume.assumeTrue(new File("/usr/bin/i686-w64-mingw32-windres").exists() && new File("/usr/bin/wrestool").exists());
		ICOWriter.writeIcoFile(new File(tmp.getRoot(), "app.ico"), icons("old", Color.RED, Color.WHITE));
		FileUtil.writeFileAsString(new File(tmp.getRoot(), "app.rc").getPath(), "IDI_ICON1 ICON \"app.ico\"\n");
		FileUtil.writeFileAsString(new File(tmp.getRoot(), "start.s").getPath(), ".text\n.globl _start\n_start:\n ret\n");
		// --preprocessor=cat hands the resource script to windres unchanged, so no C preprocessor
		// is needed.
		assertEquals(Integer.valueOf(0), run("i686-w64-mingw32-windres", "--preprocessor=cat", "app.rc", "-O", "coff", "-o", "res.o").exit);
		assertEquals(Integer.valueOf(0), run("i686-w64-mingw32-as", "start.s", "-o", "start.o").exit);
		// The executable starts as a GUI-subsystem program whose entry point just returns.
		assertEquals(Integer.valueOf(0), run("i686-w64-mingw32-ld", "-o", "test.exe", "start.o", "res.o", "--subsystem", "windows", "-e", "_start").exit);
		File exe = new File(tmp.getRoot(), "test.exe");

		ICOWriter.ImageList n = icons("new", Color.BLUE, Color.YELLOW);
		// A bigger 256 image than the one in the executable, so the resource section grows.
		BufferedImage noisy = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
		// Random opaque pixels from a fixed seed compress poorly but give the same bytes on every
		// run.
		java.util.Random rnd = new java.util.Random(1);
		for (int y = 0; y < 256; y++)
			for (int x = 0; x < 256; x++) noisy.setRGB(x, y, rnd.nextInt() | 0xFF000000);
		ImageIO.write(noisy, "png", n.image256);
		File out = new File(tmp.getRoot(), "out.exe");
		ExeReader.embedIcons(exe.getPath(), out.getPath(), read(n.image24), read(n.image24), read(n.image32), read(n.image48), read(n.image256));
		// true switches the subsystem to console, which objdump reports as Windows CUI.
		ExeReader.setUseSubsystem(out.getPath(), true);

		MainRunner.Result dump = run("i686-w64-mingw32-objdump", "-p", "out.exe");
		assertTrue(dump.out, dump.out.contains("(Windows CUI)"));
		long sizeOfImage = Long.parseLong(dump.out.replaceAll("(?s).*SizeOfImage\\s+([0-9a-f]+).*", "$1"), 16);
		// SizeOfImage must still be a multiple of 0x1000 after the resource section grows.
		assertEquals(0, sizeOfImage % 0x1000);
		MainRunner.Result headers = run("i686-w64-mingw32-objdump", "-h", "out.exe");
		String[] rsrc = headers.out.replaceAll("(?s).*\\.rsrc\\s+([0-9a-f]+)\\s+([0-9a-f]+).*", "$1 $2").split(" ");
		// objdump -h lists size, then VMA. The VMA minus the 0x400000 image base, plus the size,
		// is where .rsrc ends in memory, and SizeOfImage must cover that.
		assertTrue(headers.out, sizeOfImage >= Long.parseLong(rsrc[1], 16) - 0x400000 + Long.parseLong(rsrc[0], 16));

		// Type 14 is the group icon resource. icotool then names each image
		// group_<index>_<size>x<depth>.png.
		assertEquals(Integer.valueOf(0), run("wrestool", "-x", "--type=14", "-o", "group.ico", "out.exe").exit);
		assertEquals(Integer.valueOf(0), run("icotool", "-x", "-o", ".", "group.ico").exit);
		BufferedImage icon32 = ImageIO.read(new File(tmp.getRoot(), "group_2_32x32x32.png"));
		assertEquals(Color.BLUE.getRGB(), icon32.getRGB(1, 1));
		assertEquals(Color.YELLOW.getRGB(), icon32.getRGB(16, 16));
		// The 256 image must be embedded as its PNG bytes, unchanged.
		assertArrayEquals(read(n.image256), Files.readAllBytes(new File(tmp.getRoot(), "group_4_256x256x32.png").toPath()));

		// printExe runs in a JVM of its own and its output is read from that process. 0300 is the
		// subsystem value 3 with its low byte first.
		String printed = MainRunner.fork(tmp.getRoot(), PrintExe.class.getName(), "out.exe").out;
		assertTrue(printed, printed.contains("IMPORTANT - SubSystem (Windows=0x02 / Console=0x03): 0300") && printed.contains("Bits per pixel: 32"));
	}

	public static class PrintExe {
		public static void main(String[] args) throws Exception {
			ExeReader.printExe(args[0]);
		}
	}

	static byte[] read(File f) throws Exception {
		return Files.readAllBytes(f.toPath());
	}

	@Test
	public void transparencyFilterLowersAlpha() {
		BufferedImage img = new BufferedImage(4, 2, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < 4; x++) {
			img.setRGB(x, 0, 0xFF336699);
			img.setRGB(x, 1, 0x7F336699);
		}
		// The filter acts only inside the 2x2 rectangle and scales alpha by 0x80/255, truncating:
		// 0xFF becomes 0x80, and 0x7F gives 127*128/255 = 63.7, so 0x3F. The colour bits stay the
		// same.
		ImageHelper.applyReplacingFilter(img, new Rectangle(0, 0, 2, 2), new TransparencyFilter(0x80));
		assertEquals(0x80336699, img.getRGB(0, 0));
		assertEquals(0x3F336699, img.getRGB(1, 1));
		// Column 2 lies outside the rectangle and keeps full alpha.
		assertEquals(0xFF336699, img.getRGB(2, 0));
		BufferedImage scaled = ImageHelper.scaleDownToFitInside(new BufferedImage(100, 50, BufferedImage.TYPE_INT_ARGB), 40, 40);
		assertEquals(40, scaled.getWidth());
		// 100x50 fitted into 40x40 keeps its 2:1 ratio, giving 40x20.
		assertEquals(20, scaled.getHeight());
		// With the extra true argument the 40x20 image comes back 40 high.
		assertEquals(40, ImageHelper.scaleDownToFitInside(scaled, 40, 40, true).getHeight());
	}

	@Test
	public void macRegistrationDoesNothingOffMacOs() {
		// A one-element array lets the anonymous handlers count calls, and registration must not
		// invoke quit or about.
		final int[] calls = { 0 };
		OSXApplicationUtil.macOSXRegistration(new OSXApplicationInterface() {
			public void quit() {
				calls[0]++;
			}

			public void about() {
				calls[0]++;
			}
		}, true);
		assertEquals(0, calls[0]);
	}
}
