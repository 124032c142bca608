// Stand-in for Minecraft's CommandRegistryAccess (intermediary class_7157), not the game's code: handed to the
// command callbacks; the mod reads nothing from it.
package net.minecraft;

public final class class_7157 {
}
