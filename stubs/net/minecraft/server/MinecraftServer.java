// Stand-in for Minecraft's server, not the game's code: it builds its commands, keeps its console and queues
// tasks for the server thread, which the host example runs. A server without the mod is a plain one: it builds
// no mod commands and takes no mod payloads.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_7157;

public class MinecraftServer {
    public final boolean hasMod;
    public final CommandDispatcher<class_2168> commands = new CommandDispatcher<>();
    public final List<String> console = new ArrayList<>();
    public final Queue<Runnable> tasks = new ArrayDeque<>();

    public MinecraftServer(boolean hasMod) {
        this.hasMod = hasMod;
        if (hasMod) {
            CommandRegistrationCallback.EVENT.invoker().register(commands, new class_7157(), class_2170.class_5364.INTEGRATED);
        }
    }

    /** The console's command source, at level 4. */
    public class_2168 consoleSource() {
        return new class_2168(null, 4, console::add);
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }
}
