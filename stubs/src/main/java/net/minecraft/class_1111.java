/* Stand-in for Minecraft 1.20.1's Sound: one sound file of an event. */
package net.minecraft;

public class class_1111 {
	private final class_2960 id;

	public class_1111(String name) {
		int colon = name.indexOf(':');
		this.id = colon < 0 ? new class_2960("minecraft", name) : new class_2960(name.substring(0, colon), name.substring(colon + 1));
	}

	public class_2960 method_4766() {
		return new class_2960(id.namespace(), "sounds/" + id.path() + ".ogg");
	}
}
