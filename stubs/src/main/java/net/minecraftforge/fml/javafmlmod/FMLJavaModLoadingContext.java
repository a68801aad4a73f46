/*
 * Stand-in for Forge's FMLJavaModLoadingContext (Forge can't be had here): the context of the mod
 * being constructed, with its mod event bus. The host in stubs/ sets it up before it constructs a mod.
 */
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;

public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;
    private final String modId;
    private final EventBus modEventBus = new EventBus();

    private FMLJavaModLoadingContext(String modId) {
        this.modId = modId;
    }

    /** Called by the host: the mod with this id is constructed next. */
    public static void setUp(String modId) {
        current = new FMLJavaModLoadingContext(modId);
    }

    public static FMLJavaModLoadingContext get() {
        return current;
    }

    public String getModId() {
        return modId;
    }

    public EventBus getModEventBus() {
        return modEventBus;
    }
}
