/*
 * Tests how SpawnWikiRepository turns a temporary game folder into entries. The folder holds
 * datapacks, zipped packs, mod jars, nested paxi folders and a classpath folder. Each test writes
 * files, points FabricLoader at the folder (directly or through GameHost) and then calls reload on
 * the shared repository. It then checks display names, spawn details, notes, sources and the
 * status line. Expected values are worked examples of the naming rules: namespaces dropped, words
 * capitalised, tags turned into words.
 */
package com.ixbenia.spawnwiki;

import static com.ixbenia.spawnwiki.GameFolder.pool;
import static com.ixbenia.spawnwiki.GameFolder.write;
import static com.ixbenia.spawnwiki.GameFolder.zip;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.GameHost;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The scan of the game folder, and the rules that turn spawn, species, addition and fusion files into entries.
 */
class SpawnWikiRepositoryTest {
    /**
     * One instance serves every test, so each test reloads it for its own folder before reading
     * entries.
     */
    private static final SpawnWikiRepository REPOSITORY = SpawnWikiRepository.getInstance();

    @TempDir
    Path gameDir;

    /** Scans the game folder with one datapack, "test", holding the given files, and returns the entries by name. */
    private Map<String, SpawnWikiEntry> scan(String... files) throws Exception {
        // With no files, write creates nothing, so datapacks/test is not made and the folder stays
        // empty; the class-loader test relies on this.
        write(gameDir.resolve("datapacks/test"), files);
        FabricLoader.load(gameDir);
        REPOSITORY.reload();
        return byName();
    }

    private static Map<String, SpawnWikiEntry> byName() {
        // Collectors.toMap throws IllegalStateException on a repeated display name, so a scan that
        // yields two entries with the same name fails here.
        return REPOSITORY.entries().stream().collect(Collectors.toMap(SpawnWikiEntry::displayName, entry -> entry));
    }

    private static SpawnDetail only(SpawnWikiEntry entry) {
        // Fails unless the entry has exactly one spawn, and names the entry in the message.
        assertEquals(1, entry.spawns().size(), entry.displayName());
        return entry.spawns().get(0);
    }

    @Test
    void scanReadsPacksArchivesModJarsAndNestedPacks() throws Exception {
        // A plain datapack folder; Pikachu's expected source is its folder name, wild.
        write(gameDir.resolve("datapacks/wild/data/cobblemon"),
                "spawn_pool_world/forest.json", pool("{\"pokemon\": \"pikachu\", \"bucket\": \"common\", \"level\": \"5-20\", \"condition\": {\"biomes\": [\"#minecraft:is_forest\"]}}"),
                "species/gen1/bulbasaur.json", "{}");
        // broken.json is cut-off JSON; Eevee and Ditto from the same archive are still expected,
        // so one bad file does not drop its neighbours.
        zip(gameDir.resolve("resourcepacks/pack.zip"), "data/cobblemon/spawn_pool_world/eevee.json", pool("{\"pokemon\": \"eevee\", \"weight\": \"10.0\"}"),
                "data/cobblemon/spawn_pool_world/broken.json", "{ \"spawns\": [",
                "data/cobblemon/spawn_pool_world/ditto.json", pool("{\"pokemon\": \"ditto\"}"));
        // The jar declares id ExtraMod while the pools name extramod; the expected Mew and missing
        // Mewtwo mean the lower-case name counts as installed.
        zip(gameDir.resolve("mods/extra.jar"), "fabric.mod.json", "{\"id\": \"ExtraMod\", \"name\": \"Extra Mod\"}",
                "data/cobblemon/spawn_pool_world/needs.json", "{\"neededInstalledMods\": [\"extramod\"], \"spawns\": [{\"pokemon\": \"mew\"}]}",
                "data/cobblemon/spawn_pool_world/avoids.json", "{\"neededUninstalledMods\": [\"extramod\"], \"spawns\": [{\"pokemon\": \"mewtwo\"}]}");
        // The fusion file sits several folders deep under config/paxi/datapacks, and the expected
        // Kyurem White shows that depth is searched.
        write(gameDir.resolve("config/paxi/datapacks/a/b/fusions/data/x/solo_fusion"), "kyurem.json",
                "{\"main_pokemons\": [\"kyurem\"], \"pokemons\": [\"reshiram\"], \"fusions\": [\"kyurem white\"]}");
        // Building the host loads FabricLoader for gameDir, so the reload that follows sees this
        // folder.
        GameHost host = new GameHost(gameDir, 2, true, true);
        REPOSITORY.reload();

        // Six entries (Bulbasaur, Ditto, Eevee, Kyurem White, Mew, Pikachu) and four routes
        // (pikachu, eevee, ditto, mew): the species and fusion files add entries but no routes.
        assertTrue(host.act("/wiki").contains("Loaded 6 Pokemon/forms with 4 wild spawn routes from installed files."));
        Map<String, SpawnWikiEntry> entries = byName();
        // Entries come back sorted by display name.
        assertEquals(List.of("Bulbasaur", "Ditto", "Eevee", "Kyurem White", "Mew", "Pikachu"), REPOSITORY.entries().stream().map(SpawnWikiEntry::displayName).toList());
        SpawnDetail pikachu = only(entries.get("Pikachu"));
        // "#minecraft:is_forest" becomes "Biomes: Forest", bucket common becomes Common, and the
        // level range is kept as written.
        assertEquals(List.of("wild", "Common", "5-20", List.of("Biomes: Forest")), List.of(pikachu.sourceMod(), pikachu.bucket(), pikachu.level(), pikachu.where()));
        // The source is the archive's file name without .zip, and weight "10.0" is expected as
        // "10".
        assertEquals(List.of("pack", "10"), List.of(only(entries.get("Eevee")).sourceMod(), only(entries.get("Eevee")).weight()));
        // The jar's expected source is its file name stem, extra, not the declared name Extra Mod.
        assertEquals("extra", only(entries.get("Mew")).sourceMod());
        assertEquals(List.of("Fusion entry; main Pokemon: Kyurem; fusion Pokemon: Reshiram."), entries.get("Kyurem White").notes());
        // A species file makes Bulbasaur an entry with a source but no spawns.
        assertEquals(List.of("wild"), List.copyOf(entries.get("Bulbasaur").sources()));
    }

