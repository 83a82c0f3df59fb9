/* Stand-in for Minecraft 1.20.1's Blocks: air, Ice and Packed Ice. */
package net.minecraft;

public final class class_2246 {
	public static final class_2248 field_10124 = new class_2248(class_4970.class_2251.method_9637());
	public static final class_2248 field_10295 = new class_2386(class_4970.class_2251.method_9637().method_9626(class_2498.field_11537));
	public static final class_2248 field_10225 = new class_2248(class_4970.class_2251.method_9637().method_9626(class_2498.field_11537));

	private class_2246() {
	}
}
