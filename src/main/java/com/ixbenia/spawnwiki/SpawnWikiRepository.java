package com.ixbenia.spawnwiki;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

/**
 * Singleton cache whose three fields are read and replaced only inside synchronized methods, so a
 * reload and a read never interleave.
 */
public final class SpawnWikiRepository {
    private static final SpawnWikiRepository INSTANCE = new SpawnWikiRepository();
    private static final Gson GSON = new Gson();

    /**
     * Replaced as a whole by reload() with an unmodifiable copy; it is empty until the first load.
     */
    private List<SpawnWikiEntry> entries = List.of();
    private String status = "Not loaded yet.";
    /**
     * Set only at the end of reload(), and checked by both getters to trigger the lazy first load.
     */
    private boolean loaded;

    private SpawnWikiRepository() {
    }

    public static SpawnWikiRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the cached list, loading on first use; the returned list itself cannot be modified.
     */
    public synchronized List<SpawnWikiEntry> entries() {
        if (!loaded) {
            reload();
        }
        return entries;
    }

    public synchronized String status() {
        if (!loaded) {
            reload();
        }
        return status;
    }

    /**
     * Rebuilds everything from scratch and swaps the new results in at the end, so a call after
     * startup rescans the disk and replaces the earlier data.
     */
    public synchronized void reload() {
        Map<String, SpawnWikiEntry> byKey = new HashMap<>();
        // Lower-cased ids, checked later against the neededInstalledMods and neededUninstalledMods
        // lists of spawn pools.
        Set<String> loadedMods = loadedModIds();
        ScanStats stats = new ScanStats();

        scanPhysicalDataSources(FabricLoader.getInstance().getGameDir(), loadedMods, byKey, stats);

        // Fall back to the loaded mod containers when no physical data source yielded anything.
        if (!stats.foundAnyData()) {
            // Here the source label is the mod's display name from its metadata, not a file or
            // folder name as in the physical scan.
            for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
                String sourceName = mod.getMetadata().getName();
                for (Path root : mod.getRootPaths()) {
                    scanRoot(root, sourceName, loadedMods, byKey, stats);
                }
            }
        }

        List<SpawnWikiEntry> sorted = new ArrayList<>(byKey.values());
        // Sorts by case-insensitive display name, and breaks ties by the unique key so the order
        // is fixed.
        sorted.sort(Comparator
                .comparing((SpawnWikiEntry wikiEntry) -> wikiEntry.displayName().toLowerCase(Locale.ROOT))
                .thenComparing(SpawnWikiEntry::key));

        for (SpawnWikiEntry entry : sorted) {
            // Orders each entry's spawns from Common to Ultra Rare, with unknown buckets last, and
            // then by source and id.
            entry.spawns().sort(Comparator
                    .comparingInt((SpawnDetail detail) -> bucketRank(detail.bucket()))
                    .thenComparing(SpawnDetail::sourceMod)
                    .thenComparing(SpawnDetail::id));
        }

