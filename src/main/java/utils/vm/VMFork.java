package utils.vm;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/** Starts a main class in a new JVM on this JVM's class path. */
public class VMFork {
	private final String mainClass;
	private final String[] args;
	private int jvmMemory;

	public VMFork(String mainClass, String[] args) {
		this.mainClass = mainClass;
		this.args = args;
	}

	/** The child's maximum heap in MB; 0 leaves the JVM's default. */
	public void setJvmMemory(int mb) {
		this.jvmMemory = mb;
	}

	public Process fork() throws IOException {
		ArrayList cmd = new ArrayList();
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		if (jvmMemory > 0) cmd.add("-Xmx" + jvmMemory + "m");
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add(mainClass);
		for (int i = 0; i < args.length; i++) cmd.add(args[i]);
		return new ProcessBuilder((String[]) cmd.toArray(new String[cmd.size()])).start();
	}
}
