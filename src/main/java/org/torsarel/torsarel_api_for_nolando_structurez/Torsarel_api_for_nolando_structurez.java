/*
 * Builds the world-generation data for four structures as JSON text at run time, taking spacing,
 * separation, biomes and on/off switches from a config held by the torsarel_api mod. The
 * constructor reaches that mod by reflection, stores its instance and its getValue method in
 * static fields, then creates the config and registers with it. Every later config read goes
 * through getValueMethod, so it depends on that setup having succeeded. getResources,
 * handleResource and isResourceListened name the 16 JSON paths served here, and getJson builds
 * each one with createStructureJson, createStructureSetJson or createTemplatePoolJson, reading the
 * config at the moment of the call.
 */
package org.torsarel.torsarel_api_for_nolando_structurez;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * Everything this class does goes through torsarel_api by reflection, so none of its types are
 * needed at compile time. When that mod is missing, no config is created and the mod is not
 * registered.
 */
@Mod(Torsarel_api_for_nolando_structurez.MODID)
public class Torsarel_api_for_nolando_structurez {
    /**
     * Id of this mod. The config keys and every resource id written into the JSON use
     * originalMODID instead.
     */
    public static final String MODID = "torsarel_api_for_nolando_structurez";
    /**
     * Prefix for every config key read through getValueMethod and namespace of every id written
     * into the JSON, e.g. "nolandostructurez:abandoned_bank/start_pool"; it is also the mod id
     * handed to torsarel_api's createConfig and registerMod.
     */
    public static final String originalMODID = "nolandostructurez";
    /**
     * Passed as the config name to torsarel_api's createConfig. Inside createStructureSetJson a
     * parameter with the same name hides this field.
     */
    public static final String configName = "NolandoStructureZ";
    /**
     * Fully qualified name of this class, handed to torsarel_api by registerMod.
     */
    public static final String modMainFile = "org.torsarel.torsarel_api_for_nolando_structurez.Torsarel_api_for_nolando_structurez";
    private static final Gson GSON = new Gson();
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Holds the object returned by the static getAPI of torsarel_api's main class. It stays null
     * when that mod is absent or the lookup fails, and then createConfig and registerMod are never
     * called.
     */
    public static Object TorsarelAPInstance = null;
    public static Method getVersion = null;
    /**
     * Looked up with a single String parameter; every config read in getValueMethod invokes it.
     * While it is still null, any config read throws NullPointerException.
     */
    public static Method getValue = null;
    /**
     * Starts true, so the constructor and createConfig log in full; onConfigLoaded then replaces
     * it with torsarel_api's own setting.
     */
    public static boolean debugMode = true;
    /**
     * Language code getText uses to choose a translation map. The constructor overwrites it with
     * torsarel_api's getLanguage result before createConfig builds the descriptions.
     */
    public static String language = "en_us";
    /**
     * Maps a language code such as "ru_ru" to its description texts. The constructor fills the
     * three maps below and adds them here, so getText returns the bare key if it runs before that.
     */
    public static final Map<String, Map<String, String>> translations = new HashMap<>();
    public static final Map<String, String> enTranslations = new HashMap<>();
    public static final Map<String, String> ruTranslations = new HashMap<>();
    public static final Map<String, String> itTranslations = new HashMap<>();
    //структуры названия
    public static String overgrown_suburbanStructureName = "nolandostructurez:overgrown_suburban/suburban/overgrown_suburban";
    /**
     * Each zombie template location, here and in the other ...ZombieStructureName fields, is
     * replaced by getJson with "nolandostructurez:empty" when the matching
     * ...SpawnZombieWithCustomName config entry is true.
     */
    public static String overgrown_suburbanZombieStructureName = "nolandostructurez:overgrown_suburban/entities/zombie_resident";
    public static String abandoned_suburbanStructureName = "nolandostructurez:abandoned_suburban/suburban/abandoned_suburban";
    public static String abandoned_hotelStructureName = "nolandostructurez:abandoned_hotel/hotel/abandoned_hotel";
    public static String abandoned_hotelZombieGuestStructureName = "nolandostructurez:abandoned_hotel/entities/zombie_guest/zombie_guest";
    public static String abandoned_hotelZombieBartenderStructureName = "nolandostructurez:abandoned_hotel/entities/zombie_bartender/zombie_bartender";
    public static String abandoned_bankStructureName = "nolandostructurez:abandoned_bank/bank/abandoned_bank";
    public static String abandoned_bankZombieStructureName = "nolandostructurez:abandoned_bank/entities/zombie_ceo/zombie_ceo";
    /**
     * Inverse of the DisableStructures config entry, set in onConfigLoaded. When false, getJson
     * gives every structure an empty biome list.
     */
    public static boolean spawnStructures = true;
    /**
     * Directory prefixes returned by getResources; handleResource expands each of them into its
     * files.
     */
    public static List<String> listOfResources = List.of(
            "worldgen/structure",
            "worldgen/structure_set",
            "worldgen/template_pool");
    /**
     * The 16 exact paths isResourceListened accepts. They form the same set that handleResource
     * returns for the three prefixes and that getJson has a case for, so a path added here also
     * needs an entry in both of those.
     */
    public static List<String> listOfResourcesToReturn = List.of(
            "worldgen/structure/overgrown_suburban.json",
            "worldgen/structure_set/overgrown_suburban.json",
            "worldgen/template_pool/overgrown_suburban/start_pool.json",
            "worldgen/template_pool/overgrown_suburban/zombie_resident.json",

            "worldgen/structure/abandoned_suburban.json",
            "worldgen/structure_set/abandoned_suburban.json",
            "worldgen/template_pool/abandoned_suburban/start_pool.json",

            "worldgen/structure/abandoned_bank.json",
            "worldgen/structure_set/abandoned_bank.json",
            "worldgen/template_pool/abandoned_bank/start_pool.json",
            "worldgen/template_pool/abandoned_bank/zombie_ceo.json",

            "worldgen/structure/abandoned_hotel.json",
            "worldgen/structure_set/abandoned_hotel.json",
            "worldgen/template_pool/abandoned_hotel/zombie_guest.json",
            "worldgen/template_pool/abandoned_hotel/zombie_bartender.json",
            "worldgen/template_pool/abandoned_hotel/start_pool.json"
    );

