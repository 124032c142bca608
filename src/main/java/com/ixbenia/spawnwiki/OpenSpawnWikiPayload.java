/*
 * Empty server-to-client signal that tells the client to open the wiki screen. The record has no
 * components, so the codec is built from one shared instance rather than from fields. The
 * identifier in TYPE must match on both sides for the payload to be recognised.
 */
package com.ixbenia.spawnwiki;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record OpenSpawnWikiPayload() implements class_8710 {
    public static final class_8710.class_9154<OpenSpawnWikiPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("ixbenia_spawn_wiki", "open_spawn_wiki"));
    public static final class_9139<class_9129, OpenSpawnWikiPayload> CODEC =
            class_9139.method_56431(new OpenSpawnWikiPayload());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        // Lets the networking layer match this payload to its registered type and codec.
        return TYPE;
    }
}
