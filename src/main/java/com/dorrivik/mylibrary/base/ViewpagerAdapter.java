/*
 * Supplies ViewPager2 with fragments from a list that addData replaces wholesale. Item ids are the
 * fragments' hash codes, so after a replacement the state adapter can match held fragments by id
 * and drop the rest.
 */
package com.dorrivik.mylibrary.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

public class ViewpagerAdapter extends FragmentStateAdapter {


    ArrayList<Fragment> fragments = new ArrayList<>();

    public ViewpagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    public ViewpagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }


    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the stored instance rather than creating a new one.
        return fragments.get(position);
    }

    public void addData(ArrayList<Fragment> list) {
        // Clearing first makes addData a full replacement; a null list leaves the pager empty.
        fragments.clear();
        if (list != null) {
            fragments.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {

        // The int hash code widens to a long id; the empty check returns 0 instead of indexing an
        // empty list.
        return fragments.size()==0?0:fragments.get(position).hashCode();
    }

    @Override
    public boolean containsItem(long itemId) {
        // The IDs are hashCodes, so an ID is held when one of the held fragments has it.
        for (Fragment fragment : fragments) {
            if (fragment.hashCode() == itemId) {
                return true;
            }
        }
        return false;
    }

}
