/*
 * A trie node holding one character and its children; a node that ends a form also stores that
 * form and its code. findMatch walks down from this node over the static searchText, from startPos
 * to searchEnd, upper-casing each character. It returns the node reached after consuming exactly
 * that span, or null. computeDepth stores in each node the largest form length seen along its path
 * and subtree.
 */
package app.ui;

final class SmileyTrieNode {

   public String keyword;
   public int smileyCode;
   SmileyTrieNode[] children;
   char nodeChar;
   private int subtreeDepth;
   static String searchText;
   static int searchEnd;


   private SmileyTrieNode() {
      this.children = new SmileyTrieNode[0];
      this.subtreeDepth = 0;
   }

   SmileyTrieNode(byte b) {
      this();
   }

   final SmileyTrieNode findMatch(int startPos) {
      SmileyTrieNode node = this;

      // The node returned may have no keyword; callers check for one.
      while(searchEnd - startPos != 0) {
         int remaining = searchEnd - startPos;
         // Gives up when more characters remain than the node's recorded depth, or when the end
         // lies before startPos.
         if(remaining < 0 || remaining > node.subtreeDepth) {
            node = null;
            break;
         }

         char c = searchText.charAt(startPos);
         char upper = Character.toUpperCase(c);

         boolean matched = false;
         for(int i = 0; i < node.children.length; ++i) {
            if(node.children[i].nodeChar == upper) {
               node = node.children[i];
               matched = true;
               startPos++;
               break;
            }
         }

         if(!matched) {
            node = null;
            break;
         }
      }

      return node;
   }

   final int computeDepth(int depth) {
      int maxDepth = depth;
      if(this.keyword != null) {
         maxDepth = Math.max(depth, this.keyword.length());
      }

      for(int i = 0; i < this.children.length; ++i) {
         maxDepth = Math.max(maxDepth, this.children[i].computeDepth(maxDepth));
      }

      this.subtreeDepth = maxDepth;
      return maxDepth;
   }

   @Override
   public final String toString() {
      return super.toString() + " value=" + this.keyword + " id=" + this.smileyCode + " childrenCount=" + this.children.length + " nodeCharacter=" + this.nodeChar;
   }

}
