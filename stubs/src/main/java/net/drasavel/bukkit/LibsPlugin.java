// Library stand-in: the maker's library plug-in. At enable it reads plugins/LibsPlugin/config.yml (written
// with defaults on first start): this server's name, the active Spring profiles, the JDBC URL and the SQL
// scripts to run at start, the Redis host and port, the default language, the network's servers and
// groups, the NPCs (NPCService) and the click event. It builds the parent Spring context with the library services,
// keeps the sessions of the online players and posts AfterServerStartupEvent once every plug-in is enabled.
package net.drasavel.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.drasavel.bukkit.api.BukkitPlugin;
import net.drasavel.bukkit.api.cliententity.ClientEntityService;
import net.drasavel.bukkit.api.content.Content;
import net.drasavel.bukkit.api.content.ContentService;
import net.drasavel.bukkit.api.coins.CoinsService;
import net.drasavel.bukkit.api.command.BukkitCommand;
import net.drasavel.bukkit.api.command.CommandEvent;
import net.drasavel.bukkit.api.player.Session;
import net.drasavel.bukkit.api.player.chunk.PlayerChunkService;
import net.drasavel.bukkit.service.events.clickevent.ClickEventService;
import net.drasavel.bukkit.service.gamesystems.gui.GuiService;
import net.drasavel.bukkit.service.marketing.automessage.AutoMessageService;
import net.drasavel.bukkit.service.messaging.locale.LocaleService;
import net.drasavel.bukkit.service.gamesystems.npc.NPCService;
import net.drasavel.bukkit.service.gamesystems.parkour.ParkourService;
import net.drasavel.bukkit.service.player.experience.ExperienceService;
import net.drasavel.bukkit.service.player.god.GodService;
import net.drasavel.bukkit.service.player.hotitem.HotBar;
import net.drasavel.bukkit.service.player.permission.BukkitPermissionService;
import net.drasavel.bukkit.service.player.session.PlayerChangeLangMyEvent;
import net.drasavel.bukkit.service.player.skin.SkinUpdateEvent;
import net.drasavel.bukkit.service.specialstatus.SpecialStatusService;
import net.drasavel.bukkit.service.staff.vanish.VanishService;
import net.drasavel.bukkit.service.utils.midiplayer.MidiPlayerService;
import net.drasavel.bukkit.service.utils.myevents.EntityDamageByEntityMyEvent;
import net.drasavel.bukkit.service.utils.playeffect.PlayEffectService;
import net.drasavel.bukkit.service.world.region.DefaultRegionService;
import net.drasavel.bukkit.util.BukkitUtils;
import net.drasavel.bukkit.util.Scheduler;
import net.drasavel.core.api.AfterServerStartupEvent;
import net.drasavel.core.api.BukkitServerService;
import net.drasavel.core.api.Config;
import net.drasavel.core.api.ConfigurableService;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.LastServerService;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.PermissionPlayerChangeEvent;
import net.drasavel.core.api.PlayerLoggerService;
import net.drasavel.core.api.Redis;
import net.drasavel.core.api.ReloadableService;
import net.drasavel.core.api.SQL;
import net.drasavel.core.api.ServiceReloadEvent;
import net.drasavel.core.api.ServerUtils;
import net.drasavel.core.api.SkinService;
import net.drasavel.core.api.StatisticService;
import net.maxim724.event.api.EventBus;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.util.ClassUtils;

public class LibsPlugin extends JavaPlugin {
    private static LibsPlugin instance;

    private final EventBus eventBus = new EventBus();
    private AnnotationConfigApplicationContext context;

    public LibsPlugin() { instance = this; }

    public static LibsPlugin getInstance() { return instance; }

    public ApplicationContext getContext() { return context; }

    public EventBus getEventBus() { return eventBus; }

