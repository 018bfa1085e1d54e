/*
 * Rating dialog in three modes, built in the constructor, which also registers and shows the
 * window. Mode 1 shows five gray stars; a tap fills the stars up to it, closes this screen and
 * opens mode 3 for five stars or mode 2 otherwise. Mode 2 shows the rating with a comment box and
 * Send; mode 3 shows a market prompt with Tell. Both buttons send a rating, mark the app rated and
 * close, while cancel marks rating cancelled.
 */
package app.ui;

// RateScreen
public final class RateScreen extends MenuWindow
	implements MouseListener
{
  private FixedPanel content;
  private StarItem[] stars;
  private TextBoxItem commentField;
  private TextStyle font;
  private int mode;
  // rating reference
  private int rating;

  public RateScreen(int mode, int rating)
  {
    // Always five slots; each star's index lets onDragged map a tapped star back to its position.
    stars = new StarItem[5];
    this.mode = mode;
    this.rating = rating;
    // back and vip buttons
    GameMenu.getSoftKeys(-14);
    // create content
    FixedPanel content = new FixedPanel();
    switch (this.mode) {
    case 1:
      // ask to rate us
      font = TextStyle.getLargeFont();
      // caption
      TextItem textbox0 = new TextItem("_rate _gamename");
      textbox0.setLayout(font);
      textbox0.setTextAlignment(3);
      // The caption's last margin is 1.5 font heights truncated, e.g. a 21-pixel font gives 31.
      textbox0.setMargins(0, 0, 0, (int) ((double) font.getHeight() * 1.5D));
      content.addChild(textbox0);
      // stars
      Grid starRating = new Grid(new int[] { -200, -200, -200, -200, -200},
      			new int[] { -201 });
      for (int i = 0; i < 5; i++) {
        FrameImage grayStar = Resources
            .getSprite(ContextHolder.starIcon);
        stars[i] = new StarItem(this,
        		grayStar);
        stars[i].setState(RateScreen.STATE_GRAY);
        stars[i].setTextAlignment(3);
        stars[i].setListener(this);
        stars[i].index = i;
        starRating.placeCell(stars[i], i, 0);
      }
      content.addChild(starRating);
      // font switches to small for the hint, and the field keeps whichever font the chosen case
      // set last.
      font = TextStyle.getSmall();
      TextItem textbox1 = new TextItem("_rategive5stars");
      textbox1.setLayout(font);
      textbox1.setTextAlignment(3);
      textbox1.setMargins(0, font.getHeight() * 2, 0, font.getHeight());
      content.addChild(textbox1);
      break;
    case 2:
      // rate applying
      font = TextStyle.getLargeFont();
      // caption
      TextItem textbox = new TextItem("_rate _gamename");
      textbox.setLayout(font);
      textbox.setTextAlignment(3);
      textbox.setMargins(0, 0, 0, (int) ((double) font.getHeight() * 1.5D));
      content.addChild(textbox);
      // rating stars
      Grid starRating_ = new Grid(new int[] { -200, -200, -200, -200, -200 },
      		new int[] { -201 });
      for (int i = 0; i < 5; i++) {
        FrameImage grayStar = Resources
            .getSprite(ContextHolder.starIcon);
        stars[i] = new StarItem(this, grayStar);
        // Stars below the incoming rating start yellow, e.g. rating 3 lights indices 0 to 2.
        if (i < rating)
          stars[i].setState(RateScreen.STATE_YELLOW);
        else
          stars[i].setState(RateScreen.STATE_GRAY);
        stars[i].setTextAlignment(3);
        stars[i].setListener(this);
        stars[i].index = i;
        starRating_.placeCell(stars[i], i, 0);
      }
      content.addChild(starRating_);
      font = TextStyle.getSmall();
      TextItem commentLabel = new TextItem("_rateaddcomment");
      commentLabel.setLayout(font);
      commentLabel.setTextAlignment(3);
      commentLabel.setMargins(0, (int) ((double) font.getHeight() * 1.5D), 0,
          (int) ((double) font.getHeight() * 1.5D));
      content.addChild(commentLabel);
      commentField = new TextBoxItem();
      ((Widget) commentField).setWidthMatchParent(true);
      content.addChild((Widget) commentField);
      ActionButton sendButton = GameMenu.createButton("_send", 1, 1);
      FixedPanel b = new FixedPanel();
      b.setMargins(0, font.getHeight(), 0, font.getHeight());
      b.addChild(sendButton);
      content.addChild(b);
      break;
    case 3:
      font = TextStyle.getLargeFont();
      // caption
      TextItem textbox_ = new TextItem("_wehappyyouenjoy");
      textbox_.setLayout(font);
      textbox_.setTextAlignment(3);
      content.addChild(textbox_);
      ImageFrame iconGoogle = new ImageFrame(Resources.getSprite(ContextHolder.appIcon));
      iconGoogle.setSize(AppConfig.iconSize);
      iconGoogle.setTextAlignment(3);
      FixedPanel iconContainer = new FixedPanel();
      iconContainer.setMargins(0, font.getHeight(), 0, font.getHeight());
      iconContainer.addChild(iconGoogle);
      content.addChild(iconContainer);
      font = TextStyle.getMedium();
      TextItem textbox_g = new TextItem("_tellongoogleplay");
      textbox_g.setLayout(font);
      textbox_g.setTextAlignment(3);
      content.addChild(textbox_g);
      ActionButton tellButton = GameMenu.createButton("_tell", 2, 1);
      iconContainer = new FixedPanel();
      iconContainer.setMargins(0, font.getHeight(), 0, font.getHeight());
      iconContainer.addChild(tellButton);
      content.addChild(iconContainer);
      break;
    }
    this.content = content;
    // Finish layout
    addItemWithLabel(this.content, "", 44, -14, true);
    lockBoth();
    WindowManager.registerWindow(this, childListener);
    WindowManager.showWindow(this, false, WindowManager.defaultLevel, true);
  }

  //************************************************
  //****** FocusListener interface
  //****** Handles the action directly.
  @Override
  public final void onFocusChange(int outcome, Widget source, Widget data)
  {
    switch (outcome) {
    case 1:	// button pressed
      // Outcome 1 carries the pressed button in data; its tag selects Send or Tell.
      switch (data.getTag()) {
      case 1:	// Send button
        // sends the rating with the comment: msg 44 {1 gameId, 2 platform, 3 stars, 4 comment}
        UserProfileService.sendGameRequest(new AppReviewResponseListener(this), 
                AppConfig.gameId, "android_jme",
                this.rating, commentField.getText(), true);
        Settings2.setRatedApp();
        close2(1);
        break;
      case 2:	// Tell button
        // Unlike Send, this path ignores the rating picked on screen and passes false as the last
        // argument.
        Shell.openUrl(AppConfig.getMarketUrl(), false);

        // Send a 5 star rating for the market
        UserProfileService.sendGameRequest(new AppReviewLogListener(this),
                AppConfig.gameId, "android_jme", 5,
                "Market", false);
        Settings2.setRatedApp();
        close2(1);
        break;
      }
      break;
    case 8: // cancel
    	// Cancel closes with result 0, while both send paths close with result 1.
    	Settings2.setRateCancelled();
      close2(0);
      break;
    }
  }

  @Override
  public final void onPressed(Widget widget, MouseEvent input)
  {
  }

  @Override
  public final void onDragged(Widget widget, MouseEvent input, boolean inside)
  {
    // This listener is set only on stars in this class, so the cast holds. A tap on index i sets
    // the rating to i + 1, e.g. index 2 gives 3 stars.
    StarItem star = (StarItem) widget;
    int index = star.index;
    this.rating = index + 1;
    Shell.getLogger().debug("star pressed at index " + index);
    for (int i = 0; i < 5; i++) {
      if (i <= index)
        stars[i].setState(RateScreen.STATE_YELLOW);
      else
        stars[i].setState(RateScreen.STATE_GRAY);
    }
    // Only mode 1 moves on to another screen; in mode 2 a tap just changes the stars and the
    // rating later sent with the comment.
    switch (this.mode) {
    case 1:	// initial rating - normal review
      if (index == 4) {	// 5 stars
        // Each branch closes this screen before constructing the next one, which registers and
        // shows itself.
        this.close2(1);
        // open the tell-on-market screen
        new RateScreen(3, this.rating);
      } else {
        // open comment screen before rating
        this.close2(1);
        new RateScreen(2, this.rating);
      }
      break;
    }
  }

  @Override
  public final void onReleased(Widget widget, MouseEvent input)
  {
  }

  @Override
  public final void onExited(Widget widget)
  {
  }

  @Override
  public final void applyValue(int state)
  {
  }

  // Star image state
  private static final int STATE_GRAY = 0;
  private static final int STATE_YELLOW = 1;

}
