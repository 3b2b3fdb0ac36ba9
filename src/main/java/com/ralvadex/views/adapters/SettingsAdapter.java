/*
 * Shows a list of Setting rows, each with a title, a summary and an optional switch, and lets the
 * screen change a row's state by its position. Every mutator edits the Setting objects in the
 * shared list, or replaces the list, and then calls notifyDataSetChanged so the list calls getView
 * again with the new values. The enabled flag of each Setting drives both isEnabled and the grey
 * text in getView. Positions index the list directly, so an out-of-range position throws.
 */
package com.ralvadex.views.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvadex.R;
import com.ralvadex.model.Setting;

import java.util.List;

public class SettingsAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * Stored as passed, so the mutators below change the caller's own Setting objects.
     */
    private List<Setting> settings;
    private final LayoutInflater mInflator;
    public SettingsAdapter(Context context, List<Setting> settings) {
        this.mContext = context;
        this.mInflator = LayoutInflater.from(mContext);
        this.settings = settings;
    }

    /**
     * Flips the checked flag: a row that was checked becomes unchecked, and the redraw sets the
     * switch to match.
     */
    public void toggleSetting(int position) {
        Setting setting = settings.get(position);
        setting.setChecked(!setting.isChecked());
        notifyDataSetChanged();
    }

    /**
     * This and the two notification updaters below all just replace the summary text that getView
     * shows.
     */
    public void updateFontDescription(int position, String fontDescription) {
        Setting setting = settings.get(position);
        setting.setDescription(fontDescription);
        notifyDataSetChanged();
    }

    public void updateNotificationIntervalDescription(int position, String notificationIntervalDescription) {
        Setting setting = settings.get(position);
        setting.setDescription(notificationIntervalDescription);
        notifyDataSetChanged();
    }
    public void updateNotificationSoundDescription(int position, String notificationSoundDescription) {
        Setting setting = settings.get(position);
        setting.setDescription(notificationSoundDescription);
        notifyDataSetChanged();
    }
    /**
     * A row turned off here is reported disabled to the list by isEnabled, and getView draws its
     * text in grey.
     */
    public void enableNotificationInterval(int position, boolean enable) {
        Setting setting = settings.get(position);
        setting.setEnable(enable);
        notifyDataSetChanged();
    }
    public void setSettings(List<Setting> settings) {
        this.settings = settings;
        notifyDataSetChanged();
    }

    public Setting getSetting(int position) {
        return settings.get(position);
    }
    @Override
    public int getCount() {
        return settings.size();
    }

    /**
     * Returns the position as text, so position 3 gives "3", not the Setting; use getSetting to
     * get the object.
     */
    @Override
    public String getItem(int position) {
        return String.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        Setting setting = settings.get(position);
        return setting.getEnabled();
    }

    /**
     * Ids equal positions, so they stay tied to a row only while the list order does not change.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = mInflator.inflate(R.layout.item_settings, viewGroup,false);
        }
        // The holder is cached in the row's tag, so findViewById runs only once per inflated row
        // and recycled rows reuse it.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.tvSummary = (TextView) view.findViewById(R.id.tv_summary);
            viewHolder.switchCompat = (SwitchCompat) view.findViewById(R.id.switch_compat);
            view.setTag(viewHolder);
        }

        Setting setting = settings.get(position);
        // Enabled rows get a black title and a dark grey summary; disabled rows are grey in both.
        viewHolder.tvTitle.setTextColor(setting.getEnabled() ? Color.BLACK : Color.GRAY);
        viewHolder.tvSummary.setTextColor(setting.getEnabled() ? Color.DKGRAY : Color.GRAY);
        viewHolder.tvTitle.setText(setting.getName());
        viewHolder.tvSummary.setText(setting.getDescription());

        // GONE removes the switch and its space for rows that cannot be checked, but its checked
        // state is still set.
        viewHolder.switchCompat.setVisibility(setting.isCheckable() ? View.VISIBLE : View.GONE);
        viewHolder.switchCompat.setChecked(setting.isChecked());
        return view;
    }

    private class ViewHolder {
        TextView tvTitle;
        TextView tvSummary;
        SwitchCompat switchCompat;
    }


}
