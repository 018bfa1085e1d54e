/*
 * Fetches a banner description over HTTP, copies a few XML fields into a BannerItem, sizes and
 * renders it, and hands it to a BannerListener. The constructor registers the instance with
 * AdsService under "plus1". onResult then calls fetchUrl, which returns the body, a status text,
 * or an empty string after an error. A body holding a fixed marker, or a banner equal to the
 * current one, leads to onBannerChanged(null). Parse or render errors are only logged, and the
 * callback is not called.
 */
package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

public final class Plus1Banner implements BannerCallback {
    private SessionId url;

    public Plus1Banner(SessionId url) {
        this.url = url;
        AdsService.registerBanner(this, "plus1");
    }

    /**
     * Blocking GET to the session URL with the session user agent. It returns the UTF-8 body on
     * status 200 and a text naming the status code for any other status. Other exceptions give an
     * empty string, and a SecurityException shows the VIP ads error dialog instead.
     */
    private String fetchUrl() {
        String urlString = url.toString();
        String result = "";
        HttpConnection hc = null;
        InputStream is = null;
        try {
            hc = (HttpConnection) Connector.open(urlString);
            hc.setRequestMethod("GET");
            hc.setRequestProperty("User-Agent", SessionId.getUserAgent());
            int responseCode = hc.getResponseCode();

            if (responseCode == HttpConnection.HTTP_OK) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                is = hc.openDataInputStream();
                int ch;
                // Reads one byte at a time into a buffer, so the whole body is decoded as UTF-8 in
                // one step and multi-byte characters stay intact.
                while ((ch = is.read()) != -1) {
                    baos.write(ch);
                }
                result = new String(baos.toByteArray(), "UTF-8");
            } else {
                // This text lacks the XML header, so onResult's parse throws and the error is only
                // logged.
                result = "Alarm: response code is: " + responseCode;
            }
            if (is != null) {
                is.close();
            }
            hc.close();
        } catch (SecurityException e) {
            AdsService.showVipAdsError();
        } catch (Throwable t) {
            // swallow
            result = "";
        } finally {
            // The finally block closes whatever is still open and swallows errors, so an exception
            // thrown mid-read still releases the stream and the connection.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Throwable t) {
            }
            try {
                if (hc != null) {
                    hc.close();
                }
            } catch (Throwable t) {
            }
        }
        return result;
    }

    @Override
    public final void onResult(BannerListener callback) {
        String plus1Data = fetchUrl();
        // Data containing this fixed marker means no banner is shown, so the listener receives
        // null. Empty or failed fetches lack both the marker and the header, so they fail at
        // parsing instead.
        if (plus1Data.indexOf("<!-- i4jgij4pfd4ssd -->") != -1) {
            callback.onBannerChanged(null);
        } else {
            try {
                BannerItem plus1Banner = new BannerItem();

                String tags[] = {"id", "title", "content", "link", "pictureUrlPng"};
                String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

                int xmlDelimerLength = xml.length();

                if (plus1Data.indexOf(xml) != -1) {
                    // Cuts the first 38 characters, the length of the header, from the response.
                    // For example, the header followed by <id>7</id> leaves <id>7</id>.
                    xml = plus1Data.substring(xmlDelimerLength);
                } else {
                    throw new RuntimeException("Plus1BannerException()");
                }
                // Each tag whose open and close forms both appear gives the text between the first
                // of each. For example, <title>Hi</title> gives parseField("title", "Hi"). A close
                // tag placed before its open tag makes substring throw, and the outer catch then
                // logs the error.
                for (int i = 0; i < tags.length; i++) {
                    String beginTag = "<" + tags[i] + ">";
                    String endTag = "</" + tags[i] + ">";
                    if (xml.indexOf(beginTag) != -1 && xml.indexOf(endTag) != -1) {
                        String tag = tags[i];
                        String value = xml.substring(xml.indexOf(beginTag) + beginTag.length(), xml.indexOf(endTag));
                        plus1Banner.parseField(tag, value);
                    }
                }

                // A banner equal to the one AdsService currently holds is reported as null instead
                // of being rendered again.
                if (plus1Banner.equals(AdsService.getCurrentBanner())) {
                    callback.onBannerChanged(null);
                } else {
                    // Rendering runs only while the item has no image and is not yet marked
                    // loaded; the flag is set before the picture loads.
                    if (plus1Banner.image == null && !plus1Banner.imageLoaded) {
                        plus1Banner.imageLoaded = true;
                        Image plus1Image = null;
                        plus1Image = (plus1Banner.pictureUrl != null) ? plus1Banner.loadImage() : null;
                        // Width example: on a 240-pixel screen the banner is 234 wide. Text wraps
                        // within 234 minus twice minLevel, 1, the font cell width, buttonStyle and
                        // iconScale.
                        int maxSize = SettingsStore.getScreenWidth() - 6;
                        int screenWidth = maxSize;

                        TextStyle titleFont = Resources.getFont(Fonts.TEXT);
                        TextStyle contentFont = Resources.getFont(Fonts.TEXT);

                        maxSize -= (AppConfig.minLevel * 2) + 1 + plus1Banner.getFont().getCellWidth() + AppConfig.buttonStyle + AppConfig.iconScale;
                        int contentHeight = 0;

                        if (plus1Banner.title.length() > 0) {
                            // The height sums the wrapped title lines, the wrapped content lines
                            // and the picture height. For example, 2 title lines and 3 content
                            // lines at line height 12, plus a 40-pixel image, give 100.
                            contentHeight += TextUtil.wrapText(plus1Banner.title, titleFont, maxSize).count() * titleFont.getLineHeight();
                        }

                        if (plus1Banner.content.length() > 0) {
                            contentHeight += TextUtil.wrapText(plus1Banner.content, contentFont, maxSize).count() * contentFont.getLineHeight();
                        }

                        if (plus1Image != null) {
                            contentHeight += plus1Image.getHeight();
                        }

                        int totalHeight = contentHeight;
                        // The content height plus fixed config padding is passed through
                        // ClipUtil.clip twice, with the font cell height and then the ads version.
                        int textHeight = ClipUtil.clip(totalHeight + (AppConfig.batchSize2 + AppConfig.gridSize + 2), plus1Banner.getFont().getCellHeight());
                        int bannerHeight = ClipUtil.clip(AdsService.getAdsVersion(), textHeight + ((AppConfig.minLevel) * 2));

                        plus1Banner.image = plus1Banner.renderBanner(screenWidth, bannerHeight, plus1Image);
                    }
                    callback.onBannerChanged(plus1Banner);
                }
            } catch (Throwable t) {
                // Any failure while parsing, loading or rendering is only logged, and the callback
                // gets no call.
                Shell.getLogger().error(t.toString());
            }
        }
    }
}
