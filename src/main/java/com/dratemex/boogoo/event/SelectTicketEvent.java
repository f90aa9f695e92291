/*
 * Carries a float amount, a string of ecouponPkids and a list of Integer positions, all stored
 * exactly as the constructor receives them, with the list not copied.
 */
package com.dratemex.boogoo.event;

import java.util.ArrayList;

public class SelectTicketEvent {
    public float ticketMoney;
    public String ecouponPkids;
    public ArrayList<Integer> select;

    public SelectTicketEvent(float ticketMoney, String ecouponPkids, ArrayList<Integer> select) {
        this.ticketMoney = ticketMoney;
        this.ecouponPkids = ecouponPkids;
        this.select = select;
    }
}
