/*
 * Keeps the TagMapper and LogSink passed to its constructor, beside two Vectors; only entries is
 * exposed.
 */
package app.ui;

import java.util.Vector;

public final class ActionQueue {

    private TagMapper config;

    /** Log sink */
    private LogSink logger;

    public Vector entries = new Vector();
    private Vector pending = new Vector();

// Constructor //

    public ActionQueue(TagMapper config, LogSink logger) {
     this.config = config;
     this.logger = logger;
    }

    public final Vector getCards()
    {
      // Returns the entries Vector itself, so a caller's changes alter this queue.
      return entries;
    }

}
