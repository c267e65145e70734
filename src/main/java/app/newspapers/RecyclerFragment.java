/*
 * Base fragment that shows a RecyclerView inside a content container, with a progress bar and a
 * message text as alternatives, and picks among them from the adapter's item count and the message
 * text. Subclasses can replace the layout id and the layout manager. onCreateView() looks up the
 * views by fixed ids, so a replacement layout must contain them. setAdapter() registers an
 * observer so that each onChanged() reruns updateVisibility(), and showMessage() does the same
 * after setting the text. CursorRecyclerAdapter supplies rows from a cursor that swapCursor()
 * replaces, closing the old one.
 */
package app.newspapers;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import malaysia.news.noticias.R;

public abstract class RecyclerFragment extends BackPressHandler {
    /**
     * Content container.
     */
    private View contentContainer;

    /**
     * {@link #getRecyclerView()}.
     */
    private RecyclerView recyclerView;

    /**
     * Displays when the contents are loading.
     */
    private ProgressBar progressBar;

    /**
     * Displays a message when error. ({@link #showMessage(int)}).
     */
    private TextView messageView;

    /**
     * Only onChanged() is overridden, which notifyDataSetChanged() triggers, as swapCursor() does.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateVisibility();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        contentContainer = rootView.findViewById(R.id.recycler_fragment__content);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_fragment__recycler);
        messageView = (TextView) rootView.findViewById(R.id.recycler_fragment__text__message);
        progressBar = (ProgressBar) rootView.findViewById(R.id.recycler_fragment__progress_bar);
        // The layout manager comes from the overridable createLayoutManager(), for example a grid
        // in NewspapersFragment.
        recyclerView.setLayoutManager(createLayoutManager());

        return rootView;
    }

    /**
     * Setting the adapter directly on {@link #getRecyclerView()} does not trigger {@link #updateVisibility()}.
     * Use this method to make {@link #updateVisibility()} work.
     *
     * @param adapter the adapter.
     * @see #getRecyclerView()
     */
    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        @SuppressWarnings("unchecked")
        final RecyclerView.Adapter<RecyclerView.ViewHolder> currentAdapter
                = (RecyclerView.Adapter<RecyclerView.ViewHolder>) getRecyclerView().getAdapter();
        // The observer is moved from the old adapter to the new one, so the old adapter no longer
        // drives this fragment's views.
        if (currentAdapter != null)
            currentAdapter.unregisterAdapterDataObserver(dataObserver);
        if (adapter != null)
            adapter.registerAdapterDataObserver(dataObserver);

        getRecyclerView().setAdapter(adapter);
        updateVisibility();
    }
    protected int getLayoutId() {
        return R.layout.recycler_fragment;
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void showLoading() {
        // The null check lets this be called before onCreateView() has found the views.
        if (contentContainer != null && progressBar != null) {
            contentContainer.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void showContent() {
        if (contentContainer != null && progressBar != null) {
            progressBar.setVisibility(View.GONE);
            contentContainer.setVisibility(View.VISIBLE);
        }
    }

    protected void updateVisibility() {
        final RecyclerView.Adapter<?> adapter = getRecyclerView().getAdapter();
        // Items present show the list. With no items and empty text the progress bar shows, and
        // with no items and some text the message shows; for example, zero rows after
        // showMessage() show the message.
        if (adapter != null && adapter.getItemCount() != 0) {
            showContent();
            messageView.setVisibility(View.GONE);
            getRecyclerView().setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(messageView.getText())) {
            showLoading();
        } else {
            showContent();
            getRecyclerView().setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show a message.
     *
     * @param message the message.
     */
    public void showMessage(int message) {
        // A string resource id is set, not a literal, so every caller passes R.string values.
        messageView.setText(message);
        updateVisibility();
    }

    public static abstract class CursorRecyclerAdapter<T extends RecyclerView.ViewHolder>
            extends RecyclerView.Adapter<T> {
        private Cursor cursor;
        private final Handler refreshHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        notifyDataSetChanged();
                        break;
                }
            }
        };
        private final Context context;

        @Override
        public int getItemCount() {
            // A null cursor counts as zero items.
            return cursor == null ? 0 : cursor.getCount();
        }

        public CursorRecyclerAdapter(Context context) {
            this.context = context;
        }

        /**
         * Closes the previous cursor, then notifies observers, which reruns updateVisibility() in
         * the hosting fragment.
         */
        public synchronized void swapCursor(Cursor cursor) {
            if (this.cursor != null)
                this.cursor.close();
            this.cursor = cursor;
            notifyDataSetChanged();
        }

        public Context getContext() {
            return context;
        }

        public Cursor getCursor() {
            return cursor;
        }
    }
}
