/*
 * Builds a Tab with fluent calls, each setting one tab property on a single Tab created up front,
 * then returns that tab from get.
 */
package com.peldevan.appfx.utils;

import javafx.scene.Node;
import javafx.scene.control.Tab;

import org.kordamp.ikonli.javafx.FontIcon;

public class TabBuilder {

    private Tab tab;

    public static TabBuilder builder(){
        return new TabBuilder();
    }

    private TabBuilder(){
        tab= new Tab();
    }

    public TabBuilder name(String n){
        tab.setText(n);
        return this;
    }

    public TabBuilder node(Node n){
        tab.setContent(n);
        return this;
    }

    public TabBuilder graphic(Node node){
        tab.setGraphic(node);
        return this;
    }

    /**
     * The icon literal is resolved by Ikonli's FontIcon. It replaces any graphic set earlier, and
     * a later call to graphic replaces the icon in turn.
     */
    public TabBuilder icon(String str){
        FontIcon fi = new FontIcon();
        fi.setIconLiteral(str);
        tab.setGraphic(fi);
        return this;
    }

    public Tab get(){
        // The same Tab instance is returned each time, so builder calls made after get still
        // change it.
        return tab;
    }
}
