/*
 * Mirrors four Session task filters in check boxes: onResume copies the Session values into the
 * boxes, and the confirm button copies the boxes back, calls the static finish listener and asks
 * AFMainActivity to close its drawer. Ticks changed without confirming are overwritten by the
 * Session values the next time the fragment resumes.
 */
package com.renromex.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.renromex.android.AFAplication;
import com.renromex.android.R;
import com.renromex.android.Session;
import com.renromex.android.activity.AFMainActivity;

/**
 * The task filter settings in the main screen's end drawer. Confirm writes the filters to the
 * Session, tells the registered listener and closes the drawer.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {

	public interface OnSettingFinishListener {
		void onSettingFinish();
	}

	/**
	 * Static, so one listener is shared by every instance of the fragment; each call to
	 * setOnSettingFinishListener replaces it, and null turns the callback off.
	 */
	private static OnSettingFinishListener sListener;

	private CheckBox mVideo;
	private CheckBox mSurvey;
	private CheckBox mApp;
	private CheckBox mOnlyNew;

	public static void setOnSettingFinishListener(OnSettingFinishListener listener) {
		sListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.setting_fragment, container, false);
		mVideo = (CheckBox) root.findViewById(R.id.set_video);
		mSurvey = (CheckBox) root.findViewById(R.id.set_survey);
		mApp = (CheckBox) root.findViewById(R.id.set_app_download);
		mOnlyNew = (CheckBox) root.findViewById(R.id.set_only_new);
		root.findViewById(R.id.setting_confirm).setOnClickListener(this);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		Session session = AFAplication.getInstance().getSession();
		mVideo.setChecked(session.isVideo());
		mSurvey.setChecked(session.isSurvey());
		mApp.setChecked(session.isApp());
		mOnlyNew.setChecked(session.isOnlyShowNew());
	}

	@Override
	public void onClick(View v) {
		Session session = AFAplication.getInstance().getSession();
		// The Session is written before the listener runs, so the listener reads the new filters
		// from it.
		session.setVideo(mVideo.isChecked());
		session.setSurvey(mSurvey.isChecked());
		session.setApp(mApp.isChecked());
		session.setOnlyShowNew(mOnlyNew.isChecked());
		if (sListener != null) {
			sListener.onSettingFinish();
		}
		((AFMainActivity) getActivity()).closeDrawer();
	}
}
