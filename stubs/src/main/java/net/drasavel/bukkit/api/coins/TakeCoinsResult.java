// Library stand-in: how a confirmed payment ended.
package net.drasavel.bukkit.api.coins;

public enum TakeCoinsResult { PAID, CANCELED, NOT_ENOUGH_COINS }
