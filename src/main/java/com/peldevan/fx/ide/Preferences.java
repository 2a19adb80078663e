/*
 * Holds the IDE's user settings in two stores: JavaFX properties that a PreferencesFx dialog edits
 * and saves through a StandardPrefHandler keyed on ScriptIDE, and a module preference node for
 * session state such as opened files, browser root folders, divider positions and recent files.
 * Callers bind to the exposed properties, so dialog edits reach the UI directly. The recent-files
 * list is loaded lazily once and then kept as a single observable list, so a listener attached to
 * it sees every later change.
 */
package com.peldevan.fx.ide;

import com.dlsc.formsfx.model.structure.Field;
import com.dlsc.formsfx.model.structure.IntegerField;
import com.dlsc.preferencesfx.PreferencesFx;
import com.dlsc.preferencesfx.formsfx.view.controls.IntegerSliderControl;
import com.dlsc.preferencesfx.model.Category;
import com.dlsc.preferencesfx.model.Group;
import com.dlsc.preferencesfx.model.Setting;
import com.peldevan.core.config.preferences.IPrefNode;
import com.peldevan.core.config.preferences.PreferencesFactory;

import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class Preferences {
    private PreferencesFx prefDialog;

    BooleanProperty fileExtend = new SimpleBooleanProperty(false);
    IntegerProperty maxRunningScript = new SimpleIntegerProperty(6);
    SimpleListProperty fontColour= new SimpleListProperty();
    IntegerProperty fontSizeProperty = new SimpleIntegerProperty(12);
    /**
     * Slider control limited to 6..28 and bound to fontSizeProperty; the Editor setting passes it
     * so the editor font size is picked with this slider rather than a plain number field.
     */
    IntegerField customControl = Field.ofIntegerType(fontSizeProperty).render(new IntegerSliderControl(6, 28));
    IntegerProperty terminalFontSizeProperty = new SimpleIntegerProperty(12);
    protected static final int MAX_RECENT_FILES = 10;
    /**
     * Stays null until the first _recentList call loads it; read it through _recentList, not
     * directly.
     */
    ObservableList<String> recentList;
    IPrefNode pref;

    @SuppressWarnings("unchecked")
    public Preferences() {
        // Node for session state that is not shown in the dialog; every get/put below goes through
        // it.
        pref= PreferencesFactory.module(ScriptIDE.class);

        // Each Setting wraps one of the property fields above, so a value changed in the dialog is
        // written into that same property object that getters such as fileExtendProperty hand out.
        prefDialog = PreferencesFx.of(new StandardPrefHandler(ScriptIDE.class),
            Category.of("General",
                Group.of(
                    Setting.of("File browser visible", fileExtend)
                ).description("View")
            ),
            Category.of("Script",
                Group.of(
                    Setting.of("Maximum parallel scripts", maxRunningScript)
                ).description("Running")
            ),
            Category.of("Editor",
                Group.of(
                    Setting.of("Font size", customControl, fontSizeProperty)
                ).description("Font")
            ),
            Category.of("Terminal",
                Group.of(
                    Setting.of("Font size", terminalFontSizeProperty)
                ).description("Font")
            )
        ).persistWindowState(false)
        .saveSettings(true)  // save values to StandardPrefHandler
        .persistApplicationState(true)
        .persistWindowState(true)
        .debugHistoryMode(false) //don't write to the debug history
        .buttonsVisibility(true); //show buttons

    }

    public void showDialog() {
        prefDialog.saveSettings(); // ensure state is up to date
        prefDialog.show(true);
    }

    public void save() {
        prefDialog.saveSettings();
    }

    public BooleanProperty fileExtendProperty() {
        return fileExtend;
    }

    public IntegerProperty fontSizePropertyProperty() {
        return fontSizeProperty;
    }

    public IntegerProperty terminalFontSizePropertyProperty() {
        return terminalFontSizeProperty;
    }

    public void saveOpenedFiles(List<String> list) {
        pref.put("openedFiles", list);
    }

    public List<String> getOpenedFiles() {
        return pref.<String>getList("openedFiles");
    }

    public void saveBrowserRootFolder(List<String> list) {
        pref.put("rootFodlers", list);
    }

    public List<String> getBrowserRootFolder() {
        return pref.<String>getList("rootFodlers");
    }

    public double getLeftDividerPosition() {
        return pref.get("leftDividerPosition", 0.2);
    }

    public void setLeftDividerPosition(double v) {
        pref.put("leftDividerPosition", v);
    }

    public double getBottomDividerPosition() {
        return pref.get("bottomDividerPosition", 0.8);
    }

    public void setBottomDividerPosition(double v) {
        pref.put("bottomDividerPosition", v);
    }

    /**
     * Keeps the list most-recent-first with no duplicates and at most MAX_RECENT_FILES entries.
     * For a reopened path at index 3, it is removed and reinserted at 0. For a new path with 10
     * entries, index 9, the oldest, is dropped first, so the size stays 10.
     */
    public void addToRecentFiles(String filePath) {
        // Calling _recentList here first guarantees recentList is loaded before the lines below
        // use the field directly.
        if (_recentList().contains(filePath)) {
            recentList.remove(filePath);
        } else if (recentList.size() == MAX_RECENT_FILES) {
            recentList.remove(MAX_RECENT_FILES - 1);
        }
        recentList.add(0, filePath);
        // The whole list is persisted after every change.
        pref.put("recentFiles", recentList);
    }

    protected ObservableList<String> _recentList() {
        if (recentList == null) {
            List<String> tmp = pref.<String>getList("recentFiles");
            // A missing "recentFiles" entry yields an empty list instead of null, so callers can
            // always iterate and add.
            if (tmp == null) {
                recentList = FXCollections.<String>observableArrayList();
            } else {
                recentList = FXCollections.<String>observableArrayList(tmp);
            }
        }
        return recentList;
    }

    /**
     * Returns the same list instance on every call, so a listener added by a caller follows
     * changes made by addToRecentFiles.
     */
    public ObservableList<String> getRecentFiles() {
        return _recentList();
    }

}
