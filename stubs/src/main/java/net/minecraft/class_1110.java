/* Stand-in for Minecraft 1.20.1's SoundEntry; its components are the entry's getters (sounds, replace, subtitle). */
package net.minecraft;

import java.util.List;

public record class_1110(List<class_1111> method_4761, boolean method_4763, String method_4762) {
}
