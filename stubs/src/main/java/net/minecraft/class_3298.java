/* Stand-in for Minecraft 1.20.1's Resource: a file of a resource pack, opened when read. */
package net.minecraft;

import java.io.InputStream;

public record class_3298(class_3262 method_45304, class_7367<InputStream> inputSupplier) {
}
