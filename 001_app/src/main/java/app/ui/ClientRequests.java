/*
 * Singleton service (id 10) that sends user-country, country-list and status requests over a
 * ClientSender and hands replies back to the listener waiting for each interface. Each static
 * request method registers the caller's listener under its interface class. Only when
 * registerListener returns true does it encode the optional locale as string field 1 and send it
 * with a request code (1, 3 or 5). The onUser and onUsers replies fetch the listener for the
 * matching class with takeListener and forward the data when one is found. Starting the service
 * issues a user-country request, and its reply stores the country in UserProfile.
 */
package app.ui;

public final class ClientRequests extends ServiceBase implements UserListener {
    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static ClientRequests instance;
    /**
     * Public static default whose reply handler only stores a non-null country and does nothing
     * else.
     */
    public static UserCountryListener defaultListener = new NullCountryListener();

    private ClientRequests() {
        super(10, true);
    }

    public static ClientRequests getInstance() {
        if (instance == null) {
            instance = new ClientRequests();
        }
        return instance;
    }

    public static void requestCountries(CountryListListener listener) {
        ClientRequests access = getInstance();
        Class class_ = CountryListListener.class;
        // When registerListener returns false, nothing is encoded or sent; the list request passes
        // true as its last argument, while the user-country request passes false.
        if (access.registerListener(class_, listener, true)) {
            ClientSender clientSender = (ClientSender) getInstance().handler;
            String locale = UserProfile.getLocale();
            CodedOutputWriter writer = CodedOutputWriter.newInstance();
            // A null locale leaves field 1 out of the message, but the request is still sent.
            if (locale != null) {
                writer.writeString(1, locale);
            }

            clientSender.send(3, writer.toByteArray());
        }
    }

    public static void requestUserCountry(UserCountryListener listener) {
        ClientRequests access = getInstance();
        Class class_ = UserCountryListener.class;
        if (access.registerListener(class_, listener, false)) {
            ClientSender clientSender = (ClientSender) getInstance().handler;
            String locale = UserProfile.getLocale();
            CodedOutputWriter writer = CodedOutputWriter.newInstance();
            if (locale != null) {
                writer.writeString(1, locale);
            }

            clientSender.send(1, writer.toByteArray());
        }
    }

    public static void requestStatus(StatusListener listener) {
        ClientRequests access = getInstance();
        Class class_ = StatusListener.class;
        if (access.registerListener(class_, listener, true)) {
            ClientSender clientSender = (ClientSender) getInstance().handler;
            String locale = UserProfile.getLocale();
            CodedOutputWriter writer = CodedOutputWriter.newInstance();
            if (locale != null) {
                writer.writeString(1, locale);
            }

            clientSender.send(5, writer.toByteArray());
        }
    }

    @Override
    public final void onUser(UserInfo user) {
        Class class_ = UserCountryListener.class;
        // The reply is forwarded only if a UserCountryListener was waiting; otherwise the user
        // info is dropped.
        UserCountryListener listener = (UserCountryListener) takeListener(class_);
        if (listener != null) {
            listener.onUserCountry(user);
        }
    }

    @Override
    public final void onCounts(CountInfo[] counts) {
        Class class_ = PromoEventListener.class;
        // Neither the counts nor any PromoEventListener found here is used further.
        takeListener(class_);
    }

    @Override
    public final void onUsers(UserInfo[] users) {
        Class class_ = CountryListListener.class;
        CountryListListener listener = (CountryListListener) takeListener(class_);
        if (listener != null) {
            listener.onCountryList(users);
        }
    }

    @Override
    public final void onFiles(FileInfo[] files) {
        Class class_ = StatusListener.class;
        takeListener(class_);
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final ByteHandler createHandler() {
        return new ClientSender(Platform.getConnection(), this);
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Every start issues a user-country request, handled by a CountryListener bound to this
        // service.
        requestUserCountry(new CountryListener(this));
    }
}
