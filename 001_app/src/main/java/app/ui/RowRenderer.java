/*
 * Draws and orders the rows of a table list. It builds header and cell widgets for six columns,
 * produces player and hint texts, and decides whether a table passes its owner's filters. It also
 * finds where a new table goes, so rows stay sorted by stake, then maximum players, then
 * maxPlayers minus minPlayers. TableList calls it for every header, insert and update, and reads
 * its column layout, widths and heights while building the GridPanel.
 */
package app.ui;

import java.util.Vector;

public class RowRenderer {
   /**
    * Column whose header becomes " R " and whose text cell shows " R " when rating is enabled for
    * the table; starts at AppConfig.noValue.
    */
   protected int reservedColumn = AppConfig.noValue;

   private FrameImage font;

   /**
    * Cell width of the font sprite, used as the width of icon columns 0 and 5.
    */
   public int fontHeight;

   /**
    * Per-column values the view receives through getWidth and getHeight; six entries, all zero
    * here.
    */
   protected int[] columnWidths;

   protected int[] columnHeights;

   private TableList owner;

   public RowRenderer(TableList owner) {
      this.owner = owner;
      this.font = Resources.getSprite(ContextHolder.fontSpriteId);

      this.fontHeight = this.font.getCellWidth();
      this.columnWidths = new int[]{ 0, 0, 0, 0, 0, 0 };
      this.columnHeights = new int[]{ 0, 0, 0, 0, 0, 0 };
   }

   public static MarkupLabel makeLabel(TextStyle style, String keyName) {
      MarkupLabel label = new MarkupLabel(keyName);
      label.setLayout(style);
      return label;
   }

   /**
    * Returns an array of length rows filled with -201; TableList passes it as the view's second
    * constructor argument.
    */
   public static int[] createSentinels(int rows) {
      int[] result = new int[rows];
      for (int i = 0; i < result.length; i++) {
         result[i] = -201;
      }
      return result;
   }

   public final int getWidth(int index) {
      return this.columnWidths[index];
   }

   /**
    * Narrows a range [rr, count) in up to three passes and returns count. Every listed row must
    * carry a stake option when info has one. Example: stakes 10, 20, 20, 30 and a new stake of 20
    * give rr 1 and count 3. If rows 1 and 2 have max players 4 and 6 and the new table has 4,
    * count becomes 2, and the third pass checks row 1 only.
    */
   public int findInsertIndex(Vector aRows, TournamentDetails info) {
      int rr = 0;
      int count = aRows.size();
      boolean found = false;
      Integer intValue = GameParams.getIntOption(info.roster, "stake");
      // Stake pass: rr becomes the first equal stake, and the loop stops at the first larger stake
      // because count is cut to its index. With no equal stake, the table goes before the first
      // larger stake, or at the end.
      if (intValue != null) { // "blind" type game
         long value = intValue.intValue();
         found = false;
         int i = 0;
         while (i < count) {
            int tst = GameParams.getIntOption(
                  ((TournamentDetails) aRows.elementAt(i)).roster, "stake").intValue();
            if (!found && (tst == value)) {
               found = true;
               rr = i;
            }
            if (tst > value) {
               count = i;
            }
            i++;
         }
         if (!found) {
            return count;
         }
      }
      // Max-players pass within the stake range; without a stake option it covers every row from
      // 0. With no equal max, the result is the first larger max.
      int value = info.maxPlayers.intValue();
      found = false;
      for (int i = rr; i < count; i++) {
         int tst = ((TournamentDetails) aRows.elementAt(i)).maxPlayers.intValue();
         if (!found && (tst == value)) {
            found = true;
            rr = i;
         }
         if (tst > value) {
            count = i;
         }
      }
      // Among equal max players, insert before the first row with a larger maxPlayers minus
      // minPlayers.
      if (found) {
         value -= info.minPlayers.intValue();
         for (int i = rr; i < count; i++) {
            TournamentDetails curInfo = (TournamentDetails) aRows.elementAt(i);
            int tst = curInfo.maxPlayers.intValue() - curInfo.minPlayers.intValue();
            if (tst > value) {
               count = i;
            }
         }
      }

      return count;
   }

