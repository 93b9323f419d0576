/*
 * Stores the given Sentry envelope in the envelope cache, passing null as the second argument.
 */
package app.settings;

import io.sentry.SentryEnvelope;
import io.sentry.cache.IEnvelopeCache;

public final class crashlytics {
    public static void $default$store(IEnvelopeCache iEnvelopeCache, SentryEnvelope sentryEnvelope) {
        iEnvelopeCache.store(sentryEnvelope, null);
    }
}