    @Test
    void conditionAndAnticonditionLines() throws Exception {
        Map<String, SpawnWikiEntry> entries = scan("data/x/spawn_pool_world/p.json", pool(String.join(",",
                "{\"pokemon\": \"a\", \"condition\": {\"dimensions\": [\"minecraft:the_nether\"], \"biomes\": [], \"neededBaseBlocks\": [\"minecraft:sand\"],"
                        + " \"isRaining\": true, \"canSeeSky\": false, \"minSkyLight\": 0, \"maxSkyLight\": 7, \"minY\": 10, \"maxY\": 20, \"minX\": 5,"
                        + " \"maxLureLevel\": 2, \"timeRange\": \"night\", \"custom\": [1]},"
                        + " \"anticondition\": {\"biomes\": [\"#mymod:cold/forest\"], \"isThundering\": true, \"maxY\": 3}}",
                "{\"pokemon\": \"b\", \"condition\": {\"minSkyLight\": 8, \"maxSkyLight\": 15}}",
                "{\"pokemon\": \"c\", \"condition\": {\"minSkyLight\": 12}}",
                "{\"pokemon\": \"d\", \"condition\": {\"maxSkyLight\": 4}}",
                "{\"pokemon\": \"e\", \"condition\": {\"minSkyLight\": 3, \"maxSkyLight\": 10}}")));

        // Display names are capitalised, so pokemon a is entry A.
        SpawnDetail a = only(entries.get("A"));
        // Only the dimension goes to where; the empty biomes list is expected among the needs as
        // the raw "Biomes: []".
        assertEquals(List.of("Dimensions: The Nether"), a.where());
        // Expected order of needs: base blocks, weather, sky, light, Y, X, time, lure, then
        // unrecognised or empty keys shown raw, as "Custom: [1]".
        assertEquals(List.of("Standing on: Sand", "Raining", "Covered or underground", "Night or darkness", "Y level: 10-20",
                "X coordinate: at least 5", "Time: Night", "Lure level: at most 2", "Biomes: []", "Custom: [1]"), a.needs());
        // A tag outside minecraft keeps its namespace in brackets: "#mymod:cold/forest" reads
        // "Cold Forest (mymod tag)".
        assertEquals(List.of("Avoid biomes: Cold Forest (mymod tag)", "Avoid thunderstorms", "Y level: at most 3"), a.avoids());
        // Sky light ranges map to words: 8 to 15 is Bright daylight, a minimum of 12 alone is
        // Bright light, a maximum of 4 alone is Low light, and 0 to 7 (entry A) is Night or
        // darkness; 3 to 10 stays numeric.
        assertEquals(List.of("Bright daylight", "Bright light", "Low light", "Light level: 3-10"),
                List.of("B", "C", "D", "E").stream().map(name -> only(entries.get(name)).needs().get(0)).toList());
    }

