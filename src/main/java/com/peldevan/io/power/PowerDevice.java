/*
 * Keeps the rails a power device exposes: subclasses register each rail through createRail, and
 * rails() returns that same list object.
 */
package com.peldevan.io.power;

import com.peldevan.io.devices.AConfigDevice;

import java.util.LinkedList;
import java.util.List;

public abstract class PowerDevice extends AConfigDevice implements RailProvider {
    private List<Rail> rails = new LinkedList<>();

    @Override
    public List<Rail> rails() {
        return rails;
    }

    protected void createRail(Rail rail) {
        rails.add(rail);
    }
}
