/*
 * A text item that measures itself as zero by zero while its owner list's model has no children,
 * so it takes no space; otherwise it measures normally.
 */
package app.ui;

final class EmptyListScroller extends TextItem {

   private final ListPanel owner;


   EmptyListScroller(ListPanel owner) {
      this.owner = owner;
   }

   @Override
   public final void onMeasure2(int widthSpec, int heightSpec) {
      if(this.owner.getModel().getChildCount() == 0) {
         this.setMeasuredDimension2(0, 0);
      } else {
         super.onMeasure2(widthSpec, heightSpec);
      }

   }
}
