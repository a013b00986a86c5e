/*
 * List adapter for the profile card's operation rows. The row count is fixed at construction from
 * the hotspot preference: four rows when it holds and three otherwise. bindView re-reads the same
 * preference for every row, so the two reads must agree for the rows to line up. Positions map to
 * published story, invite code (only when the preference holds), settings and share, and
 * CardOpsItemClickListener applies the same mapping to clicks.
 */
package com.garvarex.frontend.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.model.preference.UserPreference;

public class CardOpsAdapter extends BaseAdapter {

    private Context context;
    private int itemCount;

    public CardOpsAdapter(Context context) {
        this.context = context;
        // For example, true gives 3 + 1 = 4 rows and false gives 2 + 1 = 3.
        int count = UserPreference.hotspotCheck(context) ? 3 : 2;
        count++;
        itemCount = count;
    }

    public int getCount() {
        return itemCount;
    }

    /**
     * Both the item and the id are the position; the click listener dispatches on that id.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CardOpsViewHolder holder;

        // A new row stores its holder as its tag. A recycled row reads that tag back, so every row
        // handed back here must come from inflateRow.
        if (convertView == null) {
            holder = new CardOpsViewHolder();
            convertView = inflateRow(holder);
        } else {
            holder = (CardOpsViewHolder) convertView.getTag();
        }

        bindView(holder, position);
        return convertView;
    }

    public View inflateRow(CardOpsViewHolder holder) {

        LayoutInflater inflater = LayoutInflater.from(context);

        View container = inflater.inflate(R.layout.row_card, null);

        holder.icon = (ImageView) container.findViewById(R.id.card_ops_item_image);
        holder.label = (TextView) container.findViewById(R.id.card_ops_item_name);
        holder.indicator=container.findViewById(R.id.card_validate_indicator_view);
        container.setTag(holder);
        return container;
    }


    private void bindView(CardOpsViewHolder holder, int position) {
        // Reset first, because a recycled row may still show the indicator left over from the
        // invite-code row.
        holder.indicator.setVisibility(View.GONE);

        switch (position) {

            case 0: {
                holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.card_published_story_image));
                holder.label.setText(context.getString(R.string.published_story));

            }
            break;

            case 1: {
                if (UserPreference.hotspotCheck(context)) {
                    holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.card_invite_image));
                    holder.label.setText(context.getString(R.string.invite_code));
                    // The dot shows while the invite-code indicator flag is set; the click
                    // listener clears that flag.
                    if(UserPreference.haveShownInviteCodeIndicator(context)){
                        holder.indicator.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.card_setting_image));
                    holder.label.setText(context.getString(R.string.settings));
                }

            }
            break;

            case 2: {
                if (UserPreference.hotspotCheck(context)) {
                    holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.card_setting_image));
                    holder.label.setText(context.getString(R.string.settings));
                } else {
                    holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.weixin_share_icon));
                    holder.label.setText(context.getResources().getString(R.string.wx_share));
                }
            }
            break;
            // Reached only with four rows, that is, when the hotspot preference holds.
            case 3: {

                holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.weixin_share_icon));
                holder.label.setText(context.getResources().getString(R.string.wx_share));
            }
            break;
        }

    }


}
