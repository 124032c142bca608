// The host example, a stand-in for the game and Fabric Loader, not their code: it loads the mod through
// fabric.mod.json, runs one server and one client with one player in a world, and takes that player's input,
// one action a line. Left out of the mod jar.
package host;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_746;
import net.minecraft.server.MinecraftServer;

public final class GameHost {
    public final MinecraftServer server;
    public final class_310 client;
    private int chatShown;
    private int consoleShown;
    private int mouseX;
    private int mouseY;

    /** A server or client without the mod is a plain one: the mod's commands, receivers and key are not on it. */
    public GameHost(Path gameDir, int permissionLevel, boolean serverHasMod, boolean clientHasMod) throws Exception {
        // A new game process: nothing is registered yet.
        PayloadTypeRegistry.playS2C().codecs.clear();
        PayloadTypeRegistry.playC2S().codecs.clear();
        ServerPlayNetworking.RECEIVERS.clear();
        ClientPlayNetworking.RECEIVERS.clear();
        KeyBindingHelper.BINDINGS.clear();
        CommandRegistrationCallback.EVENT.clear();
        ClientTickEvents.END_CLIENT_TICK.clear();

        FabricLoader loader = FabricLoader.load(gameDir);
        for (ModInitializer entrypoint : loader.entrypoints("main", ModInitializer.class)) {
            entrypoint.onInitialize();
        }
        if (clientHasMod) {
            for (ClientModInitializer entrypoint : loader.entrypoints("client", ClientModInitializer.class)) {
                entrypoint.onInitializeClient();
            }
        }
        server = new MinecraftServer(serverHasMod);
        client = new class_310();
        class_3222 player = new class_3222(server, client, permissionLevel);
        client.field_1724 = new class_746(client, player);
    }

    /** Runs one action, then one client tick and every queued task, and returns what the player and console see. */
    public String act(String line) {
        StringBuilder out = new StringBuilder();
        String[] words = line.trim().split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        class_437 screen = client.screen;
        switch (words[0]) {
            case "console" -> server.execute(() -> runCommand(rest, server.consoleSource()));
            case "key" -> KeyBindingHelper.BINDINGS.stream().filter(binding -> binding.translationKey().equals(rest)).findFirst()
                    .ifPresentOrElse(class_304::press, () -> out.append("no key binding ").append(rest).append('\n'));
            case "click", "scroll", "type", "press" -> {
                if (screen == null) {
                    out.append("no screen is open\n");
                } else {
                    onScreen(screen, words[0], rest);
                }
            }
            default -> {
                if (line.startsWith("/")) {
                    // Unlike the game, where the client sends a typed command over the network,
                    // the host takes the player's command source directly and queues the command
                    // on the server.
                    class_2168 source = client.field_1724.serverPlayer.method_5671();
                    server.execute(() -> runCommand(line.substring(1), source));
                } else {
                    out.append("unknown action: ").append(line).append('\n');
                }
            }
        }

        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        // Unlike the game, where the server and client run on separate threads, all queued tasks
        // run here on the calling thread. Server tasks go first and the loop lasts until both
        // queues are empty, including tasks queued along the way.
        while (!server.tasks.isEmpty() || !client.tasks.isEmpty()) {
            (server.tasks.isEmpty() ? client.tasks : server.tasks).poll().run();
        }

        client.chat.subList(chatShown, client.chat.size()).forEach(message -> out.append("chat: ").append(message).append('\n'));
        chatShown = client.chat.size();
        server.console.subList(consoleShown, server.console.size()).forEach(message -> out.append("console: ").append(message).append('\n'));
        consoleShown = server.console.size();
        if (client.screen != null) {
            out.append("screen: ").append(client.screen.getClass().getSimpleName()).append('\n');
            frame().forEach(shown -> out.append("  ").append(shown).append('\n'));
        }
        return out.toString();
    }

    /** The text one frame of the open screen shows, "x y text" a line, with the mouse at the last click. */
    public List<String> frame() {
        class_332 graphics = new class_332();
        client.screen.method_25394(graphics, mouseX, mouseY, 0);
        return graphics.shown;
    }

    private void onScreen(class_437 screen, String action, String arguments) {
        String[] numbers = arguments.trim().split(" +");
        switch (action) {
            case "click" -> {
                mouseX = Integer.parseInt(numbers[0]);
                mouseY = Integer.parseInt(numbers[1]);
                // Only button 0 is sent, so the host cannot test other mouse buttons.
                screen.method_25402(mouseX, mouseY, 0);
            }
            case "scroll" -> screen.method_25401(Double.parseDouble(numbers[0]), Double.parseDouble(numbers[1]), 0, Double.parseDouble(numbers[2]));
            case "type" -> arguments.chars().forEach(chr -> screen.method_25400((char) chr, 0));
            // "press" sends the key code with scan code and modifiers 0, unlike real key input.
            default -> screen.method_25404(Integer.parseInt(numbers[0]), 0, 0);
        }
    }

    private void runCommand(String command, class_2168 source) {
        try {
            server.commands.execute(command, source);
        } catch (CommandSyntaxException exception) {
            source.method_9213(class_2561.method_43470(exception.getMessage()));
        }
    }

    /** Options: --gameDir DIR (the working folder unless given), --permission LEVEL (0 unless given),
     *  --server-without-mod, --client-without-mod. */
    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of("");
        int permissionLevel = 0;
        boolean serverHasMod = true;
        boolean clientHasMod = true;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--gameDir" -> gameDir = Path.of(args[++i]);
                case "--permission" -> permissionLevel = Integer.parseInt(args[++i]);
                case "--server-without-mod" -> serverHasMod = false;
                case "--client-without-mod" -> clientHasMod = false;
                default -> throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        GameHost host = new GameHost(gameDir.toAbsolutePath(), permissionLevel, serverHasMod, clientHasMod);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            if (!line.isBlank()) {
                System.out.println("> " + line);
                System.out.print(host.act(line));
                System.out.flush();
            }
        }
    }
}
