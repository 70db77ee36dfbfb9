/*
 * Holds one server button of the selector menu. Its look and target are fixed at construction,
 * while the online count, the version bounds and a first-game flag are set afterwards.
 * GuiItemServer reads the position, item, enchant flag and text to draw the button, and the status
 * text and online count to build its lore. The command's tab completion reads serverName.
 */
package net.drasavel.hub.service.serversselector.gui;

import org.bukkit.inventory.ItemStack;

public class ConnectServer {
    private final String buttonText;
    private final String statusText;
    private final ItemStack buttonItem;
    private final boolean isButtonEnchanted;
    private final int buttonX;
    private final int buttonY;
    private final String permission;
    private final String serverName;
    /**
     * Starts at 0 and is shown in the button lore as %online%. A new value only reaches the menu
     * when GuiItemServer rebuilds its text, which IndividualGuiServersSelector does on each
     * inventory open.
     */
    private int currentOnline = 0;
    /**
     * Both bounds start at -1 and stay there unless a setter runs.
     */
    private int minVersion = -1;
    private int maxVersion = -1;
    private boolean firstGame = false;

    public ConnectServer(String buttonText, String status, boolean isEnchant, int buttonX, int buttonY, ItemStack displayIcon, String serverName, String permission) {
        this.buttonText = buttonText;
        this.statusText = status;
        this.buttonItem = displayIcon;
        this.isButtonEnchanted = isEnchant;
        this.buttonX = buttonX;
        this.buttonY = buttonY;
        this.serverName = serverName;
        this.permission = permission;
    }

    public String getButtonText() {
        return buttonText;
    }

    public ItemStack getButtonItem() {
        return buttonItem;
    }

    public boolean isButtonEnchanted() {
        return isButtonEnchanted;
    }

    public String getServerName() {
        return serverName;
    }

    public int getCurrentOnline() {
        return currentOnline;
    }

    public void setCurrentOnline(int currentOnline) {
        this.currentOnline = currentOnline;
    }

    public int getButtonX() {
        return buttonX;
    }

    public int getButtonY() {
        return buttonY;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getPermission() {
        return permission;
    }

    /**
     * Compares with the empty string, so an empty permission means none is needed, and any other
     * value, including null, returns true.
     */
    public boolean isNeedPermission() {
        return !"".equals(permission);
    }

    @Override
    public String toString() {
        return "ConnectServer{" +
                "buttonText='" + buttonText + '\'' +
                ", statusText='" + statusText + '\'' +
                ", serverName=" + serverName +
                ", currentOnline=" + currentOnline +
                '}';
    }

    public void setMaxVersion(int maxVersion) {
        this.maxVersion = maxVersion;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    public int getMinVersion() {
        return minVersion;
    }
    public int getMaxVersion() {
        return maxVersion;
    }

    public void setFirstGame(boolean firstGame) {
        this.firstGame = firstGame;
    }

    public boolean isFirstGame() {
        return firstGame;
    }
}
