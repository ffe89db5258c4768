package com.jalrodex.ad.jijing.ui.home.jj.exercises;

import com.jalrodex.ad.jijing.ui.home.jj.bean.JJQuestion;

/**
 * The screen that hosts ShareRecordingFragment and MyRecordingFragment: SpokenPracticeActivity or
 * PracticeActivity.
 */
public interface PracticeHost {
    JJQuestion getQuestion();

    int getType();

    /**
     * Counts are passed as Strings, ready to show.
     */
    void setShareCount(String count);

    void setMyShareCount(String count);
}
