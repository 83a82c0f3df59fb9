/* Stand-in for Minecraft 1.20.1's RegistryEntry: a holder of one value. */
package net.minecraft;

public interface class_6880<T> {
	T comp_349();

	static <T> class_6880<T> method_40223(T value) {
		return () -> value;
	}
}
