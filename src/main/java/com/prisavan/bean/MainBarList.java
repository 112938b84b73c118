/*
 * Bottom-menu item with an icon resource, a title and a type. The int type is stored as a string
 * and parsed back to an int by MainBarAdapter, so 8 becomes "8" and then 8 again.
 */
package com.prisavan.bean;

/**
 * 底部菜单项，type 为服务端下发的字符串
 */
public class MainBarList {
    private int icon;
    private String title;
    private String type;

    public MainBarList(int icon, String title, int type) {
        this.icon = icon;
        this.title = title;
        this.type = String.valueOf(type);
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