    @Override
    public void onEnable() {
        Config config = new Config(new File(getDataFolder(), "config.yml"));
        String serverName = config.getOrSet("server-name", "hub");
        List<String> profiles = config.getOrSet("profiles", Arrays.asList());
        String url = config.getOrSet("sql.url", "jdbc:h2:" + new File(getDataFolder(), "database").getAbsolutePath()
                + ";MODE=MySQL;DATABASE_TO_LOWER=TRUE");
        List<String> scripts = config.getOrSet("sql.scripts", Arrays.asList("schema.sql"));
        String redisHost = config.getOrSet("redis.host", "127.0.0.1");
        int redisPort = config.getOrSet("redis.port", 6379);
        String lang = config.getOrSet("lang", "RU");
        config.getOrSet("servers", new LinkedHashMap<>(Map.of("hub", 1, "hub_2", 2, "bedwars_1", 3, "skywars_1", 4, "bridges_1", 5, "buildbattle_1", 6)));
        config.getOrSet("groups", new LinkedHashMap<>(Map.of("hub_all", List.of("hub", "hub_2"), "bedwars_all", List.of("bedwars_1"),
                "skywars_all", List.of("skywars_1"), "bridges_all", List.of("bridges_1"), "buildbattle_all", List.of("buildbattle_1"))));
        ServerUtils.CURRENT_SERVER_NAME = serverName;
        try {
            Message.load(new File(getDataFolder(), "lang"), Lang.valueOf(lang));
            SQL.connect(url);
            runScript("libs-schema.sql");
            for (String script : scripts) runScript(script);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Redis.connect(redisHost, Integer.getInteger("libs.redis.port", redisPort));
        getLogger().info("Server " + serverName + ", profiles " + profiles + ", database " + url);

        context = new AnnotationConfigApplicationContext();
        context.getEnvironment().setActiveProfiles(profiles.toArray(new String[0]));
        context.registerBean("libsConfig", Config.class, () -> config);
        context.register(CoinsService.class, ParkourService.class, PlayerChunkService.class, GuiService.class,
                ClientEntityService.class, DefaultRegionService.class, LastServerService.class, ExperienceService.class,
                BukkitServerService.class, StatisticService.class, SpecialStatusService.class, VanishService.class, SkinService.class, MidiPlayerService.class,
                ContentService.class, BukkitPermissionService.class, GodService.class, AutoMessageService.class,
                PlayEffectService.class, LocaleService.class, PlayerLoggerService.class, NPCService.class);
        if (config.contains("click-event")) context.register(ClickEventService.class);
        context.refresh();

        Bukkit.getPluginManager().registerEvents(new SessionOpener(), this);
        context.getBeansOfType(Listener.class).values().forEach(l -> Bukkit.getPluginManager().registerEvents(l, this));
        Bukkit.getPluginManager().registerEvents(new HotBar.Clicks(), this);
        Bukkit.getPluginManager().registerEvents(new EntityDamageByEntityMyEvent.Wrapper(), this);
        BukkitUtils.registerCommand(new LibsCommand());
        Scheduler.run(() -> {
            // Registered once every plug-in is enabled, so sessions are dropped after all quit handlers.
            Bukkit.getPluginManager().registerEvents(new SessionCloser(), this);
            eventBus.post(new AfterServerStartupEvent());
        });
    }

    /** Runs an SQL script from the classpath, else from this plug-in's data folder. */
    private void runScript(String name) throws IOException {
        File file = new File(getDataFolder(), name);
        try (InputStream in = file.isFile() ? new java.io.FileInputStream(file) : getClass().getClassLoader().getResourceAsStream(name)) {
            if (in == null) throw new IOException("SQL script " + name + " not found on the classpath nor in " + getDataFolder());
            // A statement ends with ";" at the end of a line.
            for (String statement : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";[ \\t]*(\\r?\\n|$)")) {
                if (!statement.isBlank()) SQL.getJooq().execute(statement);
            }
        }
    }

    @Override
    public void onDisable() {
        Session.getSessions().forEach(s -> Session.close(s.getPlayer()));
        context.close();
        Redis.close();
        SQL.close();
    }

    public static class SessionOpener implements Listener {
        @EventHandler(priority = EventPriority.LOWEST)
        public void onJoin(PlayerJoinEvent event) { Session.open(event.getPlayer()); }
    }

    public static class SessionCloser implements Listener {
        @EventHandler(priority = EventPriority.MONITOR)
        public void onQuit(PlayerQuitEvent event) { Session.close(event.getPlayer()); }
    }

