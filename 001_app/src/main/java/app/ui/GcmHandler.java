package app.ui;

/**
 * Push handler handed to the push bridge when the client registers for push messages
 * (UserProfileService). Nothing in the program calls it back.
 */
public final class GcmHandler {
}
