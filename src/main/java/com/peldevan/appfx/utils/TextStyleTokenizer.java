package com.peldevan.appfx.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.scene.text.FontSmoothingType;
import javafx.scene.text.Text;

/**
 * Helper class to process a string into token that can be encoded with
 * different text style.
 * <p>
 * For example in the string "E(t)" in this string the "t" should be 
 * displayed smaller in contrast to "E"
 * </p>
 * <p>
 * To define text style inside the string some Tokens are used to give 
 * this information to the decoder. There are currently seven different
 * styles available, each have a own number. The information of the 
 * style to use is inserted before every element that has to be
 * encoded by the style, every element in a string can only have one
 * style (and every token has only one style)
 * </p> 
 * This information has the form &lt;N/abc/&gt; where N is the style number
 * 
 *  <ul>
 *  	<li>"0" = .8 * BASE_FACTOR for font size</li>
 *  	<li>"1" = .8 * BASE_FACTOR for font size with +1 baseline</li>
 *  	<li>"2" = .8 * BASE_FACTOR for font size with -1 baseline</li>
 *      <li>"3" = 1 * BASE_FACTOR for font size bold</li>
 *      <li>"4" = .8 * BASE_FACTOR for font size bold with +1 baseline</li>
 *      <li>"5" = 1 * BASE_FACTOR for font size italic</li>
 *      <li>"6" = .8 * BASE_FACTOR for font size italic with +1 baseline</li>
 *  </ul>
 *  example: E(&lt;1/t/&gt;) 
 *  <p>
 *  For decoding, a "XYZ(&lt;1/t/&gt;)" is split into: "XYZ(", "&lt;1/t/&gt;", ")" before
 *  string items are scanned for the "&lt;N/abc/&gt;"
 *  </p>
 */
public class TextStyleTokenizer {

	/**
	 * Zero-width lookahead and lookbehind keep the brackets inside the tokens, so "E(<1/t/>)"
	 * splits into "E(", "<1/t/>" and ")".
	 */
	public static final String SPLITER_EX = "(?=\\<)|(?<=\\>)";
	/**
	 * Group 1 is a single digit, so only styles 0 to 9 can be tagged; the lazy group 2 ends at the
	 * first "/>", so the text cannot contain "/>".
	 */
	public static final String TAG_PATTERN_EX = "\\<(\\d)/(.*?)\\/>";
	
	private static final double SCRIPT_BASE_POSITION_FACTOR = .1;

	
	/**
	 * Remove all formating tokens from the string
	 * @param input
	 * @return
	 */
	public static String deFormat(String input) {
		StringBuilder b = new StringBuilder();
		for(String t : splitToToken(input)) {
			b.append(deformatToken(t));
		}
		return b.toString();
	}

	/**
	 * If the token is a style token the style-part will be removed,
	 * for the styles 1 and 4 the text is converted to lower case
	 * 
	 * @param input
	 * @return
	 */
	public static String deformatToken(String input) {
		Matcher m = Pattern.compile(TAG_PATTERN_EX).matcher(input);
		// find() searches anywhere in the input, but any text around the tag is dropped; tokens
		// from splitToToken hold the tag alone.
		if(m.find() && m.groupCount() == 2) {
			String group = m.group(2);
			int style = Integer.parseInt(m.group(1));
			// Only this plain-text form lowercases styles 1 and 4; decodeToken keeps the original
			// case.
			if (style == 1 || style == 4) {
				group = group.toLowerCase();
			}
			return group;
		}
		return input;
	}

	/**
	 * splits a string to token seen from the style viewpoint
	 * <p>Splitt on the position before a "&lt;" and after a "&gt;"</p>
	 * @param input
	 * @return
	 */
	public static String[] splitToToken(String input) {
		// String.split drops trailing empty strings, and a zero-width match at the start gives no
		// empty leading token.
		return input.split(SPLITER_EX);
	}

	/**
	 * Creates a style features Text
	 * 
	 * @param token
	 * @return
	 */
	public static Text decodeToken(String token) {
		Matcher m = Pattern.compile(TAG_PATTERN_EX).matcher(token);
		
		// Tokens without a tag keep their full text and default style; both kinds get LCD
		// smoothing.
		Text t = new Text(token);
		t.setFontSmoothingType(FontSmoothingType.LCD);
		if (m.find() && m.groupCount() == 2) {
			// The text is replaced before styling so that setTextStyle measures the inner text,
			// not the tag.
			t.setText(m.group(2));
			int style = Integer.parseInt(m.group(1));
			setTextStyle(t, style);
			return t;
		}
		return t;
	}

	/**
	 * Applies a css-style to a text node
	 * <p>
	 * Needs to insert offsets to fake a baseline shift <br/> 
	 * Font-height is used to calculate the offset.
	 * <ul>
	 * <li>css-baseline:+: FONT_HEIGHT*shift</li>
	 * <li>css-baseline:-: -(Text.getBoundsInLocal().getHeight())+Font.getSize()-FONT_HEIGHT*shift</li>
	 * </ul>
	 * </p>
	 * @param t
	 * @param style
	 */
	public static void setTextStyle(Text t, int style) {
		// Bounds are read before the style is set, so h and shift come from the unstyled font;
		// layout height 20 gives a shift of 2.
		double h = t.getBoundsInLocal().getHeight();
		double shift = t.getLayoutBounds().getHeight() * SCRIPT_BASE_POSITION_FACTOR;
		switch (style) {
		case 0:
			t.setStyle("-fx-font-size: .8em;");
			break;
		case 1: // fake css-baseline:+
			t.setStyle("-fx-font-size: .8em;");
			t.setTranslateY(shift);
			break;
		case 2: // fake css-baseline:-
			t.setStyle("-fx-font-size: .8em;");
			// Negative translateY raises the text: with h 20, font size 13 and shift 2 this gives
			// -20 + 13 - 2 = -9.
			t.setTranslateY(-h+t.getFont().getSize() - shift);
			break;
		case 3:
			t.setStyle("-fx-font-weight: bold;");
			break;
		case 4:
			t.setStyle("-fx-font-weight: bold; -fx-font-size: .8em;");
			t.setTranslateY(shift);
			break;
		case 5:
			t.setStyle("-fx-font-style: italic;");
			break;
		case 6:
			t.setStyle("-fx-font-size: .8em; -fx-font-style: italic;");
			t.setTranslateY(shift);
			break;

		// Digits 7 to 9 leave the text unstyled.
		default:
			break;
		}
	}

	
	
	
}
