/* Stand-in for Minecraft 1.20.1's IceBlock. */
package net.minecraft;

public class class_2386 extends class_2373 {
	public class_2386(class_4970.class_2251 settings) {
		super(settings);
	}
}
