// Stand-in for the store's billing service (subscriptions are bought and checked there; it is not
// served here): nobody has a subscription, so it always answers unpaid.
package billing;

public final class SubscriptionService {
  private static boolean subscribed;

  private SubscriptionService() {}

  /** Whether the user holds an active subscription. */
  public static boolean isSubscribed() {
    return subscribed;
  }
}
