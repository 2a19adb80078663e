/*
 * Wraps an IConfigModel for the UI. It builds one parameter view model per config parameter, a
 * group/subgroup navigation tree and a flat list of tagged content rows, all in the config model's
 * parameter order. A listener attached to the config model routes parameter events by name to the
 * matching view model until dispose detaches it. The class also holds the auto-write flag, which
 * is mirrored onto the model's mapping policy, plus the hierarchy-view flag and a list of extra
 * tabs, which ConfigModelView reads to lay out its controls.
 */
package com.peldevan.model.ui.model;

import com.peldevan.core.observer.IObserver;
import com.peldevan.model.config.ConfigModel;
import com.peldevan.model.config.IConfigModel;
import com.peldevan.model.config.events.ParamEvent;
import com.peldevan.model.config.events.ParamEventRecord;
import com.peldevan.model.config.params.BooleanParam;
import com.peldevan.model.config.params.DoubleParam;
import com.peldevan.model.config.params.IntegerParam;
import com.peldevan.model.config.params.ValueListParam;
import com.peldevan.model.ui.params.AParamViewModel;
import com.peldevan.model.ui.params.BoolParamViewModel;
import com.peldevan.model.ui.params.DoubleParamViewModel;
import com.peldevan.model.ui.params.IntegerParamViewModel;
import com.peldevan.model.ui.params.ListParamViewModel;

import de.saxsys.mvvmfx.ViewModel;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.Tab;
import javafx.scene.control.TreeItem;

public class ConfigModelViewModel implements ViewModel {

    public class NavItem {
        List<String> items;
        String name;
        String qualifier;
    }

    public static final String UNSORTED_GROUP_NAME = "Unsorted";
    public static final String UNSORTED_SUBGROUP_NAME = "";

    /**
     * Tags for contentItems rows: H1. marks a group heading, group.H2. a subgroup heading and
     * group.__#PR#. a parameter row.
     */
    public static final String PARAM_PREFIX = "__#PR#.";
    public static final String TITLE1_PREFIX = "H1.";
    public static final String TITLE2_PREFIX = "H2.";

    private IConfigModel model;

    /**
     * Keyed by parameter name; insertion order keeps the config model's parameter order, which
     * getParamModels and the views use for layout.
     */
    Map<String, AParamViewModel> paramModels = new LinkedHashMap<>();


    IObserver<ParamEventRecord> paramListener;

    private ObservableList<Tab> regTabs = FXCollections.observableArrayList();
    /**
     * True by default, so ConfigModelView starts with the grouped layout.
     */
    private SimpleBooleanProperty hierarchyView = new SimpleBooleanProperty(true);
    private SimpleBooleanProperty autoWritePolicy = new SimpleBooleanProperty(true);
    /**
     * Navigation tree: root, then one child per group, then one grandchild per subgroup;
     * parameters are not added as leaves.
     */
    TreeItem<String> rootNav = new TreeItem<>("root");
    ObservableList<String> contentItems = FXCollections.observableArrayList();

