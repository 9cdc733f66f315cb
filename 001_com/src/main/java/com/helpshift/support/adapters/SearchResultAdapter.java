/*
 * Shows found FAQs in a RecyclerView, each row holding a title and a section label. Both listeners
 * are attached once per created row and receive the tapped view. Each bind tags both views with
 * the FAQ's publish id, so either listener learns from the tag which row was tapped.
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
 * One row per found FAQ: its title, which opens it, and its section's name as a label, which
 * opens the section. Both views carry the FAQ's publish id as their tag.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder> {
    public final List<Faq> faqs;
    private final View.OnClickListener faqClickListener;
    private final View.OnClickListener tagClickListener;

    public SearchResultAdapter(List<Faq> faqs, View.OnClickListener faqClickListener, View.OnClickListener tagClickListener) {
        this.faqs = faqs;
        this.faqClickListener = faqClickListener;
        this.tagClickListener = tagClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout must hold TextViews with the ids search_result_title and
        // search_result_section. The holder looks them up once, here, rather than on every bind.
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.hs__search_result_item, parent, false);
        ViewHolder holder = new ViewHolder(row);
        holder.title.setOnClickListener(faqClickListener);
        holder.section.setOnClickListener(tagClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Faq faq = faqs.get(position);
        holder.title.setText(faq.title);
        holder.title.setTag(faq.publishId);
        holder.section.setText(faq.sectionTitle);
        // The label carries the FAQ's publish id, not the section's, so tagClickListener receives
        // a FAQ id just as faqClickListener does.
        holder.section.setTag(faq.publishId);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, so the bind never reads it.
        return faqs == null ? 0 : faqs.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView section;

        ViewHolder(View row) {
            super(row);
            title = (TextView) row.findViewById(R.id.search_result_title);
            section = (TextView) row.findViewById(R.id.search_result_section);
        }
    }
}
