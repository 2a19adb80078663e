/*
 * Controller for a settings panel that mirrors each control's value into a companion label. A
 * toggle shows ON or OFF, three voltage spinners show their value to three decimals, and a
 * frequency choice box shows the chosen value in kHz. All wiring is done once in initialize, after
 * FXML has injected the fields.
 */
package demo.workbench;

import com.jfoenix.controls.JFXToggleButton;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory.DoubleSpinnerValueFactory;

public class DemoContentView {

    @FXML
    private JFXToggleButton onOff;

    @FXML
    private Label onOff_txt;

    @FXML
    private Spinner<Double> vout;

    @FXML
    private Label vout_txt;

    @FXML
    private Spinner<Double> vmh;

    @FXML
    private Label vmh_txt;

    @FXML
    private Spinner<Double> vml;

    @FXML
    private Label vml_txt;

    @FXML
    private ChoiceBox<Integer> freq;

    @FXML
    private Label freq_txt;

    @FXML
    void initialize() {
        // Reads isSelected rather than newValue; both agree because the listener fires after the
        // change. The label is only written on change, so it keeps its FXML text until the first
        // toggle.
        onOff.selectedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observableValue, Boolean oldValue, Boolean newValue) {
                if (onOff.isSelected()) {
                    onOff_txt.setText("ON");
                } else {
                    onOff_txt.setText("OFF");
                }
            }
        });

        // Arguments are min, max, initial and step: 0.6 to 14 V in 0.01 steps, starting at the
        // minimum. For example, one increment gives 0.61, shown as "0.610 V".
        DoubleSpinnerValueFactory vout_fac = new DoubleSpinnerValueFactory(0.6, 14, 0.6, 0.01);
        vout.setValueFactory(vout_fac);
        vout_fac.valueProperty().addListener(new ChangeListener<Double>() {
            @Override
            public void changed(ObservableValue<? extends Double> observableValue, Double oldValue, Double newValue) {
                // Runs only when the value changes, so the starting 0.600 is not written to the
                // label until the spinner first moves.
                vout_txt.setText(String.format("%.3f V", vout_fac.getValue()));
            }
        });

        // Same pattern with a 0.63 to 14.3 range, starting at 0.63.
        DoubleSpinnerValueFactory vmh_fac = new DoubleSpinnerValueFactory(0.63,14.3,0.63,0.01);
        vmh.setValueFactory(vmh_fac);
        vmh_fac.valueProperty().addListener(new ChangeListener<Double>() {
            @Override
            public void changed(ObservableValue<? extends Double> observableValue, Double oldValue, Double newValue) {
                vmh_txt.setText(String.format("%.3f V", vmh_fac.getValue()));
            }
        });

        DoubleSpinnerValueFactory vml_fac = new DoubleSpinnerValueFactory(0.57, 13.7, 0.57, 0.01);
        vml.setValueFactory(vml_fac);
        vml_fac.valueProperty().addListener(new ChangeListener<Double>() {
            @Override
            public void changed(ObservableValue<? extends Double> observableValue, Double oldValue, Double newValue) {
                vml_txt.setText(String.format("%.3f V", vml_fac.getValue()));
            }
        });

        freq.getItems().addAll(300, 600, 900, 1200);
        // Index 1 selects 600 before the listener is attached, so this initial selection does not
        // update freq_txt.
        freq.getSelectionModel().select(1);
        freq.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Integer>() {
            @Override
            public void changed(ObservableValue<? extends Integer> observableValue, Integer oldValue, Integer newValue) {
                // If the selection is cleared, newValue is null and the label reads "null Khz".
                freq_txt.setText(String.format("%d Khz", newValue));
            }
        });
    }

}
