/*
 * Static helpers that each forward to an IHub call, filling in defaults that the shorter
 * signatures leave out: a null hint, INFO level for messages, and transaction options from the
 * private options method. Overloads without a bindToScope flag pass false, and those without a
 * sampling context pass null. Nothing is stored between calls, and each startTransaction builds a
 * fresh TransactionOptions.
 */
package app.settings;

import io.sentry.Breadcrumb;
import io.sentry.CustomSamplingContext;
import io.sentry.Hint;
import io.sentry.IHub;
import io.sentry.ITransaction;
import io.sentry.SentryEnvelope;
import io.sentry.SentryEvent;
import io.sentry.SentryLevel;
import io.sentry.SentryNanotimeDate;
import io.sentry.TransactionContext;
import io.sentry.TransactionOptions;
import io.sentry.protocol.SentryId;
import io.sentry.protocol.SentryTransaction;

import java.util.Date;

import org.jetbrains.annotations.ApiStatus;

/** This class holds default implementations for {@link IHub}, to be used at {@link IHub}
 * implementers. */
public final class HubDefaults {
  public static void addBreadcrumb(IHub hub, String message) {
    hub.addBreadcrumb(new Breadcrumb(message));
  }

  public static void addBreadcrumb(IHub hub, Breadcrumb breadcrumb) {
    hub.addBreadcrumb(breadcrumb, null);
  }

  /**
   * The category is set before the breadcrumb is handed over, so the hub receives it complete.
   */
  public static void addBreadcrumb(IHub hub, String message, String category) {
    final Breadcrumb breadcrumb = new Breadcrumb(message);
    breadcrumb.setCategory(category);
    hub.addBreadcrumb(breadcrumb);
  }

  public static SentryId captureEvent(IHub hub, SentryEvent event) {
    // Casting null to Hint ties the argument to the Hint-typed parameter, so the call resolves to
    // that overload.
    return hub.captureEvent(event, (Hint) null);
  }

  public static SentryId captureMessage(IHub hub, String message) {
    // Messages sent without a level are recorded at INFO.
    return hub.captureMessage(message, SentryLevel.INFO);
  }

  public static SentryId captureEnvelope(IHub hub, SentryEnvelope envelope) {
    return hub.captureEnvelope(envelope, null);
  }

  public static SentryId captureException(IHub hub, Throwable throwable) {
    return hub.captureException(throwable, (Hint) null);
  }

  @ApiStatus.Internal
  public static SentryId captureTransaction(IHub hub, SentryTransaction transaction) {
    return hub.captureTransaction(transaction, (Hint) null);
  }

  public static ITransaction startTransaction(IHub hub, TransactionContext transactionContexts) {
    return hub.startTransaction(transactionContexts, options(null, false));
  }

  public static ITransaction startTransaction(
      IHub hub, TransactionContext transactionContexts, boolean bindToScope) {
    return hub.startTransaction(transactionContexts, options(null, bindToScope));
  }

  public static ITransaction startTransaction(
      IHub hub, String name, String operation, CustomSamplingContext context) {
    return hub.startTransaction(name, operation, options(context, false));
  }

  public static ITransaction startTransaction(
      IHub hub, String name, String operation, CustomSamplingContext context, boolean bindToScope) {
    // Unlike the three-argument name/operation overload, this one wraps name and operation in a
    // TransactionContext itself before calling the hub.
    return hub.startTransaction(new TransactionContext(name, operation), options(context, bindToScope));
  }

  public static ITransaction startTransaction(
      IHub hub, TransactionContext transactionContexts, CustomSamplingContext customSamplingContext) {
    return hub.startTransaction(transactionContexts, options(customSamplingContext, false));
  }

  public static ITransaction startTransaction(IHub hub, String name, String operation) {
    return hub.startTransaction(name, operation, options(null, false));
  }

  public static ITransaction startTransaction(
      IHub hub, String name, String operation, boolean bindToScope) {
    return hub.startTransaction(name, operation, options(null, bindToScope));
  }

  @ApiStatus.Internal
  public static ITransaction startTransaction(
      IHub hub,
      String name,
      String operation,
      Date timestamp,
      boolean bindToScope) {
    TransactionOptions options = options(null, bindToScope);
    // The start time is set on the options before the hub is called, since the options are what
    // carry it; the Date is wrapped with 0 as the extra nanoseconds.
    options.setStartTimestamp(new SentryNanotimeDate(timestamp, 0));
    return hub.startTransaction(new TransactionContext(name, operation), options);
  }

  /**
   * The hub takes the sampling context and the bindToScope flag as transaction options.
   */
  private static TransactionOptions options(CustomSamplingContext context, boolean bindToScope) {
    // A new instance on each call keeps one caller's settings out of another's transaction.
    TransactionOptions options = new TransactionOptions();
    // The context may be null, and most callers pass null here.
    options.setCustomSamplingContext(context);
    options.setBindToScope(bindToScope);
    return options;
  }
}
