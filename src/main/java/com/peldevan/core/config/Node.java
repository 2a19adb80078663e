/*
 * Scopes lookups under a key prefix: node("db").get("url") asks the parent Config for "db.url",
 * and the default-value form adds the same prefix.
 */
package com.peldevan.core.config;

public class Node implements IConfigNode {

    private String key;
    private Config parent;


    public Node(String key, Config parent) {
        this.key = key;
        this.parent = parent;
    }

    @Override
    public <T> T get(String name, Class<T> targetType) {
        return parent.get(key + "." + name, targetType);
    }

    @Override
    public <T> T get(String name, T defaultValue, Class<T> targetType) {
        return parent.get(key + "." + name, defaultValue, targetType);
    }

}
