/*
 * Provides default bodies for the two EventProcessor hooks as static methods that take the
 * processor explicitly; both return their input unchanged and ignore the processor and the hint.
 */
package app.settings;

import io.sentry.EventProcessor;
import io.sentry.SentryEvent;
import io.sentry.protocol.SentryTransaction;

public final class EventProcessorDefaults {

    public static SentryEvent processEvent(EventProcessor self, SentryEvent event,
                                           Object hint) {
        return event;
    }

    public static SentryTransaction processTransaction(EventProcessor self,
                                                       SentryTransaction transaction,
                                                       Object hint) {
        return transaction;
    }
}
