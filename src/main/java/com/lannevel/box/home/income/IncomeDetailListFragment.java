/*
 * Shows a paged balance history for one currency, cash or gold coin, chosen by the type argument
 * that newInstance stores. onCreateView builds the list and adapter and registers an account
 * listener, and onViewCreated then fetches page 1. An account update and scrolling to the last row
 * also call loadData, which posts the page request and passes the answer to handleIncomeDetail.
 * The fields page, mAccountList and isLoadingMore carry state between these calls: page advances
 * only after a successful answer, and the list is cleared on refresh and appended to on load-more.
 */
package com.lannevel.box.home.income;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.lannevel.box.R;
import com.lannevel.box.fragment.BaseFragment;
import com.torraria.video.customview.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import app.common.AccountManager;
import app.common.HttpCallback;
import app.common.Logger;

public class IncomeDetailListFragment extends BaseFragment {

    /**
     * Argument key for the currency type; its value is also sent as the coin_type request
     * parameter.
     */
    public static final String key_type = "coin_type";
    public static final String type_cash = "cash";
    public static final String type_flash_coin = "gold_coin";

    /**
     * Stays null when no arguments were set; loadData then takes the gold-coin branch.
     */
    private String type;

    /**
     * Next page to request, counting from 1. A refresh requests page 1 and leaves the value at 2,
     * so the first load-more asks for page 2.
     */
    private int page = 1;
    /**
     * Page size sent as the count parameter.
     */
    private int count = 20;

    private RecyclerView mIncomeRecyclerView;
    private List<AccountDetailData> mAccountList;
    private AccountAdapter mAccountAdapter;
    private boolean isLoadingMore = false;

    public static IncomeDetailListFragment newInstance(String type) {
        IncomeDetailListFragment fragment = new IncomeDetailListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(key_type, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString(key_type);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_income_list, container, false);
        initView(view);
        // Paired with the removal in onDestroyView, so account updates trigger reloads only while
        // this view exists.
        AccountManager.getInstance().addAccountListener(accountListener);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first fetch runs after initView has created the list and adapter that
        // handleIncomeDetail writes into.
        loadData(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AccountManager.getInstance().removeAccountListener(accountListener);
    }

    @Override
    public String getPageId() {
        return null;
    }

    private void loadData(final boolean loadMore) {
        if (!loadMore) {
            // A refresh restarts at page 1. A load-more keeps the page advanced by the last
            // success, and waits until the refresh's answer has advanced it.
            page = 1;
            isLoadingMore = true;
        }


        String url = null;
        // Any value other than "cash", null included, requests the gold-coin list.
        if (type_cash.equals(type)) {
            url = "https://api.example/behaviors/balance_detail_list?cash=1";
        } else {
            url = "https://api.example/behaviors/balance_detail_list?gold_coin=1";
        }

        // page and count are read here, when the request is built, so the request carries the
        // values current at call time.
        RetrofitHttpManager
                .post(url)
                .params("coin_type", type)
                .params("page", "" + page)
                .params("count", "" + count)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        super.onSuccess(result);

                        handleIncomeDetail((String) result, loadMore);
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        // An error only clears the flag; page is unchanged, so the next load-more
                        // asks for the same page again.
                        isLoadingMore = false;
                    }
                });
    }

    /**
     * Any account info update reloads from page 1, replacing the list contents.
     */
    private AccountManager.AccountListener accountListener = new AccountManager.AccountListener() {
        @Override
        public void updateAccountInfo() {
            loadData(false);
        }

        @Override
        public void accountStateChange() {

        }
    };

    private void handleIncomeDetail(String result, boolean loadMore) {
        try {
            Logger.debug("IncomeLog", "result=" + result);
            // The flag is cleared before parsing, so even a failed parse still allows the next
            // load-more.
            isLoadingMore = false;
            // parserData returns an empty list on a code other than 1 or on bad JSON, so a refresh
            // with such an answer empties the list.
            List<AccountDetailData> list = AccountDetailData.parserData(result, count);
            if (!loadMore) {
                mAccountList.clear();
            }
            mAccountList.addAll(list);
            Logger.debug("IncomeLog", "mAccountList.size=" + mAccountList.size());
            mAccountAdapter.notifyDataSetChanged();
            // Advances even when the page came back empty, so repeated load-mores at the end of
            // the data ask for ever higher pages.
            page++;
        } catch (Exception e) {
            Logger.error("IncomeLog", "handleIncomeDetail error:" + e.getMessage());
        }
    }

    private void initView(View view) {
        mIncomeRecyclerView = view.findViewById(R.id.income_recycler);
        // The adapter holds this same list object, so handleIncomeDetail changes it in place and
        // never replaces it.
        mAccountList = new ArrayList();
        mAccountAdapter = new AccountAdapter(getContext(), mAccountList);
        final CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mIncomeRecyclerView.setLayoutManager(linearLayoutManager);
        mIncomeRecyclerView.setAdapter(mAccountAdapter);

        mIncomeRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires only when scrolling has stopped with the last item in view; for example,
                // with 20 items, position 19 being visible qualifies.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && linearLayoutManager.findLastVisibleItemPosition() >= linearLayoutManager.getItemCount() - 1) {
                    // Blocks overlapping load-more requests until a success or an error clears the
                    // flag. Refreshes set it without checking it.
                    if (!isLoadingMore) {
                        isLoadingMore = true;
                        Logger.debug("IncomeLog", "addOnScrollListener onLoadMore ");
                        loadData(true);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }
}
