/*
 * Builds a per-player six-row menu that lists the servers returned for "hub_all" so the player can
 * switch hub. The current server is highlighted, and clicking it only sends a message. Clicking
 * any other listed server publishes a connect request for the player through Redis.
 */
package net.drasavel.hub.service.hub;

import it.unimi.dsi.fastutil.ints.IntSets;

import java.util.Collections;

import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.gamesystems.gui.GuiItem;
import net.drasavel.bukkit.service.gamesystems.gui.IndividualGuiMenu;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemBack;
import net.drasavel.bukkit.service.gamesystems.gui.defaultitems.GuiItemHelp;
import net.drasavel.bukkit.util.MaterialUtils;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.BukkitServer;
import net.drasavel.core.api.BukkitServerService;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.PlayerConnectPacket;
import net.drasavel.core.api.Redis;
import net.drasavel.core.api.ServerUtils;

class IndividualGuiMenuSelectHub extends IndividualGuiMenu {

    IndividualGuiMenuSelectHub(String key, Session session) {
        super(key, session, 6, Message.getTranslation("гуи_меню_lobby_selector", session.getLang()));

        BukkitServerService serverService = HubService.getInstance().getServerService();
        int x = 2, y = 2, i = 0;
        // Servers without a status are skipped, except the current server, which is always listed.
        for (BukkitServer server : serverService.getServers("hub_all")) {
            final boolean hasThis = server.getName().equals(ServerUtils.CURRENT_SERVER_NAME);
            if (!hasThis && serverService.getStatus(server.getName()) == null) continue;
            // Items fill columns 2 to 8 and then wrap to the next row: the eighth shown server
            // would land at x 9, so it moves to x 2 on row 3.
            if (x == 9) {
                x = 2;
                y++;
            }
            GuiItem item = addItem(x++, y, hasThis ? MaterialUtils.getMaterial("MAGMA_CREAM") : MaterialUtils.getMaterial("SLIME_BALL"), event -> {
                if (hasThis) {
                    session.sendTranslation("вы_уже_находитесь_в_лобби");
                    return;
                }

                PlayerConnectPacket playerConnectPacket = new PlayerConnectPacket(IntSets.singleton(session.getId()),
                        Collections.singleton(server.getName()));
                // Published from an async task rather than on the main thread.
                AsyncScheduler.run(() -> Redis.getJedis().publish(PlayerConnectPacket.CHANNEL, playerConnectPacket.serialize()));
            });
            // i counts only the servers actually shown, so the stack size and the %number% label
            // match the item's position in the menu.
            item.setAmount(i + 1);
            item.setEnchantEffect(hasThis);
            item.setText(Message.getTranslation(hasThis ? "гуи_предмет_лобби_выбрано" : "гуи_предмет_лобби_не_выбрано", session.getLang(), "%number%", String.valueOf(i + 1)));
            i++;
        }
        addItem(new GuiItemHelp(this));
        addItem(new GuiItemBack(this, "main_lobby"));
    }

}
