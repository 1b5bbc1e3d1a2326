/*
 * Shows the high reading as an animated dial: a pointer image rotates from 0 to the value held in
 * APPConstants, while a Handler loop keeps copying the animation's current angle into a text
 * label. The loop runs by the runnable sending a message and handleMessage posting the runnable
 * again until the shown angle reaches the stop value. The value is read in the constructor, so it
 * must be stored before this view is inflated; the submit button replays the animation.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvato.app.hsp.mini.R;

public class LeftDashboardPointerView extends FrameLayout
{

	private ImageView backPointer;
	public TextView myBackTextNo;

	private Context mContext;
	private LayoutInflater layoutInflater;
	private View view;
	private PointerAnimation animation;

	private int leftDegree = 0;
	private ViewGroup mContainer;
	private boolean resetFlag = false;

	public LeftDashboardPointerView(Context context)
	{
		this(context, null);
	}

	public LeftDashboardPointerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		System.out.println("LeftDashboardPointerView");
		mContext = context;
		init();
		addView(view);
		findMyView();
		// The target is read at construction; a value set later is only picked up by a submit
		// click.
		leftDegree = APPConstants.getInStance().getLeftDegree();
		APPConstants.getInStance().setFLAG_FOR_RESET_TEST(true);
		startMyPointerAnimation(0, leftDegree, false);
	}

	private void init()
	{
		layoutInflater = LayoutInflater.from(mContext);
		view = layoutInflater.inflate(R.layout.bfi_sp_dashboard_pointer, null);
	}

	private void findMyView()
	{
		backPointer = (ImageView) this.findViewById(R.id.backDashboardPointer);
		myBackTextNo = (TextView) this.findViewById(R.id.backTextNo);
		mContainer = (ViewGroup) findViewById(R.id.container);
		mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
	}

	public void setMyClickListener()
	{
		findViewById(R.id.mySubmitButton).setOnClickListener(myClickListener);
	}

	/**
	 * Each message shows the truncated angle, then either stops or posts the poll again. Example:
	 * target 120 and angle 119.7 show 119 and poll again; at the end the angle is exactly 120 and
	 * polling stops.
	 */
	public Handler mHandler = new Handler()
	{
		public void handleMessage(final Message msg)
		{
			super.handleMessage(msg);
			int degree = msg.arg1;
			myBackTextNo.setText(String.valueOf(degree));
			// In reset mode the loop stops once the pointer is back at 0 instead of at the target.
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
				// Without reset, the stop value is re-read from APPConstants on every message.
				if (degree == APPConstants.getInStance().getLeftDegree())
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

	/**
	 * Replays the dial from 0 to whatever APPConstants now holds.
	 */
	public View.OnClickListener myClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (v.getId() == R.id.mySubmitButton)
			{
				leftDegree = APPConstants.getInStance().getLeftDegree();
				APPConstants.getInStance().setFLAG_FOR_RESET_TEST(true);
				startMyPointerAnimation(0, leftDegree, false);
			}
		}
	};

	/**
	 * Reads the most recently started animation, since startMyPointerAnimation replaces the field.
	 */
	Runnable runnable = new Runnable()
	{
		@Override
		public void run()
		{
			Message msg = mHandler.obtainMessage();
			int i = (int) animation.getDegree();
			msg.arg1 = i;
			mHandler.sendMessage(msg);
		}
	};

	/**
	 * Duration grows with the target: 80 uses shortTime (1000 ms by default), 130 uses midTime and
	 * 250 uses longTime; zero and negative values fall into the short case.
	 */
	public void startMyPointerAnimation(int startDegree, int LeftDegree, boolean resetFlag)
	{
		this.resetFlag = resetFlag;
		int dura = 0;
		if (LeftDegree <= 100)
		{
			dura = APPConstants.getInStance().getShortTime();
		}
		else if (LeftDegree <= 200 && LeftDegree > 100)
		{
			dura = APPConstants.getInStance().getMidTime();
		}
		else if (LeftDegree > 200)
		{
			dura = APPConstants.getInStance().getLongTime();
		}
		animation = new PointerAnimation(startDegree, LeftDegree, dura);
		animation.setAnimationListener(new PointerAnimationListener());
		backPointer.startAnimation(animation);

		// Polling starts right away, so the first poll may still read angle 0.
		mHandler.post(runnable);
	}

	/**
	 * Removes pending poll posts only; a message already queued still reaches handleMessage, which
	 * may post the poll again.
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
			// Re-enables the static changeSkinButton of BloodPressureActivity when an animation
			// using this listener ends.
			BloodPressureActivity.changeSkinButton.setEnabled(true);
		}
	}
}
