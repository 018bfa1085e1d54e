/*
 * Loads the app's boot assets and language data into static arrays that the rest of the UI reads
 * through index getters. init runs a fixed sequence: the language resource and locale strings
 * first, then entry 0 of the boot resource, which holds sprites, fonts and a trailing block handed
 * to AppContext.init. loadProgress moves from 0 to 100 along the way. Language names and codes are
 * loaded lazily from the same language resource. A failed image, sprite or charset read is printed
 * and leaves null, while an unreadable sprite or font count throws.
 */
package app.ui;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Класс для получения доступа из любого места в приложении к логически-связанным ресурсам.
 */
public final class Resources
{
	/**
	 * Filled by init with one entry per sprite record, in file order; an entry is null when
	 * reading that sprite failed.
	 */
	private static FrameImage[]  sprites;
	/**
	 * Filled by readFonts in file order and indexed directly by getFont.
	 */
	private static TextStyle[] fonts;
	
	/**
	 * Opened on demand by initLangResource; shared by locale string loading and language-name
	 * lookup.
	 */
	private static ResourceFile langResource = null;
	private static ResourceFile mainResource = null;

	/**
	 * langCodes is the language resource's entry-name array, and langNames holds the display name
	 * read from the entry at the same index; both stay null until loadLangNames runs.
	 */
	private static String[] langNames = null;
	private static String[] langCodes = null;
	
	/**
	 * Loading percentage: 0 to 10 covers language data, 10 to 60 sprites, 60 to 80 fonts, and 80
	 * to 100 the AppContext block.
	 */
	private static int loadProgress = 0;

	
	/**
     * @return loadprogress int
     */
    static int getLoadProgress() {
        return loadProgress;
    }
		
	
	
	private static int loadFlag = 0;
	
	/**
	 * Record layout is an int byte length followed by that many bytes of encoded image data; any
	 * failure is printed and null is returned.
	 */
	private static Image readImage( DataInputStream dis ) {
		Image img = null;
        try {
        	int imgBytesCount = dis.readInt();
        	byte imgBytes[] = readBytes(dis, imgBytesCount);
        	img = Image.createImage(imgBytes, 0, imgBytesCount);
        } catch ( Exception e ) {
        	e.printStackTrace();
        }
        return img;
    }
	
	
	 /**
	  * Hands back the result of copy() on the cached sprite, not the cached object itself. Returns
	  * null when init has not filled the array or that sprite failed to load; an out-of-range idx
	  * throws.
	  */
	 public static FrameImage getSprite( int idx ) {
	    return ((null == sprites) || (sprites[idx] == null) ? null : sprites[idx].copy());
	}
	 
	  /**
	   * Strings are loaded before the choice is recorded in UserProfile, SettingsStore and the
	   * persisted Settings2 locale.
	   */
	  public static final void setLocale(String locale) {

	        loadLocaleStrings(locale);	        
	        UserProfile.setLocale(locale);
	        SettingsStore.onLocaleChanged();
	        Settings2.setLocaleName(locale);
	    }
	 
