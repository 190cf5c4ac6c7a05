/*
 * Builds the user page as a ViewPager whose adapter, Pages, adds the login and account fragments
 * to the child fragment manager on first request and never removes them. SopCast reuses Pages for
 * its own content pager. SopCast.showLogin and logout switch between pages 0 and 1 through the
 * public pager field, which stays null until onCreateView has run.
 */
package media.player.app.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.login.LoginFragment;
import app.ui.login.LoginSuccessFragment;

import com.server.p2p.R;

/** The user page: its pager shows the login fragment at 0 and the account fragment at 1. */
public class MainPager extends BaseFragment {
    public ViewPager pager;
    /**
     * Created along with the page, so SopCast and the tests can reach these fragments before their
     * views exist; Pages adds these same instances.
     */
    public LoginFragment loginFragment = new LoginFragment();
    public LoginSuccessFragment loginSuccessFragment = new LoginSuccessFragment();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pager = (ViewPager) inflater.inflate(R.layout.mainpager, container, false);
        pager.setAdapter(new Pages(getChildFragmentManager(), loginFragment, loginSuccessFragment));
        return pager;
    }

    /** Shows fixed fragments as a pager's pages; each is added once and kept. */
    public static class Pages extends PagerAdapter {
        private final FragmentManager manager;
        private final Fragment[] fragments;

        public Pages(FragmentManager manager, Fragment... fragments) {
            this.manager = manager;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = fragments[position];
            // The pager can ask for the same position again after scrolling; without this check
            // the fragment would be added a second time.
            if (!fragment.isAdded()) {
                // Commits synchronously, so the fragment's view exists when isViewFromObject
                // compares it; allowing state loss keeps an add after the state is saved from
                // throwing.
                manager.beginTransaction().add(container.getId(), fragment).commitNowAllowingStateLoss();
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched to views by identity, so this is false for a fragment whose view
            // has not been created yet.
            return ((Fragment) object).getView() == view;
        }
    }
}
