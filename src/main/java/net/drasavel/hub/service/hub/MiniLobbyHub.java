/*
 * Fills the sidebar for a player in the main hub lobby and removes it on quit. Rank, total play
 * time, hub number, online count and an optional click-event line are added at once, while gold,
 * level and experience progress arrive later through scheduled tasks after a background lookup.
 * All lines go into one list that is stored in session metadata, merged with any list already
 * under that key, so onQuit can remove each line. Players registered under a day ago who are still
 * level 1 also get a delayed experience multiplier and a book.
 */
package net.drasavel.hub.service.hub;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lombok.RequiredArgsConstructor;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.service.events.clickevent.ClickEventService;
import net.drasavel.bukkit.service.events.clickevent.events.BaseClickSession;
import net.drasavel.bukkit.service.player.hotitem.HotItem;
import net.drasavel.bukkit.service.player.sidebar.DisplaysValue;
import net.drasavel.bukkit.service.player.sidebar.SideBar;
import net.drasavel.bukkit.util.PlayerUtils;
import net.drasavel.bukkit.util.Scheduler;
import net.drasavel.bukkit.util.TimeUtils;
import net.drasavel.bukkit.util.chatcomponent.ChatComponent;
import net.drasavel.core.api.AsyncScheduler;
import net.drasavel.core.api.BukkitServerService;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.ServerUtils;
import net.drasavel.hub.service.serversselector.ServersSelectorService;

import org.bukkit.Sound;

@RequiredArgsConstructor
public class MiniLobbyHub implements MiniLobby {

    private final HubService hubService;

    @Override
    public String getServerName() {
        return "hub_all";
    }

