/*
 * Splits message text into a Vector of plain TextItem pieces and UrlLabel links. normalizeAnchors
 * first rewrites each recognised anchor tag into one canonical spelling. parseLinks then
 * repeatedly asks findUrl for the earliest URL in the remaining text and emits the text before it
 * and a label for it. When the URL sat inside an anchor, the anchor text becomes the label and the
 * closing markup is skipped. Any non-blank remainder becomes the last item.
 */
package app.ui;

import java.util.Vector;

public final class UrlLinkifier {

   private static final String[] URL_PREFIXES = new String[]{"http://", "https://", "wap.", "www."};
   private static final String[] DOMAIN_SUFFIXES = new String[]{".com", ".ru", ".net", ".info"};
   /**
    * A URL ends at any of these characters, and a bare domain is traced back to one of them.
    */
   private static final char[] LINK_DELIMITERS = new char[]{' ', '\n', '\"', '\t'};
   private static char[] ATTR_ASSIGN = new char[]{'='};


   public static Vector parseLinks(String text) {
      Vector items = new Vector();
      String rest = normalizeAnchors(text);

      for(String url = findUrl(rest); url != null; url = findUrl(rest)) {
         UrlLabel label = new UrlLabel(url);
         int urlStart = rest.indexOf(url);
         int urlEnd = urlStart + url.length();
         if(matchesAt(rest, "<a href=\"", urlStart - "<a href=\"".length())) {
            int anchorStart = urlStart - "<a href=\"".length();
            items.addElement(new TextItem(rest.substring(0, anchorStart)));
            if(matchesAt(rest, "\"/>", urlEnd)) {
               urlEnd += "\"/>".length();
            } else if(matchesAt(rest, "\">", urlEnd)) {
               // 60 is '<'; the label text runs from after "> to the next '<'. If no '<' follows,
               // the label keeps the URL and rest starts at the closing quote.
               int closeIndex = rest.indexOf(60, urlEnd + "\">".length());
               if(closeIndex >= 0) {
                  label.setText(rest.substring(urlEnd + "\">".length(), closeIndex));
                  if(matchesAt(rest, "</a>", closeIndex)) {
                     urlEnd = closeIndex + "</a>".length();
                  } else {
                     // When the '<' does not begin </a>, only the '<' itself is skipped.
                     urlEnd = closeIndex + 1;
                  }
               }
            }
         } else {
            items.addElement(new TextItem(rest.substring(0, urlStart)));
         }

         items.addElement(label);
         rest = rest.substring(urlEnd);
      }

      if(rest.trim().length() > 0) {
         items.addElement(new TextItem(rest));
      }

      return items;
   }

   /**
    * Compares token against text at index, ignoring case. An index below 0, or a token running
    * past the end, gives false, as for a URL at the very start.
    */
   private static boolean matchesAt(String text, String token, int index) {
      boolean matches;
      if(index >= 0 && token.length() + index <= text.length()) {
         text = text.substring(index, token.length() + index);
         matches = text.equalsIgnoreCase(token);
      } else {
         matches = false;
      }

      return matches;
   }

