package org.torsarel.torsarel_api_for_nolando_structurez;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import host.GameHost;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Each test starts the mod as the host does, editing the config files between starts as a user does. */
class Torsarel_api_for_nolando_structurezTest {
    private static final Path CONFIG = Path.of("config");
    private static final String DATA = "data/nolandostructurez/worldgen/";
    private static final List<String> STRUCTURES = List.of("overgrown_suburban", "abandoned_suburban", "abandoned_bank", "abandoned_hotel");

    @BeforeEach
    void removeConfig() throws Exception {
        if (Files.exists(CONFIG)) {
            try (Stream<Path> paths = Files.walk(CONFIG)) {
                // Files.walk lists a folder before its contents; reversing the path order puts
                // children first, so each folder is already empty when File.delete reaches it and
                // no test sees another test's edited values.
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }

    /** One start of the game, in a class loader of its own, as a new game process would have. */
    @SuppressWarnings("unchecked")
    private static Map<String, JsonObject> start(String... loadedModIds) throws Exception {
        String[] classPath = System.getProperty("java.class.path").split(File.pathSeparator);
        URL[] urls = new URL[classPath.length];
        for (int i = 0; i < classPath.length; i++) {
            urls[i] = Path.of(classPath[i]).toUri().toURL();
        }
        // The parent is the platform loader rather than the test's loader, so classes on the class
        // path are loaded anew and their statics (ModList, the registered mods, config values)
        // last for this start only.
        try (URLClassLoader loader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader())) {
            // The test's own GameHost is a different class from the one in the new loader, so the
            // call goes by reflection; Map and String come from the bootstrap loader shared by
            // both, which makes the cast valid.
            Map<String, String> files = (Map<String, String>) loader.loadClass(GameHost.class.getName())
                    .getMethod("run", String[].class).invoke(null, (Object) loadedModIds);
            Map<String, JsonObject> json = new HashMap<>();
            // A generated file that is not a JSON object throws here, failing the test before any
            // assertion.
            files.forEach((path, text) -> json.put(path, JsonParser.parseString(text).getAsJsonObject()));
            return json;
        }
    }

    /** Starts once so that the config files are written, edits them, then starts again. */
    private static Map<String, JsonObject> startAfterEditing(String configName, String... keysAndValues) throws Exception {
        // The first start writes every key with its default, so the line to be replaced exists.
        start("torsarel_api");
        Path file = CONFIG.resolve(configName + ".toml");
        String text = Files.readString(file);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Multiline mode lets ^ and $ match each line, so only that key's whole line is
            // swapped, for example AbandonedHotelSpacing = 95 becoming AbandonedHotelSpacing = 40;
            // a key absent from the file leaves the text unchanged.
            text = text.replaceAll("(?m)^" + keysAndValues[i] + " = .*$", keysAndValues[i] + " = " + keysAndValues[i + 1]);
        }
        Files.writeString(file, text);
        // This second start reads the edited file, and its output is what the tests check.
        return start("torsarel_api");
    }

    private static CommentedConfig modConfig() throws Exception {
        return TomlFormat.instance().createParser().parse(Files.readString(CONFIG.resolve("NolandoStructureZ.toml")));
    }

    private static String location(Map<String, JsonObject> files, String pool) {
        // The first element of the pool is taken as its building; its location names the template
        // that the pool places.
        return files.get(DATA + "template_pool/" + pool + ".json").getAsJsonArray("elements").get(0).getAsJsonObject()
                .getAsJsonObject("element").get("location").getAsString();
    }

