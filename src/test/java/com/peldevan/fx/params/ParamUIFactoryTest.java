/*
 * Checks that the parameter UI factory picks a model class from a parameter's value type and an
 * editor control from the model. It also checks that a double editor keeps its full value when
 * Enter is pressed on its rounded text. Controls are created inside Fx.call or Fx.run, so they are
 * built on the JavaFX thread.
 */
package com.peldevan.fx.params;

import static org.junit.jupiter.api.Assertions.*;

import com.peldevan.fx.ide.Fx;
import com.peldevan.params.parameter.Param;
import com.peldevan.params.val.ObjectVal;

import javafx.event.Event;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.junit.jupiter.api.Test;

class ParamUIFactoryTest {

    @Test
    void modelAndEditorFollowTheValueType() throws Exception {
        // Everything runs in one FX-thread call; returning null only satisfies the callable.
        Fx.call(() -> {
            AParamUIModel ints = ParamUIFactory.createParamModel(Param.createParam("i", 3));
            AParamUIModel doubles = ParamUIFactory.createParamModel(Param.createParam("d", 1.5));
            AParamUIModel strings = ParamUIFactory.createParamModel(Param.createParam("s", "x"));
            AParamUIModel bools = ParamUIFactory.createParamModel(new Param<>("b", new ObjectVal<>(true)));
            assertInstanceOf(IntParamUIModel.class, ints);
            assertInstanceOf(DoubleParamUIModel.class, doubles);
            assertInstanceOf(BasicParamUIModel.class, strings);
            assertInstanceOf(BoolParamUIModel.class, bools);
            // A Long value has no model class, and the factory throws.
            assertThrows(RuntimeException.class,
                    () -> ParamUIFactory.createParamModel(new Param<>("l", new ObjectVal<>(7L))));

            // numbers get a spinner on the model's factory, everything else a read-only label
            NumberParamField field = assertInstanceOf(NumberParamField.class, ParamUIFactory.createEditorFiled(doubles));
            // The spinner starts at the parameter's value, 1.5.
            assertEquals(1.5, field.getValue().doubleValue());
            assertInstanceOf(NumberParamField.class, ParamUIFactory.createEditorFiled(ints));
            PreviewParamField label = assertInstanceOf(PreviewParamField.class, ParamUIFactory.createEditorFiled(strings));
            // A string parameter gets a read-only label whose text is the value itself.
            assertEquals("x", label.getText());
            assertInstanceOf(PreviewParamField.class, ParamUIFactory.createEditorFiled(bools));
            return null;
        });
    }

    @Test
    void enterOnTheRoundedTextKeepsTheDoubleValue() throws Exception {
        Param<Double> d = Param.createParam("d", 1.23);
        // Builds the model and its editor on the FX thread and keeps the field for the key event
        // below.
        NumberParamField field = Fx.call(() -> (NumberParamField) ParamUIFactory.createEditorFiled(ParamUIFactory.createParamModel(d)));
        // the field shows "1.2"; Enter without an edit must not request 1.2
        Fx.run(() -> Event.fireEvent(field, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, false, false, false)));
        // The value is read back on the FX thread: 1.23 survives, not the 1.2 that the text shows.
        assertEquals(1.23, Fx.call(() -> field.getValue().doubleValue()));
    }
}
