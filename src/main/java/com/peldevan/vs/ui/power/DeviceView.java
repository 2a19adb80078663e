/*
 * Shows a power device's configuration as a navigation tree of groups and subgroups beside a
 * virtualized list of headings, parameter editors and value-source views. When the model's
 * selected config item changes, setContext unbinds the previous device, resets selection and tree,
 * installs the new tree and content strings, and rebinds the toolbar toggles. Each content string
 * carries a marker ("H1.", "H2.", "__#PR#." or "VS.") that decides which node wrapParamStringNode
 * builds lazily. The list is filtered to the group chosen in the tree, and scrolling the list
 * selects the matching subgroup back in the tree. Toolbar actions delegate to the active item's UI
 * model.
 */
package com.peldevan.vs.ui.power;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXToggleNode;
import com.peldevan.appfx.controls.GroupPane;
import com.peldevan.appfx.selectable.SelectableNode;
import com.peldevan.appfx.selectable.SelectionHandler;
import com.peldevan.core.scope.AppScope;
import com.peldevan.model.ui.model.ParamDetailsView;
import com.peldevan.model.ui.params.AParamView;
import com.peldevan.model.ui.params.AParamViewModel;
import com.peldevan.model.ui.params.BoolParamViewModel;
import com.peldevan.model.ui.params.DoubleParamView;
import com.peldevan.model.ui.params.DoubleParamViewModel;
import com.peldevan.model.ui.params.IntegerParamView;
import com.peldevan.model.ui.params.IntegerParamViewModel;
import com.peldevan.model.ui.params.ListParamView;
import com.peldevan.model.ui.params.ListParamViewModel;
import com.peldevan.model.ui.params.SwitchBoolParamView;
import com.peldevan.model.ui.value_source.AValueSourceViewModel;
import com.peldevan.model.ui.value_source.PMBusBlockProcessView;
import com.peldevan.model.ui.value_source.PMBusBlockView;
import com.peldevan.model.ui.value_source.PMBusByteView;
import com.peldevan.model.ui.value_source.PMBusByteViewModel;
import com.peldevan.model.ui.value_source.PMBusCommandView;
import com.peldevan.model.ui.value_source.PMBusShortView;
import com.peldevan.model.ui.value_source.PMBusShortViewModel;
import com.peldevan.vs.ui.UiRouter;
import com.peldevan.vs.ui.power.pmbus.PMBusStatusInspectorView;
import com.peldevan.vs.ui.power.pmbus.WizardView;

import de.saxsys.mvvmfx.FluentViewLoader;
import de.saxsys.mvvmfx.FxmlView;
import de.saxsys.mvvmfx.InjectViewModel;
import de.saxsys.mvvmfx.ViewTuple;

import java.util.Map;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.css.PseudoClass;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventDispatchChain;
import javafx.event.EventDispatcher;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Circle;

import org.fxmisc.flowless.Cell;
import org.fxmisc.flowless.VirtualFlow;
import org.fxmisc.flowless.VirtualizedScrollPane;
import org.kordamp.ikonli.javafx.FontIcon;

public class DeviceView implements FxmlView<PowerModel> {
    public static final boolean IS_NAV_COLLAPSABLE = false;

    @FXML
    private StackPane context;
    @FXML
    private HBox contentBox;
    @FXML
    private TreeView<String> navTree;
    @FXML
    private JFXButton loadBtn;
    @FXML
    private JFXButton saveBtn;
    @FXML
    private JFXToggleNode monBtn;
    @FXML
    private JFXToggleNode pecBtn;
    @FXML
    private JFXToggleNode onDemandChk;
    @FXML
    private JFXButton writeBtn;
    @FXML
    private JFXButton readBtn;
    @FXML
    private JFXButton clearFaultsBtn;

    /**
     * All content strings of the active config item; filterParamItems is the filtered view that
     * paramList renders.
     */
    private ObservableList<String> paramItems;
    private FilteredList<String> filterParamItems;
    private VirtualFlow<String, ?> paramList;

    @InjectViewModel
    private PowerModel powerModel;

