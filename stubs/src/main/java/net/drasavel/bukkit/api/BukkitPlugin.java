// Library stand-in: a plug-in built on a Spring context. onEnable builds the child of getParentContext()
// (its profiles carry over), registers getConfigurationClass(), scans the plug-in's package and refreshes;
// then registers every Listener bean, every BukkitCommand bean and every @Subscribe method. onDisable
// closes the context, which runs the @PreDestroy methods.
package net.drasavel.bukkit.api;

import java.util.Arrays;

import net.drasavel.bukkit.LibsPlugin;
import net.drasavel.bukkit.api.command.BukkitCommand;
import net.drasavel.bukkit.util.BukkitUtils;
import net.maxim724.event.api.method.Subscribe;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.util.ClassUtils;

public abstract class BukkitPlugin extends JavaPlugin {
    private AnnotationConfigApplicationContext context;

    public abstract Class<?> getConfigurationClass();

    public abstract ApplicationContext getParentContext();

    public ApplicationContext getContext() { return context; }

    @Override
    public void onEnable() {
        context = new AnnotationConfigApplicationContext();
        context.setParent(getParentContext());
        context.setClassLoader(getClass().getClassLoader());
        context.register(getConfigurationClass());
        context.scan(getClass().getPackage().getName());
        context.refresh();

        context.getBeansOfType(Listener.class).values().forEach(l -> Bukkit.getPluginManager().registerEvents(l, this));
        context.getBeansOfType(BukkitCommand.class).values().forEach(BukkitUtils::registerCommand);
        for (String name : context.getBeanDefinitionNames()) {
            Object bean = context.getBean(name);
            if (Arrays.stream(ClassUtils.getUserClass(bean).getDeclaredMethods()).anyMatch(m -> m.isAnnotationPresent(Subscribe.class))) {
                LibsPlugin.getInstance().getEventBus().register(bean);
            }
        }
    }

    @Override
    public void onDisable() {
        if (context == null) return;
        context.getBeansOfType(Listener.class).values().forEach(Bukkit.getPluginManager()::unregisterEvents);
        for (String name : context.getBeanDefinitionNames()) LibsPlugin.getInstance().getEventBus().unregister(context.getBean(name));
        context.close();
        context = null;
    }
}
