package il.lanravio.readerapplib;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter with one fragment per action-bar tab. It is also the pager's page-change listener
 * and the tabs' listener, so a swipe selects the tab and a tab selects the page.
 */
public class TabsAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener, ActionBar.TabListener {

	private final AppCompatActivity mActivity;
	private final ActionBar mActionBar;
	private final ViewPager mViewPager;
	private final List<Class<? extends Fragment>> mFragmentClasses = new ArrayList<Class<? extends Fragment>>();

	public TabsAdapter(AppCompatActivity activity, ViewPager viewPager) {
		super(activity.getSupportFragmentManager());
		mActivity = activity;
		mActionBar = activity.getSupportActionBar();
		mViewPager = viewPager;
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
	}

	/**
	 * Tabs show in the order added. The pager learns of the new page before the tab is added,
	 * since adding the first tab selects it.
	 */
	public void addTab(int titleResId, Class<? extends Fragment> fragmentClass) {
		mFragmentClasses.add(fragmentClass);
		notifyDataSetChanged();
		mActionBar.addTab(mActionBar.newTab().setText(titleResId).setTabListener(this));
	}

	@Override
	public int getCount() {
		return mFragmentClasses.size();
	}

	@Override
	public Fragment getItem(int position) {
		return mActivity.getSupportFragmentManager().getFragmentFactory()
				.instantiate(mActivity.getClassLoader(), mFragmentClasses.get(position).getName());
	}

	@Override
	public void onPageSelected(int position) {
		mActionBar.setSelectedNavigationItem(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
