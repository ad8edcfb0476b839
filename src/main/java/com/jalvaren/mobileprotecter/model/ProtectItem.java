/*
 * A plain data holder with public mutable fields. A new item starts unchecked and enabled; callers
 * set checked or enabled directly.
 */
package com.jalvaren.mobileprotecter.model;

/**
 * One row of a choice list: the text shown, the key stored when it is chosen, whether it is the
 * stored choice, and whether it can be chosen at all.
 */
public class ProtectItem {
    public String name;
    public String key;
    public boolean checked;
    public boolean enabled = true;

    public ProtectItem(String name, String key) {
        this.name = name;
        this.key = key;
    }
}
