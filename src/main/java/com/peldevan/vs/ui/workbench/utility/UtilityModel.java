/*
 * Holds the tabs shown in the utility pane, and empties them whenever the router's selected item
 * changes, so tabs from one selection are dropped when another is chosen.
 */
package com.peldevan.vs.ui.workbench.utility;

import com.peldevan.vs.ui.UiRouter;

import de.saxsys.mvvmfx.InjectScope;
import de.saxsys.mvvmfx.ViewModel;

import javafx.beans.property.ReadOnlyListProperty;
import javafx.beans.property.ReadOnlyListWrapper;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.scene.control.Tab;

public class UtilityModel implements ViewModel {

    @InjectScope
    private UiRouter uirouter;
    /**
     * Exposed read-only, and the view mirrors its content.
     */
    private ReadOnlyListProperty<Tab> activeTabs = new ReadOnlyListWrapper<Tab>(FXCollections.observableArrayList());

    public void initialize() {
        uirouter.selectedItemProperty().addListener((ChangeListener) (observable, oldItem, newItem) -> {
            activeTabs.clear();
        });
    }


    public ReadOnlyListProperty<Tab> activeTabsProperty(){
        return this.activeTabs;
    }
}
