package app.ui;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsSendThread extends Thread {
   private final String number;
   private final String text;
   private final SmsDoneListener callback;

   SmsSendThread(String number, String text, SmsDoneListener callback) {
      this.number = number;
      this.text = text;
      this.callback = callback;
   }

   @Override
   public final void run() {
      // The result starts as AppConfig.autoReconnect, and any failure while opening or sending
      // forces it to false; a successful send with that flag false still reports false.
      boolean success = AppConfig.autoReconnect;
      String address = (new StringBuffer()).append("sms://").append(this.number).toString();
      MessageConnection connection = null;

      try {
         connection = (MessageConnection)Connector.open(address);
         TextMessage message = (TextMessage)connection.newMessage("text");
         ((Message)message).setAddress(address);
         message.setPayloadText(this.text);
         connection.send(message);
      } catch (Throwable e) {
         e.printStackTrace();
         success = false;
      }

      // Errors while closing are printed but do not change the result.
      if(connection != null) {
         try {
            connection.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      // The callback runs on this thread, not on the thread that started the send.
      if(this.callback != null) {
         this.callback.onSmsDone(success);
      }

   }
}
