/*
 * Sends rating requests to the server as numbered messages and routes each reply to the listener
 * registered for that kind of request. Each request method registers its listener under a listener
 * interface class, encodes its fields with CodedOutputWriter and sends them through the
 * RatingSender handler. The matching on* callback takes the listener back by that same class.
 * Rating updates (message type 8) go out one at a time; later ones wait in a queue and are sent as
 * each reply arrives.
 */
package app.ui;

import java.util.Vector;

public final class RatingService extends ServiceBase implements RatingProvider {
    /**
     * Listener interface classes, loaded by name on first use and reused afterwards; each one
     * pairs a request method with its reply callback.
     */
    static Class ratingSubmitClass_;
    static Class ratingListClass_;
    static Class ratingUpdateClass_;
    static Class ratingClass_;
    private static RatingService instance__;
    /**
     * Rating updates waiting behind the one in flight, oldest first; this queue and busy_ are
     * guarded together by the class lock.
     */
    private static Vector pendingRequests = new Vector();
    /**
     * Set by the first enqueueRating call and cleared only when an update reply arrives while the
     * queue is empty.
     */
    private static boolean busy_ = false;

    private RatingService() {
        super(18, true);
    }

    /**
     * Turns a missing class into NoClassDefFoundError, so callers need no checked exception
     * handling.
     */
    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static RatingService getInstance() {
        if (instance__ == null)
            instance__ = new RatingService();

        return instance__;
    }

    /**
     * Sends message type 1, with the time as field 1 and the two ids as fields 2 and 3; the reply
     * goes to onRatingResult.
     */
    public static void submitRating(RatingSubmitListener listener, long time, int metaId, int metaType) {
        ServiceBase service = getInstance();
        Class listenerClass;
        if (ratingSubmitClass_ == null) {
            listenerClass = loadClass("app.ui.RatingSubmitListener");
            ratingSubmitClass_ = listenerClass;
        } else {
            listenerClass = ratingSubmitClass_;
        }

        // When registerListener returns false nothing is sent, and this call gives the listener no
        // callback.
        if (service.registerListener(listenerClass, listener, false)) {
            RatingSender sender = (RatingSender) getInstance().handler;
            CodedOutputWriter outputWriter = CodedOutputWriter.newInstance();
            outputWriter.writeInt64(1, time);
            outputWriter.writeInt32(2, metaId);
            outputWriter.writeInt32(3, metaType);
            sender.send(1, outputWriter.toByteArray());
        }
    }

    /**
     * Message type 5 carries the user id as field 1. The reply arrives in onRatingReceived.
     */
    public static void requestReliability(RatingReceiver listener, long userId) {
        ServiceBase service = getInstance();
        Class listenerClass;
        if (ratingClass_ == null) {
            listenerClass = loadClass("app.ui.RatingReceiver");
            ratingClass_ = listenerClass;
        } else {
            listenerClass = ratingClass_;
        }

        // The listener registered here under RatingReceiver is the one that onRatingReceived later
        // takes back.
        if (service.registerListener(listenerClass, listener, false)) {
            RatingSender sender = (RatingSender) getInstance().handler;
            CodedOutputWriter outputWriter = CodedOutputWriter.newInstance();
            outputWriter.writeInt64(1, userId);
            sender.send(5, outputWriter.toByteArray());
        }
    }

    /**
     * Sends message type 3; the reply goes to onRatingsList.
     */
    public static void requestRatings(RatingsListListener listener, int page, int metaCount, Integer metaType) {
        ServiceBase service = getInstance();
        Class listenerClass;
        if (ratingListClass_ == null) {
            listenerClass = loadClass("app.ui.RatingsListListener");
            ratingListClass_ = listenerClass;
        } else {
            listenerClass = ratingListClass_;
        }

        if (service.registerListener(listenerClass, listener, false)) {
            RatingSender sender = (RatingSender) getInstance().handler;
            CodedOutputWriter outputWriter = CodedOutputWriter.newInstance();
            // Field 1 the page index, field 2 the game id (TopPlayersScreen passes its sortKey, the
            // game module id, as metaCount); the reply is read by RatingSender.
            outputWriter.writeUInt32(1, page);
            outputWriter.writeInt32(2, metaCount);
            // A null metaType leaves field 3 out of the message entirely.
            if (metaType != null)
                outputWriter.writeInt32(3, metaType.intValue());

            sender.send(3, outputWriter.toByteArray());
        }
    }

