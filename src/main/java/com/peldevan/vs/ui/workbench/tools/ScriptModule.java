/*
 * Stage component that hosts a script IDE with an Ace code editor and two runnable file types.
 * Running a YAML file validates model construction; the second type is Groovy scripts. The IDE is
 * built on the first getRootUI call and reused afterwards, and it is disposed when the stage is
 * asked to close or when dispose is called.
 */
package com.peldevan.vs.ui.workbench.tools;

import com.peldevan.appfx.application.FxStageComponent;
import com.peldevan.core.config.constructor.Constructor;
import com.peldevan.core.config.constructor.ConstructorBuilder;
import com.peldevan.core.scope.AppScope;
import com.peldevan.fx.editor.ace.AceEditor;
import com.peldevan.fx.ide.ScriptIDE;
import com.peldevan.fx.ide.model.IEditor;
import com.peldevan.fx.ide.model.IEditorType;
import com.peldevan.fx.ide.model.ScriptIDEModel;
import com.peldevan.fx.ide.run.IExecutableType;
import com.peldevan.fx.ide.types.GroovyScriptType;
import com.peldevan.model.config.ConfigModel;
import com.peldevan.model.config.MonitorModel;
import com.peldevan.model.factory.ModelConstructorHelper;
import com.peldevan.model.factory.ValueSourceContainerConstructor;
import com.peldevan.model.value_source.impl.PMBusValueSourceContainer;
import com.peldevan.vs.ui.power.PowerInterfaceItem;
import com.peldevan.vs.ui.power.PowerModel;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.stage.FileChooser;

import org.controlsfx.control.action.Action;
import org.kordamp.ikonli.javafx.FontIcon;

public class ScriptModule extends FxStageComponent {
    ScriptIDEModel model;
    ScriptIDE ide;

    /**
     * Runs once, from getRootUI. It expects getStage to return a stage already, because it
     * attaches the close handler to it.
     */
    private void init() {
        model = new ScriptIDEModel();
        // The YAML type below names this same "Code editor" string as its preferred editor.
        model.registerEditor(new IEditorType() {
            @Override
            public String name() {
                return "Code editor";
            }

            @Override
            public IEditor createEditor() {
                return new AceEditor();
            }
        });
        model.registerType(new IExecutableType() {
            // Running a YAML file executes nothing. It tries to build the container, config and
            // monitor models from the text and reports either success or the failure on the two
            // output streams.
            @Override
            public void execute(String fileName, String content, Consumer<String> output, Consumer<String> errorOutput) {
                output.accept("TESTING YAML\n");

                // Validates the YAML by constructing the models from it
                try {
                    ConstructorBuilder builder = ModelConstructorHelper.createDefaultBuilder();
                    // The container constructor is given a socket supplier that returns null, so
                    // construction gets no socket from it.
                    builder.addConstructor(new ValueSourceContainerConstructor().socketProvider(() -> null));
                    Constructor constructor = builder.build();
                    // Each construct call parses the same content with the same "pmbus" argument.
                    // The container is built first because both models are then linked to it.
                    PMBusValueSourceContainer testContainer = constructor.construct(content, PMBusValueSourceContainer.class, "pmbus");
                    constructor.construct(content, ConfigModel.class, "pmbus").setValueSourceContainer(testContainer);
                    constructor.construct(content, MonitorModel.class, "pmbus").setValueSourceContainer(testContainer);


                    output.accept("YAML OK\n");
                } catch (Exception e) {
                    errorOutput.accept("YAML ERROR");
                    errorOutput.accept(e.getMessage());
                    StringWriter stringWriter = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(stringWriter);
                    e.printStackTrace(printWriter);
                    errorOutput.accept("StackTrace:\n" + stringWriter.toString());
                }
            }

            @Override
            public String getName() {
                return "yaml";
            }

            @Override
            public FileChooser.ExtensionFilter getExtensionFilter() {
                // The filter's label is the type name, and it matches both .yaml and .yml files.
                return new FileChooser.ExtensionFilter(getName(), "*.yaml", "*.yml");
            }

            @Override
            public Node createGraphics() {
                return new FontIcon("fa-slack");
            }

            @Override
            public String getPreferredEditor() {
                return "Code editor";
            }

            @Override
            public String getTypeMode() {
                return "yaml";
            }

            @Override
            public List<Action> getActions() {
                List<Action> menu = new ArrayList<>();
                // The action clears the sockets of every interface in the application-wide
                // PowerModel; it does not itself re-read any YAML.
                Action sockets = new Action("Reload YAML", event -> {
                    for (PowerInterfaceItem iface : AppScope.get(PowerModel.class).getInterfaces()) {
                        iface.getModel().removeAllSockets();
                    }
                });
                sockets.setGraphic(new FontIcon("fa-eye"));
                menu.add(sockets);
                return menu;
            }
        });
        model.registerType(new GroovyScriptType());

        ide = new ScriptIDE(model);
        // Scripts are browsed from the folder .peldevan/vs under the user's home directory.
        ide.getFileTree().addTopLevelDirectory(Path.of(System.getProperty("user.home"), ".peldevan", "vs").toAbsolutePath());
        getStage().setOnCloseRequest(event -> {
            ide.dispose();
        });
    }

    public void dispose() {
        // Guarded because the IDE exists only after getRootUI has run at least once.
        if (ide != null) {
            ide.dispose();
        }
    }

    @Override
    public Parent getRootUI() {
        // ide doubles as the built-once flag. init assigns it after the model and its types are
        // registered.
        if (ide == null)
            init();
        return ide;
    }
}
