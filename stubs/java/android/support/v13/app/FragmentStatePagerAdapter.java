/*
 * Stand-in for the support-v13 library's FragmentStatePagerAdapter, which no package registry
 * serves. A pager adapter whose pages are android.app.Fragment: a page's fragment is made by
 * getItem when the pager needs it, added to the pager's container, and removed again (its state
 * kept for its return) when the pager lets the page go. Each update is one transaction.
 */
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {

	private final FragmentManager fragmentManager;
	private final SparseArray<Fragment> fragments = new SparseArray<Fragment>();
	private final SparseArray<Fragment.SavedState> savedStates = new SparseArray<Fragment.SavedState>();
	private FragmentTransaction transaction = null;

	public FragmentStatePagerAdapter(FragmentManager fm) {
		fragmentManager = fm;
	}

	public abstract Fragment getItem(int position);

	private FragmentTransaction transaction() {
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		return transaction;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = fragments.get(position);
		if (fragment == null) {
			fragment = getItem(position);
			Fragment.SavedState state = savedStates.get(position);
			if (state != null) {
				fragment.setInitialSavedState(state);
			}
			fragments.put(position, fragment);
			// Unlike the support library, the new fragment's menu visibility and user-visible hint
			// are not set to false here. setPrimaryItem, saveState and restoreState are not
			// overridden, so kept page states do not outlive the adapter.
			transaction().add(container.getId(), fragment);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment.isAdded()) {
			savedStates.put(position, fragmentManager.saveFragmentInstanceState(fragment));
		}
		fragments.remove(position);
		transaction().remove(fragment);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (transaction != null) {
			transaction.commitAllowingStateLoss();
			transaction = null;
			fragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}
}
