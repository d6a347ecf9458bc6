/*
 * Row model that holds a list of PowerClickVo items, with an init flag that starts false and
 * changes only through setInit.
 */
package com.CalsaRen.bean;

import com.CalsaRen.base.BaseItem;

import java.util.List;

public class PowerClickRow extends BaseItem {
    private List<PowerClickVo> powerClickList;
    private boolean isInit;

    public PowerClickRow() {
        // Sets the inherited viewType after the implicit BaseItem no-argument constructor has run.
        viewType = 409;
        isInit = false;
    }

    public List<PowerClickVo> getPowerClickList() {
        return powerClickList;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    public void setPowerClickList(List<PowerClickVo> powerClickList) {
        this.powerClickList = powerClickList;
    }
}
