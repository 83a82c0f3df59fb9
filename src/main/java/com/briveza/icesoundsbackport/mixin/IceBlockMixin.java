/*
 * For the one block class_2246.field_10295, and only while IceSounds.activeOnThisThread() is true,
 * method_9573 returns IceSounds.ICE instead of the inherited result.
 */
package com.briveza.icesoundsbackport.mixin;

import com.briveza.icesoundsbackport.IceSounds;

import net.minecraft.class_2246;
import net.minecraft.class_2373;
import net.minecraft.class_2386;
import net.minecraft.class_2498;
import net.minecraft.class_2680;
import net.minecraft.class_4970;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_2386.class)
public abstract class IceBlockMixin extends class_2373 {
    /**
     * Needed to extend class_2373; the mixin is never constructed.
     */
    private IceBlockMixin(class_4970.class_2251 properties) {
        super(properties);
    }

    @Override
    public class_2498 method_9573(class_2680 state) {
        // The identity check leaves every other class_2386 instance on super's result.
        return this == class_2246.field_10295 && IceSounds.activeOnThisThread() ? IceSounds.ICE : super.method_9573(state);
    }
}
