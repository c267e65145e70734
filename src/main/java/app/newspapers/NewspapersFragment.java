/*
 * Lists every newspaper in a grid, each cell showing its name and its logo file, and opens
 * NewspaperFeedsFragment for the newspaper that is tapped. A CursorLoader over the newspapers
 * table feeds NewspapersAdapter. When the table is empty, the fragment picks an empty-list message
 * from the updater's state and starts RssNewsUpdaterService if a network is available. That state
 * arrives through a callback registered over a bound connection to the same service. Changes are
 * posted to handler and update the message only while no loader is running. The binding is made in
 * onActivityCreated() and released in onDestroy().
 */
package app.newspapers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.activities.BaseAdsActivity;
import app.config.NetworkUtils;
import app.config.Typefaces;
import app.providers.RssNewsProvider;
import app.services.RssNewsUpdaterService;

import haibison.android.wls.ToastsService;

import java.io.File;

import malaysia.news.noticias.R;

/**
 * Displays list of newspapers.
 */
public class NewspapersFragment
        extends RecyclerFragment
        implements ServiceConnection,
                   LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Loader callbacks compare ids against this and ignore any other id.
     */
    private final int loaderId = haibison.android.c.a_2.c();

    /**
     * Set in onServiceConnected() and cleared in onServiceDisconnected(). onDestroy() unregisters
     * the callback only while it is non-null.
     */
    private haibison.android.wls.c service;
    /**
     * Created in onViewCreated(). The loader callbacks and updateEmptyState() read it afterwards.
     */
    private NewspapersAdapter adapter;

    /**
     * @see #updateEmptyState()
     */
    private final Handler handler = new Handler();

    /**
     * @see #updateEmptyState()
     */
    private int updaterState = -1;

    /**
     * @see #updateEmptyState()
     * @see #onServiceConnected(ComponentName, IBinder)
     */
    private final haibison.android.wls.d serviceCallback = new haibison.android.wls.d.a() {

        // Only a change of state is stored and posted; the same value reported twice does nothing.
        // While a loader runs the post skips updateEmptyState(), because onLoadFinished() calls it
        // for an empty result and reads the stored state there.
        @Override
        public void a(int state) {
            if (NewspapersFragment.this.updaterState != state) {
                NewspapersFragment.this.updaterState = state;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!getLoaderManager().hasRunningLoaders())
                            updateEmptyState();
                    }
                });
            }
        }

        // Messages from the service are ignored here.
        @Override
        public void a(Message msg) {
        }
    };

    public NewspapersFragment() {
    }

    /**
     * The empty-list message is chosen from the updater's last reported state. With rows present,
     * nothing changes. State -2 shows loading. State -1 shows the network message, or loading if
     * the device reports a network. Other states leave the message as it is.
     */
    private void updateEmptyState() {
        // This default is replaced only on the -1 path, where the network check decides the
        // message.
        int messageId = R.string.msg__loading_news;

        final Cursor cursor = adapter.getCursor();

        // A null cursor, as before the first load, counts as empty, so the message depends on the
        // state alone.
        if (cursor == null || cursor.getCount() <= 0) {
            switch (updaterState) {

                case -2:
                    showMessage(R.string.msg__loading_news);
                    break;

                case -1:
                    messageId = R.string.msg__network_not_available_try_again;
                    if (NetworkUtils.isNetworkAvailable(getContext()))
                        messageId = R.string.msg__loading_news;

                    showMessage(messageId);
                    break;
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == loaderId) {
            // Shows the progress bar until onLoadFinished() calls showContent().
            showLoading();

            // No projection, selection or sort order, so all rows and columns of the newspapers
            // table come back.
            return new CursorLoader(getContext(),
                    haibison.android.simpleprovider.b.a(getContext(),
                            RssNewsProvider.class,
                            RssNewsProvider.NewspapersTable.class),
                    null,
                    null,
                    null,
                    null);
        }

        return null;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Emptying the adapter notifies RecyclerFragment's observer, which recomputes which view
        // is visible.
        if (loader.getId() == loaderId)
            adapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == loaderId) {
            // Swapped first, so that updateEmptyState() below sees the new cursor and not the old
            // one.
            adapter.swapCursor(data);

            // A null cursor means the query itself failed, so an error message replaces the list.
            if (data == null) {
                showMessage(R.string.msg__unknown_error_try_again);
            } else if (data.getCount() == 0) {
                // An empty table sets the message from the updater's state. The updater is started
                // only when the device reports a network; without one, the message is the only
                // outcome.
                updateEmptyState();
                if (NetworkUtils.isNetworkAvailable(getContext()))
                    RssNewsUpdaterService.IntentBuilder.newUpdater(getContext()).start();
            }

            // Always undoes the showLoading() from onCreateLoader(), whatever the result.
            showContent();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Setting the text before setAdapter() matters: with an empty adapter and non-empty text,
        // updateVisibility() shows this message instead of the progress bar.
        showMessage(R.string.msg__loading_news);
        adapter = new NewspapersAdapter(getContext());
        setAdapter(adapter);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // The column count comes from an integer resource, so it can differ by configuration.
        return new GridLayoutManager(getContext(),
                getResources().getInteger(R.integer.fragment__newspapers__columns));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // BIND_AUTO_CREATE starts the updater service if needed. The binding is released in onDestroy().
        getContext().bindService(new Intent(getContext(), RssNewsUpdaterService.class),
                this,
                Context.BIND_AUTO_CREATE);
        // Started after the view exists, because onCreateLoader() calls showLoading() and the
        // callbacks use adapter.
        getLoaderManager().initLoader(loaderId, null, this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The callback is registered so that the updater's state changes reach this fragment. If
        // that fails, a toast is shown and the host activity finishes.
        this.service = haibison.android.wls.c.a.a(service);
        try {
            this.service.a(serviceCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
            ToastsService.a(getContext(), R.string.msg__unknown_error_try_again);
            getActivity().finish();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Cleared so that onDestroy() does not unregister on a lost connection.
        service = null;
    }

    @Override
    public void onDestroy() {
        // The callback is unregistered only while a connection is held, and before unbinding.
        // The binding from onActivityCreated() is released either way. Each step has its own try,
        // so one failure skips neither the other step nor super.onDestroy().
        if (service != null) {
            try {
                service.b(serviceCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        try {
            // unbindService() throws IllegalArgumentException for a connection that is not
            // registered; catching Throwable lets super.onDestroy() still run.
            getContext().unbindService(this);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Binds each cursor row to a grid cell and opens that newspaper's feeds on click.
     */
    private class NewspapersAdapter extends CursorRecyclerAdapter {
        /**
         * Column indexes are looked up in swapCursor() and stay unset until a cursor with at least
         * one row arrives.
         */
        private int newspaperIdColumn;
        private int nameColumn;
        private int logoColumn;

        /**
         * We put this color to {@link android.widget.ImageView} for the sticker.
         *
         * @see #bindViewHolder(NewspaperViewHolder, int)
         */
        private final int accentColor;

        /**
         * The color for card's border.
         */
        private final int borderColor;

        public NewspapersAdapter(Context context) {
            super(context);
            accentColor = haibison.android.c.b.b(context, R.attr.colorAccent, -1);
            borderColor = haibison.android.c.b.b(context, R.color.bgr__box__border);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only one view type is used, so every holder comes from createNewspaperViewHolder()
            // and the cast in onBindViewHolder() holds.
            return createNewspaperViewHolder(parent, viewType);
        }

        @Override
        public synchronized void swapCursor(Cursor cursor) {
            super.swapCursor(cursor);
            // Indexes are looked up once per cursor, not per bind. An empty cursor keeps the old
            // values, but no row is bound then.
            if (getCursor() != null && getCursor().moveToFirst()) {
                newspaperIdColumn = getCursor().getColumnIndex("newspaper_id");
                nameColumn = getCursor().getColumnIndex("display_name");
                logoColumn = getCursor().getColumnIndex("local_image_file");
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((NewspaperViewHolder) holder, position);
        }

        public void bindViewHolder(final NewspaperViewHolder holder, int position) {
            // Moves to the requested row before any column is read.
            getCursor().moveToPosition(position);

            final long newspaperId = getCursor().getLong(newspaperIdColumn);
            final String name = getCursor().getString(nameColumn);
            final String logoFilePath = getCursor().getString(logoColumn);

            holder.nameView.setText(name);
            holder.nameView.setTypeface(Typefaces.getFeedTitleTypeface(getContext()));
            // A null or empty path clears the logo, so a recycled cell does not keep the previous
            // newspaper's image.
            if (TextUtils.isEmpty(logoFilePath)) {
                holder.logoView.setImageBitmap(null);
            } else {
                holder.logoView.setImageURI(Uri.fromFile(new File(logoFilePath)));
            }

            // The sticker is tinted with the theme accent on every bind.
            holder.stickerView.setColorFilter(accentColor);

            // The listener is reset on every bind, so a recycled cell opens the newspaper it now
            // shows, using the id and name captured for this row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    // This key is what NewspaperFeedsFragment reads to filter its feeds.
                    args.putLong(NewspaperFeedsFragment.NEWSPAPER_ID_EXTRA, newspaperId);
                    // Opens the activity layout that hosts NewspaperFeedsFragment with these
                    // arguments. The title falls back to app_name when the name is empty.
                    BaseAdsActivity.newBuilder(getContext())
                            .b()
                            .a()
                            .a(R.layout.activity__newspaper_feeds)
                            .a(NewspaperFeedsFragment.class,
                                    R.id.fragment__newspaper_feeds,
                                    args)
                            .a(TextUtils.isEmpty(name) ?
                                    NewspapersFragment.this.getString(R.string.app_name) :
                                    name)
                            .d();
                }
            });
        }

        public NewspaperViewHolder createNewspaperViewHolder(ViewGroup parent, int viewType) {
            // The parent is passed for layout params, while attachToRoot is false because the
            // RecyclerView attaches the cell itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment__newspapers__list_item__newspaper,
                            parent,
                            false);

            return new NewspaperViewHolder(view);
        }

        /**
         * Holds the three views looked up once per inflated cell, so binding avoids repeated
         * lookups.
         */
        public class NewspaperViewHolder extends RecyclerView.ViewHolder {
            public final ImageView logoView;
            public final ImageView stickerView;
            public final TextView nameView;

            public NewspaperViewHolder(View itemView) {
                super(itemView);
                logoView = (ImageView) itemView.findViewById(
                        R.id.fragment__newspapers__list_item__newspaper__image__logo);
                stickerView = (ImageView) haibison.android.fad7.b.b.a(itemView,
                        R.id.image__box__top_right__stick);
                nameView = (TextView) itemView.findViewById(
                        R.id.fragment__newspapers__list_item__newspaper__text__display_name);
            }
        }
    }
}
