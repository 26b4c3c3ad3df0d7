/*
 * A ViewAnimator whose in and out animations come from a transition that AnimationFactory.create
 * builds from three settings: type, direction and duration. Each public setter checks
 * DexBridge.isSDKEnabled for "com.appnexus" and wraps the matching safedk_Animator_... method in
 * StartTimeStats startMeasure and stopMeasure. That method rebuilds the transition only when the
 * new value differs from the stored one, then pushes it into the view through setAnimation. The
 * constructor stores the three settings but builds no transition, so setAnimation has nothing to
 * apply until some setter changes a value. clearAnimation drops both animations from the view.
 */
package com.appnexus.opensdk.transitionanimation;

import android.content.Context;
import android.widget.ViewAnimator;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class Animator extends ViewAnimator
{
	/**
	 * Null until a setter rebuilds it. While it is null, setAnimation leaves the view's current in
	 * and out animations as they are.
	 */
	private Transition animation = null;

	private long duration;
	private TransitionDirection direction;
	private TransitionType type;

	private Animator(Context context, TransitionType type, TransitionDirection direction, long duration, StartTimeStats startTimeInstance) {
		super(context);
		Logger.d("AppNexus|SafeDK: Execution> Lcom/appnexus/opensdk/transitionanimation/Animator;-><init>(Landroid/content/Context;Lcom/appnexus/opensdk/transitionanimation/TransitionType;Lcom/appnexus/opensdk/transitionanimation/TransitionDirection;J)V");

		// If startMeasureIfSDKEnabled returns false, the fields keep their defaults: type and
		// direction null, duration 0. A later setter then compares against those defaults.
		if (DexBridge.startMeasureIfSDKEnabled("com.appnexus|Lcom/appnexus/opensdk/transitionanimation/Animator;-><init>(Landroid/content/Context;Lcom/appnexus/opensdk/transitionanimation/TransitionType;Lcom/appnexus/opensdk/transitionanimation/TransitionDirection;J)V")) {
			this.type = type;
			this.direction = direction;
			this.duration = duration;
		}
	}
	/**
	 * Runs the private constructor first, which may start the measure, and ends the measure only
	 * after the settings are stored.
	 */
	public Animator(Context context, TransitionType type, TransitionDirection direction, long duration) {
		this(context, type, direction, duration, StartTimeStats.getInstance());
		Logger.d("AppNexus|SafeDK: Execution> Lcom/appnexus/opensdk/transitionanimation/Animator;-><init>(Landroid/content/Context;Lcom/appnexus/opensdk/transitionanimation/TransitionType;Lcom/appnexus/opensdk/transitionanimation/TransitionDirection;J)V");
		StartTimeStats.getInstance().stopMeasure("Lcom/appnexus/opensdk/transitionanimation/Animator;-><init>(Landroid/content/Context;Lcom/appnexus/opensdk/transitionanimation/TransitionType;Lcom/appnexus/opensdk/transitionanimation/TransitionDirection;J)V");
	}

	public void safedk_Animator_setAnimation_45912d3d136276c550ae3fdfbbdb2b99() {
		// Skipping on null keeps any earlier in and out animations in place rather than clearing
		// them.
		if (animation != null)
		{
			this.setInAnimation(animation.getInAnimation());
			this.setOutAnimation(animation.getOutAnimation());
		}
	}

	public void safedk_Animator_clearAnimation_7bb84255be22dc6cd38fbf0e32ab1302() {
		// Only the view's in and out animations are removed. The stored transition is kept, so a
		// later setAnimation call can put it back.
		this.setInAnimation(null);
		this.setOutAnimation(null);
	}

	public void safedk_Animator_setTransitionType_8e49f4ba5dab7bd502dcbab61a1f5529(TransitionType type) {
		// Enum values compare by identity, so setting the current type again neither rebuilds nor
		// reapplies the transition.
		if (this.type != type)
		{
			this.type = type;
			// The rebuild uses the new type with the current duration and direction. setAnimation
			// goes through the public wrapper, so it repeats the enabled check and nests a second
			// measure inside the caller's.
			animation = AnimationFactory.create(type, duration, direction);
			setAnimation();
		}
	}

	public TransitionType safedk_Animator_getTransitionType_b0c65413a8897fb846718ea75a9e0498() {
		return this.type;
	}

	public void safedk_Animator_setTransitionDirection_ba7d80871c1802737bb4b87e9650587b(TransitionDirection direction) {
		if (this.direction != direction)
		{
			this.direction = direction;
			// The transition is rebuilt with the current type and duration and the new direction,
			// and it takes effect at once through setAnimation.
			animation = AnimationFactory.create(type, duration, direction);
			setAnimation();
		}
	}

	public TransitionDirection safedk_Animator_getTransitionDirection_c7d0f0cff42e44643e36e7e72393b3ca() {
		return this.direction;
	}

	public void safedk_Animator_setTransitionDuration_edbececeaa58008095efa106bdff4938(long duration) {
		// Example: with a stored duration of 300, setTransitionDuration(300) does nothing, while
		// setTransitionDuration(500) calls create(type, 500, direction) and applies the result.
		if (this.duration != duration)
		{
			this.duration = duration;
			animation = AnimationFactory.create(type, duration, direction);
			setAnimation();
		}
	}

	public long safedk_Animator_getTransitionDuration_baaeaff6db2c370951aab62f4d2d9dec() {
		return this.duration;
	}

	@Override
	public void clearAnimation() {
		Logger.d("AppNexus|SafeDK: Execution> Lcom/appnexus/opensdk/transitionanimation/Animator;->clearAnimation()V");
		if(!DexBridge.isSDKEnabled("com.appnexus")) {
			// When the check fails, the standard View.clearAnimation runs instead, which cancels
			// the view's own animation. When the check passes, only the in and out animations are
			// dropped and the superclass version is not called.
			super.clearAnimation();
			return;
		}

		StartTimeStats startTimeStatsInstance = StartTimeStats.getInstance();
		startTimeStatsInstance.startMeasure("com.appnexus", "Lcom/appnexus/opensdk/transitionanimation/Animator;->clearAnimation()V");

		safedk_Animator_clearAnimation_7bb84255be22dc6cd38fbf0e32ab1302();

		startTimeStatsInstance.stopMeasure("Lcom/appnexus/opensdk/transitionanimation/Animator;->clearAnimation()V");
	}

	public TransitionDirection getTransitionDirection() {
		Logger.d("AppNexus|SafeDK: Execution> Lcom/appnexus/opensdk/transitionanimation/Animator;->getTransitionDirection()Lcom/appnexus/opensdk/transitionanimation/TransitionDirection;");
		if(!DexBridge.isSDKEnabled("com.appnexus")) {
			// When the check fails, the caller gets the object that DexBridge.generateEmptyObject
			// builds for TransitionDirection, not the stored field.
			return (TransitionDirection) DexBridge.generateEmptyObject("Lcom/appnexus/opensdk/transitionanimation/TransitionDirection;");
		}

		StartTimeStats startTimeStatsInstance = StartTimeStats.getInstance();
		startTimeStatsInstance.startMeasure("com.appnexus", "Lcom/appnexus/opensdk/transitionanimation/Animator;->getTransitionDirection()Lcom/appnexus/opensdk/transitionanimation/TransitionDirection;");

		TransitionDirection returnTransitionDirection = safedk_Animator_getTransitionDirection_c7d0f0cff42e44643e36e7e72393b3ca();

		startTimeStatsInstance.stopMeasure("Lcom/appnexus/opensdk/transitionanimation/Animator;->getTransitionDirection()Lcom/appnexus/opensdk/transitionanimation/TransitionDirection;");
		return returnTransitionDirection;
	}

	public long getTransitionDuration() {
		Logger.d("AppNexus|SafeDK: Execution> Lcom/appnexus/opensdk/transitionanimation/Animator;->getTransitionDuration()J");
		if(!DexBridge.isSDKEnabled("com.appnexus")) {
			// When the check fails, 0 is returned, which is also the value the field holds if the
			// constructor skipped its assignments.
			return 0L;
		}

		StartTimeStats startTimeStatsInstance = StartTimeStats.getInstance();
		startTimeStatsInstance.startMeasure("com.appnexus", "Lcom/appnexus/opensdk/transitionanimation/Animator;->getTransitionDuration()J");

		long returnDuration = safedk_Animator_getTransitionDuration_baaeaff6db2c370951aab62f4d2d9dec();

		startTimeStatsInstance.stopMeasure("Lcom/appnexus/opensdk/transitionanimation/Animator;->getTransitionDuration()J");
		return returnDuration;
	}

	public TransitionType getTransitionType() {
		Logger.d("AppNexus|SafeDK: Execution> Lcom/appnexus/opensdk/transitionanimation/Animator;->getTransitionType()Lcom/appnexus/opensdk/transitionanimation/TransitionType;");
		if(!DexBridge.isSDKEnabled("com.appnexus")) {
			// When the check fails, the caller gets the object that DexBridge.generateEmptyObject
			// builds for TransitionType, not the stored field.
			return (TransitionType) DexBridge.generateEmptyObject("Lcom/appnexus/opensdk/transitionanimation/TransitionType;");
		}

		StartTimeStats startTimeStatsInstance = StartTimeStats.getInstance();
		startTimeStatsInstance.startMeasure("com.appnexus", "Lcom/appnexus/opensdk/transitionanimation/Animator;->getTransitionType()Lcom/appnexus/opensdk/transitionanimation/TransitionType;");

		TransitionType returnTransitionType = safedk_Animator_getTransitionType_b0c65413a8897fb846718ea75a9e0498();

		startTimeStatsInstance.stopMeasure("Lcom/appnexus/opensdk/transitionanimation/Animator;->getTransitionType()Lcom/appnexus/opensdk/transitionanimation/TransitionType;");
		return returnTransitionType;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(!DexBridge.isSDKEnabled("com.appnexus")) {
			// A zero measured size keeps the view from taking any layout space when the check
			// fails.
			setMeasuredDimension(0, 0);
		}
		else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Called from outside and by each setter after a rebuild. When the check fails, no transition
	 * is applied to the view.
	 */
	public void setAnimation() {
		Logger.d("AppNexus|SafeDK: Execution> Lcom/appnexus/opensdk/transitionanimation/Animator;->setAnimation()V");
		if(!DexBridge.isSDKEnabled("com.appnexus")) {
			return;
		}

		StartTimeStats startTimeStatsInstance = StartTimeStats.getInstance();
		startTimeStatsInstance.startMeasure("com.appnexus", "Lcom/appnexus/opensdk/transitionanimation/Animator;->setAnimation()V");

		safedk_Animator_setAnimation_45912d3d136276c550ae3fdfbbdb2b99();

		startTimeStatsInstance.stopMeasure("Lcom/appnexus/opensdk/transitionanimation/Animator;->setAnimation()V");
	}

	public void setTransitionDirection(TransitionDirection direction) {
		Logger.d("AppNexus|SafeDK: Execution> Lcom/appnexus/opensdk/transitionanimation/Animator;->setTransitionDirection(Lcom/appnexus/opensdk/transitionanimation/TransitionDirection;)V");
		// When the check fails, the new direction is dropped and the stored one is kept, so no
		// rebuild happens.
		if(!DexBridge.isSDKEnabled("com.appnexus")) {
			return;
		}

		StartTimeStats startTimeStatsInstance = StartTimeStats.getInstance();
		startTimeStatsInstance.startMeasure("com.appnexus", "Lcom/appnexus/opensdk/transitionanimation/Animator;->setTransitionDirection(Lcom/appnexus/opensdk/transitionanimation/TransitionDirection;)V");

		safedk_Animator_setTransitionDirection_ba7d80871c1802737bb4b87e9650587b(direction);

		startTimeStatsInstance.stopMeasure("Lcom/appnexus/opensdk/transitionanimation/Animator;->setTransitionDirection(Lcom/appnexus/opensdk/transitionanimation/TransitionDirection;)V");
	}

	public void setTransitionDuration(long duration) {
		Logger.d("AppNexus|SafeDK: Execution> Lcom/appnexus/opensdk/transitionanimation/Animator;->setTransitionDuration(J)V");
		// When the check fails, the new duration is dropped and the stored one is kept.
		if(!DexBridge.isSDKEnabled("com.appnexus")) {
			return;
		}

		StartTimeStats startTimeStatsInstance = StartTimeStats.getInstance();
		startTimeStatsInstance.startMeasure("com.appnexus", "Lcom/appnexus/opensdk/transitionanimation/Animator;->setTransitionDuration(J)V");

		safedk_Animator_setTransitionDuration_edbececeaa58008095efa106bdff4938(duration);

		startTimeStatsInstance.stopMeasure("Lcom/appnexus/opensdk/transitionanimation/Animator;->setTransitionDuration(J)V");
	}

	public void setTransitionType(TransitionType type) {
		Logger.d("AppNexus|SafeDK: Execution> Lcom/appnexus/opensdk/transitionanimation/Animator;->setTransitionType(Lcom/appnexus/opensdk/transitionanimation/TransitionType;)V");
		// When the check fails, the new type is dropped and the stored one is kept.
		if(!DexBridge.isSDKEnabled("com.appnexus")) {
			return;
		}

		StartTimeStats startTimeStatsInstance = StartTimeStats.getInstance();
		startTimeStatsInstance.startMeasure("com.appnexus", "Lcom/appnexus/opensdk/transitionanimation/Animator;->setTransitionType(Lcom/appnexus/opensdk/transitionanimation/TransitionType;)V");

		safedk_Animator_setTransitionType_8e49f4ba5dab7bd502dcbab61a1f5529(type);

		startTimeStatsInstance.stopMeasure("Lcom/appnexus/opensdk/transitionanimation/Animator;->setTransitionType(Lcom/appnexus/opensdk/transitionanimation/TransitionType;)V");
	}
}
