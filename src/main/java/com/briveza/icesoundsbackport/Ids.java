/*
 * Builds class_2960 ids with the namespace fixed to minecraft and the given path.
 */
package com.briveza.icesoundsbackport;

import net.minecraft.class_2960;

/** Ids in the built-in "minecraft" namespace. */
public final class Ids {
	private Ids() {
	}

	public static class_2960 minecraft(String path) {
		return new class_2960("minecraft", path);
	}
}