    /**
     * Listeners are registered first, then the translation maps are filled, and only then is the
     * API located. createConfig calls getText, so the maps must be full before it runs.
     */
    public Torsarel_api_for_nolando_structurez() {
        FMLJavaModLoadingContext context = FMLJavaModLoadingContext.get();
        MinecraftForge.EVENT_BUS.register(this);
        // Routes config loading events from the mod bus to onConfigLoaded, which sets debugMode
        // and spawnStructures.
        FMLJavaModLoadingContext.get().getModEventBus().addListener(this::onConfigLoaded);

        //en
        enTranslations.put("description0","Config selected language: en_us.");
        enTranslations.put("description1","Average distance between two neighboring generation attempts.");
        enTranslations.put("description2","Minimum distance between two neighboring attempts.");
        enTranslations.put("description3","Defines the list of biomes where this structure can spawn.");
        enTranslations.put("description4","Turn off all structures?");
        enTranslations.put("description5","Whether the structure will appear.");
        enTranslations.put("description6","Include undefined structures. (structures that originally had only a template or the author did not add their appearance)");
        enTranslations.put("description7","Disables the spawn of the named custom zombie for this structure.");
        //ru
        ruTranslations.put("description0","Config selected : ru_ru.");
        ruTranslations.put("description1","Среднее расстояние между двумя соседними попытками генерации.");
        ruTranslations.put("description2","Минимальное расстояние между двумя соседними попытками.");
        ruTranslations.put("description3","Биомы в которых будут появляться эта структура.");
        ruTranslations.put("description4","Выключить все структуры?");
        ruTranslations.put("description5","Будет ли появляться структура.");
        ruTranslations.put("description6","Включить недобавленные структуры. (структуры у которых изначально была только заготовка или автор не добавил их появление)");
        ruTranslations.put("description7","Отключает спавн кастомного зомби с именем для этой структуры.");
        //it
        itTranslations.put("description0","Config selected : it_it.");
        itTranslations.put("description1","Distanza media tra due tentativi di generazione ravvicinati.");
        itTranslations.put("description2","Distanza minima tra due tentativi di generazione ravvicinati.");
        itTranslations.put("description3","Definisce la lista di biomi dove puo generarsi questa struttura.");
        itTranslations.put("description4","Rimuovere ogni struttura?");
        itTranslations.put("description5","Definisce se la struttura apparirà.");
        itTranslations.put("description6","Includere strutture indefinite (Strutture che originalmente erano solo template o che lo sviluppatore non ne ha aggiunto l'apparizione)");
        itTranslations.put("description7","Disattiva lo spawn dello zombie personalizzato con nome per questa struttura.");

        // Only these three codes have their own texts; getText falls back to English for any other
        // language.
        translations.put("en_us", enTranslations);
        translations.put("ru_ru", ruTranslations);
        translations.put("it_it", itTranslations);

        // проверка на подключение мода
        if(ModList.get().isLoaded("torsarel_api")) {
            if(debugMode) {
                LOGGER.info("mod torsarel_api is founded. access to API...");
            }
            try {
                // The class is found by name at run time, so nothing breaks at load time when
                // torsarel_api is absent.
                Class<?> clazz = Class.forName("org.torsarel.torsarel_api.Torsarel_api");
                if(debugMode) {
                    LOGGER.info("clazz: " + clazz + " is loaded: true");
                }
                // getAPI is invoked with null as its target, which reflection accepts only for a
                // static method. The object it returns is the target of every later lookup.
                TorsarelAPInstance = clazz.getMethod("getAPI").invoke(null);
            } catch (Exception e) {
                // On any failure TorsarelAPInstance stays null. The block below is then skipped, so
                // there is no config, no registration, and getValue stays null.
                e.printStackTrace();
                // Обработка отсутствия мода или класса
            }
        }
        else{
            LOGGER.error("mod torsarel_api is not loaded.");
        }
        if(TorsarelAPInstance != null) {
            try {
                // Serching method by reflection
                getVersion = TorsarelAPInstance.getClass().getMethod("getVersion");
                // Only the lookup happens here; the method is invoked later, each time
                // getValueMethod reads a config entry.
                getValue = TorsarelAPInstance.getClass().getMethod("getValue", String.class);

                // Language is read before createConfig runs below, so the config descriptions come
                // out in the API's language.
                Method getLanguage = TorsarelAPInstance.getClass().getMethod("getLanguage");
                language = (String) getLanguage.invoke("torsarel_api");
                // Check the return type of the method to ensure it is an integer
                if (getVersion.getReturnType() != int.class && getVersion.getReturnType() != Integer.class) {
                    LOGGER.error("Method getAPIVersion must return string");
                } else {
                    // Вызов метода и получение его версии
                    int apiVersion = (Integer) getVersion.invoke(TorsarelAPInstance);
                    LOGGER.info("API version is " + apiVersion);
                }

            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                // A missing method or a failed call aborts construction with a RuntimeException,
                // so createConfig and registerMod are not reached.
                throw new RuntimeException("Error: " + e);
            }
            LOGGER.info("Mod " + MODID + " ("+originalMODID+") is loaded");
            //создаем кофигурационный файл
            this.createConfig();
            this.registerMod(context);
        }
    }

