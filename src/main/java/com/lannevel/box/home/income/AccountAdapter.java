/*
 * Shows balance history entries from AccountDetailData as rows, split into withdrawal rows and
 * ordinary entries. Every position reports TYPE_NORMAL, so all rows share one layout and holder,
 * and each row's b_type decides which view carries the amount. Withdrawal rows show amountValue
 * inside withdrawLayout plus a status label, while other rows show the standalone amount view. The
 * list is held by reference, so the owning fragment fills and clears it in place and then calls
 * notifyDataSetChanged.
 */
package com.lannevel.box.home.income;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;

import java.util.List;

import app.common.FeatureSwitch;

public class AccountAdapter extends RecyclerView.Adapter{

    /**
     * The only view type getItemViewType returns, and the only one onCreateViewHolder builds a
     * holder for.
     */
    public static final int TYPE_NORMAL = 1;


    private Context mContext;

    private List<AccountDetailData> mAccountList;

    public AccountAdapter(Context context, List<AccountDetailData> accountList) {
        mContext = context;
        mAccountList = accountList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View rootView = null;
        // Any other view type returns a null holder; getItemViewType returns TYPE_NORMAL for every
        // position, so no other type is requested here.
        if (viewType == TYPE_NORMAL) {
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.account_detail_list_item, parent, false);
            viewHolder = new AccountViewHolder(rootView);
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows are recycled, so each branch below sets the visibility of both amount views
        // explicitly; leaving one unset would keep the previous row's layout.
        if (holder instanceof AccountViewHolder) {
            final AccountDetailData data = mAccountList.get(position);
            AccountViewHolder viewHolder = (AccountViewHolder) holder;

            viewHolder.operateTime.setText(data.operate_time);

            // Status -1 is what parserData stores when an entry has no status, so those rows hide
            // the detail view.
            if (data.status == -1) {
                viewHolder.withdrawDetail.setVisibility(View.GONE);
            } else {
                viewHolder.withdrawDetail.setVisibility(View.VISIBLE);
            }


            //提现
            if(FeatureSwitch.isNotEmpty(data.b_type)){
                // Only a b_type exactly equal to "extract_cash" gets the withdrawal layout, and
                // the comparison is case-sensitive.
                if (data.b_type.equals("extract_cash")) {
                    viewHolder.withdrawLayout.setVisibility(View.VISIBLE);
                    viewHolder.amount.setVisibility(View.GONE);
                    viewHolder.title.setText("提现");
                    // Positive amounts get an explicit plus sign; zero and negative amounts print
                    // as Java's double text, for example 12.5 shows "+12.5", -3.0 shows "-3.0" and
                    // 0 shows "0.0".
                    if (data.amount > 0) {
                        viewHolder.amountValue.setTextColor(0xFFFDC22A);
                        viewHolder.amountValue.setText("+" + data.amount);
                    } else {
                        viewHolder.amountValue.setTextColor(0xFFFDC22A);
                        viewHolder.amountValue.setText("" + data.amount);
                    }
                    // Maps the numeric status to a fixed label using AccountDetailData's
                    // constants. Any value not listed, such as -1, leaves the status text as the
                    // recycled row last set it.
                    switch (data.status) {
                        //审核中
                        case AccountDetailData.type_checking:
                            viewHolder.withdrawStatus.setText("审核中");
                            break;
                        //打款中
                        case AccountDetailData.type_sending:
                            viewHolder.withdrawStatus.setText("打款中");
                            break;

                        //已发放
                        case AccountDetailData.type_send:
                            viewHolder.withdrawStatus.setText("已发放");
                            break;
                        //已领取
                        case AccountDetailData.type_get:
                            viewHolder.withdrawStatus.setText("已领取");
                            break;
                        //被退回
                        case AccountDetailData.type_back:
                            viewHolder.withdrawStatus.setText("被退回");
                            break;
                        //已到账
                        case AccountDetailData.type_ok:
                            viewHolder.withdrawStatus.setText("已到账");
                            break;

                        // With no break here, status 6 falls through to the next case and shows
                        // the same failure label as status 8.
                        case AccountDetailData.type_failed:
                            //提现失败

                        case AccountDetailData.type_failed2:
                            viewHolder.withdrawStatus.setText("提现失败");
                            break;
                        default:
                            break;
                    }
                } else {
                    // Rows that are not withdrawals use the server's type text as the title.
                    viewHolder.title.setText(data.type);
                    viewHolder.withdrawLayout.setVisibility(View.GONE);
                    viewHolder.amount.setVisibility(View.VISIBLE);
                    if (data.amount > 0) {
                        viewHolder.amount.setTextColor(0xFFFDC22A);
                        viewHolder.amount.setText("+" + data.amount);
                    } else {
                        viewHolder.amount.setTextColor(0xFFFDC22A);
                        viewHolder.amount.setText("" + data.amount);
                    }
                    // Removes any listener a recycled view may carry, so rows of this kind react
                    // to no taps.
                    holder.itemView.setOnClickListener(null);
                }

            }else{
                // An empty or missing b_type is handled like any entry that is not a withdrawal,
                // with the same steps as the else-branch above.
                viewHolder.title.setText(data.type);
                viewHolder.withdrawLayout.setVisibility(View.GONE);
                viewHolder.amount.setVisibility(View.VISIBLE);
                if (data.amount > 0) {
                    viewHolder.amount.setTextColor(0xFFFDC22A);
                    viewHolder.amount.setText("+" + data.amount);
                } else {
                    viewHolder.amount.setTextColor(0xFFFDC22A);
                    viewHolder.amount.setText("" + data.amount);
                }
                holder.itemView.setOnClickListener(null);
            }

        }

    }

    @Override
    public int getItemCount() {

        // A null list counts as empty, so no rows are bound.
        return mAccountList == null ? 0 : mAccountList.size();
    }





    @Override
    public int getItemViewType(int position) {

        // Every row shares one type, so RecyclerView recycles all rows through a single pool of
        // AccountViewHolder.
        return TYPE_NORMAL;
    }

    /**
     * Caches the row's views on first inflation; onBindViewHolder writes to these fields directly.
     */
    class AccountViewHolder extends RecyclerView.ViewHolder {

        TextView title;

        TextView operateTime;

        TextView amount;

        LinearLayout withdrawLayout;

        TextView amountValue;

        TextView withdrawStatus;

        TextView withdrawDetail;

        public AccountViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            operateTime = itemView.findViewById(R.id.operate_time);
            amount = itemView.findViewById(R.id.amount);
            withdrawLayout = itemView.findViewById(R.id.layout_withdraw);
            amountValue = itemView.findViewById(R.id.amount1);
            withdrawStatus = itemView.findViewById(R.id.tv_withdraw_status);
            withdrawDetail = itemView.findViewById(R.id.tv_withdraw_detail);
        }
    }

}
