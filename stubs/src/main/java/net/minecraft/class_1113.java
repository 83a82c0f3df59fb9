/* Stand-in for Minecraft 1.20.1's SoundInstance: a sound to play, by its event id. */
package net.minecraft;

public interface class_1113 {
	class_2960 method_4775();
}
