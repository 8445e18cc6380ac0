/*
 * Marker event with no fields, so receivers react to its type alone.
 */
package com.ralvalor.eoa.facadeservice.event;

import com.ldy.splitbase.modulecommunication.event.NotificationEvent;

public class ReleaseAuthenticatedEvent implements NotificationEvent {
}