    @Test
    void startWithTorsarelApiWritesTheConfigAndRegistersTheMod() throws Exception {
        Map<String, JsonObject> files = start("torsarel_api");

        CommentedConfig expected = TomlFormat.instance().createParser().parse("""
                DisableStructures = false
                AbandonedBankSpawning = true
                BankSpawnZombieWithCustomName = false
                AbandonedBankSpacing = 100
                AbandonedBankSeparation = 60
                AbandonedBankBiomes = ["plains", "sunflower_plains", "savanna", "windswept_savanna", "savanna_plateau"]
                AbandonedHotelSpawning = true
                HotelSpawnZombieWithCustomName = false
                AbandonedHotelSpacing = 95
                AbandonedHotelSeparation = 55
                AbandonedHotelBiomes = ["savanna", "savanna_plateau", "windswept_savanna"]
                OvergrownSuburbanSpawning = true
                SuburbanSpawnZombieWithCustomName = false
                OvergrownSuburbanSpacing = 80
                OvergrownSuburbanSeparation = 60
                OvergrownSuburbanBiomes = ["desert", "plains", "sunflower_plains", "savanna_plateau", "windswept_savanna", "savanna"]
                AbandonedSuburbanSpawning = true
                AbandonedSuburbanSpacing = 85
                AbandonedSuburbanSeparation = 65
                AbandonedSuburbanBiomes = ["plains", "savanna", "savanna_plateau", "windswept_savanna"]
                """);
        CommentedConfig config = modConfig();
        // Comparing sizes first catches keys beyond the expected ones; both sides come from the
        // same parser, so integers and string lists compare with matching types.
        assertEquals(expected.size(), config.size());
        for (CommentedConfig.Entry entry : expected.entrySet()) {
            Object value = config.get(entry.getKey());
            assertEquals(entry.<Object>getValue(), value, entry.getKey());
            // Every key must also carry a description comment.
            assertNotNull(config.getComment(entry.getKey()), entry.getKey());
        }
        assertFalse(files.isEmpty());
        // Every file falls under the namespace that the host reads from the mod's registration.
        assertTrue(files.keySet().stream().allMatch(path -> path.startsWith("data/nolandostructurez/")));
    }

    @Test
    void startWithoutTorsarelApiWritesAndGeneratesNothing() throws Exception {
        // Without torsarel_api in the mod list the host still constructs the mod, yet no file may
        // be generated.
        assertTrue(start().isEmpty());
        // removeConfig guarantees the file did not exist before, so its absence shows this start
        // wrote no config.
        assertFalse(Files.exists(CONFIG.resolve("NolandoStructureZ.toml")));
    }

    @Test
    void disableStructuresEmptiesEveryBiomeListOnlyForThisModsConfig() throws Exception {
        Map<String, JsonObject> files = startAfterEditing("NolandoStructureZ", "DisableStructures", "true");
        for (String structure : STRUCTURES) {
            // DisableStructures overrides each structure's own biome list and leaves its array
            // empty.
            assertEquals(0, files.get(DATA + "structure/" + structure + ".json").getAsJsonArray("biomes").size(), structure);
        }

        // Started once more in this class loader, the mod must not read DisableStructures again for
        // a Loading event of another mod.
        GameHost.run("torsarel_api");
        // Set to a known value before the event, so any change made by a listener shows in the
        // assertion.
        Torsarel_api_for_nolando_structurez.spawnStructures = true;
        // get() returns the context the last run set up, whose bus is the one the mod was
        // constructed with.
        FMLJavaModLoadingContext.get().getModEventBus().post(new ModConfigEvent.Loading(new ModConfig("another_mod")));
        assertTrue(Torsarel_api_for_nolando_structurez.spawnStructures);
    }

    @Test
    void everyListedFileIsGeneratedAsJson() throws Exception {
        Set<String> expected = Torsarel_api_for_nolando_structurez.listOfResourcesToReturn.stream()
                .map(path -> "data/nolandostructurez/" + path).collect(Collectors.toSet());
        // Equality means every listed path is both returned by handleResource and listened, with
        // nothing missing or extra.
        assertEquals(expected, start("torsarel_api").keySet());
        // handleResource must give an empty list, not null, for worldgen/biome.
        assertEquals(List.of(), Torsarel_api_for_nolando_structurez.handleResource("worldgen/biome"));
    }

