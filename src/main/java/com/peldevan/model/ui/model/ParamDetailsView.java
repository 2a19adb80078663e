/*
 * Shows a details page for one parameter view model inside a vertically scrolling pane, or a
 * placeholder label when none is selected. getSelectedParamListener returns the listener a caller
 * attaches to a selection property, such as the one ConfigModelView exposes. Each selection change
 * rebuilds a single reused DocumentPage. The page lists the parameter's title and description, a
 * PMBus section when its converter maps to PMBus commands, then UI fields and the full spec text.
 */
package com.peldevan.model.ui.model;

import com.peldevan.appfx.controls.DocumentPage;
import com.peldevan.model.config.IConfigParameter;
import com.peldevan.model.config.params.ANumberParam;
import com.peldevan.model.ui.params.AParamViewModel;
import com.peldevan.model.ui.params.BoolParamViewModel;
import com.peldevan.model.valueConverters.IValueConverter;
import com.peldevan.model.value_source.impl.PMBusValueSourceContainer;
import com.peldevan.model.value_source.impl.pmbus.APMBusValueSource;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;

public class ParamDetailsView extends ScrollPane {

    /**
     * Calls activeParam with the new value on every selection change, including changes to null.
     */
    private ChangeListener<AParamViewModel> paramListener;
    
    Label paramLabel;


    /**
     * One page instance, cleared and refilled for each selection.
     */
    private DocumentPage page;

    public ParamDetailsView() {
        String styleSheet = ParamDetailsView.class.getResource("/com/peldevan/model/ui/model.css").toExternalForm();
        getStylesheets().add(styleSheet);

        getStyleClass().add("param-details");
        setHbarPolicy(ScrollBarPolicy.NEVER);
        setFitToWidth(true);

        paramListener = new ChangeListener<AParamViewModel>() {
            @Override
            public void changed(ObservableValue<? extends AParamViewModel> observable, AParamViewModel oldValue,
                                AParamViewModel newValue) {
                activeParam(newValue);
            }
        };

        // Placeholder shown until a parameter is selected, and again whenever the selection
        // becomes null.
        paramLabel = new Label("Param not selected");
        page = new DocumentPage();
        setContent(paramLabel);
    }

    public ChangeListener<AParamViewModel> getSelectedParamListener() {
        return paramListener;
    }

    private void activeParam(AParamViewModel model) {
        setContent(null);
        if (model != null) {
            populatePage(model);
            getChildren().add(page);
            setContent(page);
        } else {
            // Clearing on deselection leaves no stale rows behind; populatePage also clears before
            // refilling.
            page.clear();
            setContent(paramLabel);
        }
    }

    private void populatePage(AParamViewModel model) {
        page.clear();
        page.title(model.param().getName(), model.getShortDescription());

        IConfigParameter param = model.param();
        // Hardware rows need a converter; parameters without one show only the title and the UI
        // section.
        if (param.getValueConverter() != null) {
            addVSSpecific(param);
        }
        page.space();
        page.groupTitle("UI");
        page.filed("Name", model.getName());
        page.filed("Section", model.getSubgroup());
        page.filed("Tab", model.getGroup());
        page.filed("Unit", model.unitProperty().get());
        page.filed("Value Type", model.param().getType().getSimpleName());
        // The Spec paragraph is added only when the full description has non-whitespace text.
        if (!model.getFullDescription().isBlank()) {
            page.titledParagraph("Spec", model.getFullDescription());
        }
    }

    private void addParamSpecific(AParamViewModel model) {
        if (model instanceof BoolParamViewModel) {
            BoolParamViewModel boolParam = (BoolParamViewModel)model;
            page.filed("Value",boolParam.actualValueStringProperty());
        }
    }


    /**
     * Rows are written only when the config model has a value source container. The PMBus rows
     * need a PMBusValueSourceContainer, while Limits is written for a number parameter with any
     * container.
     */
    private void addVSSpecific(IConfigParameter param) {
        IValueConverter<?> converter = param.getValueConverter();
        if (param.getConfigModel().getValueSourceContainer() != null) {
            if (param.getConfigModel().getValueSourceContainer() instanceof PMBusValueSourceContainer) {
                PMBusValueSourceContainer pmbusContainer = (PMBusValueSourceContainer) param.getConfigModel().getValueSourceContainer();
                page.groupTitle("PMBus");

                // a binary named "__MULTI__" spans several PMBus commands, each listed with its own mask
                if (converter.binaries().length == 1 && converter.binaries()[0].getName() != null &&
                        !converter.binaries()[0].getName().equalsIgnoreCase("__MULTI__")) {

                    // The binary's name is the key used to find its PMBus command in the
                    // container.
                    APMBusValueSource vs = (APMBusValueSource) pmbusContainer.getValueSource(converter.binaries()[0].getName());

                    page.filed("CMD", vs.getCode().toString() +" " + vs.getName());
                    // A one-byte command reads 1 byte; any other length reads e.g. 2 bytes.
                    page.filed("Length", "" + vs.length() + (vs.length() != 1 ? " bytes" : " byte"));
                    page.filed("Format", converter.getDescription());
                    if (converter.binaries()[0].getMask() != null) {
                        page.filed("Mask", converter.binaries()[0].getMask().toString());
                    }
                } else if ("__MULTI__".equalsIgnoreCase(converter.binaries()[0].getName())) {
                    // Each tag mask names one command by its tag, and each command's rows repeat
                    // the converter's format description.
                    converter.binaries()[0].getTagMasks().forEach(mask -> {
                        APMBusValueSource vs = (APMBusValueSource) pmbusContainer.getValueSource(mask.getTag());
                        page.filed("CMD", vs.getCode().toString() +" " + vs.getName());
                        page.filed("Length", "" + vs.length() + (vs.length() != 1 ? " bytes" : " byte"));
                        page.filed("Format", converter.getDescription());
                        page.filed("Mask", mask.toString());
                    });
                }
            }
            if (param instanceof ANumberParam) {
                page.filed("Limits", ((ANumberParam<?>) param).getBounds().toString());
            }
        }
    }
}