    @Test
    void weightMultipliersSingleThenList() throws Exception {
        SpawnDetail detail = only(scan("data/x/spawn_pool_world/p.json", pool("{\"pokemon\": \"a\","
                + " \"weightMultiplier\": {\"multiplier\": 2.0, \"condition\": {\"biomes\": [\"minecraft:desert\"], \"isRaining\": true}},"
                + " \"weightMultipliers\": [{\"multiplier\": 1.5}, {\"condition\": {\"isThundering\": true}}]}")).get("A"));
        // The single weightMultiplier is listed before the list ones; 2.0 shows as x2, a missing
        // multiplier as x?, and conditions are joined with "; ".
        assertEquals(List.of("Weight x2 when Biomes: Desert; Raining", "Weight x1.5", "Weight x? when Thunderstorm"), detail.boosts());
    }

    @Test
    void spawnsAreListedUnderEachPokemonTheyName() throws Exception {
        Map<String, SpawnWikiEntry> entries = scan("data/x/spawn_pool_world/p.json", pool(String.join(",",
                "{\"pokemon\": \"cobblemon:vulpix alolan\", \"bucket\": \"rare\"}",
                "{\"herdablePokemon\": [{\"pokemon\": \"deerling summer\", \"levelRange\": \"5-10\", \"isLeader\": true}, {\"pokemon\": \"sawsbuck\"}]}",
                "{\"pokemon\": \"mareep\", \"herdablePokemon\": [{\"pokemon\": \"flaaffy\"}]}")));

        // "cobblemon:vulpix alolan" yields both Vulpix Alolan and Vulpix. Herd members of a spawn
        // without a pokemon field become entries, while Mareep's herd member Flaaffy is expected
        // to be absent.
        assertEquals(List.of("Deerling Summer", "Mareep", "Sawsbuck", "Vulpix", "Vulpix Alolan"), entries.keySet().stream().sorted().toList());
        // Both Vulpix entries are expected to hold the very same SpawnDetail object, not two
        // copies.
        assertSame(only(entries.get("Vulpix Alolan")), only(entries.get("Vulpix")));
        // Only the member with a level range and isLeader gets the first two lines; Sawsbuck gets
        // just the herd line.
        assertEquals(List.of("Herd member level: 5-10", "Can be the herd leader.", "Appears as part of a herd spawn."), only(entries.get("Deerling Summer")).extra());
        assertEquals(List.of("Appears as part of a herd spawn."), only(entries.get("Sawsbuck")).extra());
        // Five entries as listed above; three spawn objects are expected to count as four routes.
        assertEquals("Loaded 5 Pokemon/forms with 4 wild spawn routes from installed files.", REPOSITORY.status());
    }

    @Test
    void speciesAdditionsAndFusionsBecomeNotes() throws Exception {
        // The same fusion is written into two packs; the empty name in fusions is expected to add
        // no entry.
        String fusion = "{\"main_pokemons\": [\"cobblemon:kyurem\"], \"pokemons\": [\"reshiram\"], \"effect\": \"mod:white_fusion\", \"fusions\": [\"kyurem white\", \"\"]}";
        write(gameDir.resolve("datapacks/other"), "data/x/du_fusion/kyurem.json", fusion);
        Map<String, SpawnWikiEntry> entries = scan(
                "data/x/species_additions/pikachu.json", "{\"target\": \"cobblemon:pikachu\","
                        + " \"forms\": [{\"aspects\": [\"surfing\"], \"primaryType\": \"electric\", \"secondaryType\": \"WATER\", \"abilities\": [\"static\", \"cobblemon:lightning_rod\"]}, {\"labels\": []}],"
                        + " \"features\": [\"pikachu_cap\"],"
                        + " \"evolutions\": [{\"result\": \"cobblemon:raichu\", \"variant\": \"item_interact\", \"requiredContext\": \"minecraft:thunder_stone\","
                        + " \"consumeHeldItem\": true, \"requirements\": [{\"variant\": \"friendship\"}, {\"target\": \"level 30\"}]}]}",
                "data/x/species_additions/mew.json", "{\"implemented\": false, \"target\": \"mew\", \"features\": [\"shiny_mew\"]}",
                "data/x/solo_fusion/kyurem.json", fusion);

        // The Mew addition has implemented false and adds nothing. Pikachu's second form, with
        // labels but no aspects, adds no entry either.
        assertEquals(List.of("Kyurem White", "Pikachu", "Pikachu Cap", "Pikachu Surfing", "Raichu"), entries.keySet().stream().sorted().toList());
        // Types are expected in title case whatever their case in the file, and ability namespaces
        // are dropped.
        assertEquals(List.of("Added form of Pikachu; type Electric / Water; abilities: Static, Lightning Rod."), entries.get("Pikachu Surfing").notes());
        assertEquals(List.of("Added feature/form of Pikachu."), entries.get("Pikachu Cap").notes());
        // A requirement with a variant shows that variant in words, and one with only a target
        // shows the target as written.
        assertEquals(List.of("Evolution: Pikachu -> Raichu; method: Item Interact; requires: Thunder Stone; consumes the held item;"
                + " conditions: Friendship, level 30."), entries.get("Raichu").notes());
        // The evolution also adds a back reference to the Pokemon it starts from.
        assertEquals(List.of("Can evolve into Raichu."), entries.get("Pikachu").notes());
        SpawnWikiEntry kyurem = entries.get("Kyurem White");
        assertEquals(List.of("Fusion entry; main Pokemon: Kyurem; fusion Pokemon: Reshiram; effect: White Fusion (mod)."), kyurem.notes());
        // The two identical fusion files give one entry that lists both packs as sources.
        assertEquals(List.of("other", "test"), kyurem.sources().stream().sorted().toList());
    }

