// Library stand-in: one line of a player's sidebar: its key (shown translated when asked), value and
// position.
package net.drasavel.bukkit.service.player.sidebar;

import net.drasavel.core.api.Message;

public class DisplaysValue {
    private final SideBar sideBar;
    private final String key;
    private final int position;
    private final boolean a, b;
    private volatile String value;
    private volatile boolean translate;

    DisplaysValue(SideBar sideBar, String key, String value, int position, boolean a, boolean b) {
        this.sideBar = sideBar;
        this.key = key;
        this.value = value;
        this.position = position;
        this.a = a;
        this.b = b;
    }

    public String getKey() { return key; }
    public String getValue() { return value; }
    public int getPosition() { return position; }

    public DisplaysValue setTranslte(boolean translate) {
        this.translate = translate;
        sideBar.changed(this);
        return this;
    }

    public void setValue(String value) {
        this.value = value;
        sideBar.changed(this);
    }

    public void setValueInt(int value) { setValue(String.valueOf(value)); }

    /** The line as shown: the (translated) key and the value. */
    public String render() {
        return (translate ? Message.getTranslation(key, sideBar.getSession().getLang()) : key) + ": " + value;
    }
}
