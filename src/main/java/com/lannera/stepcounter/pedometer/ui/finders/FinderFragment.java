package com.lannera.stepcounter.pedometer.ui.finders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lannera.stepcounter.pedometer.R;
import com.google.android.material.tabs.TabLayout;

/**
 * The finder: one tab per category, showing that category's Near_BY_Place_Fragment list. Only the
 * selected list is hosted, so only it asks for location and places.
 */
public class FinderFragment extends Fragment {

    private TabLayout tab_finder;

    public FinderFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_finder, container, false);
        tab_finder = view.findViewById(R.id.tab_finder);

        // Tab positions are the indexes Near_BY_Place_Fragment.newInstance takes: 0 park, 1 fitness,
        // 2 gym.
        tab_finder.addTab(tab_finder.newTab().setText(R.string.str_park));
        tab_finder.addTab(tab_finder.newTab().setText(R.string.str_fitness));
        tab_finder.addTab(tab_finder.newTab().setText(R.string.str_gym));
        tab_finder.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                show_category(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        if (savedInstanceState == null) {
            show_category(0);
        }
        return view;
    }

    private void show_category(int index) {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.finder_container, Near_BY_Place_Fragment.newInstance(index))
                .commit();
    }
}