    /** Console stand-ins for what the library and the network do by themselves (README: console grammar). */
    public class LibsCommand extends BukkitCommand {
        LibsCommand() { super("libs", "drasavel.libs.admin"); }

        @Override
        public void execute(CommandEvent event) {
            event.requireSize(2);
            String sub = event.arg(0);
            if (sub.equals("status")) {
                List<String> names = Arrays.asList(event.getArgs()).subList(2, event.size());
                context.getBean(BukkitServerService.class).setStatus(event.arg(1),
                        event.size() > 2 && names.get(0).equals("offline") ? null : names);
                return;
            }
            if (sub.equals("reload")) {
                reload(event);
                return;
            }
            Player player = Bukkit.getPlayer(event.arg(1));
            Session session = player == null ? null : Session.getSession(player);
            if (session == null) {
                event.getSender().sendMessage("no player " + event.arg(1));
                return;
            }
            switch (sub) {
                case "parkour":
                    event.requireSize(3);
                    ParkourService parkour = context.getBean(ParkourService.class);
                    if (event.arg(2).equals("start")) parkour.start(session);
                    else parkour.end(session);
                    break;
                case "coins":
                    event.requireSize(3);
                    CoinsService coins = context.getBean(CoinsService.class);
                    if (event.size() > 3) coins.addCoins(session.getId(), event.arg(2), event.parseInt(event.arg(3)));
                    event.getSender().sendMessage(event.arg(2) + " of " + session.getName() + ": " + coins.getCoins(session.getId(), event.arg(2)));
                    break;
                case "skin":
                    context.getBean(SkinService.class).setSkin(session.getName(), event.size() > 2 ? event.arg(2) : null);
                    Bukkit.getPluginManager().callEvent(new SkinUpdateEvent(session, event.size() > 2 ? new SkinUpdateEvent.SkinData(event.arg(2)) : null));
                    break;
                case "rank":
                    event.requireSize(3);
                    session.setPrefix(event.arg(2).equals("none") ? null : event.arg(2));
                    eventBus.post(new PermissionPlayerChangeEvent(session.getId()));
                    break;
                case "lang":
                    event.requireSize(3);
                    session.setLang(Lang.valueOf(event.arg(2).toUpperCase()));
                    Bukkit.getPluginManager().callEvent(new PlayerChangeLangMyEvent(session));
                    break;
                case "version":
                    event.requireSize(3);
                    session.setVersion(event.parseInt(event.arg(2)));
                    break;
                case "exp":
                    event.requireSize(3);
                    context.getBean(ExperienceService.class).addExperience(session.getId(), event.parseInt(event.arg(2)));
                    break;
                case "stat":
                    event.requireSize(4);
                    context.getBean(StatisticService.class).setStatistic(session.getId(), event.arg(2), event.parseInt(event.arg(3)));
                    break;
                case "content":
                    event.requireSize(3);
                    Content content = context.getBean(ContentService.class).getContent(event.arg(2));
                    if (content == null) event.getSender().sendMessage("no content " + event.arg(2));
                    else content.give(session.getId());
                    break;
                default:
                    event.sendArgumentNotFound();
            }
        }

        /** Reloads the library's or a Spring plug-in's service whose class has the given simple name. */
        private void reload(CommandEvent event) {
            List<ApplicationContext> contexts = new ArrayList<>(List.of(context));
            for (JavaPlugin plugin : Bukkit.getServer().getPlugins()) {
                if (plugin instanceof BukkitPlugin && ((BukkitPlugin) plugin).getContext() != null) contexts.add(((BukkitPlugin) plugin).getContext());
            }
            for (ApplicationContext ctx : contexts) {
                for (String name : ctx.getBeanDefinitionNames()) {
                    Object bean = ctx.getBean(name);
                    if (!ClassUtils.getUserClass(bean).getSimpleName().equals(event.arg(1))) continue;
                    if (bean instanceof ConfigurableService) ((ConfigurableService) bean).reload();
                    else if (bean instanceof ReloadableService) ((ReloadableService) bean).reload();
                    eventBus.post(new ServiceReloadEvent(bean));
                    event.getSender().sendMessage("reloaded " + event.arg(1));
                    return;
                }
            }
            event.getSender().sendMessage("no service " + event.arg(1));
        }
    }
}
