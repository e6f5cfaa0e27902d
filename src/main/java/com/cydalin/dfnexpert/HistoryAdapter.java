/*
 * Backs the history list with the activity's histories list: each row shows a name, a formatted
 * duration, a date text and a circular avatar loaded by Glide. Rows are recycled through a view
 * holder kept as the view's tag.
 */
package com.cydalin.dfnexpert;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydalin.dfnlibrary.a.FileItem;

class HistoryAdapter extends BaseAdapter {
  final HistoryActivity activity;
  HistoryViewHolder holder;

  HistoryAdapter(HistoryActivity activity) {
    this.activity = activity;
  }

  @Override public int getCount() {
    return activity.histories.size();
  }

  @Override public Object getItem(int position) {
    return activity.histories.get(position);
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    // A new row is inflated and its child views looked up once; a recycled row reads them back
    // from the tag.
    if (convertView == null) {
      convertView = activity.getLayoutInflater().inflate(R.layout.item_history, null);
      holder = new HistoryViewHolder(this);
      holder.thumbnail = (ImageView) convertView.findViewById(R.id.level);
      holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
      holder.timeText = (TextView) convertView.findViewById(R.id.time_text);
      holder.flowText = (TextView) convertView.findViewById(R.id.flow_text);
      convertView.setTag(holder);
    } else {
      holder = (HistoryViewHolder) convertView.getTag();
    }
    FileItem item = activity.histories.get(position);
    holder.nameText.setText(item.getName());
    holder.timeText.setText(formatDuration(item.getType()));
    holder.flowText.setText(item.getDateText());
    String path = item.getUrl();
    // A load starts only for a non-empty URL, and the default avatar shows until the bitmap
    // arrives.
    if (path != null && !path.equals("")) {
      Glide.with(activity.getApplicationContext()).load(path).asBitmap().placeholder(R.drawable.default_avatar).centerCrop()
          .into(new HistoryImageTarget(this, holder.thumbnail));
    }
    return convertView;
  }

  /**
   * Under 60 the value is shown as is with the duration suffix; from 60 up it rounds up to whole
   * minutes. Examples: 45 gives "45" plus the suffix, 120 gives 2 minutes, 125 gives 125 / 60 + 1
   * = 3 minutes.
   */
  private String formatDuration(int duration) {
    String time;
    if (duration < 60) {
      time = duration + activity.getString(R.string.duration);
    } else {
      // The int additions run left to right before the string is appended, so 125 gives "3" and
      // not "21".
      time =
          duration % 60 == 0 ? duration / 60 + activity.getString(R.string.minute)
              : duration / 60 + 1 + activity.getString(R.string.minute);
    }
    return time;
  }
}
