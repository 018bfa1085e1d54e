package app.ui;

public class Coordinate {

    public int suit, rank;

    @Override
    public boolean equals(final Object o) {
        // Two coordinates are equal when suit and rank both match. instanceof also lets subclasses
        // compare equal.
        return (o instanceof Coordinate) && ((o == this) || ((suit == ((Coordinate) o).suit) && (rank == ((Coordinate) o).rank)));
    }

    @Override
    public int hashCode() {
        return 31 * suit + rank;
    }

}