        entries = List.copyOf(sorted);
        // The route count counts each parsed spawn and each herd member once, even when its detail
        // is also filed under a base name; the entry count also includes entries that hold only
        // notes.
        status = "Loaded " + sorted.size() + " Pokemon/forms with " + stats.spawnEntries + " wild spawn routes from installed files.";
        loaded = true;
    }

    private static void scanPhysicalDataSources(Path gameDir, Set<String> loadedMods, Map<String, SpawnWikiEntry> byKey, ScanStats stats) {
        // Depth 1 visits the folder itself and its direct children, so a folder holding data/
        // directly is also treated as a pack.
        scanPackDirectory(gameDir.resolve("mods"), 1, loadedMods, byKey, stats);

        scanPackDirectory(gameDir.resolve("resourcepacks"), 1, loadedMods, byKey, stats);

        scanPackDirectory(gameDir.resolve("datapacks"), 1, loadedMods, byKey, stats);

        // Pack folders under config may be nested, so these are walked deeper.
        scanPackDirectory(gameDir.resolve("config").resolve("globalpacks"), 8, loadedMods, byKey, stats);
        scanPackDirectory(gameDir.resolve("config").resolve("paxi"), 8, loadedMods, byKey, stats);
    }

    /**
     * A missing folder is skipped silently. Each visited path that is a directory with a data/
     * child is scanned as an unpacked pack named after the folder, and each .jar/.zip file is
     * opened as an archive. A failure on one path is counted and the walk goes on. A failure of
     * the walk itself ends it and counts once.
     */
    private static void scanPackDirectory(Path directory, int depth, Set<String> loadedMods, Map<String, SpawnWikiEntry> byKey, ScanStats stats) {
        if (!Files.isDirectory(directory)) {
            return;
        }
        try (Stream<Path> walk = Files.walk(directory, depth)) {
            walk.forEach(path -> {
                try {
                    if (Files.isDirectory(path) && Files.isDirectory(path.resolve("data"))) {
                        // Counted for reporting only; foundAnyData ignores it.
                        stats.sourceFiles++;
                        scanRoot(path, path.getFileName().toString(), loadedMods, byKey, stats);
                    } else if (Files.isRegularFile(path) && isArchive(path)) {
                        scanArchive(path, loadedMods, byKey, stats);
                    }
                } catch (Exception ignored) {
                    stats.failedFiles++;
                }
            });
        } catch (IOException | UncheckedIOException ignored) {
            stats.failedFiles++;
        }
    }

    /**
     * Mounts the archive as a zip file system and scans each of its roots under the file name
     * minus the last extension, so "pack.v2.zip" becomes "pack.v2". All parsing happens inside the
     * try block, because the paths stop working once the file system is closed.
     */
    private static void scanArchive(Path archive, Set<String> loadedMods, Map<String, SpawnWikiEntry> byKey, ScanStats stats) {
        String sourceName = fileNameWithoutExtension(archive.getFileName().toString());
        try (FileSystem fileSystem = FileSystems.newFileSystem(archive, Map.of())) {
            // Counted only after the archive opened; an unreadable archive counts as a failure
            // instead.
            stats.sourceFiles++;
            for (Path root : fileSystem.getRootDirectories()) {
                scanRoot(root, sourceName, loadedMods, byKey, stats);
            }
        } catch (Exception ignored) {
            stats.failedFiles++;
        }
    }

    /**
     * The suffix check ignores case, so "Pack.ZIP" matches.
     */
    private static boolean isArchive(Path path) {
        String name = path.getFileName().toString().toLowerCase(Locale.ROOT);
        return name.endsWith(".jar") || name.endsWith(".zip");
    }

    /**
     * Walks the whole tree with no depth limit. Each file path is made relative to the root and
     * uses forward slashes, so the checks below work the same for Windows folders and for zip
     * roots such as "/". The first matching path segment picks the parser, and other files are
     * ignored.
     */
    private static void scanRoot(Path root, String sourceName, Set<String> loadedMods, Map<String, SpawnWikiEntry> byKey, ScanStats stats) {
        if (!Files.exists(root)) {
            return;
        }
        try (Stream<Path> walk = Files.walk(root)) {
            walk.filter(Files::isRegularFile).forEach(path -> {
                String relative = normalizePath(root.relativize(path).toString());
                if (!relative.startsWith("data/") || !relative.endsWith(".json")) {
                    return;
                }

                try {
                    if (relative.contains("/spawn_pool_world/")) {
                        parseSpawnPool(path, relative, sourceName, loadedMods, byKey, stats);
                    } else if (relative.contains("/species_additions/")) {
                        parseSpeciesAddition(path, relative, sourceName, byKey, stats);
                    } else if (relative.contains("/species/")) {
                        parseSpecies(path, relative, sourceName, byKey, stats);
                    } else if (relative.contains("/solo_fusion/") || relative.contains("/du_fusion/")) {
                        parseFusion(path, relative, sourceName, byKey, stats);
                    }
                } catch (Exception ignored) {
                    // A malformed or unreadable file is counted and skipped; the walk goes on with
                    // the next file.
                    stats.failedFiles++;
                }
            });
        } catch (IOException | UncheckedIOException ignored) {
            stats.failedFiles++;
        }
    }

    /**
     * Skips a pool only when "enabled" is explicitly false or a mod requirement fails, because a
     * missing flag counts as enabled. A spawn with a non-blank "pokemon" becomes one detail and
     * any herdablePokemon on it is ignored. Otherwise, each named herd member gets its own detail,
     * built from the spawn-level fields plus herd-specific extras.
     */
    private static void parseSpawnPool(Path path, String relative, String sourceName, Set<String> loadedMods, Map<String, SpawnWikiEntry> byKey, ScanStats stats) throws IOException {
        JsonObject pool = readObject(path);
        if (!bool(pool, "enabled", true) || !modRequirementsMatch(pool, loadedMods)) {
            return;
        }
        JsonArray spawns = array(pool, "spawns");
        if (spawns == null) {
            return;
        }
        // Counted only once the pool has passed the checks above and holds a spawns array.
        stats.spawnPools++;

        for (JsonElement element : spawns) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject spawn = element.getAsJsonObject();
            String pokemon = string(spawn, "pokemon");
            if (!pokemon.isBlank()) {
                addSpawnDetail(spawn, pokemon, sourceName, relative, byKey);
                stats.spawnEntries++;
                continue;
            }

            JsonArray herdable = array(spawn, "herdablePokemon");
            if (herdable == null) {
                continue;
            }
            for (JsonElement herdElement : herdable) {
                if (!herdElement.isJsonObject()) {
                    continue;
                }
                JsonObject herdPokemon = herdElement.getAsJsonObject();
                String herdName = string(herdPokemon, "pokemon");
                if (herdName.isBlank()) {
                    continue;
                }

                SpawnDetail detail = createDetail(spawn, herdName, sourceName, relative);
                // A member's "level" takes priority over "levelRange".
                String herdLevel = firstNonBlank(string(herdPokemon, "level"), string(herdPokemon, "levelRange"));
                if (!herdLevel.isBlank()) {
                    detail.extra().add("Herd member level: " + herdLevel);
                }
                if (bool(herdPokemon, "isLeader", false)) {
                    detail.extra().add("Can be the herd leader.");
                }
                detail.extra().add("Appears as part of a herd spawn.");
                // Herd members are filed only under their exact name, not also under a base name
                // as addSpawnDetail does.
                addDetail(byKey, herdName, detail);
                stats.spawnEntries++;
            }
        }
    }

    /**
     * Records only that a source defines this species, passing an empty note text. The name comes
     * from "name" or else the file name, so even a file whose top level is not an object still
     * creates an entry.
     */
    private static void parseSpecies(Path path, String relative, String sourceName, Map<String, SpawnWikiEntry> byKey, ScanStats stats) throws IOException {
        JsonObject species = readObject(path);
        String name = firstNonBlank(string(species, "name"), fileNameWithoutExtension(relative));
        if (name.isBlank()) {
            return;
        }
        entry(byKey, name).addNote(sourceName, "");
        stats.speciesFiles++;
    }

    /**
     * Skipped only when "implemented" is explicitly false. The target comes from "target" or the
     * file name and is display-formatted, so "mymod:sproutling" becomes "Sproutling". Forms,
     * features and evolutions each add notes to their own entries, and the file is counted even if
     * none of them yield anything.
     */
    private static void parseSpeciesAddition(Path path, String relative, String sourceName, Map<String, SpawnWikiEntry> byKey, ScanStats stats) throws IOException {
        JsonObject addition = readObject(path);
        if (!bool(addition, "implemented", true)) {
            return;
        }
        String target = displayIdentifier(firstNonBlank(string(addition, "target"), fileNameWithoutExtension(relative)));

        JsonArray forms = array(addition, "forms");
        if (forms != null) {
            for (JsonElement element : forms) {
                if (!element.isJsonObject()) {
                    continue;
                }
                JsonObject form = element.getAsJsonObject();
                // A form's name is taken from "name", then the first aspect, then the first label;
                // a form with none of these is skipped.
                String formName = firstNonBlank(string(form, "name"), firstString(array(form, "aspects")), firstString(array(form, "labels")));
                if (formName.isBlank()) {
                    continue;
                }
                List<String> noteParts = new ArrayList<>();
                noteParts.add("Added form of " + target);
                String primary = string(form, "primaryType");
                String secondary = string(form, "secondaryType");
                if (!primary.isBlank()) {
                    // For example, primary "fire" and secondary "flying" give "type Fire /
                    // Flying"; a secondary type without a primary is not shown.
                    noteParts.add("type " + titleCase(primary) + (secondary.isBlank() ? "" : " / " + titleCase(secondary)));
                }
                JsonArray abilities = array(form, "abilities");
                if (abilities != null && !abilities.isEmpty()) {
                    noteParts.add("abilities: " + joinArray(abilities, ", "));
                }
                // A form becomes its own entry: target "Sproutling" and form "alolan" give the key
                // "sproutling alolan" and the display name "Sproutling Alolan".
                entry(byKey, target + " " + formName).addNote(sourceName, String.join("; ", noteParts) + ".");
            }
        }

        JsonArray features = array(addition, "features");
        if (features != null) {
            for (JsonElement feature : features) {
                String featureName = primitiveString(feature);
                if (!featureName.isBlank()) {
                    entry(byKey, featureName).addNote(sourceName, "Added feature/form of " + target + ".");
                }
            }
        }

        JsonArray evolutions = array(addition, "evolutions");
        if (evolutions != null) {
            for (JsonElement element : evolutions) {
                if (!element.isJsonObject()) {
                    continue;
                }
                addEvolutionNote(element.getAsJsonObject(), target, sourceName, byKey);
            }
        }
        stats.speciesAdditions++;
    }

    /**
     * The main and partner lists are formatted once and shared by every result. Each non-blank
     * result name gets a note such as "Fusion entry; main Pokemon: A; fusion Pokemon: B; effect:
     * C.". A file without a "fusions" array is not counted.
     */
    private static void parseFusion(Path path, String relative, String sourceName, Map<String, SpawnWikiEntry> byKey, ScanStats stats) throws IOException {
        JsonObject fusion = readObject(path);
        JsonArray results = array(fusion, "fusions");
        if (results == null) {
            return;
        }
        String main = joinArray(array(fusion, "main_pokemons"), ", ");
        String partner = joinArray(array(fusion, "pokemons"), ", ");
        String effect = displayIdentifier(string(fusion, "effect"));

        for (JsonElement resultElement : results) {
            String result = primitiveString(resultElement);
            if (result.isBlank()) {
                continue;
            }
            List<String> noteParts = new ArrayList<>();
            noteParts.add("Fusion entry");
            if (!main.isBlank()) {
                noteParts.add("main Pokemon: " + main);
            }
            if (!partner.isBlank()) {
                noteParts.add("fusion Pokemon: " + partner);
            }
            if (!effect.isBlank()) {
                noteParts.add("effect: " + effect);
            }
            entry(byKey, result).addNote(sourceName, String.join("; ", noteParts) + ".");
        }
        stats.fusionFiles++;
    }

    /**
     * Writes two notes: a full description on the evolved entry and a short pointer on the target
     * entry. Each requirement is shown by its "target", or by its title-cased "variant" if it has
     * no target, and requirements with neither are dropped. For example, variant "level_up"
     * becomes "method: Level Up".
     */
    private static void addEvolutionNote(JsonObject evolution, String target, String sourceName, Map<String, SpawnWikiEntry> byKey) {
        String result = string(evolution, "result");
        if (result.isBlank()) {
            return;
        }
        List<String> noteParts = new ArrayList<>();
        noteParts.add("Evolution: " + target + " -> " + displayPokemonName(result));
        String variant = string(evolution, "variant");
        if (!variant.isBlank()) {
            noteParts.add("method: " + titleCaseWords(variant));
        }
        String context = string(evolution, "requiredContext");
        if (!context.isBlank()) {
            noteParts.add("requires: " + displayIdentifier(context));
        }
        if (bool(evolution, "consumeHeldItem", false)) {
            noteParts.add("consumes the held item");
        }
        JsonArray requirements = array(evolution, "requirements");
        if (requirements != null && !requirements.isEmpty()) {
            List<String> formatted = new ArrayList<>();
            for (JsonElement element : requirements) {
                if (!element.isJsonObject()) {
                    continue;
                }
                JsonObject requirement = element.getAsJsonObject();
                String reqTarget = string(requirement, "target");
                String reqVariant = string(requirement, "variant");
                if (!reqTarget.isBlank()) {
                    formatted.add(reqTarget);
                } else if (!reqVariant.isBlank()) {
                    formatted.add(titleCaseWords(reqVariant));
                }
            }
            if (!formatted.isEmpty()) {
                noteParts.add("conditions: " + String.join(", ", formatted));
            }
        }
        entry(byKey, result).addNote(sourceName, String.join("; ", noteParts) + ".");
        entry(byKey, target).addNote(sourceName, "Can evolve into " + displayPokemonName(result) + ".");
    }

    /**
     * Files the same detail object under the full name and, if different, under its first word, so
     * "sproutling alolan" also appears on "sproutling". A name that is one word after normalizing
     * is filed once, not twice.
     */
    private static void addSpawnDetail(JsonObject spawn, String pokemon, String sourceName, String relative, Map<String, SpawnWikiEntry> byKey) {
        SpawnDetail detail = createDetail(spawn, pokemon, sourceName, relative);
        addDetail(byKey, pokemon, detail);
        String basePokemon = basePokemonName(pokemon);
        if (!basePokemon.isBlank() && !normalizePokemonKey(basePokemon).equals(normalizePokemonKey(pokemon))) {
            addDetail(byKey, basePokemon, detail);
        }
    }

    /**
     * The id falls back to the file name, level prefers "level" over "levelRange", and a weight of
     * "12.0" is shown as "12". Condition lines go into where or needs by kind, and all
     * anticondition lines go into avoids.
     */
    private static SpawnDetail createDetail(JsonObject spawn, String pokemon, String sourceName, String relative) {
        SpawnDetail detail = new SpawnDetail(
                firstNonBlank(string(spawn, "id"), fileNameWithoutExtension(relative)),
                sourceName,
                relative,
                pokemon,
                titleCaseWords(string(spawn, "type")),
                titleCaseWords(string(spawn, "spawnablePositionType")),
                titleCaseWords(string(spawn, "bucket")),
                firstNonBlank(string(spawn, "level"), string(spawn, "levelRange")),
                trimNumber(string(spawn, "weight"))
        );

        JsonArray presets = array(spawn, "presets");
        if (presets != null && !presets.isEmpty()) {
            detail.extra().add("Preset: " + joinArray(presets, ", "));
        }

        JsonObject condition = object(spawn, "condition");
        if (condition != null) {
            appendConditionLines(condition, false, detail.where(), detail.needs());
        }

        JsonObject anticondition = object(spawn, "anticondition");
        if (anticondition != null) {
            // Passing avoids twice puts location and requirement lines from the anticondition into
            // one list.
            appendConditionLines(anticondition, true, detail.avoids(), detail.avoids());
        }

        appendWeightMultipliers(spawn, detail.boosts());
        return detail;
    }

    private static void addDetail(Map<String, SpawnWikiEntry> byKey, String pokemon, SpawnDetail detail) {
        entry(byKey, pokemon).addSpawn(detail);
    }

    /**
     * Names that normalize to the same key share one entry, whose display name comes from the
     * first raw name seen. For example, "Mymod:Foo_Bar" gives the key "foo bar" and the display
     * name "Foo Bar".
     */
    private static SpawnWikiEntry entry(Map<String, SpawnWikiEntry> byKey, String rawName) {
        String key = normalizePokemonKey(rawName);
        return byKey.computeIfAbsent(key, ignored -> new SpawnWikiEntry(key, displayPokemonName(rawName)));
    }

    /**
     * Each known key that yields a line is added to the handled set. Keys that are unknown, or
     * present but not in the expected shape, then fall through to a raw line. For example,
     * "minLight": 3 becomes "Minlight: 3", because title-casing does not split camelCase. The anti
     * flag changes only list labels and true-boolean labels; a false boolean, a range or a single
     * value reads the same either way.
     */
    private static void appendConditionLines(JsonObject condition, boolean anti, List<String> whereLines, List<String> needLines) {
        Set<String> handled = new HashSet<>();
        appendListCondition(condition, handled, "dimensions", anti ? "Avoid dimensions" : "Dimensions", whereLines);
        appendListCondition(condition, handled, "biomes", anti ? "Avoid biomes" : "Biomes", whereLines);
        appendListCondition(condition, handled, "structures", anti ? "Avoid structures" : "Structures", whereLines);
        appendListCondition(condition, handled, "neededNearbyBlocks", anti ? "Avoid nearby" : "Near blocks", needLines);
        appendListCondition(condition, handled, "neededBaseBlocks", anti ? "Avoid standing on" : "Standing on", needLines);

        appendBoolean(condition, handled, "isRaining", anti ? "Avoid rain" : "Raining", "Clear weather", needLines);
        appendBoolean(condition, handled, "isThundering", anti ? "Avoid thunderstorms" : "Thunderstorm", "No thunderstorm", needLines);
        appendBoolean(condition, handled, "canSeeSky", anti ? "Open sky is blocked" : "Open sky", "Covered or underground", needLines);
        appendBoolean(condition, handled, "isSlimeChunk", anti ? "Slime chunk is blocked" : "Slime chunk", "Not a slime chunk", needLines);

        appendRange(condition, handled, "Sky light", "minSkyLight", "maxSkyLight", needLines);
        appendRange(condition, handled, "Y level", "minY", "maxY", needLines);
        appendRange(condition, handled, "X coordinate", "minX", "maxX", needLines);
        appendSingle(condition, handled, "maxLight", "Max light", needLines);
        appendSingle(condition, handled, "timeRange", "Time", needLines);
        appendSingle(condition, handled, "moonPhase", "Moon phase", needLines);

        // Fishing conditions.
        appendSingle(condition, handled, "bait", "Bait", needLines);
        appendSingle(condition, handled, "rodType", "Rod", needLines);
        appendRange(condition, handled, "Lure level", "minLureLevel", "maxLureLevel", needLines);

        // Any remaining condition keys are shown as raw JSON.
        for (Map.Entry<String, JsonElement> entry : condition.entrySet()) {
            if (!handled.contains(entry.getKey())) {
                needLines.add(titleCaseWords(entry.getKey()) + ": " + compactJson(entry.getValue()));
            }
        }
    }

    /**
     * Both the single "weightMultiplier" object and the "weightMultipliers" array are read, so a
     * spawn may list lines from both.
     */
    private static void appendWeightMultipliers(JsonObject spawn, List<String> boosts) {
        JsonElement single = spawn.get("weightMultiplier");
        if (single != null && single.isJsonObject()) {
            appendWeightMultiplier(single.getAsJsonObject(), boosts);
        }

        JsonArray many = array(spawn, "weightMultipliers");
        if (many != null) {
            for (JsonElement element : many) {
                if (element.isJsonObject()) {
                    appendWeightMultiplier(element.getAsJsonObject(), boosts);
                }
            }
        }
    }

    /**
     * Builds one line per multiplier, with location lines before requirement lines. For example,
     * 2.0 with isRaining true gives "Weight x2 when Raining"; a missing amount shows as "x?".
     */
    private static void appendWeightMultiplier(JsonObject multiplier, List<String> boosts) {
        String amount = trimNumber(string(multiplier, "multiplier"));
        JsonObject condition = object(multiplier, "condition");
        List<String> where = new ArrayList<>();
        List<String> needs = new ArrayList<>();
        if (condition != null) {
            appendConditionLines(condition, false, where, needs);
        }
        List<String> all = new ArrayList<>();
        all.addAll(where);
        all.addAll(needs);
        if (amount.isBlank()) {
            amount = "?";
        }
        boosts.add("Weight x" + amount + (all.isEmpty() ? "" : " when " + String.join("; ", all)));
    }

    /**
     * An empty or non-array value is not marked handled, so it ends up in the raw fallback, such
     * as "Biomes: []".
     */
    private static void appendListCondition(JsonObject condition, Set<String> handled, String key, String label, List<String> lines) {
        JsonArray values = array(condition, key);
        if (values != null && !values.isEmpty()) {
            lines.add(label + ": " + joinIdentifiers(values));
            handled.add(key);
        }
    }

    /**
     * Only real JSON booleans count; a string "true" is left to the raw fallback.
     */
    private static void appendBoolean(JsonObject condition, Set<String> handled, String key, String trueLabel, String falseLabel, List<String> lines) {
        JsonElement value = condition.get(key);
        if (value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean()) {
            lines.add(value.getAsBoolean() ? trueLabel : falseLabel);
            handled.add(key);
        }
    }

    /**
     * Both keys are marked handled once either is present. For example, minY 0 and maxY 64 give "Y
     * level: 0-64", and only maxY 64 gives "Y level: at most 64". Sky light has its own wording.
     */
    private static void appendRange(JsonObject condition, Set<String> handled, String label, String minKey, String maxKey, List<String> lines) {
        String min = string(condition, minKey);
        String max = string(condition, maxKey);
        if (min.isBlank() && max.isBlank()) {
            return;
        }
        handled.add(minKey);
        handled.add(maxKey);
        if ("Sky light".equals(label)) {
            lines.add(friendlySkyLight(min, max));
            return;
        }
        if (!min.isBlank() && !max.isBlank()) {
            lines.add(label + ": " + min + "-" + max);
        } else if (!min.isBlank()) {
            lines.add(label + ": at least " + min);
        } else {
            lines.add(label + ": at most " + max);
        }
    }

    /**
     * A missing or non-integer bound reads as -1, and at least one bound is non-blank here.
     * Traces: 8 and 15 give "Bright daylight"; 0 and 7 give "Night or darkness", which is checked
     * before the low-light case; 10 alone gives "Bright light"; 4 alone gives "Low light"; 3 and
     * 12 give "Light level: 3-12".
     */
    private static String friendlySkyLight(String min, String max) {
        int minValue = parseInt(min, -1);
        int maxValue = parseInt(max, -1);
        if (minValue >= 8 && maxValue >= 15) {
            return "Bright daylight";
        }
        if (minValue == 0 && maxValue > -1 && maxValue <= 7) {
            return "Night or darkness";
        }
        if (minValue >= 8) {
            return "Bright light";
        }
        if (maxValue > -1 && maxValue <= 7) {
            return "Low light";
        }
        if (!min.isBlank() && !max.isBlank()) {
            return "Light level: " + min + "-" + max;
        }
        if (!min.isBlank()) {
            return "Light level: at least " + min;
        }
        return "Light level: at most " + max;
    }

    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * The value is display-formatted, so "minecraft:cod" gives "Cod" and "night" gives "Night".
     */
    private static void appendSingle(JsonObject condition, Set<String> handled, String key, String label, List<String> lines) {
        String value = string(condition, key);
        if (!value.isBlank()) {
            lines.add(label + ": " + displayIdentifier(value));
            handled.add(key);
        }
    }

    /**
     * Missing lists impose nothing, and blank or non-string ids are skipped. The check ignores
     * case because the loaded ids are already lower-cased.
     */
    private static boolean modRequirementsMatch(JsonObject pool, Set<String> loadedMods) {
        JsonArray neededInstalled = array(pool, "neededInstalledMods");
        if (neededInstalled != null) {
            for (JsonElement element : neededInstalled) {
                String modId = primitiveString(element);
                if (!modId.isBlank() && !loadedMods.contains(modId.toLowerCase(Locale.ROOT))) {
                    return false;
                }
            }
        }
        JsonArray neededUninstalled = array(pool, "neededUninstalledMods");
        if (neededUninstalled != null) {
            for (JsonElement element : neededUninstalled) {
                String modId = primitiveString(element);
                if (!modId.isBlank() && loadedMods.contains(modId.toLowerCase(Locale.ROOT))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static Set<String> loadedModIds() {
        // Keeps the loader's iteration order and drops duplicates after lower-casing.
        Set<String> ids = new LinkedHashSet<>();
        for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
            ids.add(mod.getMetadata().getId().toLowerCase(Locale.ROOT));
        }
        return ids;
    }

    /**
     * A top level that is not an object yields an empty object, so parsers fall back to defaults
     * and file names. Malformed JSON or bad UTF-8 throws, and scanRoot counts it as a failure.
     */
    private static JsonObject readObject(Path path) throws IOException {
        try (BufferedReader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            JsonElement parsed = JsonParser.parseReader(reader);
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        }
    }

    /**
     * Returns null when the key is absent or not an object; callers check for it.
     */
    private static JsonObject object(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
    }

    /**
     * Returns null when the key is absent or not an array; callers check for it.
     */
    private static JsonArray array(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : null;
    }

    /**
     * Never returns null: a missing or null value gives "", a primitive gives its trimmed text
     * (2.0 stays "2.0"), and an object or array gives compact JSON.
     */
    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        if (value == null || value.isJsonNull()) {
            return "";
        }
        if (value.isJsonPrimitive()) {
            return value.getAsString().trim();
        }
        return compactJson(value);
    }

    /**
     * A string such as "false" is not a boolean here, so the default is used.
     */
    private static boolean bool(JsonObject object, String key, boolean defaultValue) {
        JsonElement value = object.get(key);
        if (value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean()) {
            return value.getAsBoolean();
        }
        return defaultValue;
    }

    /**
     * Non-primitives, including objects, arrays and JSON null, give "".
     */
    private static String primitiveString(JsonElement element) {
        if (element != null && element.isJsonPrimitive()) {
            return element.getAsString().trim();
        }
        return "";
    }

    /**
     * Looks only at the first element; if it is not a primitive, the result is "".
     */
    private static String firstString(JsonArray array) {
        if (array != null && !array.isEmpty()) {
            return primitiveString(array.get(0));
        }
        return "";
    }

    /**
     * The argument order sets priority, and the chosen value is returned trimmed.
     */
    private static String firstNonBlank(String... values) {
        for (String value : values) {
            if (value != null && !value.isBlank()) {
                return value.trim();
            }
        }
        return "";
    }

    /**
     * Null-safe, unlike joinIdentifiers. Blank entries are dropped and each kept value is
     * display-formatted.
     */
    private static String joinArray(JsonArray array, String separator) {
        if (array == null || array.isEmpty()) {
            return "";
        }
        List<String> values = new ArrayList<>();
        for (JsonElement element : array) {
            String value = primitiveString(element);
            if (!value.isBlank()) {
                values.add(displayIdentifier(value));
            }
        }
        return String.join(separator, values);
    }

    /**
     * The caller must pass a non-null array; blank entries are dropped.
     */
    private static String joinIdentifiers(JsonArray array) {
        List<String> values = new ArrayList<>();
        for (JsonElement element : array) {
            String value = primitiveString(element);
            if (!value.isBlank()) {
                values.add(displayIdentifier(value));
            }
        }
        return String.join(", ", values);
    }

    /**
     * Strips everything up to the first colon and turns "=" into spaces, so "mymod:foo form=bar"
     * becomes "Foo Form Bar".
     */
    private static String displayPokemonName(String raw) {
        String cleaned = raw == null ? "" : raw.trim();
        if (cleaned.contains(":")) {
            cleaned = cleaned.substring(cleaned.indexOf(':') + 1);
        }
        cleaned = cleaned.replace("=", " ");
        return titleCaseWords(cleaned);
    }

    /**
     * A leading "#" marks a tag. Slashes become spaces and every "is_" is removed, so
     * "#mymod:is_cold/snowy" gives "Cold Snowy (mymod tag)". The two listed namespaces get no
     * suffix, so "minecraft:plains" gives "Plains".
     */
    private static String displayIdentifier(String raw) {
        if (raw == null || raw.isBlank()) {
            return "";
        }
        String value = raw.trim();
        boolean tag = value.startsWith("#");
        if (tag) {
            value = value.substring(1);
        }
        String namespace = "";
        String path = value;
        int colon = value.indexOf(':');
        if (colon >= 0) {
            namespace = value.substring(0, colon);
            path = value.substring(colon + 1);
        }
        String friendlyPath = path.replace('/', ' ').replace("is_", "");
        String label = titleCaseWords(friendlyPath);
        if (tag && !namespace.isBlank() && !"minecraft".equals(namespace) && !"cobblemon".equals(namespace)) {
            label = label + " (" + namespace + " tag)";
        } else if (!namespace.isBlank() && !"minecraft".equals(namespace) && !"cobblemon".equals(namespace)) {
            label = label + " (" + namespace + ")";
        }
        return label;
    }

    /**
     * Lower-cases everything after the first character, so "FIRE" gives "Fire".
     */
    private static String titleCase(String value) {
        if (value == null || value.isBlank()) {
            return "";
        }
        String lower = value.toLowerCase(Locale.ROOT);
        return Character.toUpperCase(lower.charAt(0)) + lower.substring(1);
    }

    /**
     * Underscores and hyphens become spaces and runs of whitespace collapse, so "ultra-rare" gives
     * "Ultra Rare".
     */
    private static String titleCaseWords(String value) {
        if (value == null || value.isBlank()) {
            return "";
        }
        String cleaned = value.trim().replace('_', ' ').replace('-', ' ');
        String[] parts = cleaned.split("\\s+");
        List<String> out = new ArrayList<>();
        for (String part : parts) {
            if (!part.isBlank()) {
                out.add(titleCase(part));
            }
        }
        return String.join(" ", out);
    }

    /**
     * Produces the map key: lower-case, namespace stripped, and each run of characters other than
     * a-z, 0-9 and "=" turned into one space. For example, "Mymod:Foo-Bar  form=X" gives "foo bar
     * form=x".
     */
    private static String normalizePokemonKey(String raw) {
        String cleaned = raw == null ? "" : raw.trim().toLowerCase(Locale.ROOT);
        if (cleaned.contains(":")) {
            cleaned = cleaned.substring(cleaned.indexOf(':') + 1);
        }
        return cleaned.replaceAll("[^a-z0-9=]+", " ").trim().replaceAll("\\s+", " ");
    }

    /**
     * Keeps the original case and splits only on a space, so "foo_bar baz" gives "foo_bar".
     */
    private static String basePokemonName(String raw) {
        String cleaned = raw == null ? "" : raw.trim();
        if (cleaned.contains(":")) {
            cleaned = cleaned.substring(cleaned.indexOf(':') + 1);
        }
        int space = cleaned.indexOf(' ');
        if (space >= 0) {
            cleaned = cleaned.substring(0, space);
        }
        return cleaned.trim();
    }

    private static String normalizePath(String path) {
        return path.replace('\\', '/');
    }

    /**
     * Cuts at the last slash and then the last dot, so "a/b.c.json" gives "b.c"; a name with no
     * dot is returned whole.
     */
    private static String fileNameWithoutExtension(String relative) {
        String file = relative;
        int slash = file.lastIndexOf('/');
        if (slash >= 0) {
            file = file.substring(slash + 1);
        }
        int dot = file.lastIndexOf('.');
        if (dot >= 0) {
            file = file.substring(0, dot);
        }
        return file;
    }

    /**
     * The shared default Gson instance does not pretty-print, so the result fits on one line.
     */
    private static String compactJson(JsonElement element) {
        return GSON.toJson(element);
    }

    /**
     * Strips only an exact ".0" suffix: "10.0" gives "10", while "2.50" is unchanged.
     */
    private static String trimNumber(String value) {
        if (value == null || value.isBlank()) {
            return "";
        }
        if (value.endsWith(".0")) {
            return value.substring(0, value.length() - 2);
        }
        return value;
    }

    /**
     * Buckets arrive title-cased from createDetail, so "Ultra Rare" is lower-cased and hyphenated
     * back to "ultra-rare" to match. A blank or unknown bucket ranks 4 and sorts last.
     */
    private static int bucketRank(String bucket) {
        String normalized = bucket == null ? "" : bucket.toLowerCase(Locale.ROOT).replace(" ", "-");
        return switch (normalized) {
            case "common" -> 0;
            case "uncommon" -> 1;
            case "rare" -> 2;
            case "ultra-rare" -> 3;
            default -> 4;
        };
    }

    /**
     * One instance per reload, passed down every scan and parse call and changed in place.
     */
    private static final class ScanStats {
        int sourceFiles;
        int spawnPools;
        int spawnEntries;
        int speciesFiles;
        int speciesAdditions;
        int fusionFiles;
        int failedFiles;

        /**
         * sourceFiles and failedFiles are left out, so packs that open but hold no recognized JSON
         * still trigger the mod-container fallback.
         */
        boolean foundAnyData() {
            return spawnPools > 0 || spawnEntries > 0 || speciesFiles > 0 || speciesAdditions > 0 || fusionFiles > 0;
        }
    }
}
