/*
 * Stand-in for Forge's ModList (Forge can't be had here): the ids of the mods that are loaded, which
 * the host in stubs/ fills.
 */
package net.minecraftforge.fml;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loadedModIds = new HashSet<>();

    public static ModList get() {
        return INSTANCE;
    }

    /** Called by the host: these mod ids are the ones loaded from now on. */
    public void setLoaded(Collection<String> modIds) {
        loadedModIds.clear();
        loadedModIds.addAll(modIds);
    }

    public boolean isLoaded(String modId) {
        return loadedModIds.contains(modId);
    }
}
