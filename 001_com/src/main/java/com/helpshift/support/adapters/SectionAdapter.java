/*
 * Shows sections in a RecyclerView, one TextView row each, titled with the section's title. As in
 * FaqAdapter, one listener is set per created row, and rows are told apart by the tag. Here the
 * tag is the section's publish id, reset on every bind.
 */
package com.helpshift.support.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.support.Section;

import java.util.ArrayList;

/**
 * One row per section, showing its title; the row's tag is the section's publish id.
 */
public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.ViewHolder> {
    private final ArrayList<Section> sections;
    private final View.OnClickListener onClickListener;

    public SectionAdapter(ArrayList<Section> sections, View.OnClickListener onClickListener) {
        this.sections = sections;
        this.onClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of the hs__list_item layout must be a TextView for this cast to hold.
        TextView view = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.hs__list_item, parent, false);
        view.setOnClickListener(onClickListener);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Section section = sections.get(position);
        holder.title.setText(section.title);
        // Rebinding a recycled row overwrites its tag, so a click always yields the section now at
        // that position.
        holder.title.setTag(section.publishId);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return sections == null ? 0 : sections.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(TextView title) {
            super(title);
            this.title = title;
        }
    }
}