		public static final String[] getLangNames() {
			if (langNames == null)
				loadLangNames();
			return langNames;
		}
		 static void init( javax.microedition.midlet.MIDlet midlet )
		    {
		        loadProgress = 0;
		    	// The language resource must exist before its entry names are handed to
		    	// LocalizedStrings on the next call.
		    	initLangResource();
		       

		        LocalizedStrings.setSupportedLocales(langResource.names);
		        
		        // Falls back to LocalizedStrings.detectLocale() when no locale has been stored
		        // yet.
		        String locale = Settings2.getLocaleName();
		        // английские строки загружаются всегда как запасные
		        if (!"en".equals(locale))
		        	loadLocaleStrings("en");		             
		        // setLocale also writes the locale back through Settings2.setLocaleName, as an
		        // uncached queued write.
		        setLocale(locale);
		        
		        loadProgress = 10;
		        
		        // Entry 0 is read as one sequential stream: sprite count, sprite records, fonts,
		        // then a record count and records for AppContext.
		        ResourceFile sprites_res_file = new ResourceFile("/res/boot.irf");
		        
		        DataInputStream spritesDis = sprites_res_file.openEntry(0);
				
		        int sprlen = 0;
		        try {
					sprlen = spritesDis.readInt();
				} catch (IOException e) {
					throw new RuntimeException("Can't read images count from \"sprites.res\"");
				}
		        
		        sprites = new FrameImage[sprlen];
		        
		        for( int i = 0; i < sprites.length; i++ ) {
		        	sprites[i] = readSprite( spritesDis );
		            // Integer progress across 10..60; e.g. sprlen 25 and i = 4 gives 10 + 5*50/25
		            // = 20. When sprlen is 0 the loop is skipped.
		            loadProgress = 10 + ( i + 1 ) * 50 / sprlen;  
		        }
		        
		        loadProgress = 60;
		        
		        // Fonts must be read after the last sprite because both share one stream position.
		        readFonts( spritesDis );
		       
		        loadProgress = 80;
		        
		        
		        Display disp = Display.getDisplay(midlet);
		        
		        // Failures in this block are only printed, so init still ends with loadProgress at
		        // 100.
		        try {
		        	int mres_count = spritesDis.readInt();
		        	int percent = Settings2.getLoadingPercent();
		        	BacklightController.setEnabled(Settings2.isLightTheme());
		        	// AppContext continues reading mres_count further records from the same
		        	// stream.
		        	AppContext.init(disp, AppConfig.platformName, AppConfig.screenSize, spritesDis, mres_count, AppConfig.autoLogin2, 100);
		        	FxMoves.setVolumeAll(percent);
		        } catch( Exception e ) {
		           e.printStackTrace();
		            }
		       
		        
		        loadProgress = 100;
		    }
		 
		 
		 // читает до bytescount байт, пока поток не закончится
		 private static byte[] readBytes(DataInputStream dis, int bytescount)
		    {			
		        int i = 0;
		        // The returned buffer always has bytescount bytes; any bytes not filled before end
		        // of stream or an error stay zero.
		        byte buf[] = new byte[bytescount];        
		        do
		            try {		            	
		                // read may return fewer bytes than asked, so i accumulates until the
		                // buffer is full or the stream ends.
		                int j = dis.read(buf, i, bytescount- i);		                
		                if(j < 0)
		                    break;
		                i += j; 		                
		                if(i >= buf.length)
		                    break;
		            } catch(Exception exception) {
		                exception.printStackTrace();
		                break;
		            }
		        while(true);
		        return buf;
		    }
	
		 /**
		  * Sprite record: signed byte boundX, signed byte boundY, short frame count, then that
		  * many length-prefixed images. A count of 1 uses the single-image constructor; 0 gives an
		  * empty frame array, and a negative count fails array creation and returns null.
		  */
		 private static FrameImage readSprite( DataInputStream dis ) {
			 
	      FrameImage sprite = null;
	      try {
	    	  
	    	  
	    	  byte boundX = dis.readByte();
	    	  
	    	  byte boundY = dis.readByte();
	          short imgCount = dis.readShort();
	          	    	 	
	         	          
	          
	         
	          if ( imgCount == 1 ){
	        	  Image img = readImage( dis );	             
	             sprite = new FrameImage(img, boundX, boundY);	             
	          } else {          
	             Image[] imgs = new Image[imgCount];
	             for( int i = 0; i < imgCount; i++ ) {
	                imgs[i] = readImage( dis );                
	             }
	             sprite = new FrameImage(imgs, boundX, boundY);	             
	          }
	          
	          
  		  } catch ( Exception e ) {	        	 
	            e.printStackTrace();
   		   }

	      return sprite;
	 }
	
	

	 /**
	  * No null check: calling before init has reached readFonts throws NullPointerException.
	  */
	 public static TextStyle getFont(int idx)
	 {
	     return fonts[idx];
	 }

	 
	/**
	 * Each byte is sign-extended, so 0xFF becomes -1. On a read error the loop stops and the
	 * remaining slots stay 0.
	 */
	private static int[] readByteArrayAsInts( DataInputStream dis, int l ) {
		int[] isize = new int[l];
        int colidx = 0;
        
		while ( l-- > 0 ) {
		    try {
	        	isize[colidx++] = (int)dis.readByte(); 
	        } catch ( Exception e ) {
	        	e.printStackTrace();
	        	break;
	        };
	   }
		return isize;
	}
	
	
	/**
	 * Charset block: short count, that many images, then per charset a first and last char and a
	 * short width and height, then one flag byte shared by all sheets, then width*height bytes per
	 * sheet. For example, width 10 and height 12 means 120 bytes. On failure it returns null if
	 * the count was unreadable, else a partly filled array.
	 */
	private static GlyphSheet[] readFontCharsets( DataInputStream dis ) {
		
		GlyphSheet[] charsets = null;			
	    try   {	    		    			      
	          short charsetsCount = dis.readShort();
	          charsets = new GlyphSheet[charsetsCount];
	      
	          Image imgs[] = new Image[charsetsCount];
	          for(int i = 0; i < charsetsCount; i++)
	          {	            
	             imgs[i] = readImage( dis );             
	          }
	          int fcs[] = new int[charsetsCount];	
	          int lcs[] = new int[charsetsCount];
	          int rcs[] = new int[charsetsCount];
	          int rss[] = new int[charsetsCount];
	          int fss[] = new int[charsetsCount];
	          
	          for(int i = 0; i < charsetsCount; i++)
	          {
	        	 //first sym
	             fcs[i] = dis.readChar();            
	             //last char
	             lcs[i] = dis.readChar();
	             
	             //res width 
	             rcs[i] = dis.readShort();
	            
	             //res height
	             rss[i] = dis.readShort();
	             //number of bytes to read
	             fss[i] = rcs[i] * rss[i];               
	          }
	    
	          // A single flag read after all headers; every GlyphSheet in this block receives the
	          // same value.
	          boolean slo = dis.readByte() != 0;
	          for(int i = 0; i < charsetsCount; i++)
	          {
				 int[] cols = readByteArrayAsInts( dis, fss[i] );		
	             charsets[i] = new GlyphSheet(imgs[i], cols, fcs[i], lcs[i], rcs[i], rss[i], slo);		            
	          }
	          
    	} catch ( Exception e ) {
    		e.printStackTrace();
    	}
	          
		return charsets;
	}
	
	
	private static final void initLangResource() {
		if ( langResource == null )
			langResource = new ResourceFile("/res/lang.irf");
	}
	
