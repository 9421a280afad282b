package pager;

import android.content.Context;
import android.graphics.Color;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalterex.app.core.modules.base.model.FragmentCommonTab;

import java.util.ArrayList;
import java.util.List;

/**
 * The home pager's pages: one per tab. Pages are told apart by their fragment, so tabs may be
 * inserted or removed by setData without a page showing another tab's fragment.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    private final Context context;
    private final List<FragmentCommonTab> tabs = new ArrayList<>();
    private ViewPager viewPager;
    private boolean darkMode;

    public MainPagerAdapter(FragmentManager fm, Context context) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.context = context;
    }

    /** Shows these tabs (a copy of the list is kept) in viewPager. */
    public void setData(ViewPager viewPager, List<FragmentCommonTab> tabs) {
        this.viewPager = viewPager;
        this.tabs.clear();
        this.tabs.addAll(tabs);
        notifyDataSetChanged();
        applyDarkMode();
    }

    /** Dark mode paints the pager's background black behind the pages. */
    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
        applyDarkMode();
    }

    public boolean isDarkMode() {
        return darkMode;
    }

    private void applyDarkMode() {
        if (viewPager != null) viewPager.setBackgroundColor(darkMode ? Color.BLACK : Color.TRANSPARENT);
    }

    public FragmentCommonTab getTab(int position) {
        return tabs.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return tabs.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public long getItemId(int position) {
        return System.identityHashCode(tabs.get(position).getFragment());
    }

    @Override
    public int getItemPosition(Object object) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getFragment() == object) return i;
        }
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(tabs.get(position).titleRes);
    }
}