    @Override
    public void onJoin(Session session) {
        SideBar sideBar = session.getSideBar();
        List<DisplaysValue> hubValues = new LinkedList<>();

        String prefix = session.getPrefix();

        // Seconds online are turned into milliseconds, the unit used by TimeUtils.display and by
        // the one-hour check below.
        long millisOnline = session.getPlayerData().getSecondsOnline()*1000L;

        // The prefix is shown only when it is longer than three characters; a null or shorter
        // prefix shows the translated not-bought text instead, so a 2-character prefix falls
        // through to the translation.
        DisplaysValue rank = sideBar.setValue("sidebar_ранг",
                prefix!=null?
                prefix.length()>3?
                        prefix
                        :Message.getTranslation("не_куплен", session.getLang())
                        :Message.getTranslation("не_куплен", session.getLang())
                , 0, false, true)
                .setTranslte(true);
        session.setMetadata("sidebar_rank", rank);
        hubValues.add(rank);

        // The total-time line appears only after an hour online: 3599 seconds gives 3,599,000 ms,
        // below 3,600,000, so no line is added.
        if (millisOnline >= TimeUnit.HOURS.toMillis(1)) {
            hubValues.add(sideBar.setValue("sidebar.alltime",
                    TimeUtils.display(millisOnline, session.getLang(),
                            false, true, false,
                            false, false), 40, false, true)
                    .setTranslte(true));
        }
        BukkitServerService serverService = hubService.getServerService();
        // The hub number is this server's position in the hub_all list plus one; if the current
        // server is missing from that list, indexOf gives -1 and the line shows 0.
        hubValues.add(sideBar.setValue("sidebar.hub",
                        "§a"+(serverService.getServers("hub_all").indexOf(
                                serverService.getServer(ServerUtils.CURRENT_SERVER_NAME))+1),
                        100, false, true)
                .setTranslte(true));
        ServersSelectorService serversSelectorService = hubService.getServersSelectorService();
        // When fake online is enabled in the selector, its value replaces the real global count.
        int online = serversSelectorService.isEnableFakeOnline()?
                serversSelectorService.getFakeOnline():serverService.getGlobalOnline();
        DisplaysValue onlineValue = sideBar.setValue("sidebar.online",
                        online, 101, false, false)
                .setTranslte(true);
        onlineValue.setValueInt(online);
        hubValues.add(onlineValue);

        session.setMetadata("sidebar.online", onlineValue);
        // Lines made here are appended to hubValues, the same list stored in metadata further
        // down, so onQuit still removes them if they were added before the player left.
        AsyncScheduler.run(() -> {
            hubService.getExperienceService().getExperience(session.getId(), experiencePlayer -> {
                int gold = hubService.getCoinsService().getCoins(session.getId(), "gold");
                Scheduler.run(() -> {
                    DisplaysValue goldCoins = sideBar.setValue("sidebar.gold",
                                    0, 102, false, true)
                            .setTranslte(true);
                    goldCoins.setValueInt(gold);
                    session.setMetadata("sidebar.gold_coins", goldCoins);
                    hubValues.add(goldCoins);
                });
                // A missing experience record only logs and skips the level lines; the gold line
                // is in its own task and is still added.
                Scheduler.run(()->{

                    if (experiencePlayer == null) {
                        System.out.println("Level System: Игрок '" + session.getId() + "' не имеет experiencePlayer");
                        return;
                    }
                    experiencePlayer.updateExpLine();
                    hubService.getExperienceService().updateNPC(experiencePlayer);

                    DisplaysValue lvl = sideBar.setValue("experience.sidebar.lvl",
                                    experiencePlayer.getLevel(), 103, false, true)
                            .setTranslte(true);
                    hubValues.add(lvl);

                    DisplaysValue expProgress = sideBar.setValue("experience.sidebar.progress",
                                    experiencePlayer.getProgress(), 104, true, false)
                            .setTranslte(true);
                    hubValues.add(expProgress);

                });
            });
        });

        // Players registered less than a day ago get a newbie experience multiplier
        if (System.currentTimeMillis() - session.getPlayerData().getRegistration() < TimeUnit.DAYS.toMillis(1)) {
            // The multiplier of 1.5 is given only while the player is still level 1, after a delay
            // of 400, together with a sound and a translated book.
            HubService.getInstance().getExperienceService().getExperience(session, experiencePlayer -> {
                if (experiencePlayer.getLevel() == 1) {
                    Scheduler.later(() -> {
                        PlayerUtils.playSound(session.getPlayer(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 2);
                        experiencePlayer.giveMultiplier(1.5f, 3);
                        ChatComponent component = new ChatComponent();
                        component.addText(Message.getTranslation("experience.множитель_новичку", session.getLang()));
                        PlayerUtils.openBook(session, component);
                    }, 400L);
                }
            });
        }

        ClickEventService clickEventService = HubService.getInstance().getClickEventService();
        // The click-event line needs the service to exist and be enabled; its value is how many
        // sessions this player has already clicked.
        if (clickEventService!=null&&clickEventService.isEnabled()) {
            BaseClickSession clickSession = clickEventService.getClickSession(session);
            int value = clickSession.getClickedSessionIds().size();
            DisplaysValue ccEvent = sideBar.setValue("sidebar.click_event."+clickEventService.getCurrentEvent().getConfigName(), value, 200, false, true)
                    .setTranslte(true);
            session.setMetadata("sidebar.click_event.active", ccEvent);
            hubValues.add(ccEvent);
        }



        // A list already stored under this key is merged in rather than overwritten, so its lines
        // are still removed on quit.
        if (session.hasMetadata("sidebar.hub"))
            hubValues.addAll(session.getMetadata("sidebar.hub"));
        session.setMetadata("sidebar.hub", hubValues);
        PlayerUtils.sendTitleKey(session, "drasavel.title", 10, 60, 20);

        // Reselects the hotbar through the selector item only if the session holds one.
        Scheduler.run(()->{
            HotItem selector = session.getMetadata("main_item_selector");
            if (selector!=null)
                selector.selectHotBar();
        });

    }

    @Override
    public void onQuit(Session session) {
        // Dropping these two keys does not clear the lines themselves; both lines are also in the
        // list below, and that list is what removes them from the sidebar.
        session.removeMetadata("sidebar.online");
        session.removeMetadata("sidebar_rank");
        SideBar sideBar = session.getSideBar();
        List<DisplaysValue> values = session.removeMetadata("sidebar.hub");
        if (values!=null)
            values.forEach(sideBar::removeValue);

    }
}
