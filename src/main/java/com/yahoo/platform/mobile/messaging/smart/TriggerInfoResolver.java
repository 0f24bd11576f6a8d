/*
 * Asks each registered processor in turn for trigger info and passes the first result that is not
 * UNKNOWN to the listener. If none resolves, the listener receives an UNKNOWN trigger, so it is
 * called exactly once per resolve.
 */
package com.yahoo.platform.mobile.messaging.smart;

import java.util.ArrayList;
import java.util.List;

final class TriggerInfoResolver implements NotificationResolver {
	private List<TriggerProcessor> processors;
	
	public TriggerInfoResolver() {
		processors = new ArrayList<TriggerProcessor>();
		processors.add(new TimeBasedProcessor());
	}
	
	// caller should pass listener to make sure callback called
	@Override
	public final void resolve(SmartNotification notification, ProcessListener listener) {
		TriggerInfo info = null;
		for (TriggerProcessor processor : processors) {
			info = processor.getTriggerInfo(notification);
			if (info.triggerType != NotificationType.UNKNOWN) {
				listener.onProcess(notification, info);
				return;
			}
		}
		// Reached when every processor returned UNKNOWN, including when the list is empty.
		listener.onProcess(notification, new TriggerInfo(NotificationType.UNKNOWN));
	}
}
