/*
 * Shows two record lists in a ViewPager, one IncomeDetailListFragment for each entry of types,
 * with a row of two tab TextViews above it. Tabs and pages are linked in both directions: a tap
 * moves the pager to that tab's page, and every page change recolours the tabs through markTab.
 * The highlighted tab therefore follows the visible page whether the user tapped or swiped.
 */
package com.lannevel.box.home.income;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lannevel.box.R;

/**
 * Income detail: the cash and the gold-coin records, each an IncomeDetailListFragment in a pager
 * with a tab row above it.
 */
public class IncomeActivity extends AppCompatActivity {

    /**
     * Array order is page order, with cash at index 0 and coins at 1. It must keep the same order
     * and length as the tabs array, because tab i opens page i.
     */
    private final String[] types = {IncomeDetailListFragment.type_cash, IncomeDetailListFragment.type_flash_coin};
    private TextView[] tabs;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_a5);
        ((TextView) findViewById(R.id.title)).setText(R.string.income_title_a5);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabs = new TextView[]{findViewById(R.id.income_tab_cash), findViewById(R.id.income_tab_coin)};
        pager = findViewById(R.id.income_pager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches the resumed
        // state, and its neighbour stays merely started. getItem is called only when the pager
        // holds no fragment yet for that position.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return IncomeDetailListFragment.newInstance(types[position]);
            }

            @Override
            public int getCount() {
                return types.length;
            }
        });
        for (int i = 0; i < tabs.length; i++) {
            // The anonymous listener needs a final copy of i, so each tab keeps its own page
            // index, 0 or 1.
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(index);
                }
            });
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }
        });
        // onPageSelected does not fire for the page the adapter shows first, so the first tab is
        // coloured here by hand.
        markTab(0);
    }

    private void markTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == position ? R.color.colorPrimary : R.color.tab_text));
        }
    }
}
