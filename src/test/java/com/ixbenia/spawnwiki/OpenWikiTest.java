/*
 * Checks the two ways into the wiki screen, the /wiki command and the key binding. Each case
 * builds a fresh GameHost on the temporary folder with a chosen permission level and with the mod
 * present or absent on each side. It then reads the chat and console lines that act returns and
 * whether client.screen is a SpawnWikiScreen or null.
 */
package com.ixbenia.spawnwiki;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.GameHost;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * /wiki, the key binding and the open signal, through the entrypoints and the host's server and client.
 */
class OpenWikiTest {
    /**
     * A host action: "key" and then a translation key, which presses the first registered binding
     * with that key.
     */
    private static final String KEY = "key key.ixbenia_spawn_wiki.open";

    @TempDir
    Path gameDir;

    private GameHost host(int permissionLevel, boolean serverHasMod, boolean clientHasMod) throws Exception {
        return new GameHost(gameDir, permissionLevel, serverHasMod, clientHasMod);
    }

    private static void assertSays(String output, String line) {
        assertTrue(output.contains(line), () -> "expected <" + line + "> in:\n" + output);
    }

    @Test
    void wikiOpensTheScreenForAPermittedPlayer() throws Exception {
        GameHost host = host(2, true, true);
        assertSays(host.act("/wiki"), "chat: Opening The Poke Isles Spawn Wiki.");
        assertInstanceOf(SpawnWikiScreen.class, host.client.screen);
    }

    @Test
    void wikiRefusesThePlayerWithoutPermissionTheConsoleAndAClientWithoutTheMod() throws Exception {
        GameHost unpermitted = host(0, true, true);
        // Without permission the command's requirement fails, so the dispatcher answers exactly as
        // it does for a name no one registered.
        assertSays(unpermitted.act("/wiki"), "chat: [error] Unknown or incomplete command: wiki");
        assertNull(unpermitted.client.screen);

        // "console wiki" runs wiki as the server console rather than the player, and this is
        // expected to be refused.
        assertSays(host(2, true, true).act("console wiki"), "console: [error] Only players can open The Poke Isles Spawn Wiki.");

        GameHost vanillaClient = host(2, true, false);
        assertSays(vanillaClient.act("/wiki"), "chat: [error] Your client does not have Poke Isles Spawn Wiki installed.");
        assertNull(vanillaClient.client.screen);
    }

    @Test
    void keyPressOpensTheScreen() throws Exception {
        GameHost host = host(2, true, true);
        host.act(KEY);
        assertInstanceOf(SpawnWikiScreen.class, host.client.screen);
    }

    @Test
    void keyPressIsRefusedWithoutPermissionAndPointsToWikiOnAServerWithoutTheMod() throws Exception {
        GameHost unpermitted = host(0, true, true);
        assertSays(unpermitted.act(KEY), "chat: [error] You do not have permission to open The Poke Isles Spawn Wiki.");
        assertNull(unpermitted.client.screen);

        // Level 4 rules out permission as the cause: on a server without the mod the key only
        // points the player to /wiki.
        GameHost vanillaServer = host(4, false, true);
        String output = vanillaServer.act(KEY);
        assertSays(output, "chat: Use /wiki; the server controls access to The Poke Isles Spawn Wiki.");
        // The key must neither start the opening message nor leave a screen open.
        assertTrue(!output.contains("Opening") && vanillaServer.client.screen == null, output);
    }
}
