/*
 * Holds one arena wave read from a config path: its prize items, its commands and its entity
 * lines, each parsed into EntityData. A line that fails to parse is logged and skipped, so a wave
 * can have fewer spawners than lines. spawnEntities spawns each EntityData at a random spawn
 * location from MobArenaService and returns everything spawned. number is 0 until setNumber is
 * called, and getStageDisplay shows it.
 */
package net.drasavel.hub.service.mobarena;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.logging.Logger;

import net.drasavel.bukkit.api.BukkitConfig;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;

import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

class Wave {
    private final static Logger log = Logger.getLogger(Wave.class.getName());
    private final MobArenaService mobArenaService;
    private final static Random random = new Random();


    private final List<EntityData> entity = new LinkedList<>();
    private final List<ItemStack> prize;
    private final List<String> command;
    private int number;

    Wave(BukkitConfig config, String path) {
        prize = config.getItemStackList(path + "prizes");
        command = config.getStringList(path + "command");
        this.mobArenaService = MobArenaService.getInstance();

        for (String line : config.getStringList(path + "entity")) {
            try {
                entity.add(new EntityData(line));
            } catch (Exception e) {
                log.severe("Ошибка при загрузке ентити '" + line + "'.");
            }
        }
    }

    public List<Entity> spawnEntities() {
        List<Entity> entities = new LinkedList<>();
        for (EntityData entityData : entity) {
            // Each EntityData draws its own random spawn, so one wave can spread over several
            // spawns.
            entities.addAll(entityData.spawn(mobArenaService.spawns.get(random.nextInt(mobArenaService.spawns.size()))));
        }
        return entities;
    }

    public String getStageDisplay(Lang lang) {
        // Example: with number 3, %wave% in the translated text becomes "3".
        return Message.getTranslation("моб_арена_sidebar", lang).replace("%wave%", String.valueOf(number));
    }

    public List<ItemStack> getPrize() {
        return prize;
    }

    public List<String> getCommands() {
        return command;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
