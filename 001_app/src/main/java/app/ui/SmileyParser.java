/*
 * Replaces textual smileys with single characters from a private-use range and maps those
 * characters back to names and text forms. Each table row holds a name at index 0 and its text
 * forms after it, and the row index plus U+F020 is the encoded character. On first use,
 * encodeSmileys builds a case-insensitive trie of all the forms in static fields, then scans the
 * input with the longest candidates first.
 */
package app.ui;

public abstract class SmileyParser {

   private static SmileyTrieNode trieRoot;
   /**
    * Row order fixes the codes, so moving a row changes the character that already encoded text
    * maps to.
    */
   private static final Object[] smileyTable = new Object[]{new String[]{"_smilesmile", ":)", ":-)", "=)"}, new String[]{"_smilewink", ";-)", ";)"}, new String[]{"_smileglasses", "8-)", "B)", "8)", "B-)"}, new String[]{"_smilelaugth", ":-D", ":D", "=D"}, new String[]{"_smilesurprized", ":-O", ":O", "=-O", "=O", "=0", "O_O", "O_0", "0_O"}, new String[]{"_smiledevil", "]:->", "}:->", "]:>", "}:>", ">:-]", ">:]", "*DIABLO*", "*DEVIL*"}, new String[]{"_smileblushing", ":-[", ":-$"}, new String[]{"_smilecrying", ":\'(", ":\'-(", ":*("}, new String[]{"_smilesad", ":-(", ":(", ";(", "=("}, new String[]{"_smiletongue", ":-P", ":P", "=P"}, new String[]{"_smileevil", ">:O", ":E", ">:)", ">=)"}, new String[]{"_smilewhistle", "*WHISTLE*", ":-\""}, new String[]{"_smilediscontent", ":-\\", ":-/"}, new String[]{"_smilebeer", "*BEER*"}, new String[]{"_smilehelpme", "*HELP*", ":?"}, new String[]{"_smileconfused", ":S", ":-S", "=S", "=-S"}, new String[]{"_smilespeechless", ":-|", "=-|"}, new String[]{"_smilenice", "*THUMB*", "*GOOD*", "*THUMB UP*"}, new String[]{"_smilelove", "*HEART*", "<3"}, new String[]{"_smilehorns", "\\m/"}, new String[]{"_smilekiss", ":-*", ":*", ":-{}", ":{}", "+{}", ",={}", "^.^", ":KISS:", "*KISS*", "*KISSING*", "*KISSED*"}, new String[]{"_smiledontknow", "*DONT_KNOW*", "*UNKNOWN*", ":HZ:"}, new String[]{"_smilefiga", "*FIGA*", ":FIGA:"}, new String[]{"_smileflower", "@}->--", "@}-:--", "@>}--,-`---", "(F)"}, new String[]{"_smilewall", "*WALL*", "*DASH*", ":WALL:"}};
   private static int maxKeyLength = 0;
   private static int minKeyLength = 0;


   public static int getSmileyCount() {
      return smileyTable.length;
   }

   public static String getSmileyText(char ch) {
      // ch minus U+F020 selects the row; characters outside the table's range throw
      // ArrayIndexOutOfBoundsException.
      return ((String[])((String[])smileyTable[ch - '\uf020']))[0];
   }

