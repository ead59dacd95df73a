/*
 * Supplies a ViewPager with one RoomItemFragment per room, each given its room and the shared
 * TitleView.
 */
package com.renvivan.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.welnotor.TitleView;
import com.renvivan.fragment.RoomItemFragment;
import com.renvivan.model.lambdainfo.RoomBean;
import com.renvivan.util2.LogUtil;

import java.util.List;

public class RoomPagerAdapter extends FragmentStatePagerAdapter {
    private List<RoomBean> rooms;
    private TitleView titleView;

    public RoomPagerAdapter(FragmentManager fm, List<RoomBean> rooms, TitleView titleView) {
        super(fm);
        this.titleView = titleView;
        this.rooms = rooms;
    }


    @Override
    public int getCount() {
        // rooms must be non-null, since its size is read directly.
        return rooms.size();
    }

    @Override
    public Fragment getItem(int position) {
        LogUtil.verbose("是否新建fragment", "yes");

        // A new fragment is built each time the pager requests this position.
        RoomItemFragment roomFragment = new RoomItemFragment();
        roomFragment.setRoom(rooms.get(position));
        roomFragment.setTitleView(titleView);
        return roomFragment;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE marks every page as gone whenever the data set changes, so all pages are
        // rebuilt through getItem from the current rooms.
        return POSITION_NONE;
    }
}
