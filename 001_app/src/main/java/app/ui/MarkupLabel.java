/*
 * Single-line text widget whose text may hold <b>...</b> spans, which are measured and drawn in
 * the span's colour. setText stores the raw label and, when wrap is set, keeps a localized copy
 * from LocalizedStrings; it also drops the parsed spans. Measurement parses them again lazily from
 * the localized text and adds up plain and span widths. Drawing walks the same spans left to
 * right, and nothing is drawn without a text style.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class MarkupLabel extends Widget {
	public String label;
	String localizedLabel;
	public boolean underlined = true;
	public int textColor = Screen.labelTextColor;	
	private boolean wrap = true;
	HighlightStyle[] boldSpans = null;

	/**
	 * Null becomes the empty string. The spans are cleared on every call, even when nothing else
	 * changes, so the next measure parses them again. Layout is requested only when layout params
	 * exist with a width other than -1. The result tells whether the localized text changed, not
	 * the raw label.
	 */
	private boolean setTextInternal(String string, boolean force) {
		boldSpans = null;
		if (string == null)
			string = "";

		boolean changed = false;
		if (force || !string.equals(label)) {
			String old = localizedLabel;
			LayoutParams lp;
			label = string;
			String s = wrap ? LocalizedStrings.getDefaultString(label) : label;
			setLocalizedText(s);

			if ((lp = layoutParams) != null
				&& lp.width != -1)
			{
				requestLayout();
			}

			redraw();

			changed = !localizedLabel.equals(old);
		}

		return changed;
	}

	/**
	 * Finds each <b> and the first </b> after it; the span runs from the open tag to just past the
	 * close tag, and the search resumes there. For "a<b>bc</b>d" that is one span from 1 to 10. An
	 * open tag with no close tag yields an empty array, so the whole text is then treated as
	 * plain.
	 */
	protected static HighlightStyle[] parseBoldSpans(String localLabel) {
		int spanStart = localLabel.indexOf("<b>");
		int spanEnd;
		// Parse <b>...</b> spans
		ObjectList boldTags = new ObjectList();
		while (spanStart >= 0) {
			spanEnd = localLabel.indexOf("</b>", spanStart) + 4;
			if (spanEnd - 4 < 0) {
				return new HighlightStyle[0];
			}
			boldTags.add(new HighlightStyle(spanStart, spanEnd));
			spanStart = localLabel.indexOf("<b>", spanEnd);
		}
		
		HighlightStyle[] spans = new HighlightStyle[boldTags.count()];
		boldTags.copyTo(spans);
		return spans;
	}

	/**
	 * With wrap set, reapplies the label with force, so the localized text is rebuilt even though
	 * the label is unchanged.
	 */
	protected final void onInit() {
		if (!wrap) return;
		setTextInternal(label, true);
	}

	protected void onMeasure2(int widthSpec, int heightSpec) {
		if (boldSpans == null) {
			boldSpans = parseBoldSpans(localizedLabel); 
		}
		// Compute required width; the top two bits of a spec are the mode, the rest is the size
		int widthMode = widthSpec & 0xc0000000;
		int sizeW = widthSpec & 0x3fffffff;
		
		// An exact spec keeps its size; any other mode measures the text, with each span counted
		// by its inner text only.
		if (widthMode != 0x40000000) {
			int w;
			TextStyle layout = this.layout != null ? this.layout : TextStyle.getMedium();
			String text = localizedLabel;
			if (boldSpans.length == 0) {
				w = layout.getStringWidth(text);
			}
			else {
				int prev = 0;
				w = 0;
				for (int i = 0; i < boldSpans.length; ++i) {
					HighlightStyle span = boldSpans[i];
					String part = text.substring(span.start + span.getOpenTag().length(), span.end - span.getCloseTag().length());
					w += layout.getStringWidth(text.substring(prev, span.start));
					w += layout.getStringWidth(part);				
					prev = span.end;
				} 
				if (prev < text.length()) {
					w += layout.getStringWidth(text.substring(prev));
				}
			}
			int rw = getHorizontalMargin() + w;
			rw = Math.max(rw, minWidth);

			// An upper-bound spec caps the measured need: with size 100 and text plus margins of
			// 124, the width becomes 100.
			if (widthMode == Integer.MIN_VALUE) {
				rw = Math.min(rw, sizeW);
			}

			sizeW = rw;
		}

		// Compute required height
		int sizeH = 0;
		int heightMode = heightSpec & 0xc0000000;
		int rh = heightSpec & 0x3fffffff;

		if (heightMode == 0x40000000) {
			sizeH = rh;
		}
		else {
			// Height is one line of the style (medium when none is set) plus the vertical margins,
			// with the same minimum and cap rules as the width.
			int h = (layout != null ? layout : TextStyle.getMedium()).getLineHeight() + getVerticalMargin();
			h = Math.max(h, minHeight);
				
			if (heightMode == Integer.MIN_VALUE) {
				h = Math.min(h, rh);
			}

			sizeH = h;
		}

		setMeasuredDimension2(sizeW, sizeH);
	}

	public boolean setText(String text) {
		return setTextInternal(text, false);
	}

	public void setLayout(TextStyle layout) {
		if (layout != this.layout) {
			super.setLayout(layout);
			requestLayout();
		}
	}

	public void setLocalizedText(String value) {
		localizedLabel = value;
	}

	/**
	 * Clearing and then restoring the label makes setText see a different string, so the localized
	 * text is rebuilt under the new wrap setting.
	 */
	public final void setWrap(boolean value) {
		if (wrap != value) {
			wrap = value;
			String tmp = label;
			setText(null);
			setText(tmp);
		}
	}

	public void onDraw(Graphics graphics) {
		if (! isShown() || !ClipUtil.intersectsClip(graphics, bounds)) return;

		// Background
		if (isEnabled() && underlined)
			ClipUtil.fillRect(graphics, bounds, Screen.labelBackgroundColor);

		graphics.setColor(textColor);
		
		if(layout != null) {
			if (boldSpans != null && boldSpans.length != 0) {
				String text = localizedLabel;
			
				// Segments are drawn left to right from the margin: the plain text before a span
				// in textColor, then the span's inner text in its own colour or textColor if it
				// has none. Each segment advances left by its width.
				int left = bounds.getLeft() + leftMargin;
				int top = bounds.getTop() + topMargin;
				TextStyle layout = this.layout != null ? this.layout : TextStyle.getMedium();
			
				int prev = 0;
				for (int i = 0; i < boldSpans.length; ++i) {
					HighlightStyle span = boldSpans[i];
					String part = text.substring(span.start + span.getOpenTag().length(), span.end - span.getCloseTag().length());
					int partLeft = 0;
					String s = text.substring(prev, span.start);
					int w = this.layout.getStringWidth(s);
					graphics.setColor(textColor);
					layout.drawAligned(graphics, left, top, 0, s);		
					left += w;
					graphics.setColor(span.getColor() != null ? span.getColor() : textColor);
					partLeft += left;
						
					layout.drawAligned(graphics, partLeft, top, 0, part);
					left += layout.getStringWidth(part);				
					prev = span.end;
				} 
				if (prev < text.length()) {
					graphics.setColor(textColor);
					layout.drawAligned(graphics, left, top, 0, text.substring(prev));
				}
			}
			else {
				layout.drawAligned(graphics, bounds.getLeft() + leftMargin,
						bounds.getTop() + topMargin, 0, localizedLabel);
			}
		}
	}

	/**
	 * wrap and underlined are set before setText, so the first localized text follows them; the
	 * label starts hidden with the medium style.
	 */
	public MarkupLabel(String text, boolean wrapped, boolean ul) {
		wrap = wrapped;
		underlined = ul;
		setVisible(false);
		
		setText(text);
		setLayout(TextStyle.getMedium());
	}

	public MarkupLabel(String text, boolean wrapped) {
		this(text, wrapped, true);
	}

	public MarkupLabel(String text) {
		this(text, true);
	}

	public MarkupLabel(byte dummy) {
		this(null, false);
	}
	
	public MarkupLabel() {
		this(null);
	}

	protected void propagateRender(int value) { }

	public String toString() {
		return new StringBuffer()
			.append("label=").append(ClipUtil.quote(label))
			.append(" localizedLabel=").append(ClipUtil.quote(localizedLabel))
			.append(" @").append(Integer.toHexString(hashCode()))
			.toString();
	}
}