    // only one rating request is sent at a time, the rest wait in the queue
    public static synchronized void enqueueRating(RatingUpdateListener listener, long time, int metaId) {
        // Example: the first call finds busy_ false and sends at once; a second call made before
        // any reply is queued and sent only from onRatingSubmitted.
        if (!busy_) {
            busy_ = true;
            sendRating(listener, time, metaId);
        } else {
            RatingRequest ratingRequest = new RatingRequest((byte) 0);
            ratingRequest.listener = listener;
            ratingRequest.id = time;
            ratingRequest.value = metaId;
            pendingRequests.addElement(ratingRequest);
        }
    }

    /**
     * Encodes time and metaId as fields 1 and 2 of message type 8, with the listener registered
     * under RatingUpdateListener for onRatingSubmitted.
     */
    private static void sendRating(RatingUpdateListener listener, long time, int metaId) {
        Shell.getLogger().debug("request rating from serve: " + String.valueOf(metaId));
        ServiceBase service = getInstance();
        Class listenerClass;
        if (ratingUpdateClass_ == null) {
            listenerClass = loadClass("app.ui.RatingUpdateListener");
            ratingUpdateClass_ = listenerClass;
        } else {
            listenerClass = ratingUpdateClass_;
        }

        if (service.registerListener(listenerClass, listener, false)) {
            RatingSender sender = (RatingSender) getInstance().handler;
            CodedOutputWriter outputWriter = CodedOutputWriter.newInstance();
            outputWriter.writeInt64(1, time);
            outputWriter.writeInt32(2, metaId);
            sender.send(8, outputWriter.toByteArray());
        }
    }

    /**
     * Reply to message type 5: takes the RatingReceiver listener and passes it the rating; with no
     * listener the reply is dropped.
     */
    @Override
    public final void onRatingReceived(Integer rating) {
        Class listenerClass;
        RatingReceiver listener;
        if (ratingClass_ == null) {
            listenerClass = loadClass("app.ui.RatingReceiver");
            ratingClass_ = listenerClass;
        } else {
            listenerClass = ratingClass_;
        }

        listener = (RatingReceiver) takeListener(listenerClass);
        if (listener != null)
            listener.onRating(rating);
    }

    /**
     * Reply to message type 1, delivered to the RatingSubmitListener registered by submitRating.
     */
    @Override
    public final void onRatingResult(StatusInfo ratingUser, RatingData ratingData) {
        Class listenerClass;
        RatingSubmitListener listener;
        if (ratingSubmitClass_ == null) {
            listenerClass = loadClass("app.ui.RatingSubmitListener");
            ratingSubmitClass_ = listenerClass;
        } else {
            listenerClass = ratingSubmitClass_;
        }

        listener = (RatingSubmitListener) takeListener(listenerClass);
        if (listener != null)
            listener.onResult(ratingUser, ratingData);
    }

    /**
     * Reply to message type 8: notifies its listener, then either starts the next queued update or
     * clears busy_.
     */
    @Override
    public final void onRatingSubmitted(StatusInfo ratingUser, RatingResult ratingResult) {
        Class listenerClass;
        RatingUpdateListener listener;
        if (ratingUpdateClass_ == null) {
            listenerClass = loadClass("app.ui.RatingUpdateListener");
            ratingUpdateClass_ = listenerClass;
        } else {
            listenerClass = ratingUpdateClass_;
        }

        listener = (RatingUpdateListener) takeListener(listenerClass);
        if (listener != null)
            listener.onUpdated(ratingUser, ratingResult);

        // Dequeuing and clearing busy_ share the lock that enqueueRating holds, so a new call
        // cannot slip in between the empty check and the flag reset; the send itself runs outside
        // the lock.
        RatingRequest ratingRequest = null;
        synchronized (RatingService.class) {
            if (pendingRequests.size() > 0) {
                ratingRequest = (RatingRequest) pendingRequests.elementAt(0);
                pendingRequests.removeElementAt(0);
            } else busy_ = false;
        }
        if (ratingRequest != null)
            sendRating(ratingRequest.listener, ratingRequest.id, ratingRequest.value);
    }

    /**
     * Reply to message type 3, delivered to the RatingsListListener registered by requestRatings.
     */
    @Override
    public final void onRatingsList(StatusInfo ratingUser, RatingItem[] ratingItems) {
        Class listenerClass;
        RatingsListListener listener;
        if (ratingListClass_ == null) {
            listenerClass = loadClass("app.ui.RatingsListListener");
            ratingListClass_ = listenerClass;
        } else {
            listenerClass = ratingListClass_;
        }

        listener = (RatingsListListener) takeListener(listenerClass);
        if (listener != null)
            listener.onList(ratingUser, ratingItems);
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    /**
     * Builds the sender for this service from the platform context and hands it this service as
     * well.
     */
    @Override
    public final ByteHandler createHandler() {
        return new RatingSender(Platform.getContext(), this);
    }
}
