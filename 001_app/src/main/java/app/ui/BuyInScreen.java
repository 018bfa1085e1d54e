/*
 * Lets the player pick a buy-in amount for a seat. A grid shows total money, the current stack and
 * the allowed range, a text box and a slider hold the chosen amount, and min/max buttons jump the
 * slider to the limits. setAmount recomputes the slider range from the player's balance and the
 * table's buy-in limits. It runs once in the constructor and again whenever UserProfile reports a
 * change to the balance that matches the currency. onFocusChange handles the keys: confirming
 * passes the slider value to the server, and cancelling may send a leave request before closing.
 * The screen registers with UserProfile in its constructor and unregisters in onDismissed.
 */
package app.ui;

public final class BuyInScreen extends MenuWindow implements ChangeListener,
        UserPropertyListener {
  /**
   * "jm" selects the JM balance through isJoinMode, and "chips" matches the totalchips property in
   * onPropertyChanged.
   */
  private String currency;

  /**
   * The player's total balance as last set by setAmount. getMaxBuyIn falls back to it when no
   * maximum is known.
   */
  int amount;

  private PlayerSeat table;
  private PokerTable game;

  MarkupLabel amountField;
  MarkupLabel rangeLabel;
  /**
   * True when the seat's waitTime is positive. In that case the slider minimum is 0 and cancelling
   * does not send a leave-game request.
   */
  private boolean hasStack = false;

  private TextBoxItem buyInInput;
  private ScrollPanel buyInSlider;

  ActionButton minField;

  ActionButton maxField;

  /** The buy-in screen for the local player's seat at the table. */
  public static BuyInScreen create(PokerTable table) {
      // The currency string is the roster's game type, which isJoinMode compares with "jm".
      return new BuyInScreen(table, table.getPlace(table.placeNumber), GameParams.getGameType(table.tableInfo.roster));
  }

  private static MarkupLabel createAlignedLabel(String header, int alignment) {
      MarkupLabel markupLabel = new MarkupLabel(header);
      markupLabel.setAlignment(alignment);
      return markupLabel;
    }

  public BuyInScreen(PokerTable table, PlayerSeat table1, String currency) {
      this.currency = currency;
      this.table = table1;
      this.game = table;

      GameMenu.getSoftKeys(-11);

      UserProfile.addListener(this);

      // The seat's waitTime also appears in the grid as the current stack, and it is subtracted
      // from the maximum in setAmount.
      this.hasStack = this.table.waitTime > 0;
      final FixedPanel container = new FixedPanel();
      container.setAllMargins(AppConfig.cornerRadius);
      container.setMargins(GameConfig.columnLimit,
              GameConfig.columnLimit, GameConfig.columnLimit,
              GameConfig.baseOffset2);

      // Two columns by three rows. The labels are on the left and the matching values or input are
      // on the right.
      Grid grid = new Grid(Grid.filled(2, -200), Grid.filled(3, -201), true,
              false);
      MarkupLabel totalText = createAlignedLabel("_totalmoney", 6);
      amountField = createAlignedLabel(null, 10);
      MarkupLabel currentStackText = createAlignedLabel("_currstack", 6);
      MarkupLabel currentStack = createAlignedLabel(String
              .valueOf(this.table.waitTime), 10);
      // Serves as the text box's hint and gets the min/max range text in setAmount.
      this.rangeLabel = new TextItem(null, totalText.layout, true);
      buyInInput = new TextBoxItem("");
      buyInInput.setAlignment(3);
      buyInInput.hint = rangeLabel;
      buyInInput.setWidthMatchParent(true);
      buyInInput.setMode(2);
      // With this listener, edits in the box reach onFocusChange, where key 9 from this box parses
      // the text into the slider.
      buyInInput.childListener = this;

      grid.placeCell(totalText, 0, 0);
      grid.placeCell(amountField, 1, 0);

      grid.placeCell(currentStackText, 0, 1);
      grid.placeCell(currentStack, 1, 1);

      grid.placeCell(rangeLabel, 0, 2);
      grid.placeCell(buyInInput, 1, 2);

      // Starts with a 0..0 range; chooseSize sets the real bounds once the balance is known.
      SteppedValue sliderModel = new SteppedValue(0, 0, 1, false);

      this.buyInSlider = new ScrollPanel(sliderModel, 0);
      this.buyInSlider.setLayout(Resources.getFont(Fonts.textFont));
      this.buyInSlider.setMatchParent(true);
      // Slider changes reach onChanged, which copies the value into the text box. This keeps the
      // two inputs in step.
      this.buyInSlider.changeListener = this;

      this.buyInSlider.setVisible(true);
      this.buyInSlider.speed = 1;
      this.buyInSlider.track.setAttached(true);
      this.buyInSlider.setTag(1);

      // The slider height is the larger of the sprite's cell height and cell width.
      int minSpriteHeight = Resources.getSprite(ContextHolder.context).getCellHeight();
      int maxSpriteHeight = Resources.getSprite(ContextHolder.context).getCellWidth();

      if (minSpriteHeight > maxSpriteHeight) {
          this.buyInSlider.setHeightSpec(minSpriteHeight);
      } else {
          this.buyInSlider.setHeightSpec(maxSpriteHeight);
      }

      ScrollPanel2 holder = new ScrollPanel2(AppConfig.innerRadius);

      holder.setWidthMatchParent(false);
      holder.setAlignment(3);
      holder.setClipped(true);

      // Each button is as wide as the "_max" text plus padding on both sides, and at least the
      // sprite cell height. Its height is one text line plus padding, and at least the sprite cell
      // width.
      int matchHeight = TextStyle.getMedium().getStringWidth("_max")
              + Screen.sidePadding * 2;

      if (matchHeight < minSpriteHeight) {
          matchHeight = minSpriteHeight;
      }

      int maxHeight = TextStyle.getMedium().getLineHeight()
              + Screen.sidePadding * 2;

      if (maxHeight < maxSpriteHeight) {
          maxHeight = maxSpriteHeight;
      }

      this.minField = GameMenu.createImageOrTextItem(null, "_min",
              matchHeight, maxHeight);
      this.maxField = GameMenu.createImageOrTextItem(null, "_max",
              matchHeight, maxHeight);

      holder.addChild(minField);
      holder.addChild(maxField);

      this.minField.childListener = this;
      this.maxField.childListener = this;
      // On small screens the min/max buttons are hidden and locked, and the slider is hidden. Only
      // the text box is left for entry.
      if (Shell.isSmallScreen()) {
          this.minField.setVisible(false);
          this.minField.lock();
          this.maxField.setVisible(false);
          this.maxField.lock();

          this.buyInSlider.setVisible(false);

      }

      container.addChild(grid);
      container.addChild(this.buyInSlider);
      container.addChild(holder);

      // The slider is first set to the minimum. setAmount then sets the range, and chooseSize
      // re-applies that value against the new bounds.
      setSliderValue(getMinBuyIn());
      setAmount(isJoinMode() ? UserProfile.getTotalJm()
              : UserProfile.getTotalChips());
      this.addItem(container, "_getmoney", 109, -11);
      this.defaultIndex = 1;
      this.setFocusIndex(0);
      this.lockBoth();
      this.setAlignment(32);
  }

  private void setAmount(int totalJm) {
      this.amount = totalJm;

      // The upper bound is the balance, capped by the maximum buy-in less the current stack and
      // the pending buy-in. For example, with a balance of 5000, a maximum of 2000, waitTime 300
      // and pendingBuyIn 200, the range ends at 1500. It starts at the minimum buy-in, or at 0
      // when the seat already has a stack.
      chooseSize(hasStack ? 0 : getMinBuyIn(), (int) Math.min(this.amount,
              getMaxBuyIn() - this.table.waitTime - this.game.pendingBuyIn));

      amountField.setText(new StringBuffer().append(this.amount).toString());

      this.rangeLabel
              .setText(TextUtil2
                      .formatPlaceholders(
                              "_getminmaxmoney",
                              new String[]{new StringBuffer().append(getMinBuyIn())
                                      .toString(),
                                      new StringBuffer().append(getMaxBuyIn()).toString()}, true));
  }

  private void setSliderValue(int value) {
      this.buyInSlider.setValue(value);
  }

  /**
   * If the upper bound is below the lower one, it is raised to match, so the range is never
   * inverted. baseSpeed is one hundredth of the span but at least 1. For example, 100..1500 gives
   * speed 14, and 100..150 gives 0, which becomes 1.
   */
  private void chooseSize(int totalMin, int min) {
      if (min < totalMin) {
          min = totalMin;
      }

      this.buyInSlider.setMinimum(totalMin);
      this.buyInSlider.setMaximum(min);
      // Re-setting the current value applies the new minimum and maximum to it.
      this.buyInSlider.setValue(this.buyInSlider.getValue());

      int speed = (min - totalMin) / 100;

      if (speed == 0) {
          speed = 1;
      }

      this.buyInSlider.baseSpeed = speed;
  }

  private boolean isJoinMode() {
      return currency.equals("jm");
  }

/**
 * Prefers the minimum from the game event, then the roster parameters, and returns -1 if neither
 * is set. Every call writes a log line.
 */
private int getMinBuyIn() {
      Integer min = this.game.minBuyIn;

      Shell.getLogger().log("min buyin from game event: "+ String.valueOf(min));

      if (min == null) {
          min = GameParams.getMinBuyin(this.game.tableInfo.roster);
      }

      return min != null ? min.intValue() : -1;
  }

/**
 * Uses the same lookup order as getMinBuyIn, but falls back to the player's balance when no
 * maximum is known.
 */
private int getMaxBuyIn() {
      Integer max = this.game.maxBuyIn;

      Shell.getLogger().log("max buyin from game event: "+ String.valueOf(max));

      if (max == null) {
          max = GameParams.getMaxBuyin(this.game.tableInfo.roster);
      }

      return max != null ? max.intValue() : this.amount;
  }

  @Override
  public final void onFocusChange(int key, Widget osd, Widget cancelButton) {
      // Key 1 handles the min/max buttons, 7 confirms, 8 cancels, and 9 reacts to edits in the
      // text box.
      switch (key) {
          case 1:
      if (cancelButton == minField) {
        setSliderValue(getMinBuyIn());
      } else if (cancelButton == maxField) {
        setSliderValue(getMaxBuyIn());
          }
          break;
          case 7:

          buyInInput.editor.commit();
          final int newBuyIn = this.buyInSlider.getValue();
      // A zero or negative amount sends nothing, and the screen stays open.
      if (newBuyIn > 0) {
          GameServiceManager.sendTableLeave(this.game.tableInfo.id,
                  new Long(newBuyIn));
          break;
              }
          break;
          case 8:
          // A seat without a stack is left entirely on cancel. A seat with a stack is only closed.
          if (!hasStack) {
              GameServiceManager.sendLeaveGame(this.game.tableInfo.id);
          }
          close2(0);
          break;
          case 9:
          if (cancelButton == buyInInput) {
              try {
                  // Text that is not a number leaves the slider at its current value, so the
                  // previous amount stays.
                  this.setSliderValue(Integer.parseInt(buyInInput.getText()));
          } catch (NumberFormatException nfe) {
              this.setSliderValue(this.buyInSlider.getValue());
          }
      }
          break;
          default:
          break;
  }
}

  @Override
  public final void applyValue(int valueDiff) {
  }

  @Override
  public final void onPropertyChanged(String key, Object oldValue) {
      // Only the balance property that matches this screen's currency triggers a refresh.
      // setAmount receives the value passed in as oldValue.
      if ((key == "totaljm" && isJoinMode()) || (key == "totalchips" && currency.equals("chips"))) {
          setAmount(((Integer) oldValue).intValue());
  }
}

  @Override
  public final void onDismissed() {
      UserProfile.removeListener(this);
  }

  @Override
  public final void onChanged() {
      // Mirrors the slider value into the text box as decimal text.
      buyInInput.setText(new StringBuffer().append(buyInSlider.getValue()).toString());
      }

}