    /**
     * If opening the requested locale throws, the English entry is opened instead; an exception
     * from that retry propagates to the caller.
     */
    private static final DataInputStream openLocaleStream(String locale) {
	        DataInputStream dis = null;
	        initLangResource();
	        

	        try {
	            dis = langResource.openResource(locale);
	        } catch (Exception e) {
	            dis = langResource.openResource("en");
	        }
	        return dis;
	    }
    
    public static final String[] getLangCodes() {
		if (langCodes == null)
			loadLangNames();
		return langCodes;
	}
    
    /**
     * Each font is a charset block followed by a flag byte. A set flag builds the font from the
     * medium font and uses charsets[0] as its glyph sheet, but only when glyphs are enabled. A
     * set flag with no charsets throws.
     */
    private static void readFonts( DataInputStream dis ) {
        int count = 0 ;
        try {        	        	
            count = dis.readInt() ;         	
        } catch( IOException ex ) {
            throw new RuntimeException("Can't read fonts amount from \"fonts.res\"");
        }
   
       
        fonts = new TextStyle[count];
       
        for( int i = 0; i < fonts.length; i++ ) {
            
            
        	GlyphSheet[] charsets = readFontCharsets(dis);
			try {
				
				// если нужно смешивать шрифты
				boolean mixedCharset = dis.readByte() != 0;
																					 
				if( mixedCharset) {
					fonts[i] = new TextStyle(TextStyle.getMedium().font);
					if(charsets != null && charsets.length > 0) {
						TextStyle mixedFont = fonts[i];
						if (mixedFont.glyphsEnabled)
							mixedFont.glyphSheet = charsets[0];
					}
					else
						throw new IllegalArgumentException("Cant create mixed CombinedFont, charsets="+charsets);
				} else {
					fonts[i] = new TextStyle(charsets);	 
				}
			} catch (IOException e) {			
				String msg = "Error during loading font: " + e;
				Shell.getLogger().error(msg);
				throw new RuntimeException(msg);			
			}
            // Progress across 60..80; e.g. count 4 and i = 1 gives 60 + 2*20/4 = 70.
            loadProgress = 60 + ( i + 1 ) * 20 / count ; 
            
        }                        		                
      
    }
    
	 /**
	  * Each entry starts with a UTF tag. When the tag is "lang", the next UTF string is the
	  * display name; any other tag or a read error yields "ULANG". Each stream is closed in
	  * finally, and close errors are ignored.
	  */
	 private static final void loadLangNames() {
	        initLangResource();
	        

	        
	        langCodes = langResource.names;
	        int langCount = langCodes.length;
	        
	        langNames = new String[langCount];
	        for (int i = 0; i < langCount; i++) {
	        	DataInputStream dis = langResource.openEntry(i);
	         
	        		try {
	        			String v = dis.readUTF();
	        			String param = "";
	        			if (v.equals("lang")){
	        				param=dis.readUTF();
	        				langNames[i] = param;
	        			}  else {
	        				langNames[i] = "ULANG";
	        			}
					} catch (IOException e) {					
						langNames[i] = "ULANG";
					} finally {
						try {
							dis.close();
						} catch (IOException e) {
						}
					}	        	
	        }
	    }


    /**
     * Because openLocaleStream can fall back to English, English data may be loaded under the
     * requested locale name.
     */
    private static final void loadLocaleStrings(String locale) {
        LocalizedStrings.loadLocale(openLocaleStream(locale), locale);
    }
}