    /**
     * Set only when the selected config item is also a PowerDeviceItem, so it stays null for
     * config-only items while activeConfigDevice is set for any non-null selection.
     */
    private SimpleObjectProperty<PowerDeviceItem> activeDevice;
    private SimpleObjectProperty<PowerDeviceConfigItem> activeConfigDevice;

    /**
     * Name of the last top-level tree item selected; it is not cleared by setContext, so the same
     * group is reselected when another device is shown, and it gates which subgroup selections the
     * list-scroll sync may make.
     */
    private String selectedGroup = null;

    private ParamDetailsView paramDetails;
    private WizardView wizardView;
    private PMBusStatusInspectorView statusInspector;

    private SelectionHandler<AParamViewModel> selectionHandler;
    /**
     * Holds the parameter when exactly one parameter node is selected, otherwise null; exposed
     * read-only through getSelectedParam and fed to paramDetails.
     */
    private ReadOnlyObjectWrapper<AParamViewModel> selectedParam;
    private ListChangeListener<SelectableNode<AParamViewModel>> paramListener;


    /**
     * Set on tree cells by the cell factory: the first for any item below a group, the second only
     * for the last child of its group.
     */
    PseudoClass subElementPseudoClass = PseudoClass.getPseudoClass("sub-tree-item");
    PseudoClass lastSubElementPseudoClass = PseudoClass.getPseudoClass("last-sub-tree-item");

    /**
     * Shared by every top-level tree item of the active config; added in setContext and removed
     * again there before the tree changes.
     */
    private ChangeListener<Boolean> expandedListener;

    public DeviceView() {
    }

