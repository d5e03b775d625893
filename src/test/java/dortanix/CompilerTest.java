/*
 * Runs the packaged compiler jar as a separate Java process and checks its console output, exit
 * codes and the build files it writes. It then exercises the helpers a build passes through:
 * version numbering and the version updater, the marker printer, the JRE stripper, gzip output at
 * a set level, the licence class filter and licence loading. The other test classes share runDist
 * and writeConfig. writeConfig puts bundle.xml in a folder, and runDist is started in a child
 * folder, so the config is reached as ../bundle.xml. The rule gives each test a fresh temporary
 * folder.
 */
package dortanix;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import dortanix.filestrippers.JREStripper;
import dortanix.lic.JWLicense;
import dortanix.updater.VersionUtil;
import utils.MainRunner;
import utils.files.FileUtil;

/** JWCompiler, as a user runs its jar, and the pieces a build goes through. */
public class CompilerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Absolute, so the jar is still found when runDist starts the child process in a temporary
	 * working folder.
	 */
	public static final File DIST = new File("target/dortanix-dist.jar").getAbsoluteFile();

	/** Runs the distribution jar in dir with the given arguments. */
	public static MainRunner.Result runDist(File dir, Map<String, String> env, String... args) throws Exception {
		// Starts the child with the java binary of the JVM running the tests, then -jar and the
		// jar path, then the caller's arguments.
		ArrayList<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-jar", DIST.getPath()));
		cmd.addAll(Arrays.asList(args));
		return MainRunner.exec(dir, 600, env, cmd.toArray(new String[0]));
	}

	/** A bundle config whose apps run classes of this project's jar and of the jars given. */
	public static File writeConfig(File dir, String bundle, String[] jars, String... appsAndMains) throws IOException {
		StringBuffer sb = new StringBuffer("<DortaNix>\n<BundleName>" + bundle + "</BundleName>\n");
		// appsAndMains holds a name and a main class in turn, so each step takes two entries; an
		// odd count makes the last pair read past the array end.
		for (int i = 0; i < appsAndMains.length; i += 2)
			sb.append("<App><Name>" + appsAndMains[i] + "</Name><MainClass>" + appsAndMains[i + 1] + "</MainClass><Param>p1</Param></App>\n");
		// Every bundle sets MustFork and a 64 MB heap limit, and each App element carries the
		// single parameter p1.
		sb.append("<MustFork>true</MustFork>\n<JvmOptions><JvmOption>-Xmx64m</JvmOption></JvmOptions>\n");
		// The project's own dortanix.jar is the first classpath entry, ahead of any extra jars.
		sb.append("<File classpath='yes'>" + new File("target/dist/dortanix.jar").getAbsolutePath() + "</File>\n");
		for (String jar : jars) sb.append("<File classpath='yes'>" + jar + "</File>\n");
		sb.append("</DortaNix>\n");
		File f = new File(dir, "bundle.xml");
		FileUtil.writeFileAsString(f.getPath(), sb.toString());
		return f;
	}

	@Test(timeout = 300000)
	public void jwCompilerExtractsOnceAndBuildsEveryOutput() throws Exception {
		File work = tmp.newFolder("work");
		writeConfig(tmp.getRoot(), "Hello", new String[0], "Hello", "dortanix.SampleApp");
		Map<String, String> env = new HashMap<String, String>();
		// The fortresstest command has to print exactly Ran OK and nothing else.
		assertEquals("Ran OK\n", runDist(work, env, "fortresstest").out);

		// The first build in a fresh work folder has to report extracting its files and leave
		// lib/dortanix.jar behind.
		MainRunner.Result r = runDist(work, env, "../bundle.xml");
		assertEquals(r.out, Integer.valueOf(0), r.exit);
		assertTrue(r.out, r.out.contains("DortaNix " + FileUtil.readFileAsString("src/main/resources/gu_version")));
		assertTrue(r.out, r.out.contains("will extract"));
		assertTrue(new File(work, "lib/dortanix.jar").exists());
		// One non-empty output per platform and mode: two Windows executables, two macOS disk
		// images and four Linux tar files.
		for (String p : new String[] { "windows32-online.exe", "windows32-offline.exe", "macos64-online.dmg", "macos64-offline.dmg",
				"linux32-online.tar", "linux32-offline.tar", "linux64-online.tar", "linux64-offline.tar" })
			assertTrue(p, new File(work, "build/Hello-" + p).length() > 0);
		// Expects the version to be written zero-padded after Version=, as padVersion does below.
		assertTrue(FileUtil.readFileAsString(new File(work, "build/Hello.version").getPath()).startsWith("Version=00"));
		assertTrue(r.out.contains("building in trial mode"));

		// A second build in the same folder reuses the extracted files and does not say it
		// extracts.
		r = runDist(work, env, "../bundle.xml");
		assertEquals(Integer.valueOf(0), r.exit);
		assertFalse(r.out, r.out.contains("will extract"));
		// The reextract argument forces extraction again, even though the files are already there.
		r = runDist(work, env, "reextract", "../bundle.xml");
		assertTrue(r.out, r.out.contains("will extract"));

		// A config that does not exist ends with a non-zero exit and the file system's message for
		// the missing path.
		r = runDist(work, env, "../missing.xml");
		assertNotEquals(Integer.valueOf(0), r.exit);
		assertTrue(r.out, r.out.contains("missing.xml (No such file or directory)"));
		// A config with a bundle name but no App element is refused with a No App in message.
		FileUtil.writeFileAsString(new File(tmp.getRoot(), "bad.xml").getPath(), "<DortaNix><BundleName>X</BundleName></DortaNix>");
		r = runDist(work, env, "../bad.xml");
		assertTrue(r.out, r.out.contains("No App in"));
		assertNotEquals(Integer.valueOf(0), r.exit);
	}

	@Test
	public void versionsGrowWithTimeAndCompareAsText() {
		int now = VersionUtil.getVersionForNow();
		// Only a lower bound is checked, because the time-based value changes with the clock.
		assertTrue(now > 13000000);
		assertEquals("0000000099", VersionUtil.padVersion(99));
		// Padding to a fixed width makes text order match number order: 0000000099 sorts before
		// 0000000100, while unpadded 99 would sort after 100.
		assertTrue(VersionUtil.padVersion(99).compareTo(VersionUtil.padVersion(100)) < 0);
		assertEquals(now, Integer.parseInt(VersionUtil.padVersion(now)));
	}

	@Test
	public void versionUpdaterWritesBothVersionFiles() throws Exception {
		File dir = tmp.getRoot();
		new File(dir, "src").mkdir();
		new File(dir, "bin").mkdir();
		// The updater is forked in a folder holding empty src and bin folders, and has to write
		// the same ten-digit gu_version into both.
		MainRunner.Result r = MainRunner.fork(dir, VersionUpdater.class.getName());
		String v = FileUtil.readFileAsString(new File(dir, "src/gu_version").getPath());
		assertTrue(v, v.matches("\\d{10}"));
		assertEquals(v, FileUtil.readFileAsString(new File(dir, "bin/gu_version").getPath()));
		assertTrue(r.out.contains("Updating version to " + v));
	}

	@Test
	public void markersPrintAsCArrays() throws Exception {
		// Markers is run through its main method; each marker is expected as a C declaration of a
		// 16-element char array followed by element assignments.
		String out = MainRunner.run(Markers.class);
		assertTrue(out, out.startsWith("\nchar marker[16];\nmarker[0] = 74;\n"));
		assertTrue(out, out.contains("\nchar paramsStart[16];\n"));
		assertTrue(out, out.contains("\nchar paramsEnd[16];\nparamsEnd[0] = -117;\n"));
	}

	@Test
	public void jreStripperStripsTheJreItIsGiven() throws Exception {
		// The fake JRE sits under BuildJRE in the temporary root, beside the work folder the
		// stripper is forked in.
		File jre = new File(tmp.getRoot(), "BuildJRE/macos/jre1.7.0_25");
		new File(jre, "bin").mkdirs();
		new File(jre, "lib/deploy").mkdirs();
		FileUtil.writeFile(new File(jre, "bin/java"), new byte[10]);
		FileUtil.writeFile(new File(jre, "bin/keytool"), new byte[100]);
		FileUtil.writeFile(new File(jre, "lib/charsets.jar"), new byte[1000]);
		FileUtil.writeFile(new File(jre, "lib/deploy/x.jar"), new byte[5]);
		FileUtil.writeFile(new File(jre, "lib/NPJPI160.dll"), new byte[7]);
		File work = tmp.newFolder("work");
		// A folder's length is whatever the file system reports for it, so the expected saving
		// reads it instead of fixing a number.
		long deployDir = new File(jre, "lib/deploy").length();
		MainRunner.Result r = MainRunner.fork(work, JREStripper.class.getName());
		// 1107 is keytool (100), charsets.jar (1000) and NPJPI160.dll (7); the deploy folder
		// counts by its own reported length, not by the 5-byte x.jar inside it.
		assertTrue(r.out, r.out.contains("SAVED " + (1107 + deployDir)));
		assertTrue(new File(jre, "bin/java").exists());
		assertFalse(new File(jre, "bin/keytool").exists());
		assertFalse(new File(jre, "lib/deploy").exists());
		String[] keep = { "keytool" };
		// A file named in the keep list is not left out, while keytool.exe with no keep list may
		// be.
		assertFalse(new JREStripper().canLeaveOutFile(new File(jre, "bin/keytool"), keep));
		assertTrue(new JREStripper().canLeaveOutFile(new File(jre, "bin/keytool.exe")));
	}

	@Test
	public void levelGzipCompressesAtTheLevelGiven() throws IOException {
		byte[] data = new byte[20000];
		Arrays.fill(data, (byte) 'a');
		// Level 9 must squeeze 20000 equal bytes below 1000, while level 0 stores them, so the
		// gzip framing makes the output larger than the input; both must decompress to the same
		// bytes.
		for (int level : new int[] { 9, 0 }) {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			LevelGzipOutputStream out = new LevelGzipOutputStream(bout, level);
			out.write(data);
			out.close();
			assertTrue(level == 9 ? bout.size() < 1000 : bout.size() > data.length);
			assertArrayEquals(data, utils.stream.StreamUtils.readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(bout.toByteArray()))));
		}
	}

	@Test
	public void licenseFilterDropsTheServiceClasses() {
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		LicenseZFilter f = new LicenseZFilter(new java.io.PrintStream(log, true));
		// The service class and its inner class $1 are both rejected, and the first rejection is
		// logged as Excluding followed by the entry name.
		assertFalse(f.accept("dortanix/jwutils/JWService.class"));
		assertFalse(f.accept("dortanix/jwutils/JWService$1.class"));
		assertTrue(f.accept("dortanix/jwutils/JWSystem.class"));
		assertTrue(log.toString().contains("Excluding dortanix/jwutils/JWService.class"));
		// Setting allowJWService lets the same entry through.
		f.allowJWService = true;
		assertTrue(f.accept("dortanix/jwutils/JWService.class"));
	}

	@Test
	public void aMissingOrRandomLicenceIsRefused() throws Exception {
		try {
			// A licence file that does not exist must fail with IOException rather than load.
			JWLicense.load(new File(tmp.getRoot(), "dortanix.lic"));
			fail();
		} catch (IOException expected) {
		}
		// Seed 3 makes the random files the same on every run; files of 64, 200 and 1001 bytes
		// each have to be refused.
		java.util.Random r = new java.util.Random(3);
		for (int len : new int[] { 64, 200, 1001 }) {
			byte[] junk = new byte[len];
			r.nextBytes(junk);
			File f = tmp.newFile("random" + len + ".lic");
			Files.write(f.toPath(), junk);
			try {
				JWLicense.load(f);
				fail();
			} catch (IOException expected) {
			}
		}
	}
}
