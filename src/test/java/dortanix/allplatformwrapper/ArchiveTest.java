/*
 * Builds a launchable archive from a single jar and a data tree, once compressed and once not, and
 * unpacks it with LinuxLauncher.extract. It then checks which files come back, their contents and
 * executable bits, and the lines of the launch file.
 */
package dortanix.allplatformwrapper;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import dortanix.archive.LaunchableArchive;
import dortanix.updater.LaunchFile;
import utils.files.FileUtil;

/** Archives built through LaunchableArchive, read back as the launcher reads them. */
public class ArchiveTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void filesFoldersAndTheLaunchFileComeBack() throws Exception {
		File src = tmp.newFolder("src");
		FileUtil.writeFileAsString(new File(src, "app.jar").getPath(), "jar");
		File tree = new File(src, "data");
		// The tree holds a CVS folder, a keytool file and an executable tool, so both the
		// exclusions and the kept file mode can be checked.
		new File(tree, "CVS").mkdirs();
		FileUtil.writeFileAsString(new File(tree, "CVS/Repository").getPath(), "r");
		new File(tree, "notcvs/CVS").mkdirs();
		new File(tree, "bin").mkdirs();
		FileUtil.writeFileAsString(new File(tree, "bin/keytool").getPath(), "k");
		FileUtil.writeFileAsString(new File(tree, "bin/tool").getPath(), "t");
		new File(tree, "bin/tool").setExecutable(true);
		for (boolean compress : new boolean[] { true, false }) {
			File dest = new File(tmp.getRoot(), "a" + compress + ".l2");
			LaunchableArchive la = new LaunchableArchive("my.Main", null, null, null, null, "App", null, true, dest, null, null);
			// The first argument marks an entry for the classpath: lib/app.jar gets a Classpath
			// line, and the data tree gets none.
			la.addFile(true, new File(src, "app.jar"), "lib/app.jar");
			la.addFile(false, tree, "data");
			la.setMustFork(true);
			la.addJvmOption("-Xmx64m");
			la.addParam("one");
			la.addParam("two");
			// finishAndCompress writes the archive; its first byte is then 1 when compressed and 0
			// otherwise, as checked below.
			la.finishAndCompress(compress);
			File out = new File(tmp.getRoot(), "out" + compress);
			FileInputStream in = new FileInputStream(dest);
			List paths = LinuxLauncher.extract(in, out);
			in.close();
			assertEquals(compress ? 1 : 0, FileUtil.readFile(dest.getPath())[0]);
			assertTrue(paths.toString(), paths.contains("lib/app.jar") && paths.contains("data/bin/tool") && paths.contains(LaunchFile.NAME));
			// keytool and the file under CVS are left out even though they were inside the added
			// tree.
			assertFalse(paths.toString(), paths.contains("data/bin/keytool") || paths.contains("data/CVS/Repository"));
			assertTrue(new File(out, "data/bin/tool").canExecute());
			assertEquals("jar", FileUtil.readFileAsString(new File(out, "lib/app.jar").getPath()));
			String launch = FileUtil.readFileAsString(new File(out, LaunchFile.NAME).getPath());
			assertTrue(launch, launch.contains("MainClass=my.Main\n") && launch.contains("Classpath=lib/app.jar\n"));
			// The launch file keeps the order of the calls: MustFork, then the JVM options, then
			// the parameters in the order added.
			assertTrue(launch, launch.contains("MustFork=true\nJvmOption=-Xmx64m\nParam=one\nParam=two\n"));
			assertFalse(launch, launch.contains("Classpath=data"));
		}
	}
}
