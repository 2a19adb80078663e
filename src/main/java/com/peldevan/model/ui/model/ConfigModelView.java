/*
 * Builds the tabbed parameter editor from a ConfigModelViewModel and reports which parameter
 * control is selected. initialize loads one view per supported parameter model, once.
 * installControls then lays those same views out either as one tab per group with a titled section
 * per subgroup, or as a single Configuration tab, and rebuilds the layout whenever the model's
 * hierarchy flag flips. Tabs registered on the view model are mirrored into the tab pane and
 * re-appended after each rebuild, so they follow the parameter tabs. A SelectionHandler on the tab
 * pane drives the read-only selectedParam property.
 */
package com.peldevan.model.ui.model;

import com.jfoenix.controls.JFXTabPane;
import com.peldevan.appfx.selectable.SelectableNode;
import com.peldevan.appfx.selectable.SelectionHandler;
import com.peldevan.model.ui.params.AParamViewModel;
import com.peldevan.model.ui.params.BoolParamViewModel;
import com.peldevan.model.ui.params.DoubleParamView;
import com.peldevan.model.ui.params.DoubleParamViewModel;
import com.peldevan.model.ui.params.IntegerParamView;
import com.peldevan.model.ui.params.IntegerParamViewModel;
import com.peldevan.model.ui.params.ListParamView;
import com.peldevan.model.ui.params.ListParamViewModel;
import com.peldevan.model.ui.params.SwitchBoolParamView;

