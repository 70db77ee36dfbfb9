/*
 * Lists the hub's gadgets, pairing each constant with the Gadget subclass that implements it. init
 * creates that subclass reflectively through its no-argument constructor and keeps the instance in
 * the constant, so there is a single shared gadget per type. GadgetsService calls init for every
 * type and later looks gadgets up here.
 */
package net.drasavel.hub.service.gadgets;

import net.drasavel.hub.service.gadgets.gadgets.GadgetEndrod;
import net.drasavel.hub.service.gadgets.gadgets.GadgetFirework;
import net.drasavel.hub.service.gadgets.gadgets.GadgetFortuneCookie;
import net.drasavel.hub.service.gadgets.gadgets.GadgetGrapplingHook;
import net.drasavel.hub.service.gadgets.gadgets.GadgetMeowgun;
import net.drasavel.hub.service.gadgets.gadgets.GadgetRailgun;
import net.drasavel.hub.service.gadgets.gadgets.GadgetRickRoll;
import net.drasavel.hub.service.gadgets.gadgets.GadgetSaddle;
import net.drasavel.hub.service.gadgets.gadgets.GadgetSnowgun;
import net.drasavel.hub.service.gadgets.gadgets.GadgetThorHammer;
import net.drasavel.hub.service.gadgets.gadgets.GadgetTnt;

public enum GadgetType {

    GRAPPLING_HOOK(GadgetGrapplingHook.class),
    SADDLE(GadgetSaddle.class),
    RAILGUN(GadgetRailgun.class),
    SNOWGUN(GadgetSnowgun.class),
    MEOWGUN(GadgetMeowgun.class),
    FIREWORK(GadgetFirework.class),
    TNT(GadgetTnt.class),
    END_ROD(GadgetEndrod.class),
    THOR_HAMMER(GadgetThorHammer.class),
    FORTUNE_COOKIE(GadgetFortuneCookie.class),
    RICKROLL(GadgetRickRoll.class);

    /**
     * A single cached copy, so loops do not clone the array on each values() call.
     */
    public final static GadgetType[] values = GadgetType.values();
    private final Class clazz;

    GadgetType(Class clazz) {
        this.clazz = clazz;
    }

    private Gadget gadget;

    public Gadget init() {
        try {
            // Replaces any earlier instance, so the latest init wins for every caller of
            // getGadget.
            this.gadget = ((Gadget) clazz.newInstance());
            return this.gadget;
        } catch (InstantiationException | IllegalAccessException e) {
            // On failure the stack trace is printed, the previously stored gadget stays in place,
            // and the method returns null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null until init has succeeded for this type.
     */
    public Gadget getGadget() {
        return gadget;
    }
}
