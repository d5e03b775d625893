/*
 * Runs AutoTest from the compiler jar against a JRE built with jlink, and checks its console lines
 * and the RESULTS.html report. runAutoTest lays out the password and alias files AutoTest reads,
 * clears DISPLAY and gives the run a private home. Both tests are skipped unless /opt is writable.
 */
package dortanix.autotest;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import dortanix.CompilerTest;
import utils.MainRunner;
import utils.files.FileUtil;

/** AutoTest's whole Linux sequence, run from the distribution jar as its README line says. */
public class AutoTestTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** AutoTest run from the distribution jar in work, with the inputs it reads, no display and a home of its own. */
	MainRunner.Result runAutoTest(File work) throws Exception {
		new File(work, "autotest/applet").mkdirs();
		new File(work, "autotest/mac").mkdirs();
		FileUtil.writeFileAsString(new File(work, "autotest/applet/devpass.txt").getPath(), "pass");
		FileUtil.writeFileAsString(new File(work, "autotest/mac/devalias.txt").getPath(), "alias");
		FileUtil.writeFileAsString(new File(work, "autotest/mac/devpass.txt").getPath(), "pass");
		Map<String, String> env = new HashMap<String, String>();
		env.put("DISPLAY", null);
		env.put("JAVA_TOOL_OPTIONS", "-Duser.home=" + tmp.newFolder("home"));
		// BuildJRE and Certificates are looked up one level above work, that is, in the temporary
		// root.
		return CompilerTest.runDist(work, env, "autotest", "../BuildJRE", "../Certificates");
	}

	@Test(timeout = 900000)
	public void everyLaunchAndUpdateCaseIsGreen() throws Exception {
		// AutoTest makes its pseudo-system JRE folder under /opt.
		assumeTrue(new File("/opt").canWrite());
		File root = tmp.getRoot();
		File jre = new File(root, "BuildJRE/linuxx64/jre1.6.0_16");
		Map<String, String> env = new HashMap<String, String>();
		// jlink builds a small runtime with java.base and java.desktop under the linuxx64 folder
		// name passed to AutoTest.
		MainRunner.Result r = MainRunner.exec(root, 120, env, System.getProperty("java.home") + "/bin/jlink", "--add-modules", "java.base,java.desktop",
				"--strip-debug", "--no-header-files", "--no-man-pages", "--compress=2", "--output", jre.getPath());
		assertEquals(r.out, Integer.valueOf(0), r.exit);
		new File(root, "BuildJRE/linux").mkdirs();
		// The linux folder gets a symbolic link to the same runtime rather than a second copy.
		Files.createSymbolicLink(new File(root, "BuildJRE/linux/jre1.6.0_16").toPath(), jre.toPath());
		new File(root, "Certificates").mkdir();
		File work = new File(root, "work");
		r = runAutoTest(work);
		assertTrue(r.out, r.out.contains("[AutoTest] ALL TESTS COMPLETED"));
		// During the run the launcher has to refuse an update that is not whole.
		assertTrue(r.out, r.out.contains("[Launcher] Update") && r.out.contains("is not whole, refused"));
		String results = FileUtil.readFileAsString(new File(work, "RESULTS.html").getPath());
		assertFalse(results, results.contains("FAIL"));
		// Counts matches by splitting with limit -1, which keeps trailing empty pieces so a match
		// at the very end still counts; the number of pieces minus one must be 10.
		assertEquals(results, 10, results.split("rgb\\(128,255,128\\)", -1).length - 1);
		assertEquals(results, 10, results.split("Only one JRE found \\(good\\)<p>No archives found lying around", -1).length - 1);
	}

	@Test(timeout = 600000)
	public void aStepThatThrowsEndsTheReportAsFailed() throws Exception {
		assumeTrue(new File("/opt").canWrite());
		// No BuildJRE beside it: the launches pass, then copying the missing JRE throws.
		File work = tmp.newFolder("work");
		MainRunner.Result r = runAutoTest(work);
		// A step that throws ends the run with exit code 1, and the report names the exception and
		// closes with FAILED.
		assertEquals(r.out, Integer.valueOf(1), r.exit);
		assertFalse(r.out, r.out.contains("ALL TESTS COMPLETED"));
		String results = FileUtil.readFileAsString(new File(work, "RESULTS.html").getPath());
		assertTrue(results, results.contains("FileNotFoundException") && results.endsWith("<h2>FAILED</h2>\n</body></html>\n"));
	}
}
