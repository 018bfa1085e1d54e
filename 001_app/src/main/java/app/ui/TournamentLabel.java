package app.ui;

/**
 * A row cell label of a tournament member list; it keeps the member it shows.
 */
public class TournamentLabel extends MarkupLabel {
	public final Range info;

	public TournamentLabel(Range info) {
		super();
		this.info = info;
	}
}
