package com.peldevan.appfx.utils;

import java.lang.reflect.Field;

import javafx.scene.control.ScrollPane;
import javafx.scene.control.skin.ScrollPaneSkin;
import javafx.scene.layout.StackPane;

import org.slf4j.LoggerFactory;

/**
 * ScrollPane skin with node caching switched off on its viewport.
 */
public class NoCachedScrollSkin extends ScrollPaneSkin {
    public NoCachedScrollSkin(ScrollPane scrollPane) {
        super(scrollPane);
        // The field is reached by reflection because it is private to ScrollPaneSkin.
        try {
            // our goal is to grab the StackPane named "viewRect" defined in the superclass and disable its caching
            Field field = ScrollPaneSkin.class.getDeclaredField("viewRect");
            field.setAccessible(true);
            ((StackPane) field.get(this)).setCache(false);
        } catch (Exception e) {
            // If the field is missing or cannot be accessed, the failure is logged and the skin
            // still works with its default caching.
            LoggerFactory.getLogger(this.getClass().getName()).error("failed to disable scroll pane cache", e);
        }
    }

}
