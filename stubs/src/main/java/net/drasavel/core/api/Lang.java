// Library stand-in: the languages of the network's texts.
package net.drasavel.core.api;

public enum Lang { RU, EN }