   public static String encodeSmileys(String text) {
      // The trie and the length bounds are built on the first call and reused afterwards.
      if(trieRoot == null) {
         maxKeyLength = 0;
         minKeyLength = 0;
         ObjectList keywordList = new ObjectList();
         ObjectList idList = new ObjectList();

         int stringCount;
         for(stringCount = 0; stringCount < smileyTable.length; ++stringCount) {
            String[] value = (String[])smileyTable[stringCount];
            Integer id = stringCount;

            for(int keyword = 1; keyword < value.length; ++keyword) {
               // Forms are stored upper-cased and findMatch upper-cases the input, so matching
               // ignores case.
               String current = value[keyword].toUpperCase();
               int length = current.length();
               if(maxKeyLength < length) {
                  maxKeyLength = length;
               }

               // Zero means no length has been recorded yet, so the first form always sets the
               // minimum.
               if(minKeyLength > length || minKeyLength == 0) {
                  minKeyLength = length;
               }

               keywordList.add(current);
               idList.add(id);
            }
         }

         stringCount = keywordList.count();
         String[] keywords = new String[stringCount];
         keywordList.copyTo(keywords);
         int[] ids = new int[stringCount];

         for(int i = 0; i < stringCount; ++i) {
            ids[i] = ((Integer)idList.get(i)).intValue();
         }

         // Each form becomes a path from the root, and the last node on the path stores the form
         // and its row index. If two rows shared a form, the later row would overwrite the earlier
         // code.
         SmileyTrieNode rootNode = new SmileyTrieNode((byte)0);

         // Build a trie keyed by the upper-cased smiley sequences
         for(int k = 0; k < keywords.length; ++k) {
            String keyword = keywords[k];
            int smileyCode = ids[k];
            SmileyTrieNode node = rootNode;
            SmileyTrieNode child = null;

            for(int pos = 0; pos < keyword.length(); ++pos) {
               char ch = keyword.charAt(pos);
               child = null;

               // A linear search among the existing children; the array grows by one whenever a
               // new character is needed.
               for(int c = 0; c < node.children.length; ++c) {
                  if(node.children[c].nodeChar == ch) {
                     child = node.children[c];
                     break;
                  }
               }

               if(child == null) {
                  child = new SmileyTrieNode((byte)0);
                  child.nodeChar = ch;
                  SmileyTrieNode[] grown = new SmileyTrieNode[node.children.length + 1];
                  System.arraycopy(node.children, 0, grown, 0, node.children.length);
                  grown[node.children.length] = child;
                  node.children = grown;
               }

               node = child;
            }

            // child stays null only for an empty form, which then marks no node.
            if(child != null) {
               child.keyword = keyword;
               child.smileyCode = smileyCode;
            }
         }

         // Records the subtree depths that findMatch uses to abandon lookups early.
         rootNode.computeDepth(0);
         trieRoot = rootNode;
      }

      int textLength = text.length();
      StringBuffer result = new StringBuffer();
      boolean replaced = false;
      int i = 0;

      while(i < textLength) {
         boolean matched = false;
         // Candidate lengths run longest first, so the longest complete key at i wins. If fewer
         // than minKeyLength characters remain, the loop is skipped and the character is copied.
         int maxLength = Math.min(maxKeyLength, textLength - i);

         int candidate;
         SmileyTrieNode match;
         // Example: in "hi :-) x" at index 3, five characters remain, so lengths 5, 4 and 3 are
         // tried. Only ":-)" ends exactly on a node with a keyword, so U+F020 is appended and i
         // advances by 3.
         for(candidate = maxLength; candidate >= minKeyLength; --candidate) {
            SmileyTrieNode root = trieRoot;
            // The search text and end are static fields on SmileyTrieNode, set for this lookup and
            // cleared right after, so lookups cannot overlap.
            SmileyTrieNode.searchText = text;
            SmileyTrieNode.searchEnd = i + candidate;
            match = root.findMatch(i);
            SmileyTrieNode.searchText = null;
            if(match != null && match.keyword != null) {
               result.append((char)('\uf020' + match.smileyCode));
               i += match.keyword.length();
               matched = true;
               break;
            }
         }

         if(matched) {
            replaced = true;
         } else {
            result.append(text.charAt(i));
            ++i;
         }
      }

      // When nothing matched, the original string object is returned rather than the copy.
      if(replaced) {
         text = result.toString();
      }

      return text;
   }

   public static String getSmileyAlias(char ch) {
      // Returns the row's first text form, e.g. ":)" for U+F020.
      return ((String[])((String[])smileyTable[ch - '\uf020']))[1];
   }
}
