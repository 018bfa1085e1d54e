/*
 * Starts a content purchase when focus event 2 comes from a MenuWindow whose resultCode is 0. It
 * logs the content label and the first price, then passes both to BillingHelper.requestContentBuy.
 */
package app.ui;

final class PaymentCallback implements FocusListener {
   private final PaymentPriceListener content;
   private final PaymentPrice[] prices;

   PaymentCallback(PaymentPriceListener content, PaymentPrice[] prices) {
      this.content = content;
      this.prices = prices;
   }

   @Override
   public final void onFocusChange(int event, Widget source, Widget target) {
      if(event == 2 && ((MenuWindow)target).resultCode == 0) {
         LogSink logger = Shell.getLogger();
         StringBuffer text = (new StringBuffer()).append("contentName=");
         text.append(PaymentPriceListener.getLabel(this.content));
         text.append(" paySystemPrices[0]=");
         // prices must hold at least one element; only index 0 is logged and used.
         text.append(this.prices[0]);
         logger.log(text.toString());
         BillingHelper.requestContentBuy(PaymentPriceListener.getLabel(this.content), this.prices[0]);
      }

   }
}