    public ConfigModelViewModel(IConfigModel model) {
        super();
        this.model = model;

        // group to subgroup to parameter names, in linked maps so the first appearance of each
        // group and subgroup fixes its position.
        Map<String, Map<String, List<String>>> groupMap = new LinkedHashMap<>();

        model.getParameters().forEach(parameter -> {
            AParamViewModel paramModel = null;
            // The first matching class wins, so a parameter class that extends more than one of
            // these types gets the earlier view model.
            if (DoubleParam.class.isAssignableFrom(parameter.getClass()))
                paramModel = new DoubleParamViewModel((DoubleParam) parameter);
            else if (IntegerParam.class.isAssignableFrom(parameter.getClass()))
                paramModel = new IntegerParamViewModel((IntegerParam) parameter);
            else if (BooleanParam.class.isAssignableFrom(parameter.getClass()))
                paramModel = new BoolParamViewModel((BooleanParam) parameter);
            else if (ValueListParam.class.isAssignableFrom(parameter.getClass()))
                paramModel = new ListParamViewModel((ValueListParam) parameter);

            if (paramModel != null) {
                paramModels.put(parameter.getName(), paramModel);
                String group = paramModel.getGroup();
                String subgroup = paramModel.getSubgroup();
                // An empty group name is grouped under Unsorted, the same rule ConfigModelView
                // applies to its tabs.
                if (group.equals(UNSORTED_SUBGROUP_NAME)) {
                    group = UNSORTED_GROUP_NAME;
                }
                if (subgroup.equals("")) {
                    subgroup = "";
                }
                String key = group +"."+subgroup;
                if (!groupMap.containsKey(group)) {
                    groupMap.put(group, new LinkedHashMap<>());
                }
                if (!groupMap.get(group).containsKey(subgroup)) {
                    groupMap.get(group).put(subgroup, new LinkedList<>());
                }
                groupMap.get(group).get(subgroup).add(paramModel.param().getName());
            } else {
                // Any parameter type without a view model aborts construction, so no parameter is
                // silently dropped from the UI.
                throw new IllegalStateException("No UI model for parameter: " +parameter.getName());
            }
        });

        // Example: group Power with subgroup Input holding vin adds the rows H1.Power,
        // Power.H2.Input and Power.__#PR#.vin, in that order.
        groupMap.forEach( (group, subgroups) -> {
            TreeItem<String> item = new TreeItem<String>(group);
            rootNav.getChildren().add(item);
            contentItems.add(TITLE1_PREFIX+group);
            subgroups.forEach( (subgroup, paramNames) -> {
                TreeItem<String> item2 = new TreeItem<String>(subgroup);
                item.getChildren().add(item2);
                contentItems.add(group+".H2."+subgroup);
                paramNames.forEach(paramName ->{
                    contentItems.add(group+"."+PARAM_PREFIX+paramName);
                });
            });
        });

        // Events for names not in paramModels are ignored; editable and state changes call
        // dedicated handlers, and every other event passes the whole record.
        paramListener = record -> {
            if (paramModels.containsKey(record.getParam())) {
                if (record.event() == ParamEvent.EDITABLE_CHANGED) {
                    paramModels.get(record.getParam()).paramEditableHandler();
                } else if (record.event() == ParamEvent.STATE_CHANGED) {
                    paramModels.get(record.getParam()).paramStatusHandler();
                } else {
                    paramModels.get(record.getParam()).paramEventHandler(record);
                }
            }
        };
        // The listener stays attached until dispose, so the config model keeps a reference to this
        // view model until then.
        model.attachParamListener(paramListener);

        // Auto-write starts true for any policy other than ON_DEMAND; later toggles set
        // ON_TRANSACTION when true and ON_DEMAND when false. Because the value is set before the
        // listener is added, construction does not write the policy back.
        autoWritePolicy.set(model.getMappingPolicy() != ConfigModel.VALUE_SOURCE_POLICY.ON_DEMAND);
        autoWritePolicy.addListener((observable, oldValue, newValue) -> {
            if (newValue) {
                model.setMappingPolicy(ConfigModel.VALUE_SOURCE_POLICY.ON_TRANSACTION);
            } else {
                model.setMappingPolicy(ConfigModel.VALUE_SOURCE_POLICY.ON_DEMAND);
            }
        });
    }

    public TreeItem<String> getRootNav() {
        return rootNav;
    }

    public ObservableList<String> getContentItems() {
        return contentItems;
    }

    /**
     * Returns the operation.onoff parameter only when it exists and is a boolean model, else null.
     */
    public BoolParamViewModel getOnOffParam() {
        String key = "operation.onoff";
        if (paramModels.containsKey(key)) {
            if (paramModels.get(key) instanceof BoolParamViewModel) {
                return (BoolParamViewModel) paramModels.get(key);
            }
        }
        return null;
    }

    /**
     * A new list copied from the current models on each call; later map changes do not reach it.
     */
    public ObservableList<AParamViewModel> getParameterList() {
        return FXCollections.observableArrayList(getParamModels());
    }

    /**
     * A live view of the map's values, in parameter order.
     */
    public Collection<AParamViewModel> getParamModels() {
        return paramModels.values();
    }

    public AParamViewModel getParamModel(String name) {
        if (paramModels.containsKey(name)) {
            return paramModels.get(name);
        }
        return null;
    }

    public String getParamGroup(AParamViewModel model) {
        return model.getGroup();
    }

    public String getParamSubGroup(AParamViewModel model) {
        return model.getSubgroup();
    }

    public boolean isAutoWrite() {
        return autoWritePolicy.get();
    }

    public BooleanProperty autoWriteProperty() {
        return autoWritePolicy;
    }

    public boolean isHierarchyView() {
        return hierarchyView.get();
    }

    public BooleanProperty hierarchyViewProperty() {
        return hierarchyView;
    }

    /**
     * ConfigModelView listens to this list, so tabs registered after it is built appear at once.
     */
    public void registerTab(Tab tab) {
        regTabs.add(tab);
    }

    public ObservableList<Tab> getRegTabs() {
        return regTabs;
    }

    /**
     * Needs the config model, so it must not be called after dispose.
     */
    public Object getGenericModelProperties(String name) {
        return model.getGenericProperties().get(name);
    }

    /**
     * Detaches first, while model is still set, so no later event reaches the cleared map;
     * afterwards getParamModel returns null for every name.
     */
    public void dispose() {
        model.detachParamListener(paramListener);
        paramModels.clear();
        paramListener = null;
        model = null;
    }
}
