/*
 * Stand-in for the game and Forge, which can't be had here: the start of this project. It loads the
 * mod as Forge does, beside the mod ids given on its command line, then reads every file that a mod
 * registered with torsarel_api generates, as the game reads a data pack, and prints each one.
 */
package host;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.torsarel.torsarel_api.Torsarel_api;
import org.torsarel.torsarel_api_for_nolando_structurez.Torsarel_api_for_nolando_structurez;

public class GameHost {
    public static void main(String[] args) throws Exception {
        run(args).forEach((path, json) -> System.out.println(path + "\n" + json));
    }

    /** Starts the mod beside the given mod ids and returns the generated files by their data pack path. */
    @SuppressWarnings("unchecked")
    public static Map<String, String> run(String... loadedModIds) throws Exception {
        Class<?> modClass = Torsarel_api_for_nolando_structurez.class;
        String modId = modClass.getAnnotation(Mod.class).value();
        List<String> modIds = new ArrayList<>(List.of(loadedModIds));
        modIds.add(modId);
        ModList.get().setLoaded(modIds);
        FMLJavaModLoadingContext.setUp(modId);
        modClass.getConstructor().newInstance();

        Map<String, String> files = new LinkedHashMap<>();
        for (Map.Entry<String, String> mod : Torsarel_api.getRegisteredMods().entrySet()) {
            Class<?> mainClass = Class.forName(mod.getValue());
            Method handleResource = mainClass.getMethod("handleResource", String.class);
            Method isResourceListened = mainClass.getMethod("isResourceListened", String.class);
            Method getJson = mainClass.getMethod("getJson", String.class);
            for (String folder : (List<String>) mainClass.getMethod("getResources").invoke(null)) {
                for (String path : (List<String>) handleResource.invoke(null, folder)) {
                    if ((boolean) isResourceListened.invoke(null, path)) {
                        files.put("data/" + mod.getKey() + "/" + path, (String) getJson.invoke(null, path));
                    }
                }
            }
        }
        return files;
    }
}
