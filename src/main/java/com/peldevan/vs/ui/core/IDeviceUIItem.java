package com.peldevan.vs.ui.core;

import com.peldevan.vs.ui.model.IItem;
import com.peldevan.vs.ui.model.IItemModel;

/**
 * Интерфейс для UI итема - устройства.
 *
 * @param <T> - тип обрабатываемой модели
 */
public interface IDeviceUIItem<T> extends IItem{
    public IItemModel<T> getUIModel();
    /**
     * Delegates to the UI model, so implementers need only supply getUIModel.
     */
    default public T getModel() {
        return getUIModel().getModel();
    }
}
