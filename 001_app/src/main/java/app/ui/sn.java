/*
 * Queue entry for one image key, holding its size flag and the listeners waiting for it.
 */
package app.ui;

public class sn {
    long key;
    boolean large;
    ObjectList listeners = new ObjectList();

    final Integer getSize() {
        return this.large ? sk.largeSize : sk.smallSize;
    }
}
