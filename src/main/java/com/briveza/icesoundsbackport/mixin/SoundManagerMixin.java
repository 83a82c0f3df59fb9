/*
 * Runs IceSounds.onSoundsApplied once class_1144.method_18182 reaches its end, so the hook sees
 * whatever that method has already applied; an exception thrown earlier in method_18182 skips it.
 */
package com.briveza.icesoundsbackport.mixin;

import com.briveza.icesoundsbackport.IceSounds;

import net.minecraft.class_1144;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1144.class)
public abstract class SoundManagerMixin {
    @Inject(method = "method_18182(Lnet/minecraft/class_1144$class_4009;Lnet/minecraft/class_3300;Lnet/minecraft/class_3695;)V", at = @At("TAIL"))
    private void ice_sounds_backport$onApplied(CallbackInfo ci) {
        IceSounds.onSoundsApplied();
    }
}
