/*
 * Keeps up to ten key/value pairs in memory for the life of the process, shared through a lazily
 * created singleton. Keys match case-insensitively. put skips empty keys and null values, then
 * either updates a matching entry in place or appends a new one, first evicting the oldest
 * insertion when ten are already held. Entries stay in insertion order, so eviction is
 * first-in-first-out: reading or updating a key never moves it. clear drops both the list and the
 * singleton, so the next getInstance builds a fresh, empty cache.
 */
package com.renvivan.activity.ctrler.visual;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存功能,APP不退出的前提下都可以使用
 */
public class ValueCache {

    private static ValueCache valueCache;

    private static final int MAX_ENTRIES = 10;    //最大缓存数据
    /**
     * Becomes null only after clear; every method checks for that and then treats the cache as
     * empty.
     */
    private List<CacheEntry> entries = null;


    private ValueCache() {
        if (entries == null) {
            entries = new ArrayList<>();
        }
        entries.clear();
    }

    public static synchronized ValueCache getInstance() {
        if (valueCache == null) {
            valueCache = new ValueCache();
        }
        return valueCache;
    }

    private boolean updateExisting(String key, Object value) {
        if (entries == null) {
            return false;
        }
        for (CacheEntry entry : entries) {
            if (key.equalsIgnoreCase(entry.getKey())) {
                entry.setValue(value);
                return true;
            }
        }

        return false;
    }

    public void put(String key, Object value) {
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }

        addOrUpdate(key, value);
    }

    /**
     * Unlike put, this does no empty check and is not synchronized; the key must be non-null for
     * equalsIgnoreCase to be called on it.
     */
    public Object get(String key) {
        if (entries == null) {
            return null;
        }
        for (CacheEntry entry : entries) {
            if (key.equalsIgnoreCase(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * 已有该key则更新值,否则存入缓存;已满10个时先移除最早的一项
     *
     * @param key   存入或更新值指定的key
     * @param value 对应的值
     */
    private synchronized void addOrUpdate(String key, Object value) {
        if (entries == null) {
            return;
        }
        if (!updateExisting(key, value)) {
            // With ten entries held, putting an eleventh new key removes index 0, the earliest
            // insertion still present.
            if (entries.size() >= MAX_ENTRIES) {
                entries.remove(0);
            }
            entries.add(new CacheEntry(key, value));

        }

    }

    public synchronized void clear() {
        if (entries != null) {
            entries.clear();
        }
        // An instance a caller still holds after clear keeps a null list, so its get returns null
        // and its puts are dropped.
        entries = null;
        valueCache = null;
    }

    private class CacheEntry {
        private String key;
        private Object value;

        public CacheEntry(String key, Object value) {
            this.key = key;
            this.value = value;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public Object getValue() {
            return value;
        }
    }
}
