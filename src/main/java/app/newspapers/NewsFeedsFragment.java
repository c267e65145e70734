/*
 * Shows the stored news items of one feed as a list and opens an item's link in an article screen
 * when it is tapped. The caller sets the feed ID through setFeedId before the fragment is added.
 * onActivityCreated then starts a cursor loader that queries the items table for that ID. The
 * loader callbacks hand each cursor to the adapter, or null when the loader resets. The adapter
 * binds one cursor row per list position into a view holder, turning the HTML description into
 * plain text and the publish time into a local date.
 */
package app.newspapers;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.activities.BaseAdsActivity;
import app.config.Typefaces;
import app.providers.RssFeedsProvider;

import java.text.DateFormat;
import java.util.Date;

import malaysia.news.noticias.R;

/**
 * Displays the news items of one feed, newest first.
 */
public class NewsFeedsFragment
        extends RecyclerFragment
        implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = NewsFeedsFragment.class.getName();

    /**
     * The extra name represents the ID of the feed.
     *
     * <p><b>Data type:</b> {@code long}</p>
     */
    public static final String FEED_ID_EXTRA = TAG + ".FEED_ID";

    /**
     * Each loader callback compares the loader's ID with this value, so callbacks for any other
     * loader are ignored.
     */
    private final int loaderId = haibison.android.c.a_2.c();

    /**
     * Created in onViewCreated, before onActivityCreated starts the loader, so the loader
     * callbacks always find it set.
     */
    private NewsAdapter adapter;

    /**
     * Keeps the feed ID in the arguments; call it before the fragment is added.
     */
    public NewsFeedsFragment setFeedId(long feedId) {
        // A fresh Bundle replaces any arguments set before, so only the last feed ID given is
        // kept.
        final Bundle args = new Bundle();
        args.putLong(FEED_ID_EXTRA, feedId);
        setArguments(args);
        return this;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only this fragment's loader is built here; any other ID gets null. The feed ID falls
        // back to -1 when the arguments lack it, and getArguments() is read with no null check, so
        // setFeedId has to have run first.
        if (id == loaderId) {
            // No order is given, so the table's own, newest first, applies.
            return new CursorLoader(getContext(),
                    haibison.android.simpleprovider.b.a(getContext(),
                            RssFeedsProvider.class,
                            RssFeedsProvider.RssFeedsTable.class),
                    null,
                    RssFeedsProvider.RssFeedsTable.COLUMN_FEED_ID + " = ?",
                    new String[]{String.valueOf(getArguments().getLong(FEED_ID_EXTRA, -1))},
                    null);
        }

        return null;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The loader's data is about to become unavailable, so the adapter must stop holding that
        // cursor.
        if (loader.getId() == loaderId)
            adapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == loaderId)
            adapter.swapCursor(data);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set before any cursor has been delivered, while the adapter is still empty.
        showMessage(R.string.msg__loading_news);
        adapter = new NewsAdapter(getContext());
        setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initLoader reuses a loader that already has this ID, such as one kept across a
        // configuration change, and redelivers its last cursor instead of querying again.
        getLoaderManager().initLoader(loaderId, null, this);
    }

    private class NewsAdapter extends CursorRecyclerAdapter<NewsViewHolder> {
        public NewsAdapter(Context context) {
            super(context);
        }

        @Override
        public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NewsViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment__news_feeds__list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(NewsViewHolder holder, int position) {
            final Cursor cursor = getCursor();
            // The adapter's positions map one to one onto cursor rows, so moving to the bound
            // position reads that item.
            cursor.moveToPosition(position);

            // Columns are found by name, and the loader passes a null projection, so every column
            // is present whatever its order.
            final String title = cursor.getString(cursor.getColumnIndex(RssFeedsProvider.RssFeedsTable.COLUMN_TITLE));
            final String description = cursor.getString(
                    cursor.getColumnIndex(RssFeedsProvider.RssFeedsTable.COLUMN_DESCRIPTION));
            final String targetUrl = cursor.getString(
                    cursor.getColumnIndex(RssFeedsProvider.RssFeedsTable.COLUMN_TARGET_URL));
            final long publishDate = cursor.getLong(
                    cursor.getColumnIndex(RssFeedsProvider.RssFeedsTable.COLUMN_PUBLISH_DATE));

            holder.titleView.setText(title);
            holder.titleView.setTypeface(Typefaces.getNewspaperTitleTypeface(getContext()));
            // An empty or null description clears the text; otherwise the HTML is rendered and
            // flattened back to a trimmed plain string, so "<p>Hi &amp; bye</p>" shows as "Hi &
            // bye".
            holder.descriptionView.setText(TextUtils.isEmpty(description) ?
                    null : Html.fromHtml(description).toString().trim());
            // publishDate is read as milliseconds since the epoch, the unit parseRss stores
            // through Date.getTime.
            holder.dateView.setText(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
                    .format(new Date(publishDate)));

            // A new listener is set on every bind because a recycled holder shows a different row;
            // it captures this row's title and URL.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    // The link reaches the article screen under WebViewFragment.URL, and an item
                    // with no title falls back to the app name as the screen title.
                    args.putString(WebViewFragment.URL, targetUrl);
                    BaseAdsActivity.newBuilder(getContext())
                            .b()
                            .a()
                            .a(R.layout.activity__article)
                            .a(WebViewFragment.class, R.id.fragment__article, args)
                            .a(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title)
                            .d();
                }
            });
        }
    }

    /**
     * Finds the three text views once per inflated row, so binding does not search the view tree
     * again.
     */
    private static class NewsViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView descriptionView;
        public final TextView dateView;

        public NewsViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.fragment__news_feeds__list_item__text__title);
            descriptionView = (TextView) itemView.findViewById(
                    R.id.fragment__news_feeds__list_item__text__description);
            dateView = (TextView) itemView.findViewById(R.id.fragment__news_feeds__list_item__text__date);
        }
    }
}
