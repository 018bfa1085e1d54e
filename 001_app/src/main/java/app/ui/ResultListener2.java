package app.ui;

// слушатель события на получение результата
public interface ResultListener2 extends Listener2 {
    /**
     * Called with the session once a result arrives.
     */
    void onResponse(AvatarInfo session);
}
