/*
 * Stand-in for Forge's event bus (Forge can't be had here), used for a mod's event bus and for
 * MinecraftForge.EVENT_BUS. Only one kind of event is posted in this project, ModConfigEvent.Loading,
 * so every listener gets every posted event.
 */
package net.minecraftforge.eventbus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class EventBus {
    private final List<Consumer<Object>> listeners = new ArrayList<>();

    /** Forge subscribes the object's @SubscribeEvent methods here; the mod's class declares none. */
    public void register(Object target) {
    }

    @SuppressWarnings("unchecked")
    public <T> void addListener(Consumer<T> listener) {
        listeners.add((Consumer<Object>) listener);
    }

    public void post(Object event) {
        for (Consumer<Object> listener : listeners) {
            listener.accept(event);
        }
    }
}
