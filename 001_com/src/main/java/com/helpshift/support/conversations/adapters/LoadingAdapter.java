/*
 * Builds the row that loads older conversation history. LoadingViewHolder tints the progress
 * spinner once, bind switches between the spinner and the error state, and a tap on the retry view
 * is forwarded to the adapter's LoadingListener when one is set.
 */
package com.helpshift.support.conversations.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.support.util.ProgressTintUtils;

public class LoadingAdapter {

    public LoadingListener listener;
    Context context;

    public LoadingAdapter(Context context) {
        this.context = context;
    }

    /**
     * This is an inner class, so it reads the adapter's context and listener and must be created
     * from an adapter instance.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final View historyLoadingLayout;
        private final View loadingStateView;
        private final View loadingErrorStateView;
        private final ProgressBar progressBar;
        private final View retryView;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            historyLoadingLayout = itemView.findViewById(R.id.history_loading_layout_view);
            loadingStateView = itemView.findViewById(R.id.loading_state_view);
            loadingErrorStateView = itemView.findViewById(R.id.loading_error_state_view);
            retryView = itemView.findViewById(R.id.loading_error_tap_to_retry);
            retryView.setOnClickListener(this);
            progressBar = itemView.findViewById(R.id.loading_progressbar);
            // The spinner is tinted once when the holder is built, not on each bind.
            ProgressTintUtils.tintProgressDrawable(context, progressBar.getIndeterminateDrawable());
        }

        /**
         * Shows the spinner while older messages load, or the tap-to-retry row once they failed.
         */
        public void bind(boolean failed) {
            // After each call exactly one of the two states is visible; the hidden one is GONE.
            loadingStateView.setVisibility(failed ? View.GONE : View.VISIBLE);
            loadingErrorStateView.setVisibility(failed ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // A retry tap is dropped while no listener is set.
            if (listener != null) {
                listener.onRetryRequested();
            }
        }
    }

    public interface LoadingListener {
        void onRetryRequested();
    }
}
