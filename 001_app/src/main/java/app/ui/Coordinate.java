package app.ui;

public class Coordinate {

    public int i, j;

    @Override
    public boolean equals(final Object o) {
        // Two coordinates are equal when i and j both match. instanceof also lets subclasses
        // compare equal.
        return (o instanceof Coordinate) && ((o == this) || ((i == ((Coordinate) o).i) && (j == ((Coordinate) o).j)));
    }

}
