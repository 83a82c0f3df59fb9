/* Stand-in for Minecraft 1.20.1's MinecraftClient: the last one made is the instance, and the thread that made it is the client thread. */
package net.minecraft;

import java.io.File;

public class class_310 {
	private static class_310 instance;

	public final File field_1697;
	public class_638 field_1687;
	public class_746 field_1724;
	private final Thread thread = Thread.currentThread();
	private final class_1144 soundManager = new class_1144();

	public class_310(File runDirectory) {
		this.field_1697 = runDirectory;
		instance = this;
	}

	public static class_310 method_1551() {
		return instance;
	}

	public boolean method_18854() {
		return Thread.currentThread() == thread;
	}

	public class_1144 method_1483() {
		return soundManager;
	}
}
