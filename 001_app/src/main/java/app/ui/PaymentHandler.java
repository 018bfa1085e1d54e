package app.ui;

/**
 * The replies of the payment service (8), as PaymentSession decodes them.
 */
public interface PaymentHandler {

    void dispatchResetResult(Response response);

    void dispatchUserCashUpdate(Response response, CashUpdate[] userCash);

    void dispatchUserInfo(Response response, MoneyOperation[] operations);

    void dispatchChipsRefillInfo(Response response, PaymentData purchaseInfo);

    void dispatchRefillResult(Boolean newStatus, Long availableJM, Long availableChips, Integer declineCode);

    void dispatchUserCash(Response response, PaymentData purchaseInfo);

    void dispatchTransfer(Response response);

    void handleSettings(CashUpdate setting);
}
