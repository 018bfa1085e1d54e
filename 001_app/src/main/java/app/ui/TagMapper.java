/*
 * Maps one integer index to another through mapIndex.
 */
package app.ui;

public interface TagMapper {

    int mapIndex(int index);

}
