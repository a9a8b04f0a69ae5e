package com.mellalor.android.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.maga.proxylib.db.TimeLineStorage;
import com.example.maga.proxylib.model.TimeLineInfo;
import com.mellalor.android.ui.card.CardHolder;
import com.mellalor.android.ui.card.CardItem;
import com.mellalor.android.ui.card.ImageCardItem;
import com.mellalor.android.ui.card.TextCardItem;
import com.mellalor.android.ui.card.TextImageCardItem;
import com.mellalor.android.ui.card.TextVideoCardItem;
import com.mellalor.android.ui.card.VideoCardItem;

import java.util.ArrayList;

/**
 * The stored timeline rows, each shown by the card item of its type (TEXT..TEXT_VIDEO give view
 * types 0..4).
 */
class TimeLineAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final TimeLineStorage storage;
    /**
     * The position of each item is its view type, because getView picks
     * items[getItemViewType(position)]. Keep this order matching the type constants from TEXT
     * upward.
     */
    private final CardItem[] items = {new TextCardItem(0), new ImageCardItem(1),
            new VideoCardItem(2), new TextImageCardItem(3), new TextVideoCardItem(4)};
    private final ArrayList<TimeLineInfo> rows = new ArrayList<TimeLineInfo>();

    TimeLineAdapter(Context context, TimeLineStorage storage) {
        inflater = LayoutInflater.from(context);
        this.storage = storage;
        for (CardItem item : items) {
            item.setContext(context);
        }
    }

    /**
     * Reads every stored row again and redraws the list.
     */
    void reload() {
        rows.clear();
        // Asks for as many rows as are stored, starting at offset 0, so the list holds every row
        // in the cursor's order.
        Cursor cursor = storage.getCursor(storage.getTimeLineCount(), 0);
        while (cursor.moveToNext()) {
            TimeLineInfo info = new TimeLineInfo();
            info.convertFrom(cursor);
            rows.add(info);
        }
        // The rows were filled into new TimeLineInfo objects, so the cursor can be closed before
        // the list redraws.
        cursor.close();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions, so they shift whenever reload changes the rows.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return items.length;
    }

    @Override
    public int getItemViewType(int position) {
        // A stored type must lie between TEXT and TEXT_VIDEO. Any other value gives an index
        // outside items in getView.
        return rows.get(position).getType() - TimeLineInfo.TEXT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardItem item = items[getItemViewType(position)];
        // The list only hands back a recycled view of the same view type, so this item can reuse
        // convertView.
        View view = item.inflating(inflater, convertView);
        item.filling((CardHolder) view.getTag(), position, rows.get(position), null, null);
        return view;
    }
}
