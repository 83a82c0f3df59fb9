/* Stand-in for Minecraft 1.20.1's ClientWorld: plays sounds through the client's sound manager. */
package net.minecraft;

public class class_638 extends class_1937 {
	public void method_8465(class_1657 except, double x, double y, double z, class_6880<class_3414> sound, class_3419 category, float volume, float pitch, long seed) {
		class_310.method_1551().method_1483().method_4873(class_1109.method_4758(sound.comp_349(), pitch));
	}
}
