/*
 * Builds a MarkupLabel for a text in the font Fonts.LABEL_FONT.
 */
package app.ui;

public final class LabelFactory {
	static MarkupLabel createLabel(String value) {
		MarkupLabel label = new MarkupLabel(value);
		label.setLayout(Resources.getFont(Fonts.LABEL_FONT));
		return label;
	}
}
