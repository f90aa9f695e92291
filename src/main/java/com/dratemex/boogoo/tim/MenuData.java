/*
 * Holds one chat menu entry: an id and the label shown on its item.
 */
package com.dratemex.boogoo.tim;

public class MenuData {

    public int id;
    public String label;

    public MenuData(int id,String lable){
        this.id = id;
        this.label = lable;
    }
}
