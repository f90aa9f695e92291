/*
 * Carries one int, type, set by the constructor; nothing here limits its values.
 */
package com.dratemex.boogoo.event;

public class SelectLikeEvent {
    public int type;

    public SelectLikeEvent(int type) {
        this.type = type;
    }
}