   /**
    * Lists named players from rounds, putting the one whose name equals info.description first,
    * each with appendStake's suffix and comma-separated, e.g. "_players: A (3), B". With no named
    * player it returns "_empty".
    */
   protected final String describePlayers(TournamentDetails info) {
      StringBuffer buffer = new StringBuffer();
      Vector players = new Vector();
      for (int i = 0; i < info.rounds.length; i++) {
         Account player = info.rounds[i].account;
         if (player != null) {
            if ((player.name != null) && (player.name.length() > 0)) {
               if (player.name.equals(info.description)) {
                  players.insertElementAt(player, 0);
               } else {
                  players.addElement(player);
               }
            }
         }
      }
      for (int i = 0; i < players.size(); i++) {
         Account player = (Account) players.elementAt(i);
         buffer.append(player.name);
         appendStake(buffer, player);
         if (i < (players.size() - 1)) {
            buffer.append(",");
         }
         buffer.append(" ");
      }
      String text = players.size() == 0 ? "_empty" :
            "_players: " + buffer.toString().trim();
      return text;
   }

   /**
    * Column 0 is the access icon (frame 2 protected, 1 invited, 0 otherwise), 1 the title, 2 the
    * stake or minimum rating, 3 the time text, 4 the players count, 5 the open icon, and any other
    * index an empty label.
    */
   public Widget buildCell(TournamentDetails ti, int aColumn) {
      Widget c;
      MarkupLabel descTextItem = new MarkupLabel();
      TextStyle style = Resources.getFont(Fonts.cellFont);
      descTextItem.setLayout(style);
      descTextItem.setAlignment(6);
      String valStr = "";

      switch (aColumn) {
      case 0:
         AnimatedImageItem tii = new AnimatedImageItem(this.font);
         c = tii;
         tii.setAlignment(6);
         tii.showFrame(0);
         String type = GameParams.getStringParam(ti.roster, "access");
         if (type != null) {
            if (type.equals("protected")) {
               tii.showFrame(2);
               return c;
            } else if (type.equals("invited")) {
               tii.showFrame(1);
               return c;
            }
         }
         return c;
      case 1:
         descTextItem = new TextItem();
         c = descTextItem;
         style = Resources.getFont(Fonts.cellFont);
         ((TextItem) c).setLayout(style);
         c.setAlignment(6);
         ((TextItem) c).setText(ti.title);
         break;
      case 2:
         TeamRoster roster = ti.roster;
         String gType = GameParams.getGameType(roster);
         // rating shows minrating, and jm or chips show stake, each with "ERROR" when the option
         // is missing; ordinary shows "-" and any other type an empty cell.
         if (gType.equals("rating")) {
            Integer minRating = GameParams.getIntOption(roster, "minrating");
            valStr = minRating != null ? String.valueOf(minRating.intValue()) : "ERROR";
         } else if (gType.equals("jm") || gType.equals("chips")) {
            Integer stake = GameParams.getIntOption(roster, "stake");
            valStr = stake != null ? String.valueOf(stake.intValue()) : "ERROR";
         } else if (gType.equals("ordinary")) {
            valStr = "-";
         }
         descTextItem.setText(valStr);
         c = descTextItem;
         break;
      case 3:
         descTextItem.setText(GameParams.getTimeText(ti.roster));
         c = descTextItem;
         break;
      case 4:
         // With maxPlayers 6 and minPlayers 2, this reads "4/6".
         descTextItem.setText((ti.maxPlayers.intValue() - ti.minPlayers.intValue()) + "/" + ti.maxPlayers);
         c = descTextItem;
         break;
      case 5:
         AnimatedImageItem tii1 = new AnimatedImageItem(this.font);
         c = tii1;
         tii1.setAlignment(6);
         // Frame 3 marks an open table, frame 4 any other.
         if (ti.open) {
            tii1.showFrame(3);
            return c;
         }
         tii1.showFrame(4);
         return c;
      default:
         c = descTextItem;
         break;
      }

      // Columns 0 and 5 have already returned, so the marker can only replace text in the other
      // columns.
      if (aColumn == this.reservedColumn) {
         descTextItem.setText(GameParams.isRatingEnabled(ti.roster) ? " R " : "");
      }

      return c;
   }