    /**
     * Acts only on loading events whose mod id equals MODID. It refreshes debugMode and
     * spawnStructures from torsarel_api, and re-reads the language only when debug mode is on, for
     * the log line.
     */
    public void onConfigLoaded(ModConfigEvent.Loading event) {
        if (event.getConfig().getModId().equals(MODID)) {
            // Загрузка конфигурации произошла, теперь можно прочитать значение
            try {
                // isDebugMode is looked up afresh on each event and invoked with the string
                // "torsarel_api" as its target.
                debugMode = (boolean) TorsarelAPInstance.getClass().getMethod("isDebugMode").invoke("torsarel_api");
                // The boolean cast unboxes the returned value: a null value throws
                // NullPointerException and a non-Boolean value throws ClassCastException. For
                // example, DisableStructures=true gives spawnStructures=false.
                spawnStructures = !(boolean) getValueMethod("DisableStructures");
                if(debugMode) {
                    LOGGER.info("debug mode enabled ("+MODID+")");
                    Method getLanguage = TorsarelAPInstance.getClass().getMethod("getLanguage");
                    language = (String) getLanguage.invoke("torsarel_api");
                    LOGGER.info("Data: spawnStructures: "+spawnStructures+", language:"+language);
                }
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                throw new RuntimeException(e);
            }

        }
    }

