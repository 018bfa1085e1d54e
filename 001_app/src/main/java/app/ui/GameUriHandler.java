package app.ui;

import java.util.Hashtable;

public final class GameUriHandler {
  public static void handleUri(String uri) {
      if (TextUtil.startsWithIgnoreCase(uri, "game://")) {
        String location;
        int questionMark = uri.indexOf("?");
        if (questionMark < 0)
            location = uri.substring("game://".length(), uri.length());
        else
            location = uri.substring("game://".length(), questionMark);

        if ("cashier".equalsIgnoreCase(location)) {
            GameMenu.showSupportScreen();
        } else if ("cashier/buyjm".equalsIgnoreCase(location)) {
            GameMenu.openJmPurchase();
        } else if ("cashier/firstbuybonus".equalsIgnoreCase(location)) {
            GameMenu.showTournamentBonus();
        } else if ("tournaments/sngjackpot".equalsIgnoreCase(location)) {
            GameMenu.showMoneyDialog();
        } else if ("tournaments/sng".equalsIgnoreCase(location)) {
            GameMenu.showLeaveTableDialog();
        } else if ("tournaments/scheduled".equalsIgnoreCase(location)) {
            GameMenu.showRegistrationDialog();
        } else if ("tournaments/showinfo".equalsIgnoreCase(location)) {
            // The query is parsed from the full URI. An "id" parameter takes precedence over
            // "name".
            Hashtable params = TextUtil.parseQuery(uri);
            if (params.containsKey("id")) {
                long id;
                // An id that is not a number is ignored, and nothing is shown.
                try {
                    id = Long.parseLong((String) params.get("id"));
                    WindowManager.getWindowFactory().showTournamentById(id);
                } catch (NumberFormatException e) {

                }

            } else if (params.containsKey("name")) {
                String name = (String) params.get("name");
                WindowManager.getWindowFactory().showTournamentByName(name);
            }
        } else if ("share".equalsIgnoreCase(location)) {
            // Any Throwable raised while setting up PIM is caught and logged, so the handler still
            // returns normally.
            try {
                WindowManager.getWindowFactory().initPim();
            } catch (Throwable t) {
                Shell.getLogger().logError("Can't initialize PIM component!\n"
                        + t.toString());
            }
        } else if ("vip".equalsIgnoreCase(location)) {
            WindowManager.requestNetworkWindow(43, null, true);
        } else if ("vip/about".equalsIgnoreCase(location)) {
            GameMenu.showVipStatuses();
        } else if ("returnfriends".equalsIgnoreCase(location)) {
            WindowManager.getWindowFactory().onStop();
        } else if ("tables/open".equalsIgnoreCase(location)) {
            Hashtable params = TextUtil.parseQuery(uri);
            if (params.containsKey("id")) {
                long id;
                try {
                    id = Long.parseLong((String) params.get("id"));

                    // Only positive ids open a table; zero or a negative id is ignored.
                    if (id > 0)
                        WindowManager.getWindowFactory().openTableById(id);
                } catch (NumberFormatException e) {
                }
            }
        } else {
            Shell.getLogger().logError("unsupported game uri: " + uri);
        }
      } else {
          Shell.openUrl(uri.toString(), false);
    }
}
}