   /**
    * Appends the rank in parentheses only when it is set and positive, e.g. " (3)".
    */
   protected void appendStake(StringBuffer full, Account player) {
      if ((player.rank != null) && (player.rank.intValue() > 0)) {
         full.append(" (");
         full.append(player.rank);
         full.append(")");
      }
   }

   /**
    * Six entries, one per column: icon columns 0 and 5 use the sprite cell size, and the others
    * keep these negative values as given.
    */
   public int[] getColumnLayout() {
      return new int[]{this.fontHeight, -20,
            -200, -200,
            -201, this.fontHeight};
   }

   public final int getHeight(int index) {
      return this.columnHeights[index];
   }

   /**
    * Unlike describePlayers, names are space-separated in round order without ranks. A minplayers
    * parameter, if present, is appended, e.g. "_players: A B; _minplayers: 2".
    */
   public String describeHint(TournamentDetails selected) {
      StringBuffer rr = new StringBuffer();
      int players = 0;
      StringBuffer names = new StringBuffer();
      for (int i = 0; i < selected.rounds.length; i++) {
         if ((selected.rounds[i].account != null) &&
               (selected.rounds[i].account.name != null)
               && (selected.rounds[i].account.name.length() > 0)) {
            names.append(selected.rounds[i].account.name);
            names.append(" ");
            players++;
         }
      }
      if (players == 0) {
         rr.append("_empty");
      } else {
         rr.append("_players: ");
         rr.append(names.toString().trim());
      }
      Integer minPlayers = GameParams.getIntParam(selected.roster, "minplayers");
      if (minPlayers != null) {
         rr.append("; _minplayers: " + minPlayers);
      }
      return rr.toString();
   }

   public final TableList getOwner() {
      return this.owner;
   }

   /**
    * The first failing rule decides. The money type must be FREE for the ordinary game type and
    * CASH otherwise. An active list drops tables whose minPlayers is 0, and hideFull drops tables
    * whose minPlayers equals maxPlayers. A gameName filter needs the option, or else the
    * parameter, of that name to equal gameValue.
    */
   public final boolean matchesFilter(TournamentDetails details) {
      boolean doesMatch = true;
      FieldValue originator = details.roster.owner;
      String rqStr = "ordinary".equals(TableManager.gameType) ? "FREE" : "CASH";
      String gotStr = originator.value.stringValue;

      if (!rqStr.equals(gotStr)) {
         doesMatch = false;
         Shell.getLogger().logMessage("table game type differs");
      } else if (this.owner.active && (details.minPlayers.intValue() == 0)) {
         doesMatch = false;
      } else if (this.owner.hideFull && (details.minPlayers.intValue() == details.maxPlayers.intValue())) {
         doesMatch = false;
      } else if (this.owner.gameName != null) {
         Object hint = GameParams.getOptionValue(details.roster, this.owner.gameName);
         if (hint == null) {
            hint = GameParams.getParamValue(details.roster, this.owner.gameName);
            // A table without the filtered option or parameter never matches.
            if (hint == null) {
               return false;
            }
         }
         if ((this.owner.gameName == null) ||
               hint.equals(this.owner.gameValue)) {
            doesMatch = true;
         } else {
            doesMatch = false;
         }
      }

      return doesMatch;
   }

   /**
    * Columns 0 and 5, and indexes above 4, get a null label unless they are the reserved column.
    * Column 2 reads _bet for real-money games and _rating otherwise.
    */
   public Widget buildHeader(int index) {
      TextStyle style = Resources.getFont(Fonts.headerFont);
      MarkupLabel label = null;

      switch (index) {
      case 1:
         label = makeLabel(style, "_owner");
         break;
      case 2:
         label = TableManager.isRealMoneyGame() ? makeLabel(style, "_bet") :
               makeLabel(style, "_rating");
         break;
      case 3:
         label = makeLabel(style, "_time");
         break;
      case 4:
         label = makeLabel(style, "_players");
         break;
      default:
         break;
      }

      if (index == this.reservedColumn) {
         label = makeLabel(style, " R ");
      }
      return label;
   }
}
