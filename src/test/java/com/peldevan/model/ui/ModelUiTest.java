/*
 * Checks two parts of the model UI. The PMBus short-value row view, loaded on the JavaFX thread
 * with model.css applied, must show a download icon and then an upload icon on its value-source
 * buttons. The config view model's auto-write flag must map to and from the config model's mapping
 * policy.
 */
package com.peldevan.model.ui;

import static com.peldevan.appfx.FxTestSupport.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.peldevan.binary.UByte;
import com.peldevan.model.config.ConfigModel;
import com.peldevan.model.config.ConfigModel.VALUE_SOURCE_POLICY;
import com.peldevan.model.ui.model.ConfigModelViewModel;
import com.peldevan.model.ui.value_source.PMBusShortView;
import com.peldevan.model.ui.value_source.PMBusShortViewModel;
import com.peldevan.model.value_source.impl.pmbus.PMBusShortVS;

import de.saxsys.mvvmfx.FluentViewLoader;

import java.util.List;

import javafx.scene.Scene;
import javafx.scene.layout.StackPane;

import org.junit.jupiter.api.Test;
import org.kordamp.ikonli.javafx.FontIcon;

class ModelUiTest {

	@Test
	void registerRowButtonsTakeTheirIconsFromModelCss() throws Exception {
		assertEquals(List.of("fa-download", "fa-upload"), onFx(() -> {
			var vm = new PMBusShortViewModel(new PMBusShortVS("VOUT_COMMAND", UByte.n(0x21)));
			StackPane pane = new StackPane(FluentViewLoader.javaView(PMBusShortView.class).viewModel(vm).load().getView());
			pane.getStylesheets().add(ModelUiTest.class.getResource("/com/peldevan/model/ui/model.css").toExternalForm());
			// CSS only takes effect once the pane sits in a Scene and applyCss has run, so the
			// icon codes set by model.css can be read only after this line.
			new Scene(pane).getRoot().applyCss();
			return pane.lookupAll(".value-source-button .ikonli-font-icon").stream()
					.map(n -> ((FontIcon) n).getIconCode().getDescription()).toList();
		}));
	}

	@Test
	void autoWriteMapsOntoMappingPolicy() {
		ConfigModel cm = new ConfigModel();
		cm.setMappingPolicy(VALUE_SOURCE_POLICY.ON_DEMAND);
		ConfigModelViewModel vm = new ConfigModelViewModel(cm);
		// ON_DEMAND reads as auto-write off; setting true must switch the model to ON_TRANSACTION,
		// and false must bring back ON_DEMAND.
		assertEquals(false, vm.isAutoWrite());
		vm.autoWriteProperty().set(true);
		assertEquals(VALUE_SOURCE_POLICY.ON_TRANSACTION, cm.getMappingPolicy());
		vm.autoWriteProperty().set(false);
		assertEquals(VALUE_SOURCE_POLICY.ON_DEMAND, cm.getMappingPolicy());
	}
}
