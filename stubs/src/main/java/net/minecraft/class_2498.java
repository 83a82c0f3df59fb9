/* Stand-in for Minecraft 1.20.1's BlockSoundGroup: the five sounds of a block. */
package net.minecraft;

public class class_2498 {
	public static final class_2498 field_11537 = new class_2498(1.0F, 1.0F, glass("break"), glass("step"), glass("place"), glass("hit"), glass("fall"));

	private final class_3414 breakSound, stepSound, placeSound, hitSound, fallSound;

	/**
	 * Volume and pitch are dropped here, unlike Minecraft's group, which stores them and returns
	 * them from its getters.
	 */
	public class_2498(float volume, float pitch, class_3414 breakSound, class_3414 stepSound, class_3414 placeSound, class_3414 hitSound, class_3414 fallSound) {
		this.breakSound = breakSound;
		this.stepSound = stepSound;
		this.placeSound = placeSound;
		this.hitSound = hitSound;
		this.fallSound = fallSound;
	}

	private static class_3414 glass(String sound) {
		return class_3414.method_47908(new class_2960("minecraft", "block.glass." + sound));
	}

	public class_3414 method_10595() {
		return breakSound;
	}

	public class_3414 method_10594() {
		return stepSound;
	}

	public class_3414 method_10598() {
		return placeSound;
	}

	public class_3414 method_10596() {
		return hitSound;
	}

	public class_3414 method_10593() {
		return fallSound;
	}
}
