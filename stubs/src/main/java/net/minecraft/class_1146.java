/* Stand-in for Minecraft 1.20.1's WeightedSoundSet: the sounds of one event. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1146 {
	private final List<class_1111> sounds = new ArrayList<>();

	public class_1146(class_2960 id, String subtitle) {
	}

	public void add(class_1111 sound) {
		sounds.add(sound);
	}

	public class_1111 method_4887(class_5819 random) {
		return sounds.get(random.method_43048(sounds.size()));
	}
}
