/*
 * Makes class_1144$class_4009 an IceSounds.Registrar. After method_45913 finishes, field_40577 is
 * replaced with the map IceSounds.supply returns. The instance is then passed to
 * IceSounds.registerEvents, which can call back register.
 */
package com.briveza.icesoundsbackport.mixin;

import com.briveza.icesoundsbackport.IceSounds;
import com.briveza.icesoundsbackport.Ids;

import java.util.Map;

import net.minecraft.class_1110;
import net.minecraft.class_2960;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.minecraft.class_1144$class_4009")
public abstract class SoundPreparationsMixin implements IceSounds.Registrar {
    @Shadow
    private Map field_40577;

    /**
     * Mixin generates this body to call the target's method_18187 on the same instance.
     */
    @Invoker("method_18187")
    abstract void ice_sounds_backport$handleRegistration(class_2960 id, class_1110 registration);

    @Override
    public void ice_sounds_backport$register(String event, class_1110 registration) {
        // Ids.minecraft turns the plain event name into a class_2960 before forwarding.
        this.ice_sounds_backport$handleRegistration(Ids.minecraft(event), registration);
    }

    @Inject(method = "method_45913", at = @At("TAIL"))
    private void ice_sounds_backport$addIceSounds(CallbackInfo ci) {
        // The map is swapped first, so registrations made during registerEvents run against the
        // supplied map.
        this.field_40577 = IceSounds.supply(this.field_40577, Ids::minecraft);
        IceSounds.registerEvents(this);
    }
}
