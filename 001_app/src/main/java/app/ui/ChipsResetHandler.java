package app.ui;

/**
 * Created on every login. It does nothing on start and only logs a reject.
 */
final class ChipsResetHandler implements MarkerCallback {

    private final PaymentModule module;

    ChipsResetHandler(PaymentModule module) {
        this.module = module;
    }

    @Override
    public final void onStart(Class requestClass) {
    }

    @Override
    public final void onReject(Class requestClass, boolean id) {
        Shell.getLogger().debug("chipsResettedRequest - onReject");
    }
}
