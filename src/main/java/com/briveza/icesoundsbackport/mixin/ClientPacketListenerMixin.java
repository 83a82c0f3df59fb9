package com.briveza.icesoundsbackport.mixin;

import com.briveza.icesoundsbackport.IceSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.Holder;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.sounds.SoundEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientPacketListener.class)
public abstract class ClientPacketListenerMixin {
    /**
     * Injected just before vanilla's playSeededSound call in handleSoundEvent, so cancelling skips
     * only the server's sound, and only after a replacement has been played.
     */
    @Inject(
        method = "handleSoundEvent",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/multiplayer/ClientLevel;playSeededSound(Lnet/minecraft/world/entity/Entity;DDDLnet/minecraft/core/Holder;Lnet/minecraft/sounds/SoundSource;FFJ)V"
        ),
        cancellable = true
    )
    private void ice_sounds_backport$replaceGlassOnIce(ClientboundSoundPacket packet, CallbackInfo ci) {
        // Plays the ice variant instead of the server's sound when one applies at the packet's position.
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        // Null means no replacement applies here, and vanilla then plays the packet's sound
        // unchanged.
        Holder<SoundEvent> replaced = IceSounds.replaceServerSound(level, packet.getX(), packet.getY(), packet.getZ(), packet.getSound().value());
        if (replaced != null) {
            // Passes on the packet's source, volume, pitch and seed so that only the sound event
            // differs.
            level.playSeededSound(minecraft.player, packet.getX(), packet.getY(), packet.getZ(), replaced, packet.getSource(), packet.getVolume(), packet.getPitch(), packet.getSeed());
            ci.cancel();
        }
    }
}
