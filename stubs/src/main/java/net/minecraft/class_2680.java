/* Stand-in for Minecraft 1.20.1's BlockState: a state of one block. */
package net.minecraft;

public final class class_2680 {
	private final class_2248 block;

	class_2680(class_2248 block) {
		this.block = block;
	}

	public class_2498 method_26231() {
		return block.method_9573(this);
	}

	public boolean method_27852(class_2248 block) {
		return this.block == block;
	}
}