   private static String findUrl(String text) {
      int start = -1;

      // The prefix search is case-sensitive, and the earliest match of any prefix wins.
      for(int prefix = 0; prefix < URL_PREFIXES.length; ++prefix) {
         int at = text.indexOf(URL_PREFIXES[prefix]);
         if(at >= 0 && (start < 0 || at < start)) {
            start = at;
         }
      }

      int end;
      // With no prefix, the earliest domain suffix anchors the URL instead.
      if(start < 0) {
         end = -1;

         for(int suffix = 0; suffix < DOMAIN_SUFFIXES.length; ++suffix) {
            int at = text.indexOf(DOMAIN_SUFFIXES[suffix]);
            if(at >= 0 && (end < 0 || at < end)) {
               end = at;
            }
         }

         if(end >= 0) {
            // Walk back from the domain suffix to the preceding delimiter
            int pos = end - 1;

            // Example: in "go to site.com now", .com is at 10. Walking back stops at the space at
            // 5, so start is 6, and the forward walk stops at the space at 14, giving site.com.
            searchBack:
            while(pos >= 0) {
               char ch = text.charAt(pos);

               for(int d = 0; d < LINK_DELIMITERS.length; ++d) {
                  if(ch == LINK_DELIMITERS[d]) {
                     break searchBack;
                  }
               }

               --pos;
            }

            start = pos + 1;
         }
      } else {
         end = -1;
      }

      if(start >= 0) {
         // The URL ends at the next delimiter or at the end of the text
         end = Math.max(start, end);
         int length = text.length();

         searchForward:
         while(end < length) {
            char ch = text.charAt(end);

            for(int d = 0; d < LINK_DELIMITERS.length; ++d) {
               if(ch == LINK_DELIMITERS[d]) {
                  break searchForward;
               }
            }

            ++end;
         }
      }

      // Returns null when the text holds neither a prefix nor a domain suffix.
      if(start != -1 && end != -1) {
         text = text.substring(start, end);
      } else {
         text = null;
      }

      return text;
   }

   /**
    * Copies the text unchanged except for anchors parsed as <a href="..."/> or <a
    * href="...">text</a>, which are rebuilt starting with a lower-case <a href=". copiedUpTo marks
    * how far the input has been copied.
    */
   private static String normalizeAnchors(String text) {
      StringBuffer result = new StringBuffer();
      TextUtil parser = new TextUtil(text);
      int copiedUpTo = 0;

      while(true) {
         boolean found = parser.advanceTo('<');
         if(!found) {
            return result.append(parser.text.substring(copiedUpTo)).toString();
         }

         int tagStart = parser.pos;
         found = parser.advance();
         if(found) {
            String href = null;
            String linkText = null;
            boolean isAnchor = false;
            boolean ok = parser.matchWord("a", (char[])null);
            if(ok) {
               ok = parser.matchWord("href", ATTR_ASSIGN);
               if(ok) {
                  ok = parser.matchChar('=');
                  if(ok) {
                     ok = parser.matchChar('\"');
                     if(ok) {
                        int valueStart = parser.pos;
                        ok = parser.advanceTo('\"');
                        if(ok) {
                           href = parser.text.substring(valueStart, parser.pos);
                           ok = parser.advance();
                           if(ok) {
                              char ch = parser.nextChar();
                              // 47 is '/' and 62 is '>', so in the short form a slash must be
                              // directly followed by '>'.
                              if(ch == 47) {
                                 ch = parser.nextChar();
                                 if(ch == 62) {
                                    isAnchor = true;
                                 }
                              } else if(ch == 62) {
                                 valueStart = parser.pos;
                                 ok = parser.advanceTo('<');
                                 if(ok) {
                                    linkText = parser.text.substring(valueStart, parser.pos);
                                    ok = parser.advance();
                                    if(ok) {
                                       char closing = parser.nextChar();
                                       if(closing == 47) {
                                          closing = parser.nextChar();
                                          // The closing tag accepts 97 ('a') or 65 ('A') before
                                          // '>'.
                                          if(closing == 97 || closing == 65) {
                                             closing = parser.nextChar();
                                             if(closing == 62) {
                                                isAnchor = true;
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }

            if(isAnchor) {
               result.append(parser.text.substring(copiedUpTo, tagStart));
               String anchor;
               if(linkText != null) {
                  anchor = (new StringBuffer("<a href=\"")).append(href).append("\">").append(linkText).append("</a>").toString();
               } else {
                  anchor = (new StringBuffer("<a href=\"")).append(href).append("\"/>").toString();
               }

               result.append(anchor);
            } else {
               // For a tag that is not a recognised anchor, everything the parser consumed is
               // copied as it is.
               result.append(parser.text.substring(copiedUpTo, parser.pos));
            }

            copiedUpTo = parser.pos;
         }
      }
   }
}
