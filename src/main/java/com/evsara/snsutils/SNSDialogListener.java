package com.evsara.snsutils;

/**
 * Reports the choice as an index, with -1 when no button was pressed.
 */
public interface SNSDialogListener {
	/**
	 * @param idx
	 * 		0 positive, 1 negative, 2 neutral button; -1 the back key.
	 */
	public void onButtonClick(int idx);
}
