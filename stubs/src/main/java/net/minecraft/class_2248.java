/* Stand-in for Minecraft 1.20.1's Block: one default state and the sound group. */
package net.minecraft;

public class class_2248 extends class_4970 {
	private final class_2680 defaultState = new class_2680(this);

	public class_2248(class_4970.class_2251 settings) {
		super(settings);
	}

	public class_2680 method_9564() {
		return defaultState;
	}

	public class_2498 method_9573(class_2680 state) {
		return soundGroup;
	}
}
