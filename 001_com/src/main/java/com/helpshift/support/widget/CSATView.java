/*
 * Builds, in code, a vertical stack of a whole-star rating bar, a feedback field and a submit
 * button, and forwards the user's actions to one optional listener. Each star tap is reported at
 * once as a positive or negative choice, and the button later reports the star count with the
 * typed text.
 */
package com.helpshift.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.helpshift.R;

/**
 * The customer-satisfaction prompt of an ended conversation: a five-star rating, a feedback field
 * and a submit button. A rating of four or five is a positive choice, lower ones negative.
 */
public class CSATView extends LinearLayout implements RatingBar.OnRatingBarChangeListener, View.OnClickListener {
    public final RatingBar ratingBar;
    public final EditText feedback;
    public final Button submit;
    /**
     * Null until setCsatActionListener is called; every callback checks it and does nothing while
     * it is null.
     */
    private CsatActionListener listener;

    public CSATView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        // Whole steps keep the rating at 0, 1, ... 5, so the int cast on submit drops nothing.
        ratingBar.setStepSize(1);
        ratingBar.setOnRatingBarChangeListener(this);
        addView(ratingBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        feedback = new EditText(context);
        feedback.setHint(R.string.hs__msg_csat_feedback_hint);
        addView(feedback, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        submit = new Button(context);
        submit.setText(R.string.hs__msg_csat_submit);
        submit.setOnClickListener(this);
        addView(submit, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCsatActionListener(CsatActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
        // Ratings set in code arrive with fromUser false and are not reported.
        if (listener == null || !fromUser) {
            return;
        }
        // A tap on the fourth star gives 4.0 and counts as positive; the third gives 3.0 and
        // counts as negative.
        if (rating >= 4) {
            listener.onCsatPositiveSelected();
        } else {
            listener.onCsatNegativeSelected();
        }
    }

    @Override
    public void onClick(View v) {
        // Zero stars means nothing has been chosen yet, so a tap on submit at that point is
        // ignored.
        if (listener != null && ratingBar.getRating() > 0) {
            listener.onCsatSubmitted((int) ratingBar.getRating(), feedback.getText().toString());
        }
    }

    public interface CsatActionListener {
        void onCsatPositiveSelected();

        void onCsatNegativeSelected();

        void onCsatSubmitted(int rating, String feedback);
    }
}
