package com.renromex.android.model;

/**
 * Deprecated holder for a label, a drawable resource id and a side for that drawable, all mutable
 * through setters.
 */
@Deprecated
public class SelectorModel {
	private String text;
	private int drawable;
	//0左；1上；2右；3下
	private int drawableDirection;

	/**
	 * Text only: drawable 0 and direction -1 mean no drawable and no side.
	 */
	public SelectorModel(String text) {
		this.text = text;
		this.drawable = 0;
		this.drawableDirection = -1;
	}

	/**
	 * Drawable only: text stays null and direction -1 means no side is chosen.
	 */
	public SelectorModel(int drawable) {
		this.text = null;
		this.drawable = drawable;
		this.drawableDirection = -1;
	}

	/**
	 * direction follows the field's 0 to 3 scheme; values outside it are stored unchecked.
	 */
	public SelectorModel(String text, int drawable, int direction) {
		this.text = text;
		this.drawable = drawable;
		this.drawableDirection = direction;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getDrawable() {
		return drawable;
	}

	public void setDrawable(int drawable) {
		this.drawable = drawable;
	}

	public int getDrawableDirection() {
		return drawableDirection;
	}

	public void setDrawableDirection(int drawableDirection) {
		this.drawableDirection = drawableDirection;
	}

}
