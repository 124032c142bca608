/*
 * Drives one session of the wiki screen through GameHost actions and checks frame lines, each "x y
 * text", at fixed pixels. The pack holds twelve species files (Mon A to Mon L), one Eevee forest
 * spawn and eight Pikachu desert spawns. The list therefore has fourteen entries in the order
 * Eevee, Mon A to Mon L, Pikachu. Rows are 25 px apart from y 93, the list is drawn at x 18 and
 * the details at x 237.
 */
package com.ixbenia.spawnwiki;

import static com.ixbenia.spawnwiki.GameFolder.pool;
import static com.ixbenia.spawnwiki.GameFolder.write;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.GameHost;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The wiki screen as the player uses it through the host: list, details, search, clicks, wheel, Reload and Done.
 */
class SpawnWikiScreenTest {
    @TempDir
    Path gameDir;

    private static void assertShows(List<String> frame, String shown) {
        assertTrue(frame.contains(shown), () -> "expected <" + shown + "> in:\n" + String.join("\n", frame));
    }

    @Test
    void playerSearchesSelectsScrollsReloadsAndCloses() throws Exception {
        Path pack = gameDir.resolve("datapacks/wild");
        List<String> files = new ArrayList<>();
        // Species files only, so these twelve entries have no spawns.
        for (char letter = 'A'; letter <= 'L'; letter++) {
            files.addAll(List.of("data/x/species/mon_" + letter + ".json", "{\"name\": \"Mon " + letter + "\"}"));
        }
        // The builder named pikachu starts with the one Eevee spawn, which is in a forest, not a
        // desert.
        StringBuilder pikachu = new StringBuilder("{\"pokemon\": \"eevee\", \"condition\": {\"biomes\": [\"minecraft:forest\"]}}");
        for (int i = 1; i <= 8; i++) {
            pikachu.append(", {\"id\": \"p").append(i).append("\", \"pokemon\": \"pikachu\", \"bucket\": \"common\", \"condition\": {\"biomes\": [\"minecraft:desert\"]}}");
        }
        files.addAll(List.of("data/x/spawn_pool_world/wild.json", pool(pikachu.toString())));
        write(pack, files.toArray(String[]::new));
        GameHost host = new GameHost(gameDir, 2, true, true);
        SpawnWikiRepository.getInstance().reload();

        host.act("/wiki");
        assertShows(host.frame(), "18 93 Eevee");
        // One wheel notch down over the list moves three rows, so Mon C (index 3) is on top.
        host.act("scroll 50 150 -1");
        assertShows(host.frame(), "18 93 Mon C");
        // y 120 falls in the second row, which holds Mon D (index 4) after the scroll.
        host.act("click 40 120");
        assertShows(host.frame(), "237 82 Mon D");
        // At 351 px high nine rows fit, so the wheel must reach the fourteenth entry.
        host.client.screen.initialize(640, 351);
        // The top index would become 6, but fourteen entries with nine rows stop it at 5, so
        // Pikachu sits in row nine: 93 + 8 × 25 = 293.
        host.act("scroll 50 150 -1");
        assertShows(host.frame(), "18 293 Pikachu");

        // Clicks the search field so that the typed text goes into it.
        host.act("click 100 45");
        host.act("type desert");
        List<String> narrowed = host.frame();
        assertShows(narrowed, "18 93 Pikachu");
        // Only Pikachu has desert spawns, and its details count its eight routes.
        assertShows(narrowed, "237 95 8 wild routes found.");
        assertFalse(String.join("\n", narrowed).contains("Eevee"), String.join("\n", narrowed));
        host.act("scroll 400 200 -1");
        // A wheel notch over the details panel moves them up 22 px, from 95 to 73.
        assertShows(host.frame(), "237 73 8 wild routes found.");
        host.act("type zzz");
        assertShows(host.frame(), "18 97 No matching entries.");

        // A new pool is written while the screen is open; it shows only after Reload.
        write(pack, "data/x/spawn_pool_world/zubat.json", pool("{\"pokemon\": \"zubat\", \"condition\": {\"biomes\": [\"minecraft:desert\"]}}"));
        for (int i = 0; i < 3; i++) {
            // Key code 259 is GLFW's backspace: three presses remove zzz and leave the filter at
            // desert.
            host.act("press 259");
        }
        host.act("click 530 45");
        // After Reload, Zubat matches desert and is expected in the second row, below Pikachu.
        assertShows(host.frame(), "18 118 Zubat");

        host.act("click 600 45");
        // Done closes the screen, so client.screen is null again.
        assertNull(host.client.screen);
    }
}
