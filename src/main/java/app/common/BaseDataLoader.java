package app.common;

import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A DataLoader on the backend: subclasses build the request for a page (buildRequest) and read its
 * items from the answer (parseResponse, null = no good answer); onLoadSuccess / onLoadError tell
 * them how a load ended. Page 0 replaces the list, later pages append; an empty page ends paging.
 * With the cache on, the last good answer of page 0 is shown when a refresh fails on an empty list.
 */
public abstract class BaseDataLoader<T> implements DataLoader<T> {
    private static final int PAGE_SIZE = 10;
    private static final Map<String, String> CACHE = new HashMap<>();

    private final boolean cacheEnabled;
    private final List<T> dataList = new ArrayList<>();
    private int page;
    private boolean hasMore = true;
    private boolean loading;
    private Callback callback;

    public BaseDataLoader(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public abstract PostRequest buildRequest(int pageNum, int pageSize);

    public abstract List<T> parseResponse(JSONObject response);

    /** start: index of the first new item, freshCount: how many came, totalCount: the list's size. */
    public void onLoadSuccess(int start, int freshCount, int totalCount) {
    }

    public void onLoadError(int errorCode, String errorMessage) {
    }

    @Override
    public List<T> getDataList() {
        return dataList;
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public void refresh(Callback callback) {
        if (callback != null) {
            this.callback = callback;
        }
        load(0);
    }

    @Override
    public void loadMore(Callback callback) {
        if (callback != null) {
            this.callback = callback;
        }
        if (hasMore) {
            load(page + 1);
        } else {
            end(true);
        }
    }

    private void load(final int pageNum) {
        if (loading) {
            return;
        }
        loading = true;
        buildRequest(pageNum, PAGE_SIZE).execute(new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                loading = false;
                String body = (String) result;
                if (show(pageNum, body)) {
                    if (pageNum == 0 && cacheEnabled) {
                        CACHE.put(BaseDataLoader.this.getClass().getName(), body);
                    }
                    end(true);
                } else {
                    onLoadError(-1, body);
                    end(false);
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                loading = false;
                String cached = CACHE.get(BaseDataLoader.this.getClass().getName());
                if (pageNum == 0 && cacheEnabled && dataList.isEmpty() && cached != null) {
                    show(0, cached);
                }
                onLoadError(e.getCode(), e.getMessage());
                end(false);
            }
        });
    }

    private boolean show(int pageNum, String body) {
        List<T> list;
        try {
            list = parseResponse(new JSONObject(body));
        } catch (Exception e) {
            list = null;
        }
        if (list == null) {
            return false;
        }
        if (pageNum == 0) {
            dataList.clear();
        }
        int start = dataList.size();
        dataList.addAll(list);
        page = pageNum;
        hasMore = !list.isEmpty();
        onLoadSuccess(start, list.size(), dataList.size());
        return true;
    }

    private void end(boolean success) {
        if (callback != null) {
            callback.onLoadEnd(success);
        }
    }
}