import de.saxsys.mvvmfx.FluentViewLoader;
import de.saxsys.mvvmfx.InjectViewModel;
import de.saxsys.mvvmfx.JavaView;
import de.saxsys.mvvmfx.ViewTuple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.ListChangeListener;
import javafx.fxml.FXML;
import javafx.geometry.VPos;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class ConfigModelView extends StackPane implements JavaView<ConfigModelViewModel> {

    public static final String UNSORTED_GROUP_NAME = "Unsorted";
    public static final String UNSORTED_SUBGROUP_NAME = "";

    @InjectViewModel
    ConfigModelViewModel model;

    /**
     * Tracks selected nodes anywhere under the tab pane; its selection list feeds selectedParam
     * through paramListener.
     */
    private SelectionHandler<AParamViewModel> selectionHandler;

    /**
     * Writable side of the property returned by getSelectedParam; only this class sets it.
     */
    private ReadOnlyObjectWrapper<AParamViewModel> selectedParam;

    private ListChangeListener<SelectableNode<AParamViewModel>> paramListener;

    /**
     * Loaded parameter views in view-model order; filled once in initialize and reused by every
     * layout rebuild instead of loading new views.
     */
    private List<ViewTuple<?, AParamViewModel>> paramControls = new ArrayList<>();

    JFXTabPane tabpane;

    public ConfigModelView() {
        getStyleClass().add("config-view-pane");

        // The stylesheet is resolved from the classpath; getResource returns null if it is absent,
        // so construction then fails with a NullPointerException.
        String styleSheet = ConfigModelView.class.getResource("/com/peldevan/model/ui/model.css").toExternalForm();
        getStylesheets().add(styleSheet);

        tabpane = new JFXTabPane();
        tabpane.getStyleClass().add("section-pane");
        tabpane.setDisableAnimation(true);
        getChildren().add(tabpane);

        // Built after the tab pane exists because the handler is given the tab pane to watch.
        selectionHandler = new SelectionHandler<>(tabpane);

        selectedParam = new ReadOnlyObjectWrapper<>(null);
        paramListener = new ListChangeListener<SelectableNode<AParamViewModel>>() {
            @Override
            public void onChanged(Change<? extends SelectableNode<AParamViewModel>> c) {
                // Exactly one selected node yields its parameter model; no selection or several
                // selected nodes set the property to null, so a multi-selection shows no details.
                if (c.getList().size() == 1) {
                    selectedParam.set(c.getList().get(0).getSelectableContent());
                } else {
                    selectedParam.set(null);
                }
            }
        };
        selectionHandler.getSelectedItems().addListener(paramListener);
    }

    @FXML
    public void initialize() {
        // Copies tabs registered after initialization into the tab pane, reading every
        // sub-change of each notification.
        model.getRegTabs().addListener(new ListChangeListener<Tab>() {
            @Override
            public void onChanged(Change<? extends Tab> change) {
                // Each next() advances to one sub-change; a replacement reports both removed and
                // added tabs, and the removal is applied first.
                while (change.next()) {
                    if (change.wasRemoved()) {
                        tabpane.getTabs().removeAll(change.getRemoved());
                    }
                    if (change.wasAdded()) {
                        tabpane.getTabs().addAll(change.getAddedSubList());
                    }
                }
            }
        });
        // Picks a view class by view-model type; a model of any other type yields no tuple and
        // gets no control. The lambda parameter shadows the model field inside this block.
        model.getParamModels().forEach(model -> {
            ViewTuple tuple = null;
            if (model instanceof DoubleParamViewModel) {
                tuple = FluentViewLoader.javaView(DoubleParamView.class).viewModel((DoubleParamViewModel) model).load();
            } else if (model instanceof IntegerParamViewModel) {
                tuple = FluentViewLoader.javaView(IntegerParamView.class).viewModel((IntegerParamViewModel) model).load();
            } else if (model instanceof BoolParamViewModel) {
                tuple = FluentViewLoader.javaView(SwitchBoolParamView.class).viewModel((BoolParamViewModel) model).load();
            } else if (model instanceof ListParamViewModel) {
                tuple = FluentViewLoader.javaView(ListParamView.class).viewModel((ListParamViewModel) model).load();
            }
            if (tuple != null) {
                paramControls.add(tuple);
            }
        });

        // Each toggle of the hierarchy flag rebuilds all tabs from the same paramControls; the
        // direct call below produces the first layout, since the listener fires only on later
        // changes.
        model.hierarchyViewProperty().addListener((observable, oldValue, newValue) -> installControls(newValue));
        installControls(model.isHierarchyView());
    }

    private void installControls(boolean hierarchy) {
        // Clearing also drops the registered tabs; they are appended again at the end of this
        // method.
        tabpane.getTabs().clear();
        if (hierarchy) {
            Map<String, Pane> groupTabs = new HashMap<>();
            Map<String, Pane> subgroupBoxes = new HashMap<>();

            paramControls.forEach(tuple -> {
                String group = tuple.getViewModel().getGroup();
                String subgroup = tuple.getViewModel().getSubgroup();
                // An empty group name (UNSORTED_SUBGROUP_NAME is the empty string) is filed under
                // the Unsorted tab.
                if (group.equals(UNSORTED_SUBGROUP_NAME)) {
                    group = UNSORTED_GROUP_NAME;
                }
                if (subgroup.equals("")) {
                    subgroup = "";
                }
                // The key joins group and subgroup, e.g. group Power and subgroup Input give
                // Power.Input, so equal subgroup names in different groups get separate sections.
                String key = group +"."+subgroup;
                // Tabs and sections are created on first sight, so their order follows the first
                // parameter of each group and subgroup in paramControls.
                if (!groupTabs.containsKey(group)) {
                    groupTabs.put(group, createTab(group));
                }
                if (!subgroupBoxes.containsKey(key)) {
                    VBox box = new VBox(5.);
                    TitledPane pane = new TitledPane(subgroup, box);
                    pane.setCollapsible(false);
                    pane.getStyleClass().add("sub-group");
                    groupTabs.get(group).getChildren().add(pane);
                    subgroupBoxes.put(key, box);
                }
                // A view still sitting in a section from an earlier layout is moved here, since a
                // JavaFX node has only one parent.
                subgroupBoxes.get(key).getChildren().add(tuple.getView());
            });
        } else {
            // Flat mode puts every view into one flowing tab in paramControls order.
            Pane pane = createTab("Configuration");
            paramControls.forEach(tuple -> pane.getChildren().add(tuple.getView()));

        }
        // Registered tabs go last, after all parameter tabs.
        tabpane.getTabs().addAll(model.getRegTabs());
    }

    /**
     * Adds a new tab to the tab pane at once and returns its inner FlowPane, where callers put
     * content. The nesting is Tab, then a ScrollPane that scrolls only vertically and fits its
     * width, then a StackPane, then the FlowPane with 5-pixel gaps and top-aligned rows.
     */
    private Pane createTab(String groupName) {
        Tab tab = new Tab(groupName);
        StackPane pane = new StackPane();
        pane.getStyleClass().add("section-group-content");
        ScrollPane scrollPane = new ScrollPane(pane);
        scrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        scrollPane.setFitToWidth(true);
        tab.setContent(scrollPane);

        FlowPane flowPane = new FlowPane(5., 5.);
        flowPane.setRowValignment(VPos.TOP);
        pane.getChildren().add(flowPane);
        tabpane.getTabs().add(tab);

        return flowPane;
    }

    /**
     * Null unless exactly one parameter control is selected.
     */
    public ReadOnlyObjectProperty<AParamViewModel> getSelectedParam() {
        return selectedParam.getReadOnlyProperty();
    }
}
