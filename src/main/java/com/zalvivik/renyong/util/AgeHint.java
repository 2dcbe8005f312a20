/*
 * Shows an age-rating image from the assets over the current activity after a given delay, then
 * fades it out and removes it. showAgeHint builds the view and posts two tasks on a main-looper
 * Handler: the first adds the view to the window's decor view, and the second starts an alpha
 * animation whose listener removes the view when it ends. All state lives in static fields, so the
 * view, activity and handler are shared by every caller and by the listener instances the
 * animation creates.
 */
package com.zalvivik.renyong.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * 延时在界面左上角显示适龄提示图片，一段时间后渐隐并移除
 */
public class AgeHint implements Animator.AnimatorListener {

	/**
	 * Asset read by getBitMapFromAssets; if it cannot be opened the bitmap is null.
	 */
	private static String hint_image = "shiling_8.png";
	private static int gravity = Gravity.LEFT;
	/**
	 * Margins in dp, in left, top, right, bottom order, converted to pixels by
	 * AgeHintBtn.setLayoutParams.
	 */
	private static int[] margin = { 20, 10, 0, 0 };
	private static Activity mActivity = null;
	static Handler sHandler = null;
	private static AgeHintBtn ivbHint;
	/**
	 * Time in ms from adding the view to its removal: the fade starts auto_hide_delay -
	 * animation_time = 8000 ms after the view appears and then runs 2000 ms.
	 */
	private static long auto_hide_delay = 10 * 1000;
	private static long animation_time = 2 * 1000;

	/**
	 * Decodes an asset into a Bitmap; returns null when the asset cannot be opened.
	 */
	private static Bitmap getBitMapFromAssets(Activity act, String path) {
		try (InputStream is = act.getAssets().open(path)) {
			return BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static Drawable getDrawableFromAssets(Activity act, String path) {
		return new BitmapDrawable(getBitMapFromAssets(act, path));
	}

	/**
	 * Every call replaces the static activity, view and handler, and drops the previous call's
	 * pending tasks, so only the most recent hint can be removed by the fade listener.
	 */
	public static void showAgeHint(Activity act, long delay_millis) {
		mActivity = act;
		if (sHandler != null) sHandler.removeCallbacksAndMessages(null);

		/** 创建并设置布局参数并添加到Window */
		ivbHint = new AgeHintBtn(act);
		ivbHint.setImageDrawable(getDrawableFromAssets(act, hint_image));
		// Size 75 x 96 dp; at a density of 2.0 this becomes 150 x 192 px.
		ivbHint.setLayoutParams(75, 96, gravity, margin);

		sHandler = new Handler(act.getMainLooper());
		sHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getDecorView(mActivity).addView(ivbHint);
				sHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						setAnimation(ivbHint);
					}
				}, auto_hide_delay - animation_time);
			}
		}, delay_millis);
	}

	static class AgeHintBtn extends ImageView {
		private static final String Tag = "InadvisableBen";

		public AgeHintBtn(Context context) {
			super(context);
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent event) {
			Log.e(Tag, "dispatchTouchEvent");
			return super.dispatchTouchEvent(event);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			Log.e(Tag, "onTouchEvent");
			super.onTouchEvent(event);
			// Any touch hides the view, which stays attached until the fade ends and removes it;
			// returning false leaves a down event unconsumed, so the rest of the gesture does not
			// come back to this view.
			setVisibility(View.GONE);
			return false;
		}

		public void setLayoutParams(int width, int height, int aGravity, int[] margin) {
			int mWidth = dip2px(getContext(), width);
			int mHeight = dip2px(getContext(), height);
			int[] pxMargin = new int[4];
			for (int i = 0; i < 4; i++) {
				pxMargin[i] = dip2px(getContext(), margin[i]);
			}
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mWidth, mHeight);
			params.gravity = aGravity;
			params.setMargins(pxMargin[0], pxMargin[1], pxMargin[2], pxMargin[3]);
			setLayoutParams(params);
		}
	}

	/**
	 * Rounds to the nearest pixel: 75 dp at density 2.625 gives 196.875 + 0.5 = 197.375, cast down
	 * to 197.
	 */
	private static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public void onAnimationStart(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Reads the static activity and view, so it removes whichever hint showAgeHint created
		// last.
		getDecorView(mActivity).removeView(ivbHint);
	}

	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

	private static ViewGroup getDecorView(Activity act) {
		return (ViewGroup) act.getWindow().getDecorView();
	}

	private static void setAnimation(View view) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
		animator.setDuration(animation_time);
		// The new listener holds no state of its own; it only calls back into the static fields.
		animator.addListener(new AgeHint());
		animator.start();
	}
}
