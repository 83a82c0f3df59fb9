/* Stand-in for Minecraft 1.20.1's PlayerEntity. */
package net.minecraft;

public class class_1657 {
}
