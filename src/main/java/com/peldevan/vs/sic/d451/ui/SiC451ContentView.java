/*
 * Builds the main content pane for one SiC45x device. It loads a config-model view bound to the
 * device's config model and adds it as this pane's child. It then loads a register view over the
 * device's value container and hands it to the config view model as an extra "PMBus" tab. The
 * accessors expose the config view's selected parameter and hierarchy toggle, so the owning item
 * can bind or listen to them.
 */
package com.peldevan.vs.sic.d451.ui;

import com.peldevan.model.ui.model.ConfigModelView;
import com.peldevan.model.ui.model.ConfigModelViewModel;
import com.peldevan.model.ui.params.AParamViewModel;
import com.peldevan.model.ui.value_source.ValueSourcesView;
import com.peldevan.model.ui.value_source.ValueSourcesViewModel;
import com.peldevan.vs.sic.d451.SiC45x;

import de.saxsys.mvvmfx.FluentViewLoader;
import de.saxsys.mvvmfx.ViewTuple;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.scene.CacheHint;
import javafx.scene.control.Tab;
import javafx.scene.layout.StackPane;

public class SiC451ContentView extends StackPane
{
    private SiC451UIModel model;
    ViewTuple<ConfigModelView, ConfigModelViewModel> configView;
    ViewTuple<ValueSourcesView, ValueSourcesViewModel> registersView;

    public SiC451ContentView(SiC451UIModel model)
    {
        this.model = model;
        // The pane's rendering is cached with a speed hint, so JavaFX can reuse the cached bitmap
        // during transforms instead of redrawing the whole config view.
        setCache(true);
        setCacheShape(true);
        setCacheHint(CacheHint.SPEED);
        this.configView = FluentViewLoader.javaView(ConfigModelView.class)
                .viewModel(new ConfigModelViewModel(model.getDevice().cm())).load();
        getChildren().add(configView.getView());

        this.registersView = FluentViewLoader.javaView(ValueSourcesView.class)
                .viewModel(new ValueSourcesViewModel(((SiC45x) model.getDevice()).valueContainer())).load();
        Tab valuesTab = new Tab("PMBus");
        valuesTab.setContent(registersView.getView());
        // The register view is never added to this pane directly; it appears only as a tab inside
        // the config view.
        configView.getViewModel().registerTab(valuesTab);
    }

    public ReadOnlyObjectProperty<AParamViewModel> getSelectedParam()
    {
        // This comes from the config view's code-behind, not its view model.
        return configView.getCodeBehind().getSelectedParam();
    }

    public BooleanProperty hierarchyViewProperty()
    {
        return configView.getViewModel().hierarchyViewProperty();
    }

    public ConfigModelViewModel getConfigModelViewModel()
    {
        return configView.getViewModel();
    }

}
