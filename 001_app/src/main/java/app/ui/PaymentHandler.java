/*
 * PaymentSession.accept calls one of these for each reply it decodes, in wire order; an ObjectRef
 * argument is never null, while data arrays may be empty and PaymentData may be null.
 */
package app.ui;

/**
 * The replies of the payment service (8), as PaymentSession decodes them.
 */
public interface PaymentHandler {

    void dispatchResetResult(ObjectRef response);

    void dispatchUserCashUpdate(ObjectRef response, CashUpdate[] userCash);

    void dispatchUserInfo(ObjectRef response, MoneyOperation[] operations);

    void dispatchChipsRefillInfo(ObjectRef response, PaymentData purchaseInfo);

    /**
     * Each argument is null when the kind 29 body lacks its field.
     */
    void dispatchRefillResult(Boolean newStatus, Long availableJM, Long availableChips, Integer declineCode);

    void dispatchUserCash(ObjectRef response, PaymentData purchaseInfo);

    void dispatchTransfer(ObjectRef response);

    void handleSettings(CashUpdate setting);
}
