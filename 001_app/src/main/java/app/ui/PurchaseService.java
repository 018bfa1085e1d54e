/*
 * Singleton service that sends purchase, tournament, message and banner requests and routes the
 * callbacks back. Each send method registers the caller's listener under its interface class and
 * sends only if registerListener accepts it. The matching callback later fetches that listener
 * with takeListener and passes it the result. Static fields hold shared state: a nullable counter
 * pushed to one CounterListener, a pending flag that lets onPotUpdate keep a PendingPurchase until
 * onHandEnd, and the last purchase that onRoundStart reads.
 */
package app.ui;

public final class PurchaseService
  extends ServiceBase
  implements PlayerListener2 {
  private static PurchaseService instance;
  /**
   * Null until the first onTurn or onPlayerAction; getCounter reads null as 0.
   */
  private static Integer counter;
  private static ServiceTag serviceTag = null;
  
  /**
   * Set by sendTournamentEvent and sendProductEvent and cleared in onHandEnd; while it is true,
   * onPotUpdate keeps the incoming values.
   */
  private static boolean pending = false;
  private static PendingPurchase pendingPurchase = null;
/**
 * Must be set before onRoundStart, which reads its kind and then clears it.
 */
public static TimedRecord lastPurchase = null;
public static byte[] purchaseData = null;
  
  /**
   * Receives each onSeatAction while set; when null the actions are dropped.
   */
  private static BannerHandler bannerHandler = null;
    public static StatusRecord bannerImage = null;
  public static StatusRecord homeBannerImage = null;
  public static PurchaseResult purchaseResult = null;
  
  private static CounterListener counterListener = null;
  
  private PurchaseService() { super(25, true); }
  
  public static PurchaseService getInstance() {
    if (instance == null) {
      instance = new PurchaseService();
    }
    return instance;
  }
  
  /**
   * Sends message 10 with the value as uint32 field 1, and nothing when registration is refused;
   * onCardsDealt later takes the ReceiveListener.
   */
  public static void sendBannerEvent(int paramInt, ReceiveListener paramReceiveListener) {
    ServiceBase localServiceBase = getInstance();
    if (localServiceBase.registerListener(ReceiveListener.class, paramReceiveListener, false)) {
      ResponseReader localResponseReader = (ResponseReader)getInstance().handler;
      CodedOutputWriter localCodedOutputWriter = CodedOutputWriter.newInstance();
      localCodedOutputWriter.writeUInt32(1, paramInt);
      localResponseReader.send(10, localCodedOutputWriter.toByteArray());
    }
  }
  
  /**
   * Pushes the current count at once, 0 if none has arrived.
   */
  public static void setCounterListener(CounterListener paramCounterListener) {
    counterListener = paramCounterListener;
    notifyCounterListener();
  }
  
  /**
   * Sends message 18 with the string as field 1 and also sets pending; onChipUpdate takes the
   * listener.
   */
  public static void sendTournamentEvent(TournamentListener paramTournamentListener, String paramString) {
    ServiceBase localServiceBase = getInstance();
    if (localServiceBase.registerListener(TournamentListener.class, paramTournamentListener, false)) {
      pending = true;
      ResponseReader localResponseReader = (ResponseReader)getInstance().handler;
      CodedOutputWriter localCodedOutputWriter = CodedOutputWriter.newInstance();
      localCodedOutputWriter.writeString(1, paramString);
      localResponseReader.send(18, localCodedOutputWriter.toByteArray());
    }
  }
  
  /**
   * Sends message 20, writing field 1 only for a non-null string; onPlayerAction takes the
   * listener.
   */
  public static void sendMessageEvent(MessageListener paramMessageListener, String paramString) {
    ServiceBase localServiceBase = getInstance();
    if (localServiceBase.registerListener(MessageListener.class, paramMessageListener, false)) {
      ResponseReader localResponseReader = (ResponseReader)getInstance().handler;
      CodedOutputWriter localCodedOutputWriter = CodedOutputWriter.newInstance();
      if (paramString != null)
        localCodedOutputWriter.writeString(1, paramString);
      localResponseReader.send(20, localCodedOutputWriter.toByteArray());
    }
  }
  

  public static void setBannerHandler(BannerHandler paramBannerHandler) {
    bannerHandler = paramBannerHandler;
  }
  
  /**
   * Sends message 15 with an empty body and sets pending; onStageChange takes the listener.
   */
  public static void sendProductEvent(ProductListener2 paramProductListener2) {
    ServiceBase localServiceBase = getInstance();
    if (localServiceBase.registerListener(ProductListener2.class, paramProductListener2, false)) {
      pending = true;
      ((ResponseReader)getInstance().handler).send(15, CodedOutputWriter.newInstance().toByteArray());
    }
  }
  
  private static int getCounter() {
    return counter == null ? 0 : counter.intValue();
  }
  
  private static void notifyCounterListener() {
    if (counterListener != null) {
      counterListener.onCounterChanged(getCounter());
    }
  }
  
  /**
   * Keeps the four values only while pending; otherwise any earlier one is dropped.
   */
  @Override
  public final void onPotUpdate(int paramInt, Long paramLong1, Long paramLong2, Long paramLong3) {
    if (pending) {
      pendingPurchase = new PendingPurchase(paramInt, paramLong1, paramLong2, paramLong3);
    }
    else {
      pendingPurchase = null;
    } 
  }
  
  @Override
  public final void onSeatAction(int paramInt, StatusRecord paramStatusRecord) { if (bannerHandler != null) {
      bannerHandler.handle(paramInt, paramStatusRecord);
    }
           }
  
  /**
   * Stores any count, null included, and pushes it; null reaches the listener as 0.
   */
  @Override
  public final void onTurn(Integer paramInteger) { counter = paramInteger;
    notifyCounterListener();
             }
  
  /**
   * Needs lastPurchase set: kind 1 is logged as a first purchase and any other kind as today's.
   * Both purchase fields are then cleared, and under the shared lock the bonus item is dropped and
   * the offers in cashier window 119 are emptied before the dialog with the formatted note
   * appears.
   */
  @Override
  public final void onRoundStart(TimedRecord paramActionRecord) { Analytics.logEvent("first_buy_bonus_event", lastPurchase.kind == 1 ? "FIRST_PURCHASE" : "TODAY_PURCHASE", paramActionRecord.note, null);
    lastPurchase = null;
    purchaseData = null;
    String str = TextUtil2.formatWithOne("_jmpurchasetournamentbonusnotification", (Object) paramActionRecord.note);
    synchronized (SettingsStore.getLock())
    {
      // drop the first-buy item (tag 47) from both menus that may show it
      MenuWindow localMenuWindow = (MenuWindow)WindowManager.getWindowById(115);
      Widget localWidget;
	  Group localGroup;
	  int i;
	  if (localMenuWindow != null) {
        localGroup = ((BaseListScreen)localMenuWindow).group;
        // Breaking after the first match means the loop never continues over a list it has just
        // changed.
        for (i = 0; i < localGroup.getChildCount(); i++) {
          localWidget = localGroup.getChild(i);
          if (localWidget.getTag() == 47) {
            localGroup.removeChild(localWidget);
            localMenuWindow.rebuildItems();
            break;
          } 
        } 
      } 
      localMenuWindow = (MenuWindow)WindowManager.getWindowById(110);
      if (localMenuWindow != null) {
        localGroup = ((BaseListScreen)localMenuWindow).group;
        for (i = 0; i < localGroup.getChildCount(); i++) {
          localWidget = localGroup.getChild(i);
          if (localWidget.getTag() == 47) {
            localGroup.removeChild(localWidget);
            localMenuWindow.rebuildItems();
            break;
          } 
        } 
      } 
      // Empties the whole offer container, but only when window 119 is open and has one.
      CashierScreen localCashierScreen = (CashierScreen)WindowManager.getWindowById(119);
      Group localGroup1;
      if ((localCashierScreen != null) && ((localGroup1 = localCashierScreen.offerContainer) != null)) {
        localGroup1.removeAllChildren();
        localCashierScreen.rebuildItems();
      } 
      WindowManager.createDialog("_congratulations", str, null);
    } 
  }
  
  @Override
  public final void onChipUpdate(ResultInfo paramResultInfo, Integer paramInteger, Long paramLong) {
    TournamentListener localTournamentListener = (TournamentListener)takeListener(TournamentListener.class);
    if (localTournamentListener != null) {
      localTournamentListener.onTournamentEvent(paramResultInfo, paramInteger, paramLong);
    }
  }
  
  /**
   * Updates the counter even when no MessageListener is waiting.
   */
  @Override
  public final void onPlayerAction(ResultInfo paramResultInfo, Integer paramInteger1, String paramString, Integer paramInteger2) {
    MessageListener localMessageListener = (MessageListener)takeListener(MessageListener.class);
    counter = paramInteger2;
    notifyCounterListener();
    if (localMessageListener != null) {
      localMessageListener.onMessageEvent(paramResultInfo, paramInteger1, paramString);
    }
  }
  
  @Override
  public final void onCardsDealt(ResultInfo paramResultInfo, StatusRecord paramStatusRecord) {
    ReceiveListener localReceiveListener = (ReceiveListener)takeListener(ReceiveListener.class);
    if (localReceiveListener != null) {
      localReceiveListener.onReceive(paramResultInfo, paramStatusRecord);
    }
  }
  
  @Override
  public final void onStageChange(ResultInfo paramResultInfo, TimedRecord paramActionRecord) {
    ProductListener2 localProductListener2 = (ProductListener2)takeListener(ProductListener2.class);
    if (localProductListener2 != null) {
      localProductListener2.onProductResult(paramResultInfo, paramActionRecord);
    }
  }
  
  /**
   * On session start, after the base handling, sends message 26 with an empty body.
   */
  @Override
  public final void onSessionChanged(boolean paramBoolean) { super.onSessionChanged(paramBoolean);
    if (paramBoolean) {
      ResponseReader localResponseReader = (ResponseReader)this.handler;
      CodedOutputWriter localCodedOutputWriter = CodedOutputWriter.newInstance();
      if (0 != 0)
        localCodedOutputWriter.writeString(1, (String)null);
      localResponseReader.send(26, localCodedOutputWriter.toByteArray());
    } 
  }
  
  @Override
  public final boolean isEnabled() { return true; }
  
  @Override
  public final ByteHandler createHandler() {
    return new ResponseReader(Platform.getChannel(), this);
  }
  
  /**
   * Clears pending and any kept PendingPurchase, and takes a waiting ShopListener without calling
   * it.
   */
  @Override
  public final void onHandEnd() {
    takeListener(ShopListener.class);
    pending = false;
    if (pendingPurchase != null) {
      pendingPurchase = null;
    }
  }
  
  /**
   * Takes any waiting RefreshListener without calling it.
   */
  @Override
  public final void onTableClear() {
    takeListener(RefreshListener.class);
  }
}
