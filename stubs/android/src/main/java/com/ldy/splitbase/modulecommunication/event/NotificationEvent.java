/*
 * Stand-in for the split-base library (com.ldy.splitbase, not served by any registry): the marker
 * type of an event that modules send one another. The facadeservice events implement it.
 */
package com.ldy.splitbase.modulecommunication.event;

public interface NotificationEvent {
}
