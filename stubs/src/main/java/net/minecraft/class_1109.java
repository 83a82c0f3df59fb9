/* Stand-in for Minecraft 1.20.1's PositionedSoundInstance. */
package net.minecraft;

public record class_1109(class_2960 method_4775) implements class_1113 {
	/**
	 * The pitch is dropped here, while Minecraft's instance keeps it and plays at it.
	 */
	public static class_1109 method_4758(class_3414 sound, float pitch) {
		return new class_1109(sound.method_14833());
	}
}
