/*
 * Shows the low reading as an animated dial: the constructor reads the value from APPConstants and
 * rotates a pointer image from 0 to it. A Handler loop copies the animation's current angle into a
 * label until it reaches the stop value. Unlike the left dial, the submit button is disabled
 * during a replay and re-enabled by PointerAnimationListener when an animation ends.
 */
package com.solvato.app.mini.bloodpress;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvato.app.hsp.mini.R;

public class RightDashboardPointerView extends FrameLayout
{
	private ImageView backPointer;
	private Button testButton;
	private TextView myBackTextNo;

	private Context mContext;
	private LayoutInflater layoutInflater;
	private View view;
	private PointerAnimation animation;

	private int rightDegree = 0;
	private ViewGroup mContainer;
	private boolean resetFlag = false;

	public RightDashboardPointerView(Context context)
	{
		this(context, null);
	}

	public RightDashboardPointerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		init();
		addView(view);
		findMyView();
		// The value must already be in APPConstants when this view is inflated, or the dial
		// animates to the stored default.
		rightDegree = APPConstants.getInStance().getRightDegree();
		APPConstants.getInStance().setFLAG_FOR_RESET_TEST(true);
		startMyPointerAnimation(0, rightDegree, false);
	}

	private void init()
	{
		layoutInflater = LayoutInflater.from(mContext);
		view = layoutInflater.inflate(R.layout.bfi_dp_dashboard_pointer, null);
	}

	private void findMyView()
	{
		backPointer = (ImageView) this.findViewById(R.id.backDashboardPointer);
		testButton = (Button) this.findViewById(R.id.mySubmitButton);
		myBackTextNo = (TextView) this.findViewById(R.id.backTextNo);
		mContainer = (ViewGroup) findViewById(R.id.container);
		mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
	}

	/**
	 * Uses testButton, so it needs findMyView to have run first, which the constructor does.
	 */
	public void setMyClickListener()
	{
		testButton.setOnClickListener(myClickListener);
	}

	/**
	 * A poll message carries the truncated angle; the loop stops when it equals the stop value and
	 * otherwise posts the runnable again. For example, target 80 passes 79 and stops at exactly 80
	 * when the animation completes.
	 */
	public Handler mHandler = new Handler()
	{
		public void handleMessage(final Message msg)
		{
			super.handleMessage(msg);
			int degree = msg.arg1;
			myBackTextNo.setText(String.valueOf(degree));
			// Reset mode treats 0 as the stop value, for a pointer sweeping back down.
			if (resetFlag)
			{
				if (degree == 0)
				{
					mHandler.removeCallbacks(runnable);
				}
				else
				{
					mHandler.post(runnable);
				}
			}
			else
			{
				// The target is re-read from APPConstants on each message, so a changed value
				// moves the stop point.
				if (degree == APPConstants.getInStance().getRightDegree())
				{
					mHandler.removeCallbacks(runnable);
				}
				else
				{
					mHandler.post(runnable);
				}
			}
		}
	};

	private View.OnClickListener myClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (v.getId() == R.id.mySubmitButton)
			{
				// The button stays disabled until onAnimationEnd, so it cannot be pressed again
				// while the replay runs.
				testButton.setEnabled(false);
				rightDegree = APPConstants.getInStance().getRightDegree();
				APPConstants.getInStance().setFLAG_FOR_RESET_TEST(true);
				startMyPointerAnimation(0, rightDegree, false);
			}
		}
	};

	Runnable runnable = new Runnable()
	{
		@Override
		public void run()
		{
			Message msg = mHandler.obtainMessage();
			// Reads the latest animation's angle; the int cast truncates toward zero.
			int i = (int) animation.getDegree();
			msg.arg1 = i;
			mHandler.sendMessage(msg);
		}
	};

	/**
	 * Same duration tiers as the left dial: up to 100 short, 101..200 mid, above 200 long; a low
	 * reading of 80 therefore takes shortTime.
	 */
	public void startMyPointerAnimation(int startDegree, int RightDegree, boolean resetFlag)
	{
		this.resetFlag = resetFlag;
		int dura = 0;
		if (RightDegree <= 100)
		{
			dura = APPConstants.getInStance().getShortTime();
		}
		else if (RightDegree <= 200 && RightDegree > 100)
		{
			dura = APPConstants.getInStance().getMidTime();
		}
		else if (RightDegree > 200)
		{
			dura = APPConstants.getInStance().getLongTime();
		}
		animation = new PointerAnimation(startDegree, RightDegree, dura);
		animation.setAnimationListener(new PointerAnimationListener());
		backPointer.startAnimation(animation);

		// The first poll is posted at once, possibly before the animation has drawn a frame.
		mHandler.post(runnable);
	}

	/**
	 * Clears queued polls but not a poll message already sent, which can restart the loop.
	 */
	public void removeMyRunnable()
	{
		mHandler.removeCallbacks(runnable);
	}

	private final class PointerAnimationListener implements Animation.AnimationListener
	{

		public void onAnimationStart(Animation animation)
		{
		}

		public void onAnimationRepeat(Animation animation)
		{
		}

		public void onAnimationEnd(Animation animation)
		{
			// Re-enables the submit button after any animation started here ends, including the
			// first one from the constructor.
			testButton.setEnabled(true);
		}
	}

	// 3D动画监听器,切换背景时使用
	public final class Rotate3DendListener implements Animation.AnimationListener
	{

		public void onAnimationStart(Animation animation)
		{
		}

		public void onAnimationRepeat(Animation animation)
		{
		}

		@Override
		public void onAnimationEnd(Animation animation)
		{
			// Re-enables BloodPressureActivity's static changeSkinButton when an animation using
			// this listener ends.
			BloodPressureActivity.changeSkinButton.setEnabled(true);
		}
	}
}
