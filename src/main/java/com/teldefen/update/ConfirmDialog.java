/*
 * A confirmation dialog that sizes its window from a 1280x720 design, or a 1024-wide one, scaled
 * to the width and height given to the constructor. It dims the background to 60% and does not
 * close on outside touches.
 */
package com.teldefen.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.teldefen.appdownload.R;

public class ConfirmDialog extends Dialog {

	private int screenWidth;
	private int screenHeight;

	public ConfirmDialog(Context context, int theme, int w, int h) {
		super(context, theme);
		screenWidth = w;
		screenHeight = h;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirmwindow);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.dimAmount = 0.6f;
		// Integer math truncates. On 1920x1080, height is 260*1080/720 = 390 and width is
		// 300*1920/1280 = 450; on a 1024-wide screen, width stays 300.
		lp.height = 260 * screenHeight / 720;
		if(screenWidth == 1024){
			lp.width = 300* screenWidth / 1024;
		} else{
			lp.width = 300* screenWidth / 1280;
		}
		window.setAttributes(lp);
		setCanceledOnTouchOutside(false);
	}
}
