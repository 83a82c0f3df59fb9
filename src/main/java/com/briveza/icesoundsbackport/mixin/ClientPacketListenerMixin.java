/*
 * Intercepts handling of a class_2767 packet just before it calls class_638.method_8465. It asks
 * IceSounds.replaceServerSound whether a replacement applies at the packet's coordinates for the
 * packet's sound. If one does, it plays that sound with the packet's other arguments and cancels
 * the original call.
 */
package com.briveza.icesoundsbackport.mixin;

import com.briveza.icesoundsbackport.IceSounds;

import net.minecraft.class_2767;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_6880;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_634.class)
public abstract class ClientPacketListenerMixin {
    @Inject(
        method = "method_11146",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_638;method_8465(Lnet/minecraft/class_1657;DDDLnet/minecraft/class_6880;Lnet/minecraft/class_3419;FFJ)V"
        ),
        cancellable = true
    )
    private void ice_sounds_backport$replaceGlassOnIce(class_2767 packet, CallbackInfo ci) {
        // Plays the ice variant instead of the server's sound when one applies at the packet's position.
        class_310 minecraft = class_310.method_1551();
        class_638 level = minecraft.field_1687;
        // The three coordinates and the sound's held value from comp_349 decide the result, and
        // null keeps the packet's own sound.
        class_6880<class_3414> replaced = IceSounds.replaceServerSound(level, packet.method_11890(), packet.method_11889(), packet.method_11893(), packet.method_11894().comp_349());
        if (replaced != null) {
            // Only the sound holder changes, while the first argument, category, volume, pitch and
            // seed come from the client or the packet unchanged.
            level.method_8465(minecraft.field_1724, packet.method_11890(), packet.method_11889(), packet.method_11893(), replaced, packet.method_11888(), packet.method_11891(), packet.method_11892(), packet.method_43236());
            // Returns from method_11146 before the targeted call runs, so only one sound plays,
            // and this needs cancellable = true above.
            ci.cancel();
        }
    }
}
