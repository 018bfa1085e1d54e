package app.ui;

/**
 * Exception thrown whenever an error occurs during resource file access.
 */
public final class ResourceException
    extends RuntimeException
{

    private final ResourceFile resource;

    public ResourceException(final ResourceFile resource, final String message) {
        // The path is put into the message, so resource must not be null.
        super(resource.path + ": " + message);
        this.resource = resource;
    }

}
