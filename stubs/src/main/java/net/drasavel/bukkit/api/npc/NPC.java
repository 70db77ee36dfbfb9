// Library stand-in: an NPC of the library (DefaultNPC is one).
package net.drasavel.bukkit.api.npc;

public interface NPC {
}
