/*
 * Stand-in for the split-base library (com.ldy.splitbase, not served by any registry): an event that
 * asks the modules for data of type T. GetMainPageEvent extends it; no member is called.
 */
package com.ldy.splitbase.modulecommunication.event;

public class GetSortDatasEvent<T> implements NotificationEvent {
}
