package com.briveza.icesoundsbackport.mixin;

import com.briveza.icesoundsbackport.IceSounds;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HalfTransparentBlock;
import net.minecraft.world.level.block.IceBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(IceBlock.class)
public abstract class IceBlockMixin extends HalfTransparentBlock {
    /**
     * Needed to extend HalfTransparentBlock; the mixin is never constructed.
     */
    private IceBlockMixin(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public SoundType getSoundType(BlockState state) {
        // Only plain ice returns the ice sound type, and only while IceSounds reports it active on
        // this thread. Other IceBlock subclasses and other threads get the inherited type.
        return this == Blocks.ICE && IceSounds.activeOnThisThread() ? IceSounds.ICE : super.getSoundType(state);
    }
}
