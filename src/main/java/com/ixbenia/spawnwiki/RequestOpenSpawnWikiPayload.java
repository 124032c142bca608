/*
 * Empty client-to-server request to open the wiki. The server answers with OpenSpawnWikiPayload
 * only after its own checks, so sending this grants no access by itself. Like the open payload, it
 * carries no fields.
 */
package com.ixbenia.spawnwiki;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record RequestOpenSpawnWikiPayload() implements class_8710 {
    public static final class_8710.class_9154<RequestOpenSpawnWikiPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("ixbenia_spawn_wiki", "request_open_spawn_wiki"));
    public static final class_9139<class_9129, RequestOpenSpawnWikiPayload> CODEC =
            class_9139.method_56431(new RequestOpenSpawnWikiPayload());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
