/*
 * Shows a list of FAQs in a RecyclerView, one TextView row per FAQ, titled with the FAQ's title.
 * The single click listener is attached once per created row, so it tells rows apart only by the
 * view's tag, which every bind sets to the FAQ's publish id.
 */
package com.helpshift.support.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.support.Faq;

import java.util.List;

/**
 * One row per FAQ, showing its title; the row's tag is the FAQ's publish id.
 */
public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.ViewHolder> {
    public final List<Faq> faqs;
    private final View.OnClickListener onClickListener;

    public FaqAdapter(List<Faq> faqs, View.OnClickListener onClickListener) {
        this.faqs = faqs;
        this.onClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of the hs__list_item layout must be a TextView, or this cast fails.
        TextView view = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.hs__list_item, parent, false);
        view.setOnClickListener(onClickListener);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Faq faq = faqs.get(position);
        holder.title.setText(faq.title);
        // A recycled row gets its tag overwritten here, so a click always yields the FAQ now at
        // that position.
        holder.title.setTag(faq.publishId);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, so onBindViewHolder is never asked to read it.
        return faqs == null ? 0 : faqs.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(TextView title) {
            super(title);
            this.title = title;
        }
    }
}
