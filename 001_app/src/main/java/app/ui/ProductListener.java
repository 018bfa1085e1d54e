/*
 * Banner handler that GameMenu's constructor passes to PurchaseService: it stores an incoming
 * StatusRecord as PurchaseService.homeBannerImage for type 1 or bannerImage for type 2, and
 * ignores every other type.
 */
package app.ui;

final class ProductListener implements BannerHandler
{
    private final GameMenu menu;
    
    ProductListener(final GameMenu menu) {
        this.menu = menu;
    }
    
    @Override
    public final void handle(final int n, final StatusRecord statusRecord) {
        switch (n) {
            case 1: {
                PurchaseService.homeBannerImage = statusRecord;
                break;
            }
            case 2: {
                PurchaseService.bannerImage = statusRecord;
                break;
            }
            default:
                break;
        }
    }
}
