/*
 * Stand-in for Minecraft 1.20.1's SoundManager: a sound reload lists the sound files and registers
 * events over them; playing is the stand-in's audio device, which prints the event and the file
 * it picks.
 */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1144 {
	private Map<class_2960, class_1146> events = new HashMap<>();

	public class_4009 method_18180(class_3300 manager, class_3695 profiler) {
		class_4009 list = new class_4009();
		list.method_45913(manager);
		return list;
	}

	public void method_18182(class_4009 list, class_3300 manager, class_3695 profiler) {
		events = new HashMap<>(list.field_17908);
	}

	public class_1146 method_4869(class_2960 id) {
		return events.get(id);
	}

	public void method_4873(class_1113 sound) {
		class_1146 set = events.get(sound.method_4775());
		System.out.println(set == null ? "Sound device: unknown event " + sound.method_4775()
			: "Sound device: playing " + sound.method_4775() + " from " + set.method_4887(class_5819.method_43047()).method_4766());
	}

	/* Stand-in for SoundManager.SoundList: the listed sound files and the events registered over them. */
	public static class class_4009 {
		final Map<class_2960, class_1146> field_17908 = new HashMap<>();
		private Map<class_2960, class_3298> field_40577 = Map.of();

		public void method_45913(class_3300 manager) {
			field_40577 = manager.method_14488("sounds", id -> id.path().endsWith(".ogg"));
		}

		private void method_18187(class_2960 id, class_1110 entry) {
			class_1146 set = field_17908.get(id);
			if (set == null || entry.method_4763()) {
				set = new class_1146(id, entry.method_4762());
				field_17908.put(id, set);
			}
			for (class_1111 sound : entry.method_4761()) {
				if (field_40577.containsKey(sound.method_4766())) {
					set.add(sound);
				} else {
					System.err.println("File " + sound.method_4766() + " does not exist, cannot add it to event " + id);
				}
			}
		}
	}
}
