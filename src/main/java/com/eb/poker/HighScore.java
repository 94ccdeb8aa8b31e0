/*
 * Shows the high-score screen full-screen without a title bar, and lets its start button start or
 * stop four frame animations together. The click handler set up in onCreate calls onStartClicked,
 * which calls toggleAnimations.
 */
package com.eb.poker;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

public class HighScore extends Activity {

	private void bindStartButton() {
		Button startButton = (Button) findViewById(R.id.startFAButtonId);
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onStartClicked(v);
			}
		});
	}

	private void onStartClicked(View v) {
		toggleAnimations();
	}

	/**
	 * Each image's background must be an AnimationDrawable in the highscore layout, or the casts
	 * throw ClassCastException. The images are made visible on every call, so they stay shown even
	 * after the animations are stopped.
	 */
	private void toggleAnimations() {
		ImageView image1 = (ImageView) findViewById(R.id.animationImage1);
		image1.setVisibility(View.VISIBLE);
		AnimationDrawable ad1 = (AnimationDrawable) image1.getBackground();
		ImageView image2 = (ImageView) findViewById(R.id.animationImage2);
		image2.setVisibility(View.VISIBLE);
		AnimationDrawable ad2 = (AnimationDrawable) image2.getBackground();
		ImageView image3 = (ImageView) findViewById(R.id.animationImage3);
		image3.setVisibility(View.VISIBLE);
		AnimationDrawable ad3 = (AnimationDrawable) image3.getBackground();
		ImageView image4 = (ImageView) findViewById(R.id.animationImage4);
		image4.setVisibility(View.VISIBLE);
		AnimationDrawable ad4 = (AnimationDrawable) image4.getBackground();

		// Only ad1 is checked, because the four animations are always started and stopped
		// together.
		if (ad1.isRunning()) {
			ad1.stop();
			ad2.stop();
			ad3.stop();
			ad4.stop();
		} else {
			// Calling stop before start makes each animation replay from its first frame.
			ad1.stop();
			ad1.start();
			ad2.stop();
			ad2.start();
			ad3.stop();
			ad3.start();
			ad4.stop();
			ad4.start();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// fullscreen to cover the entire screen and hide the notification bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The window feature and fullscreen flags are requested before setContentView, because
		// Android rejects feature requests once content has been added.
		setContentView(R.layout.highscore);

		bindStartButton();
	}
}
