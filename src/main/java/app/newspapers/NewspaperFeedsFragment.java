/*
 * Shows the feeds of one newspaper as swipeable pages, with one tab per feed and a menu action
 * that opens a topic list dialog. The newspaper id comes from the fragment arguments under
 * NEWSPAPER_ID_EXTRA. onActivityCreated starts a CursorLoader over the news feeds table filtered
 * by that id. onLoadFinished turns each row's display_name into a tab and hands the cursor to
 * FeedsPagerAdapter, which builds one NewsFeedsFragment per row from its feed_id. Listeners in
 * both directions keep the tabs and the pager in step. Messages sent to the shared messenger,
 * which a() returns for the dialog, can move the pager to the position in arg1.
 */
package app.newspapers;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.providers.RssNewsProvider;

import haibison.android.fad7.a_2;

import java.util.Arrays;

import malaysia.news.noticias.R;

/**
 * Displays {@link NewsFeedsFragment} in a {@link ViewPager}.
 */
public class NewspaperFeedsFragment
        extends BackPressHandler
        implements LoaderManager.LoaderCallbacks<Cursor>, haibison.android.fad7.c<a_2> {
    /**
     * The fully qualified class name is used as a prefix, so the extra key below is tied to this
     * class.
     */
    private static final String TAG = NewspaperFeedsFragment.class.getName();

    /**
     * The extra name represents the ID of the newspaper.
     *
     * <p><b>Data type:</b> {@code long}</p>
     */
    public static final String NEWSPAPER_ID_EXTRA = TAG + ".NEWSPAPER_ID";

    /**
     * Swapped with progressView by showProgress(); it holds the tabs and the pager.
     */
    private View contentView;
    private View progressView;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Tab labels from the last load, or null when the cursor was null or empty. Each new load is
     * compared against them, and the menu and the topic dialog read them.
     */
    private String[] topicNames;

    /**
     * Created in onViewCreated(), so it exists before onActivityCreated() starts the loader whose
     * callbacks use it.
     */
    private FeedsPagerAdapter pagerAdapter;

    /**
     * ID for {@link #getLoaderManager()}.
     */
    private final int loaderId = haibison.android.c.a_2.c();

    /**
     * One Messenger is returned by a() for every dialog. Its handler acts only on the zeros that
     * onOptionsItemSelected() passes to the a_2 constructor and to Message.obtain().
     */
    private final Messenger messenger = new Messenger(new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final a_2 dialog = (a_2) msg.obj;

            switch (dialog.aq()) {

                case 0:
                    switch (msg.what) {

                        case 0: {
                            final int position = msg.arg1;
                            // arg1 is checked against the page count, so a negative or stale
                            // position never reaches the pager. For example, arg1 3 with 3 pages
                            // does nothing.
                            if (position >= 0 && position < pagerAdapter.getCount())
                                viewPager.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The scroll is smooth, and the page change listener from
                                        // onViewCreated() then selects the matching tab.
                                        viewPager.setCurrentItem(position, true);
                                    }
                                });
                            dialog.a();
                            break;
                        }

                    }
                    break;
            }
        }
    });

    public NewspaperFeedsFragment() {
    }

    /**
     * Switches between the progress bar and the content. Both views come from onCreateView(), so
     * this may only be called after it.
     */
    private void showProgress(boolean showProgress) {
        if (showProgress) {
            contentView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Messenger a(a_2 dialog) {
        return messenger;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Ids other than this fragment's loader fall through to null.
        if (id == loaderId) {
            // Hides the tabs and the pager while the query runs; onLoadFinished() shows them
            // again.
            showProgress(true);

            // Asks for every column of the news feeds table rows whose newspaper_id equals the
            // argument, with no sort order. The argument is -1 when the extra is missing.
            return new CursorLoader(getContext(),
                    haibison.android.simpleprovider.b.a(getContext(),
                            RssNewsProvider.class,
                            RssNewsProvider.NewsFeedsTable.class),
                    null,
                    haibison.android.simpleprovider.a.b.a(
                            new Object[]{"newspaper_id", '=',
                                    getArguments().getLong(NEWSPAPER_ID_EXTRA, -1)}),
                    null,
                    null);
        }

        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container,
                  Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment__newspaper_feeds,
                container,
                false);
        contentView = view.findViewById(R.id.content);
        progressView = view.findViewById(R.id.progress_bar);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.pager);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu() would not be called for this fragment.
        setHasOptionsMenu(true);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (loader.getId() == loaderId) {
            // The pager adapter closes the old cursor and is left with zero pages.
            pagerAdapter.swapCursor(null);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == loaderId) {
            final String[] topicNames;

            // moveToFirst() is false for an empty cursor, so an empty result and a null result
            // both give null names.
            if (data != null && data.moveToFirst()) {
                topicNames = new String[data.getCount()];
                // Reads one name per row from display_name. For example, rows named Sports and
                // Tech give [Sports, Tech] and later two tabs.
                for (int columnIndex = data.getColumnIndex("display_name"),
                     i = 0;
                     i < topicNames.length;
                     i++) {
                    data.moveToPosition(i);
                    topicNames[i] = data.getString(columnIndex);
                }
            } else {
                topicNames = null;
            }

            // Arrays.equals() treats two nulls as equal, so the tabs are rebuilt only when the
            // names, their order or their count change.
            if (!Arrays.equals(this.topicNames, topicNames)) {
                this.topicNames = topicNames;
                // Detaching the listener first stops the removing and adding of tabs from moving
                // the pager.
                tabLayout.setOnTabSelectedListener(null);
                tabLayout.removeAllTabs();
                if (this.topicNames != null)
                    for (final String topicName : this.topicNames) {
                        tabLayout.addTab(tabLayout.newTab().setText(topicName));
                    }
                // Reselects the tab for the page already shown. For example, page 2 with three
                // tabs selects the third tab, while with only two tabs no tab is selected.
                final int currentItem = viewPager.getCurrentItem();
                if (tabLayout.getTabCount() > currentItem)
                    tabLayout.getTabAt(currentItem)
                            .select();
                // Reattached after the rebuild, so a tab the user picks moves the pager.
                tabLayout.setOnTabSelectedListener(
                        new TabLayout.ViewPagerOnTabSelectedListener(viewPager)
                );

                // Rebuilding the menu runs onCreateOptionsMenu() again, which enables the topic
                // action from the new names. A fragment with no activity skips this step.
                final FragmentActivity activity = getActivity();
                if (activity != null)
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.supportInvalidateOptionsMenu();
                        }
                    });
            }

            // The cursor is set after the tabs, so the pages line up with them; swapCursor()
            // closes the previous cursor.
            pagerAdapter.swapCursor(data);
            showProgress(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.fragment__newspaper_feeds, menu);
        // The topic action can be used only when at least one name exists.
        menu.findItem(R.id.action__select_topic)
                .setEnabled(topicNames != null && topicNames.length > 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The pages are nested fragments, so they must use the child fragment manager.
        pagerAdapter = new FeedsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Keeps the selected tab in sync with the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action__select_topic:
                // The 0 given to the constructor and the what of 0 from Message.obtain() are the
                // values the messenger's handler checks; topicNames supplies the list entries.
                new a_2(0, this)
                        .f(R.string.text__select_topic)
                        .a(topicNames, -1, Message.obtain(null, 0))
                        .g(android.R.string.cancel)
                        .a(getFragmentManager());
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        // Returning true marks the topic item as handled.
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Started here, after onCreateView() and onViewCreated(), so showProgress() and
        // pagerAdapter already have their views and adapter when the callbacks run.
        getLoaderManager().initLoader(loaderId, null, this);
    }

    /**
     * Gives one page per cursor row. FragmentStatePagerAdapter can destroy page fragments that are
     * off screen and keep their saved state instead of holding every fragment.
     */
    private class FeedsPagerAdapter
            extends android.support.v4.app.FragmentStatePagerAdapter {
        private Cursor cursor;
        /**
         * The index of feed_id, looked up in swapCursor() only when the cursor has a row.
         */
        private int feedIdColumn;

        public FeedsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            // The position must be below getCount(). The cursor is moved to that row before feed_id is
            // read.
            cursor.moveToPosition(position);

            // setFeedId() is chained, so its return value is the fragment handed to the pager.
            return new NewsFeedsFragment().setFeedId(cursor.getLong(feedIdColumn));
        }

        @Override
        public int getCount() {
            // Until a cursor arrives there are no pages.
            return cursor == null ? 0 : cursor.getCount();
        }

        /**
         * Closes the cursor being replaced. Passing null empties the pager.
         */
        public synchronized void swapCursor(Cursor cursor) {
            if (this.cursor != null) {
                this.cursor.close();
            }
            this.cursor = cursor;

            // An empty cursor keeps the old index, which is never read because getCount() is 0 and
            // getItem() is not called.
            if (this.cursor != null && this.cursor.moveToFirst()) {
                feedIdColumn = this.cursor.getColumnIndex("feed_id");
            }

            // Makes the pager call getCount() again and rebuild its pages.
            notifyDataSetChanged();
        }
    }
}
