/*
 * Shows a tutorial overlay made of three stacked layouts and keeps only the layout at currentStep
 * visible. Tapping a layout either ends the tutorial or moves on to the next layout. Ending the
 * tutorial marks it seen through StyleroomUtils and notifies the listener. setStartFromSecondStep
 * must be called before the view is created, because onCreateView reads it to choose the first
 * step. The listener may be set at any time and is null-checked before each use.
 */
package com.dorvenor.hairfitglobal.activity.telririx.tutorial;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvenor.hairfitglobal.R;

import base.BaseFragment;

import util.StyleroomUtils;

public class TelririxTutorialFragment extends BaseFragment {

    final String TAG = "TelririxTutorialFragment";

    private TelririxTutorialFragment.ITelririxTutorialListener listener;
    /**
     * The order of the ids fixes the step index: 0 is layout_tutorial_1, 1 is layout_tutorial_4
     * and 2 is layout_tutorial_5.
     */
    @BindViews({R.id.layout_tutorial_1, R.id.layout_tutorial_4, R.id.layout_tutorial_5}) RelativeLayout[] layoutTutorialList;
    /**
     * Index into layoutTutorialList of the one visible layout.
     */
    private int currentStep;
    /**
     * Read in onCreateView to choose the first step, and on every tap to decide whether
     * layout_tutorial_5 ends the tutorial.
     */
    private boolean startFromSecondStep = false;


    /**
     * Shows the layout at currentStep and hides the others with GONE. If currentStep goes past the
     * last index, all three are hidden.
     */
    private void showCurrentStep() {
        for(int i = 0 ; i < layoutTutorialList.length ; i++) {
            layoutTutorialList[i].setVisibility(i == currentStep ? View.VISIBLE : View.GONE);
        }
    }

    public void setStartFromSecondStep(boolean startFromSecondStep) {
        this.startFromSecondStep = startFromSecondStep;
    }

    public void setListener(TelririxTutorialFragment.ITelririxTutorialListener listener) {
        this.listener = listener;
    }

    @OnClick({R.id.layout_tutorial_1, R.id.layout_tutorial_4, R.id.layout_tutorial_5})
    void onClickTutorial(View view) {
        if(startFromSecondStep && view.getId() == R.id.layout_tutorial_5) {
            StyleroomUtils.markSecondTutorialSeen(getContext(), true);
            if(this.listener != null) this.listener.onTutorialFinished();
        } else if(view.getId() == R.id.layout_tutorial_1) {
            StyleroomUtils.markFirstTutorialSeen(getContext(), true);
            if(this.listener != null) this.listener.onTutorialFinished();
        } else {
            currentStep++;
            showCurrentStep();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.telririx_tutorial_fragment, container, false);
        ButterKnife.bind(this, rootView);
        // The second tutorial starts at the second layout of the list
        currentStep = startFromSecondStep ? 1 : 0;
        showCurrentStep();
        return rootView;
    }

    public interface ITelririxTutorialListener extends Parcelable {
        void onTutorialFinished();
    }

}
