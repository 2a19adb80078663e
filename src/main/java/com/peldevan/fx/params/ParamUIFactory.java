package com.peldevan.fx.params;

import com.peldevan.params.parameter.Param;

import javafx.scene.Node;

/**
 *  Factory methods of UI controls
 */
public class ParamUIFactory {


    /**
     * Matches by exact class equality, so subclasses of these value types are not matched; any
     * other type throws a RuntimeException.
     */
    public static AParamUIModel createParamModel(Param param){
        //load as model depending of param type
        Param<?> paramCopy = param;
        if (param.getValue().getValType() == Integer.class) {
            return  new IntParamUIModel((Param<Integer>) paramCopy);
        }
        if (param.getValue().getValType() == Double.class) {
            return new DoubleParamUIModel((Param<Double>)paramCopy);
        }
        if (param.getValue().getValType() == String.class) {
            // String params get BasicParamUIModel, which only exposes valueString.
            return new BasicParamUIModel(param);
        }
        if (param.getValue().getValType() == Boolean.class) {
            return new BoolParamUIModel((Param<Boolean>)paramCopy);
        }
        throw new RuntimeException("Param type ["+param.getValue().getValType().getSimpleName()+"] not implemented yet");
    }

    /**
     * Create Preview UI (non editable) for parameter
     */
    public static Node createPreviewField(AParamUIModel model){
        return new PreviewParamField(model);
    }

    /**
     * Create editor UI for parameter
     */
    public static Node createEditorFiled(AParamUIModel model){
        // Int and Double models share NumberParamField; Bool and String models fall back to a
        // read-only label.
        if(model instanceof IntParamUIModel intModel) {
            return new NumberParamField(intModel);
        }
        else if(model instanceof DoubleParamUIModel doubleModel) {
            return new NumberParamField(doubleModel);
        }
        else //all other as non editable for moment
            return new PreviewParamField(model);
    }

}