    @FXML
    public void initialize() {
        if (!AppScope.isDevMode()) {
            onDemandChk.setVisible(false);
            writeBtn.setVisible(false);
            readBtn.setVisible(false);
        }

        activeDevice = new SimpleObjectProperty<>();
        activeConfigDevice = new SimpleObjectProperty<>();

        paramItems = FXCollections.observableArrayList();
        // The initial predicate rejects every string, so the list stays empty until a top-level
        // tree item is selected and replaces the predicate.
        filterParamItems = paramItems.filtered(s -> {
            return false;
        });

        paramList = VirtualFlow.createVertical(filterParamItems, this::wrapParamStringNode);
        // Load and save need only a config item; the other device buttons below need a
        // PowerDeviceItem.
        BooleanBinding disableLoadSaveBinding = Bindings.createBooleanBinding(() -> activeConfigDevice.get() == null, activeConfigDevice);
        loadBtn.disableProperty().bind(disableLoadSaveBinding);
        saveBtn.disableProperty().bind(disableLoadSaveBinding);

        BooleanBinding disableUiBinding = Bindings.createBooleanBinding(() -> activeDevice.get() == null, activeDevice);
        monBtn.disableProperty().bind(disableUiBinding);
        pecBtn.disableProperty().bind(disableUiBinding);
        onDemandChk.disableProperty().bind(disableUiBinding);
        clearFaultsBtn.disableProperty().bind(disableUiBinding);

        // Read and write are disabled while auto-write is on (the toggle is bound to
        // autoWriteProperty in setContext) and while the toggle itself is disabled because no
        // device is active.
        writeBtn.disableProperty().bind(onDemandChk.selectedProperty().or(onDemandChk.disabledProperty()));
        readBtn.disableProperty().bind(onDemandChk.selectedProperty().or(onDemandChk.disabledProperty()));
        onDemandChk.setOnAction(this::switchOnDemandMode);

        paramList.setFocusTraversable(false);

        VirtualizedScrollPane vs = new VirtualizedScrollPane<>(paramList);
        context.getChildren().add(vs);

        //Sync tree selection with parameter list scroll
        paramList.visibleCells().addListener((InvalidationListener) observable -> {
            // The sync is skipped for an empty list, no visible cells, or once the last item is in
            // view; near the end an entry scrolled to with showAsFirst cannot become the first
            // visible row, so an earlier row there would otherwise pull the tree selection back.
            if (filterParamItems.size() <= 0 || paramList.getFirstVisibleIndex() < 0
                    || paramList.getLastVisibleIndex() >= filterParamItems.size() - 1) {
                return;
            }
            String item = filterParamItems.get(paramList.getFirstVisibleIndex());
            if (item.contains("__#PR#.")) {
                // The regex ".+__#PR#." removes everything through the marker, so
                // "Output.Limits__#PR#.VOUT" gives the key "VOUT"; the parameter model then
                // supplies its group and subgroup.
                String paramKey = item.replaceAll(".+__#PR#.", "");
                AParamViewModel paramModel = activeConfigDevice.get().getUiModel().getCmModel().getParamModel(paramKey);
                selectNav(paramModel.getGroup(), paramModel.getSubgroup());
            } else if (item.contains("H2.")) {
                // For a heading such as "Output.H2.Limits", ".H2..*" strips from the character
                // before "H2" to the end, giving "Output", and ".+H2." strips through the marker,
                // giving "Limits".
                String navGroup = item.replaceAll(".H2..*", "");
                String navSubgroup = item.replaceAll(".+H2.", "");
                selectNav(navGroup, navSubgroup);
            }
        });

        //Parameter selection
        selectionHandler = new SelectionHandler<>(paramList);
        selectedParam = new ReadOnlyObjectWrapper<>(null);
        paramListener = new ListChangeListener<SelectableNode<AParamViewModel>>() {
            @Override
            public void onChanged(Change<? extends SelectableNode<AParamViewModel>> c) {
                // Exactly one selected node sets the parameter; an empty or multiple selection
                // clears it.
                if (c.getList().size() == 1) {
                    selectedParam.set(c.getList().get(0).getSelectableContent());
                } else {
                    selectedParam.set(null);
                }
            }
        };
        selectionHandler.getSelectedItems().addListener(paramListener);

        VBox rBox = new VBox(10);
        // Both views are loaded through mvvmfx and their code-behind objects kept; they are also
        // handed out by getters.
        statusInspector = (PMBusStatusInspectorView) FluentViewLoader.javaView(PMBusStatusInspectorView.class).load().getCodeBehind();
        wizardView = (WizardView) FluentViewLoader.javaView(WizardView.class).load().getCodeBehind();
        paramDetails = new ParamDetailsView();
        selectedParam.addListener(paramDetails.getSelectedParamListener());

        // When not fully dockable, the details and status panes are embedded in a right-hand
        // column; otherwise they are only created here and reached through the getters.
        if (!UiRouter.isFullDockable()) {
            GroupPane statusPane = new GroupPane();                       //"Status inspector"
            statusPane.setContent(statusInspector);
            statusPane.setTitle("Status");

            rBox.setPadding(new Insets(5, 5, 5, 8));
            rBox.setPrefWidth(180);
            rBox.getChildren().addAll(paramDetails, statusPane);
            contentBox.getChildren().add(rBox);
        }

        navTree.setShowRoot(false);

        // Wraps the tree's own dispatcher so certain mouse, menu and key events are marked
        // consumed before it handles them.
        EventDispatcher originalDispatcher = navTree.getEventDispatcher();
        navTree.setEventDispatcher(new CellEventDispatcher(originalDispatcher));
        navTree.setCellFactory(treeView -> {
            final TreeCell<String> cell = new TreeCell<String>() {
                @Override
                public void updateItem(String item, boolean empty) {
                    super.updateItem(item, empty);
                    // No disclosure arrows are shown; groups are expanded by a single click or by
                    // selection instead.
                    setDisclosureNode(null);
                    if (item == null || empty) {
                        setText("");
                        setGraphic(null);
                        return;
                    }
                    setText(item);
                    //Style top level elements
                    if (this.getTreeItem().getParent() != navTree.getRoot()) { //Sub-element
                        Circle bullet = new Circle(3);
                        bullet.getStyleClass().add("bullet");
                        setGraphic(bullet);
                    } else { // Group element
                        Node graphic = null;
                        // Icons come from the generic model property "UI.group.icons", a map from
                        // group name to an icon literal. activeConfigDevice is non-null here
                        // because setContext sets it before installing a root and clears the root
                        // before clearing it. A missing entry or a failing icon leaves the group
                        // without a graphic.
                        Object iconMap = activeConfigDevice.get().getUiModel().getCmModel().getGenericModelProperties("UI.group.icons");
                        if (iconMap != null && iconMap instanceof Map && ((Map<?, ?>) iconMap).containsKey(item)) {
                            try {
                                graphic = new StackPane( new FontIcon(((Map) iconMap).get(item).toString()));
                                graphic.getStyleClass().add("group-icon-pane");
                            } catch (Exception e) {

                            }
                        }
                        setGraphic(graphic);

                    }

                }
            };

            // Cells are reused for different items, so both pseudo classes are recomputed whenever
            // the cell's tree item changes; an item is "last" when it is the final child of its
            // parent.
            cell.treeItemProperty().addListener((observable, oldValue, newValue) -> {
                TreeItem<String> ti = (TreeItem<String>) newValue;
                cell.pseudoClassStateChanged(subElementPseudoClass, (ti != null && ti.getParent() != navTree.getRoot()));
                if (ti != null && ti.getParent() != navTree.getRoot() && ti == ti.getParent().getChildren().get(ti.getParent().getChildren().size() - 1)) {
                    cell.pseudoClassStateChanged(lastSubElementPseudoClass, true);
                } else {
                    cell.pseudoClassStateChanged(lastSubElementPseudoClass, false);
                }
            });

            cell.setOnMouseClicked(event -> {
                // A single primary click on a group expands it; the click event is consumed in
                // every case, including clicks on empty cells.
                if (!cell.isEmpty() && event.getButton() == MouseButton.PRIMARY && event.getClickCount() == 1) {
                    TreeItem ti = cell.treeItemProperty().get();
                    if (ti.getParent() == navTree.getRoot()) {
                        ti.expandedProperty().set(true);
                    }
                }
                event.consume();
            });

            return cell;
        });
        //Uncollapse only one (top-level) element
        expandedListener = (ov, prev, now) -> {
            if (now) {
                Object expanded = ((ReadOnlyProperty) ov).getBean();
                for (Object ti : navTree.getRoot().getChildren()) {
                    if (ti != expanded) {
                        ((TreeItem<String>) ti).setExpanded(false);
                    }
                }
            }
        };

        powerModel.selectedConfigItemProperty().addListener((ChangeListener<PowerDeviceConfigItem>) (observable, oldValue, newValue) -> {
            setContext(newValue);
        });

        // A group selection scrolls to its "H1.<name>" entry, looked up in the list as filtered
        // before the predicate changes, remembers the group and then keeps only strings starting
        // with "<name>."; for "Output" that keeps "Output.H2.Limits" but not "H1.Output". A
        // subgroup selection scrolls to "<group>.H2.<sub>".
        navTree.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            TreeItem<String> selectedNav = (TreeItem<String>) newValue;
            if (selectedNav != null) {
                if (selectedNav.getParent() == activeConfigDevice.get().getUiModel().getNavTree()) { //selected top level element
                    int index = filterParamItems.indexOf("H1." + selectedNav.getValue());
                    paramList.showAsFirst(index);
                    selectedGroup = selectedNav.getValue();
                    filterParamItems.setPredicate(s -> s.startsWith(selectedNav.getValue() + "."));
                    selectedNav.setExpanded(true);
                } else {
                    int index = filterParamItems.indexOf(selectedNav.getParent().getValue() + ".H2." + selectedNav.getValue());
                    paramList.showAsFirst(index);
                }
            }
        });
    }

    /**
     * Searches only the cells the tree has currently created via the ".tree-cell" style class, so
     * an item that is not rendered yields null.
     */
    public static TreeCell findCellByItem(TreeItem treeItem, TreeView treeView) {
        return (TreeCell) treeView.lookupAll(".tree-cell")
                .stream()
                .filter(node -> ((TreeCell) node).getTreeItem() == treeItem)
                .findFirst()
                .orElse(null);
    }

    public ReadOnlyObjectProperty<AParamViewModel> getSelectedParam() {
        return selectedParam.getReadOnlyProperty();
    }

    public ParamDetailsView getParamDetails() {
        return paramDetails;
    }

    public WizardView getWizardView() {
        return wizardView;
    }

    public PMBusStatusInspectorView getStatusDetails() {
        return statusInspector;
    }

    /**
     * Old bindings and listeners must be removed while the previous items are still referenced,
     * before the properties are nulled. The new activeConfigDevice is set before setRoot because
     * tree cells read it while rendering. selectNav runs before the items are filled, so the group
     * predicate is already in place, and show(0) then scrolls to the top. With no stored group or
     * no match, the first tree row is selected.
     */
    private void setContext(PowerDeviceConfigItem configDevice) {
        paramItems.clear();
        if (activeDevice.get() != null) {
            monBtn.selectedProperty().unbindBidirectional(activeDevice.get().getUiModel().monitoringProperty());
            pecBtn.selectedProperty().unbindBidirectional(activeDevice.get().getUiModel().pecProperty());
        }
        if (activeConfigDevice.get() != null) {
            onDemandChk.selectedProperty().unbindBidirectional(activeConfigDevice.get().getUiModel().getCmModel().autoWriteProperty());
            ((TreeItem<String>) activeConfigDevice.get().getUiModel().getNavTree()).getChildren().forEach(ti -> ((TreeItem<String>) ti).expandedProperty().removeListener(expandedListener));
        }
        selectedParam.set(null);
        navTree.setRoot(null);
        activeDevice.set(null);
        activeConfigDevice.set(null);

        if (configDevice != null) {

            if (configDevice instanceof PowerDeviceItem) {
                activeDevice.set((PowerDeviceItem) configDevice);

            }
            activeConfigDevice.set(configDevice);
            ((TreeItem<String>) configDevice.getUiModel().getNavTree()).getChildren().forEach(ti -> ((TreeItem<String>) ti).expandedProperty().addListener(expandedListener));
            navTree.setRoot(configDevice.getUiModel().getNavTree());
            selectNav(selectedGroup);
            paramItems.setAll(configDevice.getUiModel().getContentItems());
            paramList.show(0);
            if (activeDevice.isNotNull().get()) {
                // bindBidirectional first copies the model's value into the toggle, so the toggles
                // show the device's current monitoring, PEC and auto-write states.
                monBtn.selectedProperty().bindBidirectional(activeDevice.get().getUiModel().monitoringProperty());
                pecBtn.selectedProperty().bindBidirectional(activeDevice.get().getUiModel().pecProperty());
            }
            onDemandChk.selectedProperty().bindBidirectional(configDevice.getUiModel().getCmModel().autoWriteProperty());
        }
    }

    /**
     * Builds the node lazily on the first getNode call and caches it for the cell's lifetime. The
     * checks run in order: a string starting with "H1." is a group title, a string containing
     * "H2." is a subgroup title, then parameters, then value sources, and anything else becomes an
     * "ERROR:" label.
     */
    Cell wrapParamStringNode(final String cont) {
        return new Cell() {
            private Node n;

            @Override
            public Node getNode() {
                if (n == null) {
                    if (cont.startsWith("H1.")) {
                        // "H1." is a regex here, so every "H1" plus any following character is
                        // removed: "H1.Output" becomes "Output".
                        n = new Label(cont.replaceAll("H1.", ""));
                        n.getStyleClass().addAll("title-h1");
                    } else if (cont.contains("H2.")) {
                        // The text after the marker loses everything up to its first dot:
                        // "Output.H2.2.Limits" gives "2.Limits" and then "Limits", while
                        // "Output.H2.Limits" has no dot left and keeps "Limits".
                        String s = cont.replaceAll(".+H2.", "");
                        String lbl = s.substring(s.indexOf(".") + 1);
                        n = new Label(lbl);
                        n.getStyleClass().addAll("title-h2");
                    } else if (cont.contains("__#PR#.")) {
                        String paramKey = cont.replaceAll(".+__#PR#.", "");
                        AParamViewModel paramModel = activeConfigDevice.get().getUiModel().getCmModel().getParamModel(paramKey);
                        n = createParamNode(paramModel);
                        // A recreated node for the currently selected parameter is reselected so
                        // the selection highlight survives the cell being rebuilt while scrolling.
                        if (selectedParam.get() != null && selectedParam.get() == paramModel) {
                            selectionHandler.clearSelection();
                            selectionHandler.selectNode((AParamView) n);
                        }
                    } else if (cont.contains("VS.")) {
                        // Same stripping as for parameters: "X.VS.STATUS_WORD" yields the
                        // value-source key "STATUS_WORD".
                        String vsKey = cont.replaceAll(".+VS.", "");
                        AValueSourceViewModel vsModel = activeConfigDevice.get().getUiModel().getVsModel().getVSModel(vsKey);
                        n = createVSNode(vsModel);
                    } else {
                        n = new Label("ERROR: " + cont);
                    }
                }

                return n;
            }

            @Override
            public String toString() {
                return cont;
            }
        };
    }

    /**
     * Unlike wrapParamStringNode, the node is built at once when the cell is created and described
     * by the model's own string.
     */
    static Cell wrapParamNode(final AParamViewModel model) {
        return new Cell() {
            private Node n;
            {
                n = createParamNode(model);
            }
            @Override
            public Node getNode() {
                return n;
            }

            @Override
            public String toString() {
                return model.toString();
            }
        };
    }

    /**
     * The view class is chosen by the model's runtime type; any other parameter type throws with
     * the parameter's name.
     */
    private static Node createParamNode(AParamViewModel model) {
        ViewTuple<? extends AParamView, ?> paramLoader = null;
        if (model instanceof DoubleParamViewModel) {
            paramLoader = FluentViewLoader.javaView(DoubleParamView.class).viewModel((DoubleParamViewModel) model).load();
        } else if (model instanceof IntegerParamViewModel) {
            paramLoader = FluentViewLoader.javaView(IntegerParamView.class).viewModel((IntegerParamViewModel) model).load();
        } else if (model instanceof BoolParamViewModel) {
            paramLoader = FluentViewLoader.javaView(SwitchBoolParamView.class).viewModel((BoolParamViewModel) model).load();
        } else if (model instanceof ListParamViewModel) {
            paramLoader = FluentViewLoader.javaView(ListParamView.class).viewModel((ListParamViewModel) model).load();
        } else {
            throw new RuntimeException("Parameter " + model.param().getName() + " has no UI view type implemented");
        }
        return paramLoader.getView();
    }

    /**
     * Maps each PMBus value-source model type to its matching view class and returns the loaded
     * view.
     */
    private static Node createVSNode(AValueSourceViewModel vsModel) {
        ViewTuple vsLoader = null;
        if (vsModel instanceof PMBusByteViewModel) {
            vsLoader = FluentViewLoader.javaView(PMBusByteView.class).viewModel((PMBusByteViewModel) vsModel).load();
        } else if (vsModel instanceof PMBusShortViewModel) {
            vsLoader = FluentViewLoader.javaView(PMBusShortView.class).viewModel((PMBusShortViewModel) vsModel).load();
        } else if (vsModel instanceof PMBusCommandView.PMBusCommandViewModel) {
            vsLoader = FluentViewLoader.javaView(PMBusCommandView.class).viewModel((PMBusCommandView.PMBusCommandViewModel) vsModel).load();
        } else if (vsModel instanceof PMBusBlockView.PMBusBlockViewModel) {
            vsLoader = FluentViewLoader.javaView(PMBusBlockView.class).viewModel((PMBusBlockView.PMBusBlockViewModel) vsModel).load();
        } else if (vsModel instanceof PMBusBlockProcessView.PMBusBlockProcessViewModel) {
            vsLoader = FluentViewLoader.javaView(PMBusBlockProcessView.class).viewModel((PMBusBlockProcessView.PMBusBlockProcessViewModel) vsModel).load();
        }
        return vsLoader.getView();
    }

    /**
     * Each toolbar action delegates to the active item's UI model and does nothing when no item is
     * active; load and save need only a config item, the others a PowerDeviceItem.
     */
    @FXML
    void load(ActionEvent event) {
        if (activeConfigDevice.get() != null) {
            activeConfigDevice.get().getUiModel().loadConfig(event);
        }
    }

    @FXML
    void save(ActionEvent event) {
        if (activeConfigDevice.get() != null) {
            activeConfigDevice.get().getUiModel().saveConfig(event);
        }
    }

    @FXML
    void clearFaults(ActionEvent event) {
        if (activeDevice.get() != null) {
            activeDevice.get().getUiModel().clearFaults();
        }
    }

    @FXML
    void read(ActionEvent event) {
        if (activeDevice.get() != null) {
            activeDevice.get().getUiModel().readConfig();
        }
    }

    @FXML
    void write(ActionEvent event) {
        if (activeDevice.get() != null) {
            activeDevice.get().getUiModel().writeConfig();
        }
    }

    /**
     * Runs on user action only: switching auto-write on pushes the current configuration at once,
     * switching it off does nothing here.
     */
    void switchOnDemandMode(ActionEvent event) {
        if (onDemandChk.isSelected()) {
            write(event);
        }
    }

    /**
     * Selects the first depth-first item whose value equals the group and scrolls it into view,
     * which triggers the tree selection listener; with no match, including a null group, row 0 is
     * selected instead.
     */
    private void selectNav(String group) {
        TreeItem<String> navItem = findNode(navTree.getRoot(), group);
        if (navItem != null) {
            navTree.getSelectionModel().select(navItem);
            navTree.scrollTo(navTree.getRow(navItem));
        } else {
            navTree.getSelectionModel().select(0);
        }
    }

    /**
     * Changes the selection only within the group currently selected, so scrolling the list never
     * switches to another group.
     */
    private void selectNav(String group, String subgroup) {
        TreeItem<String> navSubItem = findSub(group, subgroup);
        if (navSubItem != null && group.equals(selectedGroup)) {
            navTree.getSelectionModel().select(navSubItem);
        }
    }

    /**
     * Looks for the subgroup only below the given group's node, so equally named subgroups of
     * other groups are not matched.
     */
    private TreeItem<String> findSub(String group, String subgroup) {
        final TreeItem<String> groupNode = findNode(navTree.getRoot(), group);
        if (groupNode != null) {
            TreeItem<String> subNode = findNode(groupNode, subgroup);
            if (subNode != null) {
                return subNode;
            }
        }
        return null;
    }

    /**
     * Depth-first pre-order search returning the first item whose value equals match; a null or
     * childless root gives null. Item values must be non-null, since equals is called on them.
     */
    private TreeItem<String> findNode(TreeItem<String> root, String match) {
        if (root == null || root.getChildren() == null || root.getChildren().isEmpty()) {
            return null;
        }
        for (Object o : root.getChildren()) {
            TreeItem<String> nav = (TreeItem<String>) o;
            if (nav.getValue().equals(match)) {
                return nav;
            }
            TreeItem<String> found = findNode(nav, match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    class CellEventDispatcher implements EventDispatcher {

        private final EventDispatcher original;

        public CellEventDispatcher(EventDispatcher original) {
            this.original = original;
        }

        /**
         * Multi-click presses, presses whose target's string starts with "Region", context-menu
         * requests and Left/Right key presses (the tree's collapse and expand keys) are marked
         * consumed. Every event, consumed or not, is still passed to the original dispatcher,
         * whose result is returned.
         */
        @Override
        public Event dispatchEvent(Event event, EventDispatchChain tail) {
            if (event.getEventType().equals(MouseEvent.MOUSE_PRESSED) && (((MouseEvent) event).getClickCount() > 1 || event.getTarget().toString().startsWith("Region"))) {
                event.consume();
            }
            if (event.getEventType().equals(ContextMenuEvent.CONTEXT_MENU_REQUESTED)) {
                event.consume();
            }
            if (event instanceof KeyEvent && event.getEventType().equals(KeyEvent.KEY_PRESSED) && (((KeyEvent) event).getCode().equals(KeyCode.LEFT) || ((KeyEvent) event).getCode().equals(KeyCode.RIGHT))) {
                event.consume();
            }
            return original.dispatchEvent(event, tail);
        }
    }
}
