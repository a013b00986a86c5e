/*
 * Feeds one page of the emoji grid. Each item string becomes an image in a cell inflated from
 * emoji_detail_perview, and convertView is reused when the grid passes one. Cells below position
 * 20 hold emoji names, which are resolved to drawables by name. Later cells hold a drawable id
 * written as a decimal string.
 */
package com.garvarex.widget.messagesendview.emojiview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivarex.uniuni.R;

import java.util.ArrayList;

public class EmojiGridAdapter extends BaseAdapter {
	
    private ArrayList emojis;
    private Context context;

    public EmojiGridAdapter(Context context, ArrayList emojis){	
        this.context = context;
        this.emojis = emojis;	
    }

    @Override
    public int getCount() {
        return emojis.size();
    }

    @Override
    public Object getItem(int position) {
        return emojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View perView = convertView;
        if (perView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            perView =inflater.inflate(R.layout.emoji_detail_perview,null);
        }
        bindEmoji(perView,position);
        return perView;
    }

    private void bindEmoji(View targetView,int position){
        ImageView emojiView = (ImageView)(targetView.findViewById(R.id.show_per_emoji_view));
        // 20 matches a seven-column, three-row page from EmojiPagerAdapter: positions 0 to 19 are
        // emojis or "-1" fillers, and position 20 is the delete button.
        if (position < 20) {
            int resid = context.getResources().getIdentifier("emoji_"+getItem(position),"drawable",context.getPackageName());
            // getIdentifier returns 0 when no drawable is named emoji_ plus the item, so such
            // cells show only the transparent background.
            if (resid != 0) {
                emojiView.setImageResource(resid);
            } else {
                emojiView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.emoji_backgrond_pressed_transparent));
            }
        } else {
            emojiView.setImageResource(Integer.parseInt(getItem(position).toString()));
        }
    }
}
