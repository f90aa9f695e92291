/*
 * Carries three string lists, time, price and items, kept as the constructor received them; the
 * lists are not copied, so later changes show through.
 */
package com.dratemex.boogoo.event;

import java.util.ArrayList;

public class SetFilterEvent {
    public ArrayList<String> time;
    public ArrayList<String> price;
    public ArrayList<String> items;

    public SetFilterEvent(ArrayList<String> time, ArrayList<String> price, ArrayList<String> items) {
        this.time = time;
        this.price = price;
        this.items = items;
    }
}
