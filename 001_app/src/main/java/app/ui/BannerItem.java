/*
 * Holds one banner's fields, loads its picture over HTTP and renders a banner image. parseField
 * fills the fields from name/value pairs, and loadImage fetches pictureUrl into an Image.
 * renderBanner draws into a fresh off-screen image: the icon sprite obtained through getFont,
 * wrapped title and content text, and an optional picture. Equality compares every field, but
 * links count as equal when they differ only in their rsId parameter.
 */
package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BannerItem implements Banner {

    private int id;
    String title;
    String content;
    String pictureUrl;
    private String link;
    Image image = null;
    private FrameImage font = null;
    boolean imageLoaded = false;

    /**
     * Cuts the first occurrence of param, with its value, up to and including the next "&amp;" (or
     * to the end if there is none). For example, "a?rsId=5&amp;y=2" with "rsId" gives "a?y=2", and
     * "a?rsId=1" gives "a?". A null url is returned unchanged.
     */
    private static String removeParam(String url, String param) {
        String result = url;
        if (url == null) {
            return result;
        }
        int i = url.indexOf(param);
        if (i != -1) {
            if (i >= "&amp;".length() && url.substring(i - "&amp;".length(), i).equalsIgnoreCase("&amp;")) {
                i -= "&amp;".length();
            }
            int n = url.indexOf("&amp;", i);
            if (n == -1) {
                n = url.length();
            } else {
                n += "&amp;".length();
            }
            result = new StringBuffer().append(url.substring(0, i)).append(url.substring(n)).toString();
        }
        return result;
    }

    @Override
    public final Image getImage() {
        return image;
    }

    /**
     * Draws into a new width-by-height image. The whole buffer is filled first, then a box is
     * inset by AppConfig.minLevel on each side. The icon sprite sits at the box's top-left, and
     * text and picture follow in a column to its right.
     */
    final Image renderBanner(int width, int height, Image rfImage) {
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();

        // fill all buffer
        ClipUtil.fillRect(g, 0, 0, image.getWidth(), image.getHeight(), AppConfig.unsetValue);

        TextStyle titleFont;
        TextStyle descriptionFont;
        titleFont = Resources.getFont(Fonts.defaultFont);
        descriptionFont = Resources.getFont(Fonts.defaultFont);
        int decorationHeight = height - AppConfig.minLevel * 2;
        int decorationXOffset = AppConfig.minLevel;
        int decorationYOffset = AppConfig.minLevel;
        ClipUtil.fillBox(g, decorationXOffset, decorationYOffset, width - AppConfig.minLevel * 2, decorationHeight, AppConfig.linkColor);
        int[] colorBuffer = new int[1];
        // Samples the pixel at column 0 of the sprite's bottom row, so that the space under a
        // sprite shorter than the box can be filled in the same color.
        getFont().currentImage.getRGB(colorBuffer, 0, 1, 0, getFont().currentImage.getHeight() - 1, 1, 1);

        // Example: with a box 60 high and a sprite cell 40 high, the 20 pixels under the sprite,
        // one cell wide, are filled with the sampled color.
        int clipHeight = decorationHeight - getFont().getCellHeight();
        if (clipHeight > 0) {
            ClipUtil.fillRect(g, decorationXOffset, decorationYOffset + decorationHeight - clipHeight, getFont().getCellWidth(), clipHeight, colorBuffer[0]);
        }
        // The field is read directly here, because the getFont calls above have already loaded it.
        font.draw(g, decorationXOffset, decorationYOffset);

        int x = decorationXOffset + font.getCellWidth() + AppConfig.buttonStyle;
        decorationYOffset++;
        int y = decorationYOffset + AppConfig.batchSize2;
        // The text column leaves room for the icon scale margin, the inset and one pixel on the
        // right. Each wrapped line advances y by the font's line height, so the picture starts
        // below the last text line.
        int contentWidth = width - x - AppConfig.iconScale - AppConfig.minLevel - 1;
        if (title.length() > 0) {
            ObjectList lines = TextUtil.wrapText(title, titleFont, contentWidth);
            for (int n = 0; n < lines.count(); n++) {
                TextRange r = (TextRange) lines.get(n);
                if (r != null) {
                    g.setColor(AppConfig.linkColor);
                    titleFont.drawSubstring(g, x, y, title, r.start, r.end);
                }
                y += titleFont.getLineHeight();
            }
        }

        if (content.length() > 0) {
            ObjectList lines2 = TextUtil.wrapText(content, descriptionFont, contentWidth);
            for (int n = 0; n < lines2.count(); n++) {
                TextRange r = (TextRange) lines2.get(n);

                if (r != null) {
                    g.setColor(AppConfig.errorColor);
                    descriptionFont.drawSubstring(g, x, y, content, r.start, r.end);
                }
                y += descriptionFont.getLineHeight();
            }
        }
        // The picture is clipped to the text column width and its own height, and centered
        // horizontally. A picture wider than the column gets a negative offset and is cut on both
        // sides.
        if (rfImage != null) {
            int imageWidth = contentWidth;
            int imageX = x;
            int imageHeight = rfImage.getHeight();
            g.setClip(imageX, y, imageWidth, imageHeight);
            g.drawImage(rfImage, imageX + (imageWidth - rfImage.getWidth()) / 2, y, 0);
        }
        return image;
    }

    /**
     * Unknown field names are ignored. A non-numeric id makes Integer.parseInt throw
     * NumberFormatException to the caller.
     */
    public final void parseField(String fieldName, String fieldValue) {
        if (fieldName.equals("id")) {
            id = Integer.parseInt(fieldValue);
        } else if (fieldName.equals("title")) {
            title = TextUtil.decodeEntities(fieldValue);
        } else if (fieldName.equals("content")) {
            content = TextUtil.decodeEntities(fieldValue);
        } else if (fieldName.equals("link")) {
            String val = fieldValue;
            // Replace every "&amp;" with "&"
            while (val.indexOf("&amp;") != -1) {
                // Each pass rebuilds the string around the first "&amp;" and the loop rescans from
                // the start. So "a&amp;amp;b" becomes "a&amp;b" on the first pass and "a&b" on the
                // second.
                String head = new StringBuffer().append(val.substring(0, val.indexOf("&amp;"))).append("&").toString();
                String tail = val.substring(val.indexOf("&amp;") + 5);
                val = new StringBuffer().append(head).append(tail).toString();
            }
            link = val;
        } else if (fieldName.equals("pictureUrlPng")) {
            pictureUrl = fieldValue;
        }
    }

    @Override
    public final String getLink() {
        return link;
    }

    /**
     * Loads the banner icon sprite on first use and caches it in the field for every later call.
     */
    public final FrameImage getFont() {
        if (font == null) {
            font = Resources.getSprite(ContextHolder.bannerIconSprite);
        }
        return font;
    }

    /**
     * Opens pictureUrl, reads the whole body into memory in 1024-byte chunks and decodes it into
     * an Image. Any exception, including a connection that is not an HttpConnection, yields null.
     */
    final Image loadImage() {
        DataInputStream dis = null;
        Image image = null;
        Connection conn = null;
        try {
            try {
                conn = Connector.open(pictureUrl);
                HttpConnection httpConnection = (HttpConnection) conn;
                dis = new DataInputStream(httpConnection.openInputStream());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int read;
                while ((read = dis.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                byte[] data = out.toByteArray();
                image = Image.createImage(data, 0, data.length);
            } catch (Exception e) {
            }
            return image;
        } finally {
            // The connection and then the stream are closed on every path, and close failures are
            // ignored.
            if (conn != null) {
                try {
                    conn.close();
                } catch (IOException e5) {
                }
            }
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException e6) {
                }
            }
        }

    }

    @Override
    public final boolean equals(Object obj) {
        boolean isEqual = false;
        if (obj instanceof BannerItem) {
            BannerItem bannerItem = (BannerItem) obj;
            // For example, two items with equal fields whose links are "a?rsId=1" and "a?rsId=2"
            // are equal, because both links reduce to "a?".
            isEqual = id == bannerItem.id && TextUtil.equalsNullSafe(title, bannerItem.title) && TextUtil.equalsNullSafe(content, bannerItem.content) && TextUtil.equalsNullSafe(pictureUrl, bannerItem.pictureUrl) && TextUtil.equalsNullSafe(removeParam(link, "rsId"), removeParam(bannerItem.link, "rsId"));
        } else {
            // Objects that are not a BannerItem fall back to Object identity.
            isEqual = super.equals(obj);
        }
        return isEqual;
    }
}
