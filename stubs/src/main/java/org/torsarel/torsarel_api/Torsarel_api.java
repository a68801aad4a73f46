/*
 * Stand-in for the torsarel_api mod, which can't be had here: a small working replacement written
 * from the calls that this project's mod makes by reflection. It reads its own settings from
 * config/torsarel_api.toml, writes and reads a mod's config file with NightConfig, keeps the values
 * under "<modId>:<key>", and records which main class generates the files of which namespace, for
 * the host in stubs/ to read them. The mod calls most of these members with a String in place of an
 * instance, so they are static.
 */
package org.torsarel.torsarel_api;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class Torsarel_api {
    private static final int VERSION = 1;
    private static final Path CONFIG_FOLDER = Path.of("config");
    private static final Map<String, Object> VALUES = new HashMap<>();
    private static final Map<String, String> REGISTERED_MODS = new LinkedHashMap<>();
    private static Torsarel_api api;
    private static String language;
    private static boolean debugMode;

    public static Torsarel_api getAPI() {
        if (api == null) {
            try (CommentedFileConfig config = open("torsarel_api")) {
                config.add("language", "en_us");
                config.add("debugMode", false);
                config.save();
                language = config.get("language");
                debugMode = config.get("debugMode");
            }
            api = new Torsarel_api();
        }
        return api;
    }

    public int getVersion() {
        return VERSION;
    }

    public static String getLanguage() {
        return language;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Each entry of params is [type, description, default, min, max]. A value missing from the file,
     * of the wrong type or outside [min, max] goes back to its default. Once the values are kept, the
     * context's mod is told that its config is loaded.
     */
    public void createConfig(String modId, String configName, FMLJavaModLoadingContext context, Map<String, List<Object>> params) {
        try (CommentedFileConfig config = open(configName)) {
            params.forEach((key, param) -> {
                if (!fits(param, config.get(key))) {
                    config.set(key, param.get(2));
                }
                config.setComment(key, (String) param.get(1));
                VALUES.put(modId + ":" + key, config.get(key));
            });
            config.save();
        }
        context.getModEventBus().post(new ModConfigEvent.Loading(new ModConfig(context.getModId())));
    }

    public static Object getValue(String key) {
        if (!VALUES.containsKey(key)) {
            throw new IllegalArgumentException("no config value " + key);
        }
        return VALUES.get(key);
    }

    /** The mod whose main class is mainClass generates the files of namespace modId. */
    public static void registerMod(String modId, String mainClass) {
        REGISTERED_MODS.put(modId, mainClass);
    }

    /** Namespace to main class, for each registered mod. */
    public static Map<String, String> getRegisteredMods() {
        return REGISTERED_MODS;
    }

    private static boolean fits(List<Object> param, Object value) {
        if (param.get(0) == List.class) {
            return value instanceof List<?> list && list.stream().allMatch(String.class::isInstance);
        }
        if (!((Class<?>) param.get(0)).isInstance(value)) {
            return false;
        }
        return param.get(3) == null || (int) value >= (int) param.get(3) && (int) value <= (int) param.get(4);
    }

    private static CommentedFileConfig open(String name) {
        try {
            Files.createDirectories(CONFIG_FOLDER);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CommentedFileConfig config = CommentedFileConfig.builder(CONFIG_FOLDER.resolve(name + ".toml"), TomlFormat.instance())
                .preserveInsertionOrder().sync().build();
        config.load();
        return config;
    }
}
