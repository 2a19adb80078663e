/*
 * View model that holds the navigator's sections. The constructor seeds it with a single
 * DeviceContent entry, the view reads the entries through getContentList, and selection handlers
 * are handed on to the injected UiRouter scope.
 */
package com.peldevan.vs.ui.workbench.navigator;

import com.peldevan.appfx.selectable.SelectionHandler;
import com.peldevan.vs.ui.UiRouter;
import com.peldevan.vs.ui.core.DeviceContent;

import de.saxsys.mvvmfx.InjectScope;
import de.saxsys.mvvmfx.ViewModel;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class NavigatorModel implements ViewModel {
    /**
     * Filled once in the constructor. getContentList copies it into a new observable list, so
     * later changes here do not reach a list that was already handed out.
     */
    private List<INavigationContent> navigationContents;
    @InjectScope
    private UiRouter uirouter;

    public NavigatorModel() {
        navigationContents = new ArrayList<>();
        navigationContents.add(new DeviceContent());
    }

    public void initialize() {
    }

    private void addContent(INavigationContent content){

    }

    public void installSelectionHandler(SelectionHandler handler){
        uirouter.installSelectionHandler(handler);
    }

    public ObservableList<INavigationContent> getContentList(){
        return FXCollections.unmodifiableObservableList(FXCollections.observableArrayList(navigationContents));
    }

}
