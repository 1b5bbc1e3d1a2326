/*
 * Rotates its view about the view's own centre, interpolating between fromDegree and toDegree, and
 * keeps the last computed angle so callers can poll it while the animation runs.
 */
package com.solvato.app.mini.bloodpress;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class PointerAnimation extends Animation
{

	private int halfHeight;
	private int halfWidth;
	private float degree = 0;
	private int duration;
	private float fromDegree;
	private float toDegree;

	public PointerAnimation(float fromDegree, float toDegree, int durationt)
	{
		this.duration = durationt;
		this.fromDegree = fromDegree;
		this.toDegree = toDegree;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		super.applyTransformation(interpolatedTime, t);
		// From 0 to 120, an interpolated time of 0.25 gives 30 degrees; at 1 the result is exactly
		// the target.
		degree = fromDegree + (toDegree - fromDegree) * interpolatedTime;
		final Matrix matrix = t.getMatrix();
		matrix.preRotate(degree, halfWidth, halfHeight);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight)
	{
		super.initialize(width, height, parentWidth, parentHeight);
		// Duration and fill-after are applied when the view sizes the animation; fill-after holds
		// the pointer at its final angle once it ends, and the half sizes become the pivot.
		this.setDuration(duration);
		this.setFillAfter(true);
		halfWidth = width / 2;
		halfHeight = height / 2;
	}

	public float getDegree()
	{
		return degree;
	}

}