    @Test
    void poolsAreDroppedByMissingModsOrWhenDisabled() throws Exception {
        // The name in neededInstalledMods is expected to match in upper case too; an absent mod or
        // enabled false drops the whole pool.
        Map<String, SpawnWikiEntry> entries = scan(
                "data/x/spawn_pool_world/kept.json", "{\"neededInstalledMods\": [\"IXBENIA_SPAWN_WIKI\"], \"spawns\": [{\"pokemon\": \"kept\"}]}",
                "data/x/spawn_pool_world/missing.json", "{\"neededInstalledMods\": [\"absent_mod\"], \"spawns\": [{\"pokemon\": \"missing\"}]}",
                "data/x/spawn_pool_world/disabled.json", "{\"enabled\": false, \"spawns\": [{\"pokemon\": \"disabled\"}]}");
        assertEquals(List.of("Kept"), List.copyOf(entries.keySet()));
    }

    @Test
    void entriesSortByNameAndSpawnsByRarityThenSourceThenId() throws Exception {
        // A second pack adds rare spawn x, so sources differ within one bucket.
        write(gameDir.resolve("datapacks/another"), "data/x/spawn_pool_world/p.json", pool("{\"id\": \"x\", \"pokemon\": \"pikachu\", \"bucket\": \"rare\"}"));
        scan("data/x/spawn_pool_world/p.json", pool(String.join(",",
                "{\"id\": \"c\", \"pokemon\": \"pikachu\"}",
                "{\"id\": \"b\", \"pokemon\": \"pikachu\", \"bucket\": \"rare\"}",
                "{\"id\": \"a\", \"pokemon\": \"pikachu\", \"bucket\": \"rare\"}",
                "{\"id\": \"z\", \"pokemon\": \"pikachu\", \"bucket\": \"ultra_rare\"}",
                "{\"id\": \"y\", \"pokemon\": \"pikachu\", \"bucket\": \"common\"}",
                "{\"pokemon\": \"beta\"}", "{\"pokemon\": \"Alpha\"}")));

        List<SpawnWikiEntry> entries = REPOSITORY.entries();
        assertEquals(List.of("Alpha", "Beta", "Pikachu"), entries.stream().map(SpawnWikiEntry::displayName).toList());
        // Rarity comes first: common y, then rare, ultra_rare z, and c with no bucket last. Within
        // rare, source another comes before test, then id a before b.
        assertEquals(List.of("y", "x", "a", "b", "z", "c"), entries.get(2).spawns().stream().map(SpawnDetail::id).toList());
    }

    @Test
    void modRootsAreScannedOnlyWhenTheFoldersHoldNoData() throws Exception {
        // A mod folder with data that is reachable only as a classpath root, not under the game
        // folder.
        Path mod = write(gameDir.resolve("classpath-mod"), "fabric.mod.json", "{\"id\": \"fallback_mod\", \"name\": \"Fallback Mod\"}",
                "data/x/spawn_pool_world/p.json", pool("{\"pokemon\": \"ditto\"}"));
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        // The folder is added on a child loader so everything the previous loader could see stays
        // visible.
        thread.setContextClassLoader(new URLClassLoader(new URL[] {mod.toUri().toURL()}, previous));
        try {
            // With an empty game folder, Ditto is expected from the classpath mod, with its
            // declared name as the source.
            assertEquals("Fallback Mod", only(scan().get("Ditto")).sourceMod());
            // Once the datapack holds data, the classpath mod's Ditto is no longer expected.
            assertEquals(List.of("Pichu"), List.copyOf(scan("data/x/spawn_pool_world/p.json", pool("{\"pokemon\": \"pichu\"}")).keySet()));
        } finally {
            // Restores the loader so later tests on this thread do not see the extra folder.
            thread.setContextClassLoader(previous);
        }
    }
}