    @Test
    void structuresTakeTheirBiomesFromTheConfig() throws Exception {
        Map<String, JsonObject> files = startAfterEditing("NolandoStructureZ",
                "AbandonedBankBiomes", "[\"desert\"]", "OvergrownSuburbanSpawning", "false");
        // JsonArray.toString prints compactly, so the array must hold exactly desert and nothing
        // else.
        assertEquals("[\"desert\"]", files.get(DATA + "structure/abandoned_bank.json").getAsJsonArray("biomes").toString());
        // Spawning set to false empties the biomes even though OvergrownSuburbanBiomes keeps its
        // default list.
        assertEquals(0, files.get(DATA + "structure/overgrown_suburban.json").getAsJsonArray("biomes").size());
    }

    @Test
    void structureSetsTakeSpacingAndSeparationWithTheirOwnSalt() throws Exception {
        Map<String, JsonObject> files = startAfterEditing("NolandoStructureZ",
                "AbandonedHotelSpacing", "40", "AbandonedHotelSeparation", "20");
        JsonObject hotel = files.get(DATA + "structure_set/abandoned_hotel.json");
        assertEquals("nolandostructurez:abandoned_hotel", hotel.getAsJsonArray("structures").get(0).getAsJsonObject().get("structure").getAsString());
        // The edited spacing and separation reach the placement unchanged.
        assertEquals(40, hotel.getAsJsonObject("placement").get("spacing").getAsInt());
        assertEquals(20, hotel.getAsJsonObject("placement").get("separation").getAsInt());
        Set<Integer> salts = STRUCTURES.stream()
                .map(structure -> files.get(DATA + "structure_set/" + structure + ".json").getAsJsonObject("placement").get("salt").getAsInt())
                .collect(Collectors.toSet());
        // Four salts collected into a set stay four only if no two structure sets share a salt.
        assertEquals(4, salts.size());
    }

    @Test
    void templatePoolsPointAtTheBuildingsAndTheZombieFlagEmptiesBothHotelZombies() throws Exception {
        Map<String, JsonObject> files = startAfterEditing("NolandoStructureZ", "HotelSpawnZombieWithCustomName", "true");
        for (String structure : STRUCTURES) {
            String startPool = files.get(DATA + "structure/" + structure + ".json").get("start_pool").getAsString();
            // Each structure's start_pool must name a pool file in that structure's folder
            // declaring the same name; otherwise files.get gives null and the test throws.
            assertEquals(startPool, files.get(DATA + "template_pool/" + structure + "/start_pool.json").get("name").getAsString());
        }
        assertEquals(Torsarel_api_for_nolando_structurez.abandoned_bankStructureName, location(files, "abandoned_bank/start_pool"));
        // Only the hotel flag was set, so both hotel zombie pools switch to the empty element
        // while the bank's zombie_ceo keeps its zombie building.
        assertEquals("nolandostructurez:empty", location(files, "abandoned_hotel/zombie_guest"));
        assertEquals("nolandostructurez:empty", location(files, "abandoned_hotel/zombie_bartender"));
        assertEquals(Torsarel_api_for_nolando_structurez.abandoned_bankZombieStructureName, location(files, "abandoned_bank/zombie_ceo"));
        // An unknown path gives null rather than an exception.
        assertNull(Torsarel_api_for_nolando_structurez.getJson("worldgen/structure/unknown.json"));
    }

    @Test
    void descriptionsFollowTheLanguageOfTorsarelApi() throws Exception {
        // The value keeps its quotes so that the TOML line stays a string.
        startAfterEditing("torsarel_api", "language", "\"ru_ru\"");
        assertEquals("Выключить все структуры?", modConfig().getComment("DisableStructures"));
        // An unknown language falls back to the English descriptions; this second edit works on
        // the file left by the first.
        startAfterEditing("torsarel_api", "language", "\"xx_xx\"");
        assertEquals("Turn off all structures?", modConfig().getComment("DisableStructures"));
        // A text key with no translation comes back unchanged.
        assertEquals("no_such_text", Torsarel_api_for_nolando_structurez.getText("no_such_text"));
    }
}
