/*
 * Drives a built bundle end to end on Linux. The compiler jar builds a two-app bundle, its linux64
 * online tar is unpacked, and the launcher is started with a private home and the dialog agent.
 * The test follows it through the trial dialog, the installed master folder and a desktop shortcut
 * written by the second app. Smaller tests fork SampleApp, the trial dialog, the native library
 * test and the splash screen directly with the agent's -javaagent option.
 */
package dortanix.allplatformwrapper;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import dortanix.CompilerTest;
import dortanix.DialogAnswerer;
import dortanix.HeadlessTrialDialog;
import dortanix.SampleApp;
import dortanix.ShortcutSaver;
import dortanix.hidden.JWNativeTest;
import dortanix.lic.JWSplash;
import utils.MainRunner;
import utils.files.FileUtil;

/** What a built app runs on: the Linux launcher, JWSystem, the trial dialog, the native library. */
public class LauncherTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Java options for a forked JVM that loads DialogAnswerer, so its dialogs are printed and
	 * closed.
	 */
	static List<String> agent(File dir) throws Exception {
		List<String> opts = new ArrayList<String>();
		opts.add(DialogAnswerer.agentOption(dir));
		return opts;
	}

	@Test(timeout = 600000)
	public void sampleAppRunsThroughTheLauncherAndItsShortcut() throws Exception {
		// The saver jar holds only ShortcutSaver; SampleApp comes from the project jar that
		// writeConfig puts first on the classpath.
		File saverJar = tmp.newFile("saver.jar");
		JarOutputStream jout = new JarOutputStream(new FileOutputStream(saverJar));
		jout.putNextEntry(new JarEntry("dortanix/ShortcutSaver.class"));
		jout.write(FileUtil.readFile(new File(ShortcutSaver.class.getResource("ShortcutSaver.class").toURI()).getPath()));
		jout.close();
		CompilerTest.writeConfig(tmp.getRoot(), "Sample", new String[] { saverJar.getPath() }, "SampleApp", "dortanix.SampleApp", "Saver", "dortanix.ShortcutSaver");
		File work = tmp.newFolder("work");
		Map<String, String> env = new HashMap<String, String>();
		assertEquals(Integer.valueOf(0), CompilerTest.runDist(work, env, "../bundle.xml").exit);
		// Characters 8 to 18 are the ten digits after the eight-character prefix Version=.
		String version = FileUtil.readFileAsString(new File(work, "build/Sample.version").getPath()).substring(8, 18);
		MainRunner.exec(work, 60, env, "tar", "-xf", "build/Sample-linux64-online.tar");

		File home = tmp.newFolder("home");
		// JAVA_TOOL_OPTIONS reaches every JVM the launcher starts, giving each one the test home
		// and the dialog agent.
		env.put("JAVA_TOOL_OPTIONS", "-Duser.home=" + home + " " + DialogAnswerer.agentOption(tmp.getRoot()));
		File exe = new File(work, "Sample-linux64-online");
		MainRunner.Result r = MainRunner.exec(work, 120, env, exe.getPath());
		int trial = r.out.indexOf("[dialog] This app has been bundled using an unlicensed copy of DortaNix");
		assertTrue(r.out, trial >= 0);
		// The app's own dialog, ending in the built version, has to come after the trial notice.
		assertTrue(r.out, r.out.indexOf("[dialog] Minimal App (Hello World) " + version + "\n") > trial);

		File master = AllPlatformWrapper.getStandardMasterFolder("Sample", false);
		// getStandardMasterFolder answers under the real user.home, so that prefix is swapped for
		// the test home.
		master = new File(home, master.getPath().substring(System.getProperty("user.home").length()));
		assertTrue(master.getPath(), new File(master, "JRE/bin/java").exists());
		assertEquals(version, FileUtil.readFileAsString(new File(master, "version.txt").getPath()));
		// After installing, the master folder holds the JRE and version.txt but none of the
		// per-app .l2 archives.
		assertFalse(new File(master, "SampleApp.l2").exists() || new File(master, "Saver.l2").exists());

		r = MainRunner.exec(work, 120, env, exe.getPath(), "--app", "Saver");
		assertTrue(r.out, r.out.contains("[saver] saved"));
		String desktop = FileUtil.readFileAsString(new File(home, "Desktop/SampleAppGoodbye.desktop").getPath());
		Matcher exec = Pattern.compile("Exec=(.*)").matcher(desktop);
		assertTrue(desktop, exec.find());
		List<String> cmd = new ArrayList<String>();
		// Splits the Exec value like a shell word list: a double-quoted token may hold backslash
		// escapes, and any other token runs to the next space. For example, "/a b/run" --x gives
		// the tokens /a b/run and --x.
		Matcher arg = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"|(\\S+)").matcher(exec.group(1));
		while (arg.find()) cmd.add(arg.group(1) != null ? arg.group(1).replaceAll("\\\\(.)", "$1") : arg.group(2));
		// Runs the shortcut's command from the temporary root and expects the app's Goodbye dialog
		// with the built version.
		r = MainRunner.exec(tmp.getRoot(), 120, env, cmd.toArray(new String[0]));
		assertTrue(r.out, r.out.contains("[dialog] Minimal App (Goodbye!) " + version + "\n"));
	}

	@Test(timeout = 60000)
	public void sampleAppOutsideALauncherSaysSo() throws Exception {
		// Started directly rather than through a launcher, SampleApp labels its version as not
		// running inside DortaNix.
		MainRunner.Result r = MainRunner.fork(tmp.getRoot(), 30, agent(tmp.getRoot()), new HashMap<String, String>(), SampleApp.class.getName());
		assertTrue(r.out, r.out.contains("[dialog] Minimal App (Hello World) (not running inside DortaNix)"));
	}

	@Test(timeout = 60000)
	public void headlessTrialDialogShowsTheTrialDialog() throws Exception {
		MainRunner.Result r = MainRunner.fork(tmp.getRoot(), 30, agent(tmp.getRoot()), new HashMap<String, String>(), HeadlessTrialDialog.class.getName());
		assertTrue(r.out, r.out.matches("(?s)BEFORE\n\\[dialog\\] This app has been bundled.*\nAFTER\n"));
		Map<String, String> noDisplay = new HashMap<String, String>();
		// The test expects a null DISPLAY entry to leave the child without a display, so the
		// dialog fails with HeadlessException while BEFORE and AFTER still print.
		noDisplay.put("DISPLAY", null);
		r = MainRunner.fork(tmp.getRoot(), 30, new ArrayList<String>(), noDisplay, HeadlessTrialDialog.class.getName());
		assertTrue(r.out, r.out.startsWith("BEFORE\n") && r.out.endsWith("AFTER\n") && r.out.contains("HeadlessException"));
	}

	@Test(timeout = 60000)
	public void nativeTestLoadsTheLibraryAndGivesAProcessId() throws Exception {
		new File(tmp.getRoot(), "wrappers").mkdir();
		// The library is placed in a wrappers folder under the working folder; from an empty
		// folder the same class gives UnsatisfiedLinkError.
		FileUtil.copy(new File("target/dist/wrappers/libjwnative.so"), new File(tmp.getRoot(), "wrappers/libjwnative.so"));
		MainRunner.Result r = MainRunner.fork(tmp.getRoot(), JWNativeTest.class.getName());
		// The last line of output must be a positive whole number with no leading zero.
		assertTrue(r.out, r.out.matches("(?s).*\n[1-9]\\d*\n"));
		r = MainRunner.fork(tmp.newFolder("empty"), JWNativeTest.class.getName());
		assertTrue(r.out, r.out.contains("UnsatisfiedLinkError"));
	}

	@Test(timeout = 60000)
	public void jwSplashEndsInTheMissingFileError() throws Exception {
		MainRunner.Result r = MainRunner.fork(tmp.getRoot(), JWSplash.class.getName());
		assertTrue(r.out, r.out.contains("FileNotFoundException") && r.out.contains("jwlogo256.pnge"));
	}
}
