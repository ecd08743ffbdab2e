package com.galvimex.andespnuk.abstracts;

/**
 * Contract of every NetcoDataActivity: the legacy ribbon menu id and the content view setup.
 */
public interface NetcoActivityInterface {
    public int getRibbonMenuId();

    public void setContentView();
}
