/*
 * Builds the launcher's pages from three lists filled in step by addPages: tab titles, optional
 * jump keys and fragment factories. onCreate gives the pager an adapter that makes a page from its
 * factory when first needed and never destroys it. It also makes one clickable tab per title and
 * recolors the tabs whenever the pager's selection changes. Pages are reached by index through
 * showPage(int), or by key through showPage(String). Both event-bus subscribers route into these,
 * so the activity registers on create and unregisters on destroy.
 */
package com.lannevel.box;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lannevel.box.message.HomeNavigationMessageEvent;
import com.lannevel.box.message.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import app.common.EventBusManager;

/** The launcher: every top-level page in a ViewPager, with a tab row to switch between them. */
public class MainActivity extends AppCompatActivity {
    public static final String KEY_ANSWER_PAGE = "key_answer_page";
    public static final String KEY_MY_PAGE = "key_my_page";
    public static final String KEY_TASK_PAGE = "key_task_page";

    /**
     * Index i of titles, keys and pages describes the same page. add keeps the three lists
     * aligned, and showPage(String) relies on that to turn a key's position into a pager index.
     */
    private final List<String> titles = new ArrayList<>();
    private final List<String> keys = new ArrayList<>();
    private final List<Supplier<Fragment>> pages = new ArrayList<>();
    private ViewPager pager;
    private LinearLayout tabs;

    /**
     * This order is the tab and pager order. A page with a key can also be reached by
     * showPage(String); a page with a null key is reachable only by index.
     */
    private void addPages() {
        add("应用", null, com.lannevel.box.home.app.AppCenterFragment::new);
        add("应用B", null, com.lannevel.box.home.appstyleB.AppStyleBCenterFragment::new);
        add("应用D", null, com.lannevel.box.home.appstyleD.AppStyleDCenterFragment::new);
        add("游戏", null, com.lannevel.box.home.game.GameCenterFragment::new);
        add("猜视频", KEY_ANSWER_PAGE, com.torraria.video.home.answer.GuessVideoFragment::new);
        add("猜视频新", null, com.torraria.video.home.answer.GuessVideoFragmentNew::new);
        add("你画我猜", null, com.torraria.video.home.gourmet.DrawFragment::new);
        add("美食", null, com.torraria.video.home.gourmet.GourmetFragment::new);
        add("我的", KEY_MY_PAGE, com.torraria.video.home.me.PersonFragment::new);
        add("看图", null, com.torraria.video.home.picture.PictureFragment::new);
        add("大赢家", null, com.torraria.video.home.picture.BigWinnerFragment::new);
        add("表情", null, com.torraria.video.home.emoji.EmojiFragment::new);
        add("任务", KEY_TASK_PAGE, com.lannevel.box.home.redtask.RedTaskTabFragment::new);
        add("个人", null, com.lannevel.box.home.personal.PersonalTabFragment::new);
    }

    private void add(String title, String key, Supplier<Fragment> page) {
        titles.add(title);
        keys.add(key);
        pages.add(page);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pager = findViewById(R.id.main_pager);
        tabs = findViewById(R.id.main_tabs);
        addPages();
        // Pages next to the current one are made ahead of time, and since destroyItem does
        // nothing, pages farther away stay alive once made.
        pager.setOffscreenPageLimit(1);
        // With this behavior the adapter flags only the current page as user-visible, which the
        // video player checks before starting playback.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public Fragment getItem(int position) {
                // Called by the adapter only while no fragment exists for the position, and each
                // call makes a fresh fragment from the stored factory.
                return pages.get(position).get();
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // keep a page once made, with its view: it comes back as the user left it
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                // attach a page that a jump just created before it is told that it is visible
                finishUpdate(container);
                super.setPrimaryItem(container, position, object);
            }
        });
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(this);
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(24, 16, 24, 16);
            // Copied into a final local so each click listener captures its own tab's index.
            final int index = i;
            tab.setOnClickListener(v -> showPage(index));
            tabs.addView(tab);
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
                // a page kept since it was last shown is laid out again as it comes to the front
                pager.requestLayout();
            }
        });
        // The pager starts on position 0 without firing onPageSelected, so the first tab has to be
        // marked here.
        markTab(0);
        EventBusManager.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBusManager.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Out-of-range indexes are ignored, including the -1 that showPage(String) passes for an
     * unknown key. The switch is immediate, without the slide animation.
     */
    public void showPage(int index) {
        if (index >= 0 && index < pages.size()) {
            pager.setCurrentItem(index, false);
        }
    }

    /** Switches to the page registered under one of PageJumper's keys. */
    public void showPage(String key) {
        // indexOf compares with equals, so a null key matches the first page added with a null
        // key: index 0 here.
        showPage(keys.indexOf(key));
    }

    private void markTab(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            // A tab gets the primary color when its index equals the position and the plain tab
            // color otherwise. The cast assumes tabs holds only the TextViews made in onCreate.
            tab.setSelected(i == position);
            ((TextView) tab).setTextColor(getResources().getColor(i == position ? R.color.colorPrimary : R.color.tab_text));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only message code 2 is handled; its value is passed on to showPage, and all other codes
        // are ignored here.
        if (event.messageCode == 2) {
            showPage(event.value);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeNavigationMessageEvent event) {
        // Navigation events pass their code straight to showPage.
        showPage(event.code);
    }
}
