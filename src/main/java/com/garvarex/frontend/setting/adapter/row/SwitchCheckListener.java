/*
 * Stores a switch row's new checked state in its SwitchSettingItem, then notifies the optional
 * SwitchToggleListener with the switch and the row position captured at bind time.
 */
package com.garvarex.frontend.setting.adapter.row;

import android.widget.CompoundButton;

import com.garvarex.frontend.setting.item.SwitchSettingItem;

final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SwitchSettingItem setting;
    final SwitchRowHolder holder;
    final SwitchToggleListener listener;
    final int position;
    SwitchCheckListener(SwitchSettingItem setting, SwitchRowHolder holder, SwitchToggleListener switchListener, int position){
        this.setting = setting;
        this.holder = holder;
        this.listener = switchListener;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The item is updated before the listener runs, so the listener already sees the new state
        // through the item.
        setting.setToggleOn(holder.toggle.isChecked());
        if(listener != null){
            listener.onToggled(holder.toggle, position);
        }
    }
}
