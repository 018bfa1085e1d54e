package app.ui;

/**
 * Values of a pot push (PurchaseService.onPotUpdate) kept while a bonus request is pending; dropped
 * when the reply arrives.
 */
final class PendingPurchase {
  final int code;
  final Long first;
  final Long second;
  final Long third;

  PendingPurchase(int code, Long first, Long second, Long third) {
    this.code = code;
    this.first = first;
    this.second = second;
    this.third = third;
  }
}
