// Stand-in for Minecraft's MinecraftClient (intermediary class_310), not the game's code: one client with a
// 640x360 window, its chat, the open screen and the tasks queued for the client thread.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class class_310 {
    public static final int WIDTH = 640;
    public static final int HEIGHT = 360;

    private static class_310 instance;

    public class_746 field_1724;
    public class_437 screen;
    public final List<String> chat = new ArrayList<>();
    public final Queue<Runnable> tasks = new ArrayDeque<>();

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    /** Opens the screen, sized to the window and initialised, or closes the open one with null. */
    public void method_1507(class_437 next) {
        screen = next;
        if (next != null) {
            next.initialize(WIDTH, HEIGHT);
        }
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }
}
