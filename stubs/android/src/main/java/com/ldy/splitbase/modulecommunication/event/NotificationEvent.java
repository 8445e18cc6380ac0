package com.ldy.splitbase.modulecommunication.event;

/**
 * Stand-in for the split-base library (com.ldy.splitbase, not served by any registry): the marker
 * type of an event that modules send one another. The facadeservice events implement it.
 */
public interface NotificationEvent {
}
