/* Stand-in for Minecraft 1.20.1's Profiler. */
package net.minecraft;

public interface class_3695 {
}
