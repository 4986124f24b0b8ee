package com.welmevan.yourmojiapp.model;

import android.view.Gravity;

/**
 * MagicTextItem model object that contains settings for the text properties. Also stores the user message and effects.
 * 
 *
 */
public class MagicTextProperties {

	// Text color
	private String color ;
	// Text font
	private String font;
	// Whether or not to display the text with outline
	private boolean isOutLine;
	// Alignment to display the text on the text view
	private int fontAlignment;
	// Text size
	private int fontSize;
	// A string value indicating percent alpha transparency
	private String alpha ;
	// User message
	private String message;
	// Image resource id for giving speech bubbles and text background
	private int bubbleDrawable;
	
	/**
	 * Defaults are red as a hex string with no '#', alpha "00", size 16 and an empty font. Message
	 * stays null and bubbleDrawable stays 0.
	 */
	public MagicTextProperties (){
		color = "ff0000";
		alpha = "00";
		fontSize = 16;
		font = "";
		isOutLine = false;
		// Gravity flags are OR-combined: LEFT sets horizontal placement and CENTER_VERTICAL sets
		// vertical.
		fontAlignment = Gravity.LEFT | Gravity.CENTER_VERTICAL;
	}
	
	/**
	 * Values are stored as given with no checks. bubbleDrawable stays 0, and a null font stays
	 * null instead of the default "".
	 */
	public MagicTextProperties (String message, String color,String alpha, String font,boolean isOutLine, int fontSize, int fontAlignment){
		this.alpha = alpha;
		this.fontSize = fontSize;
		this.color = color;
		this.font = font;
		this.isOutLine = isOutLine;
		this.fontAlignment = fontAlignment;
		this.message = message;
	}
	
	public String getAlpha() {
		return alpha;
	}
	public int getFontSize() {
		return fontSize;
	}
	public String getColor() {
		return color;
	}
	public String getFont() {
		return font;
	}
	public boolean isOutLine() {
		return isOutLine;
	}
	public int getFontAlignment() {
		return fontAlignment;
	}
	
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setAlpha(String alpha) {
		this.alpha = alpha;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setFont(String font) {
		this.font = font;
	}

	public void setOutLine(boolean isOutLine) {
		this.isOutLine = isOutLine;
	}

	public void setFontAlignment(int fontAlignment) {
		this.fontAlignment = fontAlignment;
	}
	
	public int getBubbleDrawable() {
		return bubbleDrawable;
	}

	public void setBubbleDrawable(int bubbleDrawable) {
		this.bubbleDrawable = bubbleDrawable;
	}
}
