package app.ui;

/**
 * <code>Stake</code> represents bets kind.
 */
public final class Stake  {
/**
 * Kind of stake: 1 for a returned excess, 2 for a bet put into a pot
 */
  private int kind;

 /**
  * Bet amount
  */
  private long amount;

  /**
   * Index of the pot the bet was put into
   */
  private int place;

  /**
   * place stays 0 here; only the pot-bet constructor sets it.
   */
  public Stake(long amount) {
    this.kind = 1;
    this.amount = amount;
  }


  public Stake(long amount, int place)  {
    this.kind = 2;
    this.amount = amount;
    this.place = place;
  }
}
