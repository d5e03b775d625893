package utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Runs a program's main as a user would, and returns what it printed. */
public class MainRunner {
	public static String run(Class c, String... args) throws Exception {
		return run(0, c, args);
	}

	/** Keeps catching the output for waitAfter ms after main returns, for what its threads print. */
	public static synchronized String run(long waitAfter, Class c, String... args) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bout, true));
		try {
			Method m = c.getMethod("main", String[].class);
			m.invoke(null, (Object) args);
			Thread.sleep(waitAfter);
		} finally {
			System.setOut(old);
		}
		return bout.toString("UTF-8");
	}

	/** What a program run in a JVM of its own printed, and its exit code (null if it was stopped). */
	public static class Result {
		public String out;
		public Integer exit;
	}

	/**
	 * Runs a main class in a new JVM in dir, on this JVM's class path, and stops it after
	 * seconds. jvmOptions come before the class name; env changes the environment (a null value
	 * removes the variable).
	 */
	public static Result fork(File dir, int seconds, List<String> jvmOptions, Map<String, String> env, String mainClass, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + "/bin/java");
		cmd.addAll(jvmOptions);
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add(mainClass);
		cmd.addAll(Arrays.asList(args));
		return exec(dir, seconds, env, cmd.toArray(new String[0]));
	}

	/** Runs a command in dir, with env changed as fork says, and stops it after seconds. */
	public static Result exec(File dir, int seconds, Map<String, String> env, String... cmd) throws Exception {
		ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true);
		for (Map.Entry<String, String> e : env.entrySet()) {
			if (e.getValue() == null) pb.environment().remove(e.getKey());
			else pb.environment().put(e.getKey(), e.getValue());
		}
		final Process p = pb.start();
		final ByteArrayOutputStream bout = new ByteArrayOutputStream();
		Thread reader = new Thread() {
			public void run() {
				try {
					InputStream in = p.getInputStream();
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						synchronized (bout) {
							bout.write(buf, 0, n);
						}
					}
				} catch (Exception e) {
				}
			}
		};
		reader.start();
		Result r = new Result();
		if (p.waitFor(seconds, TimeUnit.SECONDS)) {
			r.exit = p.exitValue();
		} else {
			p.destroyForcibly().waitFor();
		}
		reader.join(5000);
		synchronized (bout) {
			r.out = bout.toString("UTF-8");
		}
		return r;
	}

	public static Result fork(File dir, String mainClass, String... args) throws Exception {
		return fork(dir, 120, new ArrayList<String>(), new HashMap<String, String>(), mainClass, args);
	}
}