    /**
     * Builds the ordered parameter map and passes it to torsarel_api's createConfig(String,
     * String, FMLJavaModLoadingContext, Map) together with originalMODID and configName.
     */
    public void createConfig() {
        FMLJavaModLoadingContext context = FMLJavaModLoadingContext.get();
        // LinkedHashMap keeps insertion order, so the entries reach torsarel_api grouped per
        // structure in the order they are put here.
        Map<String, List<Object>> configParams = new LinkedHashMap<>();
        if(debugMode) {
            LOGGER.info(getText("description0"));
        }
        // Each value is a five-element list: type class, translated description, default, then two
        // entries that are null for Boolean and List types and 0 and 4096 for Integer types.
        // Arrays.asList is used because List.of rejects null elements.
        configParams.put("DisableStructures", Arrays.asList(Boolean.class, getText("description4"), false, null, null));
        //банки
        configParams.put("AbandonedBankSpawning", Arrays.asList(Boolean.class, getText("description5"), true, null, null));
        configParams.put("BankSpawnZombieWithCustomName", Arrays.asList(Boolean.class, getText("description7"), false, null, null));
        // With these defaults the bank structure set gets "spacing": 100 and "separation": 60.
        configParams.put("AbandonedBankSpacing", Arrays.asList(Integer.class, getText("description1"), 100, 0, 4096));
        configParams.put("AbandonedBankSeparation", Arrays.asList(Integer.class, getText("description2"), 60, 0, 4096));
        // Biome names carry no namespace; createStructureJson writes them into the JSON exactly as
        // they are stored, e.g. "plains".
        configParams.put("AbandonedBankBiomes", Arrays.asList(List.class, getText("description3"), List.of("plains","sunflower_plains","savanna","windswept_savanna","savanna_plateau"), null, null));

        //отели
        configParams.put("AbandonedHotelSpawning", Arrays.asList(Boolean.class, getText("description5"), true, null, null));
        // This one flag controls both hotel zombie pools, guest and bartender.
        configParams.put("HotelSpawnZombieWithCustomName", Arrays.asList(Boolean.class, getText("description7"), false, null, null));
        configParams.put("AbandonedHotelSpacing", Arrays.asList(Integer.class, getText("description1"), 95, 0, 4096));
        configParams.put("AbandonedHotelSeparation", Arrays.asList(Integer.class, getText("description2"), 55, 0, 4096));
        configParams.put("AbandonedHotelBiomes", Arrays.asList(List.class, getText("description3"),List.of("savanna","savanna_plateau","windswept_savanna"), null, null));

        //двухэтажки
        configParams.put("OvergrownSuburbanSpawning", Arrays.asList(Boolean.class, getText("description5"), true, null, null));
        configParams.put("SuburbanSpawnZombieWithCustomName", Arrays.asList(Boolean.class, getText("description7"), false, null, null));
        configParams.put("OvergrownSuburbanSpacing", Arrays.asList(Integer.class, getText("description1"), 80, 0, 4096));
        configParams.put("OvergrownSuburbanSeparation", Arrays.asList(Integer.class, getText("description2"), 60, 0, 4096));
        configParams.put("OvergrownSuburbanBiomes", Arrays.asList(List.class, getText("description3"), List.of("desert","plains","sunflower_plains", "savanna_plateau","windswept_savanna","savanna"), null, null));

        //пятиэтажки
        configParams.put("AbandonedSuburbanSpawning", Arrays.asList(Boolean.class, getText("description5"), true, null, null));
        // This group has no zombie flag, and getJson has no zombie pool for the abandoned suburban
        // structure either.
        configParams.put("AbandonedSuburbanSpacing", Arrays.asList(Integer.class, getText("description1"), 85, 0, 4096));
        configParams.put("AbandonedSuburbanSeparation", Arrays.asList(Integer.class, getText("description2"), 65, 0, 4096));
        configParams.put("AbandonedSuburbanBiomes", Arrays.asList(List.class, getText("description3"),List.of("plains","savanna","savanna_plateau","windswept_savanna"), null, null));

        try{
            // The lookup needs this exact parameter list. A mismatch throws NoSuchMethodException,
            // which is rethrown below as a RuntimeException.
            Method createConfigMethod = TorsarelAPInstance.getClass().getMethod("createConfig", String.class, String.class, FMLJavaModLoadingContext.class, Map.class);
            if(debugMode) {
                LOGGER.warn("Method createConfig: " + createConfigMethod);
            }
            // originalMODID must equal the prefix that getValueMethod puts before every key, or no
            // value will be found.
            createConfigMethod.invoke(TorsarelAPInstance, originalMODID, configName, context, configParams);
        }
        catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e){
            throw new RuntimeException(e);
        }
    }

    /**
     * Maps each of the three prefixes to its files: 4 structure sets, 4 structures and 8 template
     * pools. Any other string, including a prefix with a trailing slash, gives an empty list, and
     * a null path throws NullPointerException at the first equals call.
     */
    public static List<String> handleResource(String path) {
        // перечисляем ресурсы, которые надо считать
        List<String> data = new ArrayList<>();
        // если путь равен структуре кофигурации
        if(path.equals("worldgen/structure_set")){
            data.add("worldgen/structure_set/overgrown_suburban.json");
            data.add("worldgen/structure_set/abandoned_suburban.json");
            data.add("worldgen/structure_set/abandoned_bank.json");
            data.add("worldgen/structure_set/abandoned_hotel.json");
        }
        // для сбора структур
        else if(path.equals("worldgen/structure")){
            data.add("worldgen/structure/overgrown_suburban.json");
            data.add("worldgen/structure/abandoned_suburban.json");
            data.add("worldgen/structure/abandoned_bank.json");
            data.add("worldgen/structure/abandoned_hotel.json");
        }
        // для сбора шаблоннов
        else if(path.equals("worldgen/template_pool")){
            data.add("worldgen/template_pool/overgrown_suburban/start_pool.json");
            data.add("worldgen/template_pool/overgrown_suburban/zombie_resident.json");
            data.add("worldgen/template_pool/abandoned_suburban/start_pool.json");
            data.add("worldgen/template_pool/abandoned_bank/start_pool.json");
            data.add("worldgen/template_pool/abandoned_bank/zombie_ceo.json");
            data.add("worldgen/template_pool/abandoned_hotel/start_pool.json");
            data.add("worldgen/template_pool/abandoned_hotel/zombie_guest.json");
            data.add("worldgen/template_pool/abandoned_hotel/zombie_bartender.json");
        }
        // Logs both the input and the output, including an empty output, only while debugMode is
        // on.
        if(debugMode) {
            LOGGER.info("handle resource: input: " + path + ", output: " + data + " (" + MODID + ")");
        }
        return data;
    }

    /**
     * Returns the JSON text for one of the 16 listened paths and null for any other path. Config
     * values are read at each call through getValueMethod, so getValue must already be set.
     */
    public static String getJson(String jsonFileName) {
        if(debugMode) {
            LOGGER.info("getJsonMethod");
        }
        // A switch on a String throws NullPointerException when jsonFileName is null.
        switch (jsonFileName) {
            /*
             * overgrown SUBURBAN.
             */
            case "worldgen/template_pool/overgrown_suburban/start_pool.json" -> {
                return Torsarel_api_for_nolando_structurez.createTemplatePoolJson("overgrown_suburban/start_pool", overgrown_suburbanStructureName);
            }
            case "worldgen/template_pool/overgrown_suburban/zombie_resident.json" -> {
                // Загальне значення, модифіковане другорядними умовами
                String name = overgrown_suburbanZombieStructureName;
                // When the custom-name flag is true, the pool points to the empty template instead
                // of the zombie template.
                if((boolean) getValueMethod("SuburbanSpawnZombieWithCustomName")){
                    name = "nolandostructurez:empty";
                }
                return Torsarel_api_for_nolando_structurez.createTemplatePoolJson("overgrown_suburban/zombie_resident", name);
            }
            case "worldgen/structure/overgrown_suburban.json" -> {
                // Загальне значення, модифіковане другорядними умовами
                List<String> biomes = List.of();

                // Перша умова для biomes
                if (spawnStructures && (boolean) getValueMethod("OvergrownSuburbanSpawning")) {
                    // The stored object is cast unchecked to List<String>. createStructureJson
                    // then calls size and get on it, so the config value must be a List.
                    biomes = (List<String>) getValueMethod("OvergrownSuburbanBiomes");
                }

                return Torsarel_api_for_nolando_structurez.createStructureJson("overgrown_suburban/start_pool", biomes);
            }
            case "worldgen/structure_set/overgrown_suburban.json" -> {
                // The config prefix "OvergrownSuburban" becomes the keys OvergrownSuburbanSpacing
                // and OvergrownSuburbanSeparation; the number is written unchanged as the salt.
                return Torsarel_api_for_nolando_structurez.createStructureSetJson("overgrown_suburban", "OvergrownSuburban", 1682351);
            }
            /*
             * SUBURBAN.
             */
            case "worldgen/template_pool/abandoned_suburban/start_pool.json" -> {
                return Torsarel_api_for_nolando_structurez.createTemplatePoolJson("abandoned_suburban/start_pool", abandoned_suburbanStructureName);
            }
            case "worldgen/structure/abandoned_suburban.json" -> {
                // Загальне значення, модифіковане другорядними умовами
                List<String> biomes = List.of();

                // Перша умова для biomes
                if (spawnStructures && (boolean) getValueMethod("AbandonedSuburbanSpawning")) {
                    biomes = (List<String>) getValueMethod("AbandonedSuburbanBiomes");
                }

                return Torsarel_api_for_nolando_structurez.createStructureJson("abandoned_suburban/start_pool", biomes);
            }
            case "worldgen/structure_set/abandoned_suburban.json" -> {
                // Same pattern with the prefix "AbandonedSuburban"; the defaults give spacing 85
                // and separation 65.
                return Torsarel_api_for_nolando_structurez.createStructureSetJson("abandoned_suburban","AbandonedSuburban",15995751);
            }
            /*
             * BANK.
             */
            case "worldgen/template_pool/abandoned_bank/start_pool.json" -> {
                return Torsarel_api_for_nolando_structurez.createTemplatePoolJson("abandoned_bank/start_pool", abandoned_bankStructureName);
            }
            case "worldgen/template_pool/abandoned_bank/zombie_ceo.json" -> {
                // Загальне значення, модифіковане другорядними умовами
                String name = abandoned_bankZombieStructureName;

                if ((boolean) getValueMethod("BankSpawnZombieWithCustomName")) {
                    name = "nolandostructurez:empty";
                }
                return Torsarel_api_for_nolando_structurez.createTemplatePoolJson("abandoned_bank/zombie_ceo", name);
            }
            case "worldgen/structure/abandoned_bank.json" -> {
                // Загальне значення, модифіковане другорядними умовами
                List<String> biomes = List.of();

                // Перша умова для biomes
                if (spawnStructures && (boolean) getValueMethod("AbandonedBankSpawning")) {
                    biomes = (List<String>) getValueMethod("AbandonedBankBiomes");
                }

                return Torsarel_api_for_nolando_structurez.createStructureJson("abandoned_bank/start_pool", biomes);
            }
            case "worldgen/structure_set/abandoned_bank.json" -> {
                return Torsarel_api_for_nolando_structurez.createStructureSetJson("abandoned_bank","AbandonedBank",10245781);
            }
            /*
             * HOTEL.
             */
            case "worldgen/template_pool/abandoned_hotel/start_pool.json" -> {
                return Torsarel_api_for_nolando_structurez.createTemplatePoolJson("abandoned_hotel/start_pool", abandoned_hotelStructureName);
            }
            case "worldgen/template_pool/abandoned_hotel/zombie_guest.json" -> {
                // Загальне значення, модифіковане другорядними умовами
                String name = abandoned_hotelZombieGuestStructureName;

                // Hotel guest and bartender both read HotelSpawnZombieWithCustomName, so one
                // setting swaps both pools to the empty template.
                if ((boolean) getValueMethod("HotelSpawnZombieWithCustomName")) {
                    name = "nolandostructurez:empty";
                }

                return Torsarel_api_for_nolando_structurez.createTemplatePoolJson("abandoned_hotel/zombie_guest", name);
            }
            case "worldgen/template_pool/abandoned_hotel/zombie_bartender.json" -> {
                // Загальне значення, модифіковане другорядними умовами
                String name = abandoned_hotelZombieBartenderStructureName;

                if ((boolean) getValueMethod("HotelSpawnZombieWithCustomName")) {
                    name = "nolandostructurez:empty";
                }

                return Torsarel_api_for_nolando_structurez.createTemplatePoolJson("abandoned_hotel/zombie_bartender", name);
            }
            case "worldgen/structure/abandoned_hotel.json" -> {
                // Загальне значення, модифіковане другорядними умовами
                List<String> biomes = List.of();

                // Перша умова для biomes
                if (spawnStructures && (boolean) getValueMethod("AbandonedHotelSpawning")) {
                    biomes = (List<String>) getValueMethod("AbandonedHotelBiomes");
                }

                return Torsarel_api_for_nolando_structurez.createStructureJson("abandoned_hotel/start_pool", biomes);
            }
            case "worldgen/structure_set/abandoned_hotel.json" -> {
                return Torsarel_api_for_nolando_structurez.createStructureSetJson("abandoned_hotel","AbandonedHotel",14505528);
            }
            default -> {
                // Paths outside the 16 handled cases give null rather than an exception.
                return null;
            }
        }
    }
    /**
     * Joins the biome names as quoted, comma-separated items. For ["plains", "savanna"] the
     * builder holds "plains", "savanna"; for an empty list it stays empty and the array becomes
     * []. The names are not escaped.
     */
    public static String createStructureJson(String nameLocation, List<String> biomes){
        StringBuilder biomesJson = new StringBuilder();
        for (int i = 0; i < biomes.size(); i++) {
            biomesJson.append("\"").append(biomes.get(i)).append("\"");
            if (i < biomes.size() - 1) {
                biomesJson.append(", ");
            }
        }
        // Only the first text block goes through formatted, which fills start_pool with
        // originalMODID and nameLocation. The biome string and the second block are appended
        // afterwards, so a %s placed in the second block would stay literal.
        String data = """
                {
                  "type": "minecraft:jigsaw",
                  "start_pool": "%s:%s",
                  "size": 1,
                  "max_distance_from_center": 30,
                  "step": "surface_structures",
                  "terrain_adaptation": "beard_thin",
                  "start_height": {
                    "absolute": 0
                  },
                  "project_start_to_heightmap": "WORLD_SURFACE_WG",
                  "biomes": [
                """.formatted(originalMODID, nameLocation) +
                biomesJson
                +
                """
                  ],
                  "use_expansion_hack": false,
                  "spawn_overrides": {
                              "monster": {
                                "bounding_box": "full",
                                "spawns": [
                                  {
                                    "type": "minecraft:zombie",
                                    "weight": 1,
                                    "minCount": 1,
                                    "maxCount": 4
                                  }
                                ]
                              }
                            }
                }
                """;
        if (debugMode) {
            LOGGER.info("createStructure by " + MODID + " returns: " + data);
        }
        return data;
    }
    /**
     * Reads <configName>Spacing and <configName>Separation from the config, e.g.
     * AbandonedBankSpacing=100 and AbandonedBankSeparation=60. It writes those values and the
     * given salt into a random_spread placement for the structure originalMODID:nameLocation.
     */
    public static String createStructureSetJson(String nameLocation,String configName, int salt){
        // formatted turns each value into text with its toString, so Integer config values appear
        // as plain digits.
        String data = """
                {
                  "structures": [
                    {
                      "structure": "%s:%s",
                      "weight": 1
                    }
                  ],
                  "placement": {
                    "type": "minecraft:random_spread",
                    "spacing": %s,
                    "separation": %s,
                    "salt": %s
                  }
                }
                """.formatted(originalMODID, nameLocation, getValueMethod(String.format("%sSpacing",configName)), getValueMethod(String.format("%sSeparation",configName)) , salt);
        if (debugMode) {
            // The log line names only the separation key, even though both keys are read.
            LOGGER.info("createStructureSet by " + MODID + " returns: " + data + " [config: " + String.format("%sSeparation",configName) + " ]");
        }
        return data;
    }
    /**
     * Builds the pool as a Gson tree, so unlike the text-block builders its strings are escaped.
     * The name "abandoned_bank/start_pool" gives "nolandostructurez:abandoned_bank/start_pool",
     * and the pool holds exactly one element from createElement.
     */
    public static String createTemplatePoolJson(String name, String structureName){
        // Создаем корневой объект
        JsonObject root = new JsonObject();
        root.addProperty("name", String.format("%s:%s", originalMODID, name));
        root.addProperty("fallback", "minecraft:empty");

        // Создаем массив элементов
        JsonArray elements = new JsonArray();

        // Создаем элементы
        JsonObject element = createElement(structureName);
        elements.add(element);

        // Добавляем массив элементов в корневой объект
        root.add("elements", elements);

        // Преобразуем объект в строку JSON
        return GSON.toJson(root);
    }
    /**
     * Exact string match against the 16 file paths, so a directory prefix such as
     * "worldgen/structure" on its own is not listened.
     */
    public static boolean isResourceListened(String path) {
        return listOfResourcesToReturn.contains(path);
    }
    /**
     * Returns the shared list created with List.of, which cannot be modified.
     */
    public static List<String> getResources(){
        return listOfResources;
    }
    /**
     * Picks the map for the current language, falling back to English, then the key, falling back
     * to the key itself. With language "de_de" the English map is used, and key "description9"
     * comes back as "description9".
     */
    public static String getText(String key){
        // Выбираем перевод для текущего языка, если его нет - по умолчанию на английский
        Map<String, String> selectedTranslations = translations.getOrDefault(language, enTranslations);
        return selectedTranslations.getOrDefault(key, key);
    }
    public static Object getValueMethod(String varName){
        return getValueMethod(varName, originalMODID);
    }
    /**
     * Builds the key as modID:varName; for example, "DisableStructures" becomes
     * "nolandostructurez:DisableStructures".
     */
    public static Object getValueMethod(String varName, String modID){
        try {
            // getValue is invoked with the string "torsarel_api" as its target and the composed
            // key as its only argument.
            return getValue.invoke("torsarel_api", modID+":"+varName); // Программно получаем значение, используя сгенерированное название
        }
        catch (IllegalAccessException | InvocationTargetException e){
            // Logs the variable name, then rethrows as a RuntimeException, so a failed config read
            // stops the caller instead of returning null.
            LOGGER.error("variable: "+ varName + " is not found");
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds one pool element: a single_pool_element for the given template location with rigid
     * projection and a block_ignore processor.
     */
    public static JsonObject createElement(String location){
        // Создаем основной объект
        JsonObject element = new JsonObject();
        // Each pool has only this one element, so the weight of 100 does not affect which template
        // is chosen.
        element.addProperty("weight", 100);

        // Создаем вложенный объект "element"
        JsonObject elementDetails = new JsonObject();
        elementDetails.addProperty("element_type", "minecraft:single_pool_element");
        elementDetails.addProperty("location", location);
        elementDetails.addProperty("projection", "rigid");

        // Создаем массив блоков для обработки
        JsonArray blocks = new JsonArray();
        JsonObject structureBlock = new JsonObject();
        // block_ignore leaves the listed blocks out when the template is placed, so structure
        // blocks saved in a template do not appear in the world.
        structureBlock.addProperty("Name", "minecraft:structure_block");
        blocks.add(structureBlock);

        // Создаем массив процессоров для обработки структуры
        JsonArray processorArray = new JsonArray();
        JsonObject processor = new JsonObject();
        processor.addProperty("processor_type", "minecraft:block_ignore");
        processor.add("blocks", blocks);
        processorArray.add(processor);

        // Создаем объект processors, содержащий список процессоров
        JsonObject processors = new JsonObject();
        // Processors go in as an object with a "processors" array, the inline processor-list form
        // of a pool element.
        processors.add("processors", processorArray);

        // Добавляем обработку структуры внутрь элемента
        elementDetails.add("processors", processors);

        // Добавляем вложенный объект elementDetails внутрь основного объекта "element"
        element.add("element", elementDetails);

        return element;
    }

    /**
     * Looks up torsarel_api's registerMod(String, String) and invokes it with MODID as the target
     * and originalMODID and modMainFile as arguments. Any reflective failure is rethrown as a
     * RuntimeException.
     */
    public void  registerMod(FMLJavaModLoadingContext context){
        try{
            Method registerModMethod = TorsarelAPInstance.getClass().getMethod("registerMod", String.class, String.class);
            registerModMethod.invoke(MODID, originalMODID, modMainFile);
        }
        catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e){
            throw new RuntimeException(e);
        }
    }
}
