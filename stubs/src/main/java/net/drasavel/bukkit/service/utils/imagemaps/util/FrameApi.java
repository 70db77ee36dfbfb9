// Library stand-in: shows images on maps by sending the MAP packets that carry them (through ProtocolLib).
package net.drasavel.bukkit.service.utils.imagemaps.util;

import java.util.List;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import net.drasavel.bukkit.service.utils.imagemaps.maps.ImageData;

import org.bukkit.entity.Player;

public final class FrameApi {
    private static final FrameApi INSTANCE = new FrameApi();

    private FrameApi() {
    }

    public static FrameApi getInstance() { return INSTANCE; }

    public void sendImage(Player player, int mapId, ImageData image) {
        String payload = "image " + image.getImage().getWidth() + "x" + image.getImage().getHeight();
        ProtocolLibrary.getProtocolManager().sendServerPacket(player, new PacketContainer(PacketType.Play.Server.MAP, List.of(mapId), payload));
    }
}
