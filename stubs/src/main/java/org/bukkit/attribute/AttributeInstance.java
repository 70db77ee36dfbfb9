// Host stand-in: an attribute value of a living entity.
package org.bukkit.attribute;

public class AttributeInstance {
    private double baseValue;

    public AttributeInstance(double baseValue) { this.baseValue = baseValue; }

    public double getValue() { return baseValue; }
    public void setBaseValue(double value) { baseValue = value; }
}
