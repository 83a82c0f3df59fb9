package com.briveza.icesoundsbackport.mixin;

import com.briveza.icesoundsbackport.IceSounds;
import com.briveza.icesoundsbackport.Ids;

import java.util.Map;

import net.minecraft.client.resources.sounds.SoundEventRegistration;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.minecraft.client.sounds.SoundManager$Preparations")
public abstract class SoundPreparationsMixin implements IceSounds.Registrar {
    @Shadow
    private Map soundCache;

    @Invoker("handleRegistration")
    abstract void ice_sounds_backport$handleRegistration(Identifier id, SoundEventRegistration registration);

    @Override
    public void ice_sounds_backport$register(String event, SoundEventRegistration registration) {
        // Bare event names become minecraft-namespace ids before going through vanilla's
        // handleRegistration.
        this.ice_sounds_backport$handleRegistration(Ids.minecraft(event), registration);
    }

    /**
     * Runs at the end of listResources, after vanilla has listed the sound resources, so the ice
     * entries are added on top of that listing.
     */
    @Inject(method = "listResources", at = @At("TAIL"))
    private void ice_sounds_backport$addIceSounds(CallbackInfo ci) {
        // The cache is replaced by supply's return value, so that map is the one used from here
        // on.
        this.soundCache = IceSounds.supply(this.soundCache, Ids::minecraft);
        IceSounds.registerEvents(this);
    }
}
