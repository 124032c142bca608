// Stand-in for Minecraft's RegistryByteBuf (intermediary class_9129), not the game's code: the bytes a payload
// codec writes and reads back.
package net.minecraft;

import java.io.ByteArrayOutputStream;

public final class class_9129 extends ByteArrayOutputStream {
}
