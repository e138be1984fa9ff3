/*
 * Adds AndroidAnnotations view wiring to ApplyRecruitInformationView. Each constructor registers
 * the instance as a listener on its own notifier. onFinishInflate inflates the layout, then
 * notifies, which runs onViewChanged to assign the three row fields before the parent's
 * onFinishInflate. The static build methods construct an instance and call onFinishInflate
 * directly, for views created in code rather than by a layout inflater.
 */
package com.brinevik.panda.client.bus.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import net.sylator.orderbusapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ApplyRecruitInformationView_ extends
		ApplyRecruitInformationView implements HasViews, OnViewChangedListener {
	/**
	 * Makes repeated onFinishInflate calls skip inflating and notifying again, so the layout is
	 * added to this view only once.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public ApplyRecruitInformationView_(Context context) {
		super(context);
		init_();
	}

	public ApplyRecruitInformationView_(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public ApplyRecruitInformationView_(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init_();
	}

	public static ApplyRecruitInformationView build(Context context) {
		ApplyRecruitInformationView_ instance = new ApplyRecruitInformationView_(
				context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.layout_apply_recruit_information,
					this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Registration goes through a static current notifier, so this one is swapped in, the
		// listener is registered on it, and the previous notifier is restored for other views.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public static ApplyRecruitInformationView build(Context context,
			AttributeSet attrs) {
		ApplyRecruitInformationView_ instance = new ApplyRecruitInformationView_(
				context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public static ApplyRecruitInformationView build(Context context,
			AttributeSet attrs, int defStyle) {
		ApplyRecruitInformationView_ instance = new ApplyRecruitInformationView_(
				context, attrs, defStyle);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Runs on notification after inflation; until then the row fields stay null.
		lineNumber = (IconTextVeiw4Ticket) hasViews
				.findViewById(R.id.lineNumber);
		getOnStation = (IconTextVeiw4Ticket) hasViews
				.findViewById(R.id.getOnStation);
		getOffStation = (IconTextVeiw4Ticket) hasViews
				.findViewById(R.id.getOffStation);
	}
}
