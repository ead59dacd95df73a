package com.renvivan.activity.ctrler.visual;

import java.util.List;

/**
 * Settings for one zone, built with chained setters: each setter returns this, so calls can be
 * joined in one expression.
 */
public class ZoneSettings {
    private String name;
    private String label;
    private String description;
    private boolean enabled;
    private int mode;
    /**
     * The list reference is stored and returned as it is, so changes made through either side are
     * seen by both.
     */
    private List<Integer> indexes;

    /**
     * The value is stored as the zone's name, though the parameter is called label.
     */
    public ZoneSettings setName(String label) {
        this.name = label;
        return this;
    }

    public ZoneSettings setLabel(String label) {
        this.label = label;
        return this;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ZoneSettings setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public int getMode() {
        return mode;
    }

    /**
     * The value is stored as the description, though the parameter is called name.
     */
    public ZoneSettings setDescription(String name) {
        this.description = name;
        return this;
    }

    public ZoneSettings setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public List<Integer> getIndexes() {
        return indexes;
    }

    public ZoneSettings setIndexes(List<Integer> indexes) {
        this.indexes = indexes;
        return this;
    }
}
