/*
 * Single callback for one decoded item: a required integer id and four strings that may be null.
 */
package app.ui;

public interface ItemListener {
  
  
  void onItem(int id,  
  		String first, 
  		String last,
        
  		String brand,
        String provider  
  		);
}
