package app.ui;

/**
 * A payment system configured in the build (AppConfig.billing*) instead of one listed by the
 * billing service. Only its id is read: it is the payment system code that prices and orders are
 * asked under; the other settings are carried by the server's side of that payment system.
 */
public final class BillingConfig {
    public final String id;

    public BillingConfig(String id, String key, String product, Integer minAmount, Integer maxAmount,
            String currency, String description, Boolean testMode, Boolean sandbox, String extra) {
        this.id = id;
    }
}
