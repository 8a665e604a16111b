package app.common;

import java.util.List;

/** A paged list loaded from the backend: refresh loads page 0 again, loadMore the next page. */
public interface DataLoader<T> {
    /** Told when a refresh or loadMore has ended. */
    interface Callback {
        void onLoadEnd(boolean success);
    }

    List<T> getDataList();

    T getItem(int position);

    int getCount();

    boolean hasMore();

    /** callback null keeps the one given before. */
    void refresh(Callback callback);

    void loadMore(Callback callback);
}
