/* Stand-in for Minecraft 1.20.1's ResourcePack. */
package net.minecraft;

public interface class_3262 {
	String method_14409();
}
