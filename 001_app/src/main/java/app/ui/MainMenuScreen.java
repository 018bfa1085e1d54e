/*
 * Builds the top panel of the main menu: an avatar cell on the left and, on the right, the nick,
 * the chips and JM balances and a VIP button. The avatar arrives asynchronously. loadAvatars sends
 * a request whose callbacks end in showAvatar, which decodes the bytes and places the image in
 * cell (0,0) under the UI lock. run repeats that request through the ImageManager registration.
 */
package app.ui;

import javax.microedition.lcdui.Image;

// MainMenuScreen

public final class MainMenuScreen extends Grid
	implements Runnable2, FlagListener
{
  private BaseUserTask pendingAvatar = null;

  public MainMenuScreen()
  {
    // Two columns and one row: column 0 receives the avatar later, and column 1 holds the nick
    // grid.
    super(new int[] { -201, -200 }, new int[] { -201 });
    setClickable(false);
    setBackgroundColor(2767980);
    setFocusable(false);
    // The request is sent before the rest of the grid exists; showAvatar fills cell (0,0) whenever
    // the reply arrives.
    loadAvatars();
    setCellMargins(1, 0, Constants.getMenuPadding(), 0, 0 , 0);
    // Nick and request avatar
    Grid nickGrid = new Grid(new int[] { -200, -201 }, new int[] { -201, -201 });
    nickGrid.setClickable(false);
    nickGrid.setAlignment(6);
    placeCell(nickGrid, 1, 0);
    TextItem nick = new MoneyLabel("",
      UserProfile.getNick(), "nick");
    nick.setLayout(TextStyle.getLargeFont());
    nick.setMargins(0, 0, 0, TextStyle.getMedium().getLineHeight()/2);
    nickGrid.placeCell(nick, 0, 0);
    // Chips
    FixedPanel funds = new FixedPanel();
    setLayout(TextStyle.getMedium());
    
    LinearLayout chipsCont = new LinearLayout();
    chipsCont.setStretch(false);
    ImageWidget icon1 = new ImageWidget(Resources.getSprite(ContextHolder.chipsIcon));
    icon1.setMargins(0, 0, 0, 2);
    chipsCont.addChild(icon1);
    WindowManager.ensureInitialized();
    TextItem chips = new MoneyLabel(" ",
        new StringBuffer().append(UserProfile.getTotalChips()).toString(), "totalchips");
    chips.textColor = 16053508;
    chipsCont.addChild(chips);
    funds.addChild(chipsCont);
    // Total JM
    LinearLayout jmCont = new LinearLayout();
    jmCont.setStretch(false);
    ImageWidget icon2 = new ImageWidget(Resources.getSprite(ContextHolder.jmIcon));
    jmCont.addChild(icon2);
    TextItem jmoney = new MoneyLabel(" ",
        new StringBuffer().append(UserProfile.getTotalJm()).toString(), "totaljm");
    jmoney.textColor = 16053508;
    jmCont.addChild(jmoney);
    funds.addChild(jmCont);
    // Add funds
    funds.setFocusable(false);
    nickGrid.placeCell(funds, 0, 1);
    // VIP status
    WindowManager.ensureInitialized();
    FrameImage vipStatusIcon = 
    	Resources.getSprite(ContextHolder.vipIcon);
    NavigationButton vipIcon = new NavigationButton(this, vipStatusIcon);
    nickGrid.placeCell(vipIcon, 1, 1);
    // Register in service locator
    ImageManager.setCallback(this);
  }

  private void loadAvatars()
  {
    // Add current user's image
    int imageHeight = Resources.getSprite(ContextHolder.appIcon).getCellHeight()*2;
    ImageManager.sendStatusUpdate(imageHeight, 
        UserProfile.getRewardedVideoId(), new AvatarRequestCallback(this, imageHeight));
  }

  // called by avatar service locator
  @Override
  public final void run() {
    loadAvatars();
  }

  final void showAvatar(byte[] avatarData)
  {
    Image avatar = Image.createImage(avatarData, 0, avatarData.length);
    // Add current user's image
    AvatarImageItem avatarItem = new AvatarImageItem(this, avatar);
    avatarItem.setAlignment(6);
    // Add to the main menu grid
    synchronized (SettingsStore.getUiLock()) {
      placeCell(avatarItem, 0, 0);
    }
  }

  @Override
  public final void onChanged(boolean added)
  {
    Shell.getLogger().debug(" ====> menu top frame - on show - " + added);
  }

}
