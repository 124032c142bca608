/*
 * Registers the wiki's two network payload types and a /wiki command, and sends the open payload
 * to a player who passes the checks. The command and the client's request payload both end in
 * openFor, so both paths apply the same checks. Permission goes through the Fabric Permissions
 * API, found by reflection on first use; if that API is absent or fails, the check falls back to
 * vanilla op level 2. The lookup result and a one-time warning flag are cached in static fields
 * that every check shares.
 */
package com.ixbenia.spawnwiki;

import java.lang.reflect.Method;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IxbeNiaSpawnWiki implements ModInitializer {
    public static final String MOD_ID = "ixbenia_spawn_wiki";
    public static final String PERMISSION_NODE = "ixbenia.spawnwiki.open";

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Stays null when the lookup failed; together with permissionsLookupComplete it means a failed
     * lookup is not retried on each check.
     */
    private static Method permissionsCheckMethod;
    private static boolean permissionsLookupComplete;
    private static boolean permissionsWarningLogged;

    @Override
    public void onInitialize() {
        PayloadTypeRegistry.playS2C().register(OpenSpawnWikiPayload.TYPE, OpenSpawnWikiPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestOpenSpawnWikiPayload.TYPE, RequestOpenSpawnWikiPayload.CODEC);

        // The requires filter hides /wiki from sources without permission, and openFor checks
        // again because the network request path skips this filter.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(class_2170.method_9247("wiki")
                    .requires(IxbeNiaSpawnWiki::hasWikiPermission)
                    .executes(context -> openFor(context.getSource())));
        });

        ServerPlayNetworking.registerGlobalReceiver(RequestOpenSpawnWikiPayload.TYPE, (payload, context) -> {
            // Runs openFor as a task on the server, with a command source taken from the
            // requesting player, so the permission check applies to that player.
            context.server().execute(() -> openFor(context.player().method_5671()));
        });
    }

    /**
     * Returns 1 when the payload was sent and 0 for each refusal; the checks run in order: player,
     * then permission, then client support. Any exception while getting the player counts as a
     * source that is not a player.
     */
    private static int openFor(class_2168 source) {
        class_3222 player;
        try {
            player = source.method_9207();
        } catch (Exception exception) {
            source.method_9213(class_2561.method_43470("Only players can open The Poke Isles Spawn Wiki."));
            return 0;
        }

        if (!hasWikiPermission(source)) {
            source.method_9213(class_2561.method_43470("You do not have permission to open The Poke Isles Spawn Wiki."));
            return 0;
        }

        // canSend is true only when the player's client registered a receiver for the open
        // payload, which happens when the client has this mod.
        if (!ServerPlayNetworking.canSend(player, OpenSpawnWikiPayload.TYPE)) {
            source.method_9213(class_2561.method_43470("Your client does not have Poke Isles Spawn Wiki installed."));
            return 0;
        }

        ServerPlayNetworking.send(player, new OpenSpawnWikiPayload());
        source.method_9226(() -> class_2561.method_43470("Opening The Poke Isles Spawn Wiki."), false);
        return 1;
    }

    private static boolean hasWikiPermission(class_2168 source) {
        Method checkMethod = getPermissionsCheckMethod();
        if (checkMethod != null) {
            try {
                // The call is static, so the target is null. Boolean.TRUE.equals turns a null or
                // non-Boolean result into false, and 2 is the op level the API is given as its
                // default.
                return Boolean.TRUE.equals(checkMethod.invoke(null, source, PERMISSION_NODE, 2));
            } catch (ReflectiveOperationException | LinkageError exception) {
                logPermissionsWarning("Could not query Fabric Permissions API; falling back to vanilla op level 2.", exception);
            }
        }

        // Reached when the API is unavailable or its call threw.
        return source.method_9259(2);
    }

    private static Method getPermissionsCheckMethod() {
        // The flag is set before the lookup runs, so a lookup that throws still counts as done and
        // later checks go straight to the vanilla level.
        if (!permissionsLookupComplete) {
            permissionsLookupComplete = true;
            try {
                Class<?> permissionsClass = Class.forName("me.lucko.fabric.api.permissions.v0.Permissions");
                permissionsCheckMethod = permissionsClass.getMethod(
                        "check",
                        class_2168.class,
                        String.class,
                        int.class);
            } catch (ClassNotFoundException exception) {
                // A missing API is a normal setup, so it is logged at info and not as a warning.
                LOGGER.info("Fabric Permissions API is not installed; /wiki will use vanilla op level 2.");
            } catch (ReflectiveOperationException | LinkageError exception) {
                logPermissionsWarning("Fabric Permissions API was found but could not be linked; /wiki will use vanilla op level 2.", exception);
            }
        }
        return permissionsCheckMethod;
    }

    /**
     * Only the first warning from either lookup or invocation is logged, so a broken API does not
     * log again on every permission check.
     */
    private static void logPermissionsWarning(String message, Throwable exception) {
        if (!permissionsWarningLogged) {
            permissionsWarningLogged = true;
            LOGGER.warn(message, exception);
        }
    }
}
