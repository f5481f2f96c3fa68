package com.telvelio.migo.event;

/**
 * Event carrying the list position of a card that is no longer collected.
 */
public class CancelCollectEvent {
    /**
     * Public and mutable; the receiver reads it directly as an adapter position.
     */
    public int position;

    public CancelCollectEvent(int position) {
        this.position = position;
    }
}
