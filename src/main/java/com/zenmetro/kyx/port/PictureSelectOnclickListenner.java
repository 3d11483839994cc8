/*
 * Callbacks for a picture chooser's top, bottom and submit buttons; submit passes a file path.
 */
package com.zenmetro.kyx.port;

public interface PictureSelectOnclickListenner {
	void onTopButtonClick();
	void onSubmitClick(String filepath);
	void onBottomButtonClick();
}
