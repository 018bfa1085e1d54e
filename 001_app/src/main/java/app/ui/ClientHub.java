/*
 * Singleton service that sends table packets through a TablePacketHandler and routes each answer
 * to the listener registered for its type. A caller registers a listener under its interface class
 * and sends a packet; the handler then calls the matching on* method here, which takes that
 * listener back and calls it. sendRequest lets only one ResponseListener request be in flight, and
 * later calls wait in a FIFO queue that onItemWithPayload drains one per response. Prices from
 * onBatch are kept in public statics.
 */
package app.ui;

import java.util.Vector;

public final class ClientHub extends ServiceBase implements ItemListener2 {
   private static ClientHub instance = null;
   private static VipStatusListener vipListener = null;
   public static SeatInfo2[] prices = null;
   public static SeatInfo2 price = null;
   /**
    * busy and pending are guarded by the ClientHub.class monitor, which the static synchronized
    * sendRequest also holds.
    */
   private static boolean busy = false;
   private static Vector pending = new Vector();

   protected ClientHub() {
      super(9, true);
   }

   public static ClientHub getInstance() {
      if(instance == null) {
         instance = new ClientHub();
      }

      return instance;
   }

   public static void registerStart(StartListener listener) {
      ServiceBase service = getInstance();
      // The start packet goes out only when registerListener returns true.
      if(service.registerListener(StartListener.class, listener, false)) {
         ((TablePacketHandler)getInstance().handler).sendPacket(8, CodedOutputWriter.newInstance().toByteArray());
      }

   }

   public static void setVipListener(VipStatusListener listener) {
      vipListener = listener;
   }

   public static void sendRecords(RecordsListener listener, Integer value) {
      ServiceBase service = getInstance();
      if(service.registerListener(RecordsListener.class, listener, false)) {
         TablePacketHandler handler = (TablePacketHandler)getInstance().handler;
         CodedOutputWriter writer = CodedOutputWriter.newInstance();
         // Field 1 is written only for a non-null value, so a null value sends an empty body.
         if(value != null) {
            writer.writeInt32(1, value.intValue());
         }

         handler.sendPacket(6, writer.toByteArray());
      }

   }

   /**
    * Example: calls A, B and C in a row send A and queue B, then C; each response sends the next
    * one, and the response to C clears busy.
    */
   public static synchronized void sendRequest(ResponseListener listener, long value) {
      if(!busy) {
         busy = true;
         sendRequestNow(listener, value, false);
      } else {
         // only one request is in flight; the rest wait for its response
         QueuedCall call = new QueuedCall((byte)0);
         call.call = listener;
         call.arg = value;
         call.flag = false;
         pending.addElement(call);
      }

   }

   private static void sendRequestNow(ResponseListener listener, long value, boolean flag) {
      ServiceBase service = getInstance();
      if(service.registerListener(ResponseListener.class, listener, flag)) {
         ((TablePacketHandler)getInstance().handler).sendLong(value);
      }

   }

   @Override
   public final void onItemWithPayload(TitledMessage message, PlayerAction action) {
      // The answer is delivered to its listener before the next queued request is sent.
      ResponseListener listener = (ResponseListener)this.takeListener(ResponseListener.class);
      if(listener != null) {
         listener.onResponseReceived(message, action);
      }

      QueuedCall call = null;
      // The queue is read under the same lock as sendRequest, but the next packet is sent after
      // the lock is released.
      synchronized(ClientHub.class) {
         if(pending.size() > 0) {
            call = (QueuedCall)pending.elementAt(0);
            pending.removeElementAt(0);
         } else {
            busy = false;
         }
      }
      if(call != null) {
         sendRequestNow(call.call, call.arg, call.flag);
      }

   }

   @Override
   public final void onItemWithRecords(TitledMessage message, PlayerEntry[] entries) {
      RecordsListener listener = (RecordsListener)this.takeListener(RecordsListener.class);
      if(listener != null) {
         listener.onRecordsReceived(message, entries);
      }

   }

   @Override
   public final void onPayload(PlayerAction action) {
      if(vipListener != null) {
         vipListener.onVipStatus(action);
      }

   }

   @Override
   public final void onBatch(SeatInfo2[] newPrices, SeatInfo2 newPrice) {
      // Both statics are overwritten on each batch before the StartListener runs, so onStart can
      // read the new values.
      prices = newPrices;
      price = newPrice;
      StartListener listener = (StartListener)this.takeListener(StartListener.class);
      if(listener != null) {
         listener.onStart();
      }

   }

   @Override
   public final boolean isEnabled() {
      return true;
   }

   @Override
   public final ByteHandler createHandler() {
      // registerStart, sendRecords and sendRequestNow cast the handler to TablePacketHandler, the
      // type built here.
      return new TablePacketHandler(Platform.getTransport(), this);
   }

   @Override
   public final void onReset() {
      // The returned listener is dropped.
      this.takeListener(MarkerCallbackD.class);
   }
}
